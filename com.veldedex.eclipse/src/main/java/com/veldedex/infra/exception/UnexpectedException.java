/*
 * Exception that carries only a message, which it hands to the Veldedex base exception.
 */
package com.veldedex.infra.exception;

import com.veldedex.domain.exception.AbstractVeldedexException;

public class UnexpectedException extends AbstractVeldedexException
{
    public UnexpectedException(String message)
    {
        super(message);
    }
}
