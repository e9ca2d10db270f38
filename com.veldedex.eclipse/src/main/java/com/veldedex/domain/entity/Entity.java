/*
 * Base for entities: an id with a getter and setter, and a name that subclasses assign directly.
 */
package com.veldedex.domain.entity;

public abstract class Entity
{
    private String _id;
    protected String name;

    public String get_id()
    {
        return _id;
    }

    public void set_id(String _id)
    {
        this._id = _id;
    }

    public String getName()
    {
        return name;
    }
}
