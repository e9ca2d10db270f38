/*
 * Provides one shared ApiService whose back-end root URL is the host read from the API key,
 * followed by /api/browser.
 */
package com.veldedex.appli.service.api;

import com.veldedex.appli.service.UrlService;
import com.veldedex.infra.exception.ApiKeyException;

public class BrowserApiService extends ApiService
{
  private static BrowserApiService instance;

  public static synchronized BrowserApiService getInstance()
  {
    if (instance == null) instance = new BrowserApiService();
    return instance;
  }

  @Override
  protected String getRootUrlForBack() throws ApiKeyException
  {
    // The key is decoded again on every call; for host H the result is H/api/browser.
    return UrlService.getRootUrlForFront() + "/api/browser";
  }
}
