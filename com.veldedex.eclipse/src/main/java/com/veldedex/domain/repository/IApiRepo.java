/*
 * Contract with a single boolean check of the Veldedex API key.
 */
package com.veldedex.domain.repository;

public interface IApiRepo
{
    boolean checkVeldedexApiKey();
}
