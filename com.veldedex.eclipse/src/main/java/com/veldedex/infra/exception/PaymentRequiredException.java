/*
 * Veldedex exception for a payment-required condition, carrying either a default message or one
 * supplied by the caller.
 */
package com.veldedex.infra.exception;

import com.veldedex.domain.exception.AbstractVeldedexException;

public class PaymentRequiredException extends AbstractVeldedexException
{
    public PaymentRequiredException()
    {
        super("Veldedex - Payment required");
    }

    public PaymentRequiredException(String message)
    {
        super(message);
    }
}
