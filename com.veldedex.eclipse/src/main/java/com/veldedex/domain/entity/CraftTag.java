/*
 * Immutable tag holding its polarity, source position and space identifier, plus the id and name
 * it inherits from Entity; only the polarity has a getter.
 */
package com.veldedex.domain.entity;

import com.veldedex.domain.entity.helpers.Position;

public class CraftTag extends Entity
{
    private final boolean isPositive;
    private final Position position;
    private final String spaceId;

    public CraftTag(boolean isPositive, Position position, String spaceId)
    {
        this.isPositive = isPositive;
        this.position = position;
        this.spaceId = spaceId;
    }

    public boolean getIsPositive()
    {
        return isPositive;
    }
}
