/*
 * Describes a tag reference by name, description, categories and regex; the categories array is
 * stored without copying, and the id stays unset until set_id is called.
 */
package com.veldedex.domain.entity;

public class CraftTagReference extends Entity
{
    private final String description;
    private final String[] categories;
    private final String regex;

    public CraftTagReference(String name, String description, String[] categories, String regex)
    {
        this.name = name;
        this.description = description;
        this.categories = categories;
        this.regex = regex;
    }
}
