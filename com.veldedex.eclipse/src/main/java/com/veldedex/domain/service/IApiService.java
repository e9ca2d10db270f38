/*
 * Contract for GET, POST and PUT calls by URL, each returning a string or throwing
 * AbstractVeldedexException.
 */
package com.veldedex.domain.service;

import com.veldedex.domain.exception.AbstractVeldedexException;

public interface IApiService
{
    String get(String url) throws AbstractVeldedexException;

    String post(String url, Object json) throws AbstractVeldedexException;

    String put(String url, Object json) throws AbstractVeldedexException;
}
