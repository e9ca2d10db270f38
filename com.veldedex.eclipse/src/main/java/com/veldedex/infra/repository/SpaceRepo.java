/*
 * Reads the list of spaces and posts new practices through the shared API service. Reads send a
 * GET to "space" and parse the reply into Space objects. Writes serialize a
 * TagPracticeDialogResult to JSON and POST it to "practice". Errors are reported through
 * VeldedexNotifier and replaced by an empty list or null.
 */
package com.veldedex.infra.repository;

import com.veldedex.appli.service.api.CommonApiService;
import com.veldedex.domain.entity.Space;
import com.veldedex.domain.exception.AbstractVeldedexException;
import com.veldedex.domain.repository.ISpaceRepo;
import com.veldedex.domain.service.IApiService;
import com.veldedex.ui.dialog.TagPracticeDialogResult;
import com.veldedex.ui.notification.VeldedexNotifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SpaceRepo implements ISpaceRepo
{
    private final IApiService apiService;
    /**
     * Relative paths are passed as they are to the API service, which resolves them against its
     * own base address.
     */
    private final String spaceBaseUrl = "space";
    private final String practiceBaseUrl = "practice";

    public SpaceRepo()
    {
        apiService = CommonApiService.getInstance();
    }

    @Override
    public List<Space> getAllSpaces()
    {
        try
        {
            return VeldedexJSONAdapters.spaceList.fromJson(apiService.get(spaceBaseUrl));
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
        // An empty list here means an error has already been reported to the user.
        return new ArrayList<>();
    }

    @Override
    public String addPracticeToSession(TagPracticeDialogResult practice)
    {
        try
        {
            String jsonObject = VeldedexJSONAdapters.tagPracticeDialogResult.toJson(practice);
            // The server's reply body is returned as raw text, without parsing.
            return apiService.post(practiceBaseUrl, jsonObject);
        }
        catch (AbstractVeldedexException e)
        {
            VeldedexNotifier.notifyVeldedexError(e);
        }
        // Null means the post failed and the error was already shown, so callers need to check for
        // it before using the reply.
        return null;
    }
}
