/*
 * Provides one shared ApiService whose back-end root URL is the host read from the API key,
 * followed by /api/ide.
 */
package com.veldedex.appli.service.api;

import com.veldedex.appli.service.UrlService;
import com.veldedex.infra.exception.ApiKeyException;

public class IDEApiService extends ApiService
{
  private static IDEApiService instance;

  public static synchronized IDEApiService getInstance()
  {
    if (instance == null) instance = new IDEApiService();
    return instance;
  }

  @Override
  protected String getRootUrlForBack() throws ApiKeyException
  {
    // The key is decoded again on every call; for host H the result is H/api/ide.
    return UrlService.getRootUrlForFront() + "/api/ide";
  }
}
