/*
 * Asks the server for suggestions by posting a caller-built JSON body to one of three paths under
 * "suggestion". Each public method delegates to postForList. That method sends the POST, parses
 * the reply with the given adapter, and turns any error into a user notice plus an empty list. The
 * chunked variant then wraps each parsed array as a list.
 */
package com.veldedex.infra.repository;

import com.squareup.moshi.JsonAdapter;
import com.veldedex.appli.service.api.CommonApiService;
import com.veldedex.domain.entity.CraftTagReferenceSuggestion;
import com.veldedex.domain.entity.PracticeSuggestion;
import com.veldedex.domain.exception.AbstractVeldedexException;
import com.veldedex.domain.repository.ISuggestionRepo;
import com.veldedex.domain.service.IApiService;
import com.veldedex.ui.notification.VeldedexNotifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class SuggestionRepo implements ISuggestionRepo
{
    private final IApiService apiService;
    private final String suggestionBaseUrl = "suggestion";

    public SuggestionRepo()
    {
        apiService = CommonApiService.getInstance();
    }

    @Override
    public List<CraftTagReferenceSuggestion> getAllSuggestions(String body)
    {
        return postForList("/all", body, VeldedexJSONAdapters.craftTagReferenceSuggestionList);
    }

    @Override
    public List<PracticeSuggestion> getNegativeSuggestions(String body)
    {
        return postForList("/negative", body, VeldedexJSONAdapters.practiceSuggestionList);
    }

    @Override
    public List<List<CraftTagReferenceSuggestion>> getNegativeSuggestionsByChunksLegacy(String body)
    {
        // The adapter yields one array per chunk. Arrays.asList wraps each array without copying
        // it, so a reply [[a,b],[c]] becomes two fixed-size lists of sizes 2 and 1. Calls to add
        // or remove on those lists are rejected.
        return postForList("/negative-by-chunks", body, VeldedexJSONAdapters.craftTagReferenceSuggestionListOfList)
            .stream()
            .map(Arrays::asList)
            .collect(Collectors.toList());
    }

    /**
     * Generic over the element type so all three endpoints share one request and error path. The
     * path must start with a slash because it is appended directly to "suggestion", for example
     * "suggestion/all".
     */
    private <T> List<T> postForList(String path, String body, JsonAdapter<List<T>> adapter)
    {
        try
        {
            return adapter.fromJson(apiService.post(suggestionBaseUrl + path, body));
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
        // Also returned on failure, so the chunked variant maps it to an empty list as well.
        return new ArrayList<>();
    }
}
