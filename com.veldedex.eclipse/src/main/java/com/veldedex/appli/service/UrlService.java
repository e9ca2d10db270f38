package com.veldedex.appli.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.veldedex.infra.exception.ApiKeyException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class UrlService
{
    /**
     * The Veldedex instance's address, read from the API key: the Base64 of a JSON object whose "host" is that address.
     */
    public static String getRootUrlForFront() throws ApiKeyException
    {
        try
        {
            String decodedKey = new String(Base64.getDecoder().decode(SettingsService.getApiKey().trim()), StandardCharsets.UTF_8);
            JsonElement host = JsonParser.parseString(decodedKey).getAsJsonObject().get("host");
            if (host != null && host.isJsonPrimitive() && !host.getAsString().isEmpty())
            {
                return host.getAsString();
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        throw new ApiKeyException();
    }
}
