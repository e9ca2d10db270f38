/*
 * Signals a missing or unusable API key with a fixed message that points the user to the
 * preferences page.
 */
package com.veldedex.infra.exception;

import com.veldedex.domain.exception.AbstractVeldedexException;

public class ApiKeyException extends AbstractVeldedexException
{
    public ApiKeyException()
    {
        super("Veldedex - No valid API key is set. Please set your API key in Window > Preferences > Veldedex");
    }
}
