/*
 * Reads the API key from the preference page and hands callers either a non-empty key or an
 * ApiKeyException.
 */
package com.veldedex.appli.service;

import com.google.common.base.Strings;
import com.veldedex.infra.exception.ApiKeyException;
import com.veldedex.infra.settings.VeldedexPrefPage;

public class SettingsService
{
    /**
     * The API key saved on the Veldedex preference page.
     */
    public static String getApiKey() throws ApiKeyException
    {
        String apiKey = new VeldedexPrefPage().getApiKeyValue();
        // Null and the empty string both count as missing, but a key made only of spaces passes.
        if (Strings.isNullOrEmpty(apiKey))
        {
            throw new ApiKeyException();
        }
        return apiKey;
    }
}
