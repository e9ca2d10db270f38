/*
 * Sends a question taken from the add-question dialog to the API's question endpoint as JSON,
 * using the shared API service singleton. Failures are shown to the user instead of being thrown,
 * so the caller only gets a boolean.
 */
package com.veldedex.infra.repository;

import com.veldedex.appli.service.api.CommonApiService;
import com.veldedex.domain.exception.AbstractVeldedexException;
import com.veldedex.domain.repository.IQuestionRepo;
import com.veldedex.domain.service.IApiService;
import com.veldedex.ui.dialog.AddQuestionDialogResult;
import com.veldedex.ui.notification.VeldedexNotifier;

public final class QuestionRepo implements IQuestionRepo
{
    private final IApiService apiService;
    private final String questionBaseUrl = "question";

    public QuestionRepo()
    {
        apiService = CommonApiService.getInstance();
    }

    @Override
    public boolean addQuestion(AddQuestionDialogResult question)
    {
        try
        {
            String jsonObject = VeldedexJSONAdapters.addQuestionDialogResult.toJson(question);
            // The return value of post is unused; reaching the next line just means the call
            // raised no exception.
            apiService.post(questionBaseUrl, jsonObject);
            return true;
        }
        catch (AbstractVeldedexException e)
        {
            VeldedexNotifier.notifyVeldedexError(e);
        }
        return false;
    }
}
