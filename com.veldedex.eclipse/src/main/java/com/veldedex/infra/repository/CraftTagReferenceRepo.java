/*
 * Fetches the category names of one space from the server as a list of strings. The constructor
 * takes the shared API service from CommonApiService. The lookup builds a relative path, sends a
 * GET and parses the reply with a JSON adapter. Failures are reported to the user rather than
 * thrown.
 */
package com.veldedex.infra.repository;

import com.veldedex.appli.service.api.CommonApiService;
import com.veldedex.domain.exception.AbstractVeldedexException;
import com.veldedex.domain.repository.ICraftTagReferenceRepo;
import com.veldedex.domain.service.IApiService;
import com.veldedex.ui.notification.VeldedexNotifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CraftTagReferenceRepo implements ICraftTagReferenceRepo
{
    private final IApiService apiService;
    private final String spaceBaseUrl = "space";

    public CraftTagReferenceRepo()
    {
        apiService = CommonApiService.getInstance();
    }

    @Override
    public List<String> getAllCategoriesInSpace(String spaceId)
    {
        try
        {
            // For spaceId "42" the request path is "space/42/categories". The id is neither
            // encoded nor checked, so null gives "space/null/categories".
            return VeldedexJSONAdapters.stringList.fromJson(apiService.get(spaceBaseUrl + "/" + spaceId + "/categories"));
        }
        catch (AbstractVeldedexException e)
        {
            VeldedexNotifier.notifyVeldedexError(e);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            VeldedexNotifier.notifyUserError("Veldedex - Unreadable answer from server: " + e.getMessage());
        }
        // Reached only after an error has been shown, so callers get an empty list and cannot tell
        // a failure from a space with no categories.
        return new ArrayList<>();
    }
}
