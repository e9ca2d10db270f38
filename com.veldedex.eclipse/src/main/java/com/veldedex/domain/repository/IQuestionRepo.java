/*
 * Contract for saving an add-question dialog result, returning whether it succeeded.
 */
package com.veldedex.domain.repository;

import com.veldedex.ui.dialog.AddQuestionDialogResult;

public interface IQuestionRepo
{
    boolean addQuestion(AddQuestionDialogResult question);
}
