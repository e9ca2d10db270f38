/*
 * Contract to list the spaces and to add a practice result to the session, returning a string.
 */
package com.veldedex.domain.repository;

import com.veldedex.domain.entity.Space;
import com.veldedex.ui.dialog.TagPracticeDialogResult;

import java.util.List;

public interface ISpaceRepo
{
    List<Space> getAllSpaces();

    String addPracticeToSession(TagPracticeDialogResult practice);
}
