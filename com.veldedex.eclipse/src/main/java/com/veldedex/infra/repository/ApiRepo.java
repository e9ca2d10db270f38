/*
 * Verifies the configured API key by posting an Origin message to the check-key endpoint through
 * the shared API service singleton, then tells the user the outcome through notifications. Success
 * returns true; any AbstractVeldedexException is matched by its concrete type to a user-facing
 * message and returns false.
 */
package com.veldedex.infra.repository;

import com.veldedex.appli.service.UrlService;
import com.veldedex.appli.service.api.CommonApiService;
import com.veldedex.domain.entity.helpers.Origin;
import com.veldedex.domain.exception.AbstractVeldedexException;
import com.veldedex.domain.repository.IApiRepo;
import com.veldedex.domain.service.IApiService;
import com.veldedex.infra.exception.ApiKeyException;
import com.veldedex.infra.exception.ConnectionException;
import com.veldedex.infra.exception.ForbiddenException;
import com.veldedex.ui.notification.VeldedexNotifier;

public final class ApiRepo implements IApiRepo
{
  private final IApiService apiService = CommonApiService.getInstance();

  @Override
  public boolean checkVeldedexApiKey()
  {
    try
    {
      // Only whether post throws matters here; its return value is ignored, so any reply that
      // raises no exception counts as a valid key.
      apiService.post("check-key", VeldedexJSONAdapters.originMessage.toJson(new Origin()));
      VeldedexNotifier.notifyUserSuccess("Connected to Veldedex instance !");
      return true;
    }
    catch (AbstractVeldedexException e)
    {
      if (e instanceof ApiKeyException)
      {
        VeldedexNotifier.notifyVeldedexError(e);
      }
      else if (e instanceof ConnectionException)
      {
        try
        {
          // Building the front URL can itself throw ApiKeyException, in which case the fallback
          // message below leaves out the address.
          String serverUrl = UrlService.getRootUrlForFront();
          VeldedexNotifier.notifyUserError("Veldedex - Can't join server at: " + serverUrl);
        }
        catch (ApiKeyException ex)
        {
          VeldedexNotifier.notifyUserError("Veldedex - Can't join server");
        }
      }
      else if (e instanceof ForbiddenException)
      {
        VeldedexNotifier.notifyUserError("Veldedex - Your API Key is not authorized");
      }
      else
      {
        VeldedexNotifier.notifyUserError("Unknown error when connecting to Veldedex: " + e.getMessage());
      }
      return false;
    }
  }
}
