/*
 * Builds the JSON body for a suggestions request: one object holding the source code, path and
 * extension as string properties.
 */
package com.veldedex.appli.service;

import com.google.gson.JsonObject;

public class JsonRequestService
{
    public static JsonObject getRequestBodyForSuggestions(String sourceCode, String path, String extension)
    {
        JsonObject body = new JsonObject();
        body.addProperty("sourceCode", sourceCode);
        body.addProperty("path", path);
        body.addProperty("extension", extension);
        return body;
    }
}
