/*
 * Lets the user tag the selected editor code as a positive or negative example of a new practice
 * and send it to Veldedex. `execute` checks the API key and requires a non-empty selection. It
 * then opens `AddCraftTagDialogNewPractice`, which is backed by the space and craft-tag-reference
 * repositories. On OK it builds a new `CraftTagReference` from the dialog's name, description,
 * categories and regex. It also builds a `CraftTag` from the positive flag, the current position
 * and the chosen space id. `sendCraftTagToVeldedex` posts both with the file content limited to N
 * lines. For a negative tag, it then stores the tag locally under the id the server returns.
 */
package com.veldedex.ui.menu;

import com.google.common.base.Strings;
import com.veldedex.appli.service.EclipseService;
import com.veldedex.appli.service.VeldedexInfraService;
import com.veldedex.appli.service.StorageService;
import com.veldedex.domain.entity.CraftTag;
import com.veldedex.domain.entity.CraftTagReference;
import com.veldedex.domain.entity.FileWorkshop;
import com.veldedex.domain.entity.Space;
import com.veldedex.infra.exception.ApiKeyException;
import com.veldedex.ui.VeldedexCommand;
import com.veldedex.ui.command.AddCraftTagDialogNewPractice;
import com.veldedex.ui.dialog.TagPracticeDialogResult;
import com.veldedex.ui.notification.VeldedexNotifier;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

/**
 * This class opens a pop-up that allows to tag a code craft either in a negative or positive way. It will then be sent to Veldedex
 */
public class TagSelectionAsNewPracticeExample extends VeldedexCommand implements IHandler {
	
	/**
	 * Enablement is constant, so the listener callbacks below have nothing to notify and stay
	 * empty.
	 */
	@Override
	public boolean isEnabled() {return true;}
	
	@Override
	public boolean isHandled() {return true;}

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {}

	@Override
	public void dispose() {}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		VeldedexNotifier.resetServerErrorNotification();
		
		// A missing API key ends the command before the editor or dialog is touched; `execute`
		// returns null on every path.
		if (!isVeldedexConfigured()) {
			VeldedexNotifier.notifyVeldedexError(new ApiKeyException());
			return null;
		}
		
		// Get FileWorkshop from editor selection
		FileWorkshop selectionFromEditor = EclipseService.getCurrentFileWorkshopWithSelection(event);
		
		// The selection only gates the dialog; a null workshop or null/empty selected text shows
		// the "no lines selected" error instead.
		if (selectionFromEditor != null && !Strings.isNullOrEmpty(selectionFromEditor.getContent())) {
    		
			// Display the pop-up with the right fields
    		AddCraftTagDialogNewPractice craftTagDialog = new AddCraftTagDialogNewPractice(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
    																			   VeldedexInfraService.getSpaceRepo(), VeldedexInfraService.getCraftTagReferenceRepo());
    		craftTagDialog.create();
    		
    		// Any result other than OK (cancel, close) sends nothing and shows no message.
    		if (craftTagDialog.open() == Window.OK) {
    			  // Create CraftTagReference, CraftTag and ask to send it to Veldedex
    			CraftTagReference newCraftTagReference = new CraftTagReference(craftTagDialog.getCraftTagReferenceName(),
																			   craftTagDialog.getCraftTagReferenceDescription(),
																			   craftTagDialog.getCategories(),
																			   craftTagDialog.getCraftTagReferenceRegex());
    			
    			// The tag and the reference are separate objects: the tag carries where and
    			// whether it is positive, and the reference carries what practice it illustrates.
    			CraftTag craftTag = new CraftTag(craftTagDialog.isPositive(), EclipseService.getCurrentPositionWithFileSizeLimitationsToNLines(event), craftTagDialog.getSpace().get_id());
    			
    			// The file content is read here, after the dialog closed, from the same event used
    			// for the position.
    			sendCraftTagToVeldedex(craftTagDialog.getSpace(), craftTag, newCraftTagReference, EclipseService.getCurrentFileWorkshopWithFileContentLimitedToNLines(event));
    		}
		}
		else {
			VeldedexNotifier.notifyUserError("You didn't select any lines of code, so we can't tag this as an example. Please first select one or multiple lines of code.");
		}
		
		return null;
	}

	/**
	 * Posts tag, reference and file content as one `TagPracticeDialogResult`. Success is decided
	 * by the returned id being non-empty; a null or empty id is treated as failure and, unlike
	 * `IdentifyQuestion`, shows no message.
	 */
	private void sendCraftTagToVeldedex(Space space, CraftTag craft,
			CraftTagReference newCraftTagReference, FileWorkshop fileWorkshop) {
		
		TagPracticeDialogResult tagPracticeDialogResult = new TagPracticeDialogResult(craft, newCraftTagReference, fileWorkshop);
		
		VeldedexNotifier.resetServerErrorNotification();
		
		// The returned string is the id the server gave the newly created tag.
		String craftId = VeldedexInfraService.getSpaceRepo().addPracticeToSession(tagPracticeDialogResult);
		if (!Strings.isNullOrEmpty(craftId)) {
			VeldedexNotifier.notifyUserSuccess("Your example has been successfully sent to Veldedex");
			// Only negative tags are stored locally; a positive tag stops after the success
			// message.
			if (!craft.getIsPositive()){
				// The tag held by the result object receives the server id, so the stored entry
				// can be matched to the server-side tag.
				CraftTag newCraftTag = tagPracticeDialogResult.getCraftTag();
				newCraftTag.set_id(craftId); // craftId is the id of the newly created CraftTag
				StorageService storageService = StorageService.getInstance();
				storageService.storeNewCraftTagNegativeAdded(newCraftTag, tagPracticeDialogResult.getCraftTagReference(), fileWorkshop);
			}
		}
	}
}
