/*
 * Holds an immutable start and end pair, set once by the constructor.
 */
package com.veldedex.domain.entity;

public class VisibleLines
{
    public final int start;
    public final int end;

    public VisibleLines(int start, int end)
    {
        this.start = start;
        this.end = end;
    }
}
