/*
 * Provides one shared ApiService whose back-end root URL is the host read from the API key,
 * followed by /api.
 */
package com.veldedex.appli.service.api;

import com.veldedex.appli.service.UrlService;
import com.veldedex.infra.exception.ApiKeyException;

public class CommonApiService extends ApiService
{
  private static CommonApiService instance;

  public static synchronized CommonApiService getInstance()
  {
    if (instance == null) instance = new CommonApiService();
    return instance;
  }

  @Override
  protected String getRootUrlForBack() throws ApiKeyException
  {
    // The key is decoded again on every call; for host H the result is H/api.
    return UrlService.getRootUrlForFront() + "/api";
  }
}
