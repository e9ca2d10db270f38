/*
 * Immutable value holding a question's text, its Position and the id of the space it belongs to;
 * all three are fixed in the constructor and only read afterwards.
 */
package com.veldedex.domain.entity;

import com.veldedex.domain.entity.helpers.Position;

public class Question
{
    private final String content;
    private final Position position;
    private final String spaceId;

    public Question(String content, Position position, String spaceId)
    {
        this.content = content;
        this.position = position;
        this.spaceId = spaceId;
    }

    public String getContent()
    {
        return content;
    }

    public Position getPosition()
    {
        return position;
    }

    public String getSpaceId()
    {
        return spaceId;
    }
}
