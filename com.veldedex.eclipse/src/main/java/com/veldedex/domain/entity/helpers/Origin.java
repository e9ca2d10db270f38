package com.veldedex.domain.entity.helpers;

/**
 * Tells the Veldedex instance which client calls it: this Eclipse plug-in.
 */
public class Origin
{
    /**
     * Moshi still writes this private final field, as "origin": "eclipse".
     */
    private final String origin = "eclipse";
}
