/*
 * Carries one message string, exposed read-only through getMessage.
 */
package com.veldedex.domain.error;

public class ErrorMessage
{
    private String message;

    public String getMessage()
    {
        return message;
    }
}
