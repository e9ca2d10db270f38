/*
 * Fixed-message exception that the tests expect for an HTTP 404 response.
 */
package com.veldedex.infra.exception;

import com.veldedex.domain.exception.AbstractVeldedexException;

public class NotFoundException extends AbstractVeldedexException
{
    public NotFoundException()
    {
        super("Veldedex - The requested resource was not found");
    }
}
