/*
 * Immutable record of a file's content, extension and name; only the content is exposed through a
 * getter.
 */
package com.veldedex.domain.entity;

public class FileWorkshop
{
    private final String content;
    private final String extension;
    private final String fileName;

    public FileWorkshop(String content, String extension, String fileName)
    {
        this.content = content;
        this.extension = extension;
        this.fileName = fileName;
    }

    public String getContent()
    {
        return content;
    }
}
