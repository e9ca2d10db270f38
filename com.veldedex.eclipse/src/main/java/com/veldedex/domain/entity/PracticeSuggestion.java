package com.veldedex.domain.entity;

public class PracticeSuggestion extends Entity
{
    // 0-based numbers of the lines, in the code that was sent, where the practice is broken
    private int[] lines;

    /**
     * Returns the stored array, not a copy. It is null when the JSON omits lines.
     */
    public int[] getLines()
    {
        return lines;
    }
}
