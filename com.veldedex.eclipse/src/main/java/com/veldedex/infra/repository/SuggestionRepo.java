package com.veldedex.infra.repository;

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
        try
        {
            return VeldedexJSONAdapters.craftTagReferenceSuggestionList.fromJson(apiService.post(suggestionBaseUrl + "/all", body));
        }
        catch (AbstractVeldedexException e)
        {
            VeldedexNotifier.notifyVeldedexError(e);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @Override
    public List<PracticeSuggestion> getNegativeSuggestions(String body)
    {
        try
        {
            return VeldedexJSONAdapters.practiceSuggestionList.fromJson(apiService.post(suggestionBaseUrl + "/negative", body));
        }
        catch (AbstractVeldedexException e)
        {
            VeldedexNotifier.notifyVeldedexError(e);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @Override
    public List<List<CraftTagReferenceSuggestion>> getNegativeSuggestionsByChunksLegacy(String body)
    {
        try
        {
            return VeldedexJSONAdapters.craftTagReferenceSuggestionListOfList.fromJson(apiService.post(suggestionBaseUrl + "/negative-by-chunks", body))
                .stream()
                .map(Arrays::asList)
                .collect(Collectors.toList());
        }
        catch (AbstractVeldedexException e)
        {
            VeldedexNotifier.notifyVeldedexError(e);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
