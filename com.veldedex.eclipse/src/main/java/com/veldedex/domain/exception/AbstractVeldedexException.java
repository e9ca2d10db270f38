/*
 * Checked base exception; subclasses pass their message up through the protected constructor.
 */
package com.veldedex.domain.exception;

public abstract class AbstractVeldedexException extends Exception
{
    protected AbstractVeldedexException(String message)
    {
        super(message);
    }
}
