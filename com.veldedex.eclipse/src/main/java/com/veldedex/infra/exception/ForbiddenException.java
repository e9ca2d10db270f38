/*
 * Fixed-message exception for a refused key; the tests expect it for HTTP 403.
 */
package com.veldedex.infra.exception;

import com.veldedex.domain.exception.AbstractVeldedexException;

public class ForbiddenException extends AbstractVeldedexException
{
    public ForbiddenException()
    {
        super("Veldedex - Your API Key is not authorized");
    }
}
