/*
 * Lets the user attach a question to the code selected in the active editor and send it to
 * Veldedex. `execute` stops with an API-key error if Veldedex is not configured. Otherwise it
 * requires a non-empty selection and opens `IdentifyQuestionDialog`, where the user types the
 * question and picks a space. On OK it builds a `Question` from the dialog text, the current
 * editor position and the space id. It then reads the editor content again, limited to N lines,
 * and hands both to `sendQuestionToVeldedex`, which posts them through the question repository and
 * reports the outcome. The selection read first only decides whether the dialog opens; it is never
 * sent.
 */
package com.veldedex.ui.menu;

import com.google.common.base.Strings;
import com.veldedex.appli.service.EclipseService;
import com.veldedex.appli.service.VeldedexInfraService;
import com.veldedex.domain.entity.FileWorkshop;
import com.veldedex.domain.entity.Question;
import com.veldedex.infra.exception.ApiKeyException;
import com.veldedex.ui.VeldedexCommand;
import com.veldedex.ui.command.IdentifyQuestionDialog;
import com.veldedex.ui.dialog.AddQuestionDialogResult;
import com.veldedex.ui.notification.VeldedexNotifier;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

public class IdentifyQuestion extends VeldedexCommand implements IHandler {

	/**
	 * The handler keeps no listeners and its enablement never changes, so these callbacks are
	 * empty and `isEnabled`/`isHandled` return constant true.
	 */
	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {}
	
	@Override
	public boolean isEnabled() {return true;}
	
	@Override
	public boolean isHandled() {return true;}
	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {}
	
	@Override
	public void dispose() {}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The reset happens here and again in `sendQuestionToVeldedex`, so it runs once per
		// command and once more just before the network call.
		VeldedexNotifier.resetServerErrorNotification();
		
		// Without an API key the command returns before touching the editor; every path of
		// `execute` returns null.
		if (!isVeldedexConfigured()) {
			VeldedexNotifier.notifyVeldedexError(new ApiKeyException());
			return null;
		}
		
		// Get FileWorkshop from editor selection
		FileWorkshop selectionFromEditor = EclipseService.getCurrentFileWorkshopWithSelection(event);
		
		// A null workshop and null or empty selected text both fall through to the "no lines
		// selected" error below.
		if (selectionFromEditor != null && !Strings.isNullOrEmpty(selectionFromEditor.getContent())) {
    		
			// Display the pop-up with the right fields
    		IdentifyQuestionDialog questionDialog = new IdentifyQuestionDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), VeldedexInfraService.getSpaceRepo());
    		questionDialog.create();
    		
    		// Cancel or closing the dialog returns a non-OK code, so nothing is sent and no
    		// message is shown.
    		if (questionDialog.open() == Window.OK) {
    			  // Create question
    			Question question = new Question(questionDialog.getQuestionContent(), EclipseService.getCurrentPositionWithFileSizeLimitationsToNLines(event), questionDialog.getSpace().get_id());
    			  // Serialize current editor content
    			FileWorkshop currentFileWorkshop = EclipseService.getCurrentFileWorkshopWithFileContentLimitedToNLines(event);
    			  // Send Question to Veldedex
    			sendQuestionToVeldedex(question, currentFileWorkshop);
    		}
		}
		else {
			VeldedexNotifier.notifyUserError("You didn't select any lines of code, so we can't tag this as a question. Please first select one or multiple lines of code.");
		}
		
		return null;
	}

	/**
	 * Wraps the workshop and question into one result object and posts it. The repository's
	 * boolean chooses the success or error message. Nothing here catches exceptions, so anything
	 * the repository throws reaches `execute`.
	 */
	private void sendQuestionToVeldedex(Question question, FileWorkshop fileWorkshop) {
		VeldedexNotifier.resetServerErrorNotification();
		
		AddQuestionDialogResult addQuestionDialogResult = new AddQuestionDialogResult(fileWorkshop, question);
		boolean success = VeldedexInfraService.getQuestionRepo().addQuestion(addQuestionDialogResult);
		
		if (success) {
			VeldedexNotifier.notifyUserSuccess("Your question / topic has been successfully sent to Veldedex");
		}
		else {
			VeldedexNotifier.notifyUserError("An error occured while sending a question");
		}
	}
}
