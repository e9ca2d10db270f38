/*
 * Turns an exception's full stack trace, causes included, into a string by printing it into an
 * in-memory writer.
 */
package com.veldedex.infra.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ExceptionUtils
{
    public static String getExceptionStackTrace(Exception e)
    {
        StringWriter stackTrace = new StringWriter();
        e.printStackTrace(new PrintWriter(stackTrace));
        return stackTrace.toString();
    }
}
