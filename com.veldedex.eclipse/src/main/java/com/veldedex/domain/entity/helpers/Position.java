/*
 * Immutable text range given by begin and end lines and columns; the constructor takes each column
 * before its line and checks nothing.
 */
package com.veldedex.domain.entity.helpers;

public class Position
{
    private final int beginColumn;
    private final int beginLine;
    private final int endColumn;
    private final int endLine;

    public Position(int beginColumn, int beginLine, int endColumn, int endLine)
    {
        this.beginColumn = beginColumn;
        this.beginLine = beginLine;
        this.endColumn = endColumn;
        this.endLine = endLine;
    }
}
