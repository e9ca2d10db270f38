/*
 * Connection-failure exception whose message comes entirely from its caller.
 */
package com.veldedex.infra.exception;

import com.veldedex.domain.exception.AbstractVeldedexException;

public class ConnectionException extends AbstractVeldedexException
{
    public ConnectionException(String message)
    {
        super(message);
    }
}
