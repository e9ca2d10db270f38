/*
 * Contract for three suggestion lookups, each taking a request body string: all suggestions,
 * negative practice suggestions, and negative suggestions grouped per chunk.
 */
package com.veldedex.domain.repository;

import com.veldedex.domain.entity.CraftTagReferenceSuggestion;
import com.veldedex.domain.entity.PracticeSuggestion;

import java.util.List;

public interface ISuggestionRepo
{
    List<CraftTagReferenceSuggestion> getAllSuggestions(String body);

    List<PracticeSuggestion> getNegativeSuggestions(String body);

    List<List<CraftTagReferenceSuggestion>> getNegativeSuggestionsByChunksLegacy(String body);
}
