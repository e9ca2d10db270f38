/*
 * Sends authenticated JSON requests over HTTP and turns error statuses into the program's
 * exception types. Construction runs updateHttpClient, which builds the OkHttp client, reads the
 * API key from SettingsService and asks the subclass for the root URL. A null root URL makes get,
 * post and put fail with ApiKeyException before any request is sent. Each verb joins the root and
 * the relative path, adds the key header, runs the call synchronously and checks the response in
 * handleResponse before returning the body text.
 */
package com.veldedex.appli.service.api;

import com.veldedex.appli.service.SettingsService;
import com.veldedex.domain.error.ErrorMessage;
import com.veldedex.domain.exception.AbstractVeldedexException;
import com.veldedex.domain.service.IApiService;
import com.veldedex.infra.exception.ApiKeyException;
import com.veldedex.infra.exception.ConnectionException;
import com.veldedex.infra.exception.ExceptionUtils;
import com.veldedex.infra.exception.ForbiddenException;
import com.veldedex.infra.exception.NotFoundException;
import com.veldedex.infra.exception.PaymentRequiredException;
import com.veldedex.infra.exception.UnexpectedException;
import com.veldedex.infra.repository.VeldedexJSONAdapters;
import com.veldedex.ui.notification.VeldedexNotifier;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class ApiService implements IApiService
{
  public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

  private OkHttpClient client;
  private String apiKey;
  /**
   * Null means the key or root URL could not be loaded, and every request method checks it first.
   */
  private String rootUrl;

  protected ApiService()
  {
    updateHttpClient();
  }

  /**
   * Can be called again to reload key and URL. If either lookup throws ApiKeyException, rootUrl is
   * cleared even when an earlier call had set it, so later requests fail fast. The client is
   * replaced before the key is read.
   */
  public void updateHttpClient()
  {
    try
    {
      this.client = getClient();
      this.apiKey = SettingsService.getApiKey();
      this.rootUrl = getRootUrlForBack();
    }
    catch (ApiKeyException e)
    {
      this.rootUrl = null;
      e.printStackTrace();
    }
  }

  @Override
  public String get(String url) throws AbstractVeldedexException
  {
    // Example: rootUrl "R" and url "spaces" give the request URL "R/spaces", while a leading slash
    // in url would give "R//spaces".
    if (rootUrl == null) throw new ApiKeyException();
    Request request = new Request.Builder()
        .url(rootUrl + "/" + url)
        .addHeader("veldedex-api-key", apiKey)
        .addHeader("Accept", "application/json")
        .build();

    // try-with-resources closes the response once its body has been read into a string.
    try (Response response = client.newCall(request).execute())
    {
      return handleResponse(response).body().string();
    }
    catch (IOException e)
    {
      throw new ConnectionException("Error during request reading - " + ExceptionUtils.getExceptionStackTrace(e));
    }
    catch (AbstractVeldedexException e)
    {
      // Exceptions raised by handleResponse pass through unchanged instead of being wrapped below.
      throw e;
    }
    catch (Exception e)
    {
      // Any other failure, such as a runtime exception, becomes a ConnectionException carrying its
      // stack trace.
      throw new ConnectionException(ExceptionUtils.getExceptionStackTrace(e));
    }
  }

  @Override
  public String post(String url, Object jsonObject) throws AbstractVeldedexException
  {
    if (rootUrl == null) throw new ApiKeyException();
    // The body is the toString text of jsonObject, so its string form must already be JSON. A null
    // jsonObject throws NullPointerException here, outside the try, so it is not wrapped.
    RequestBody body = RequestBody.create(jsonObject.toString(), JSON);
    Request request = new Request.Builder()
        .url(rootUrl + "/" + url)
        .addHeader("veldedex-api-key", apiKey)
        .addHeader("Accept", "application/json")
        .post(body)
        .build();

    try (Response response = client.newCall(request).execute())
    {
      return handleResponse(response).body().string();
    }
    catch (IOException e)
    {
      throw new ConnectionException("Error during request reading - " + ExceptionUtils.getExceptionStackTrace(e));
    }
    catch (AbstractVeldedexException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new ConnectionException(ExceptionUtils.getExceptionStackTrace(e));
    }
  }

  @Override
  public String put(String url, Object jsonObject) throws AbstractVeldedexException
  {
    if (rootUrl == null) throw new ApiKeyException();
    // Same body rule as post; only the HTTP method differs.
    RequestBody body = RequestBody.create(jsonObject.toString(), JSON);
    Request request = new Request.Builder()
        .url(rootUrl + "/" + url)
        .addHeader("veldedex-api-key", apiKey)
        .addHeader("Accept", "application/json")
        .put(body)
        .build();

    try (Response response = client.newCall(request).execute())
    {
      return handleResponse(response).body().string();
    }
    catch (IOException e)
    {
      throw new ConnectionException("Error during request reading - " + ExceptionUtils.getExceptionStackTrace(e));
    }
    catch (AbstractVeldedexException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new ConnectionException(ExceptionUtils.getExceptionStackTrace(e));
    }
  }

  private OkHttpClient getClient() throws ApiKeyException
  {
    // callTimeout bounds the whole call at 20 seconds, so the separate connect, write and read
    // limits cannot add up beyond it.
    return new OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .callTimeout(20, TimeUnit.SECONDS)
        .build();
  }

  private Response handleResponse(Response response) throws AbstractVeldedexException
  {
    // isSuccessful covers codes 200 to 299.
    if (!response.isSuccessful())
    {
      // Unsuccessful codes below 400 are handed back to the caller unchanged
      if (response.code() < 400)
      {
        return response;
      }
      else if (response.code() == 402)
      {
        try
        {
          // The 402 body is parsed as an ErrorMessage so its text reaches the exception. If
          // reading fails, the exception is thrown without a message.
          ErrorMessage errorMessage = VeldedexJSONAdapters.errorMessage.fromJson(response.body().string());
          throw new PaymentRequiredException(errorMessage.getMessage());
        }
        catch (IOException e)
        {
          e.printStackTrace();
          throw new PaymentRequiredException();
        }
      }
      else if (response.code() == 403)
      {
        throw new ForbiddenException();
      }
      else if (response.code() == 404)
      {
        throw new NotFoundException();
      }
      else if (response.code() == 502 || response.code() == 504)
      {
        // Gateway errors count as connection problems. For example, a 504 with body "timeout"
        // yields the message "504 timeout".
        throw new ConnectionException(extractErrorMessage(response));
      }
      else
      {
        // Every other code of 400 and above, such as 400, 401, 500 or 503, becomes
        // UnexpectedException.
        throw new UnexpectedException(extractErrorMessage(response));
      }
    }

    // Only a 2xx response reaches this point, so only success clears the server error
    // notification.
    VeldedexNotifier.resetServerErrorNotification();
    return response;
  }

  private String extractErrorMessage(Response response)
  {
    try
    {
      String errorMessage = response.body().string();
      // The body is consumed here, and the caller then throws instead of reading it again.
      return response.code() + " " + errorMessage;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      // When the body cannot be read, the status code is paired with the read error's message.
      return response.code() + " " + e.getMessage();
    }
  }

  /**
   * Subclasses supply the base URL. Throwing ApiKeyException here leaves rootUrl null and blocks
   * all requests.
   */
  protected abstract String getRootUrlForBack() throws ApiKeyException;
}
