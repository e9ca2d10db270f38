/*
 * Drives the identify-question command from start to finish: it selects lines in an editor,
 * answers the dialog the command opens, and checks the JSON the stub stored. The dialog answer is
 * scheduled before runCommand, so it runs from the event loop while the dialog is open. The stored
 * count is read first so that storedItem picks out the new entry.
 */
package com.veldedex.tests;

import static com.veldedex.tests.Workbench.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.veldedex.appli.service.VeldedexInfraService;
import com.veldedex.domain.entity.Space;
import com.veldedex.ui.command.IdentifyQuestionDialog;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

public class IdentifyQuestionTest {

	private static final String COMMAND = "com.veldedex.eclipse.identifyQuestion";

	@Test
	public void theSelectedCodeReachesTheInstanceAsAQuestion() throws Throwable {
		useStubKey();
		String content = "class Cache {\n  Map<String, Object> entries;\n  Object get(String key) { return entries.get(key); }\n}";
		ITextEditor editor = openEditor("Cache.java", content);
		selectLines(editor, 1, 2);
		// The stub's stored items only accumulate, so the current size is the index of the item
		// this test adds.
		int storedBefore = stored.size();

		List<Object> outcome = answerDialog(IdentifyQuestionDialog.class, shell -> {
			Combo spaces = find(shell, Combo.class).get(0);
			// The combo lists Alpha before Backend, although the repository returns Backend first.
			assertArrayEquals(new String[] {"Alpha", "Backend"}, spaces.getItems());
			Button submit = button(shell, "Submit to Veldedex");
			// Submit is still disabled: neither a space nor a question has been given yet.
			assertFalse(submit.isEnabled());
			spaces.select(1);
			// select() sends no event in SWT, so the selection listener is fired by hand.
			fire(spaces, SWT.Selection);
			// Text that is not an item leaves the selection at Backend.
			spaces.setText("Alp");
			assertEquals("Backend", spaces.getText());
			// A chosen space alone does not enable Submit.
			assertFalse(submit.isEnabled());
			// The question field is the first editable Text; read-only Texts are skipped.
			Text question = find(shell, Text.class).stream().filter(t -> (t.getStyle() & SWT.READ_ONLY) == 0).findFirst().get();
			question.setText("Should this cache expire its entries?");
			assertTrue(submit.isEnabled());
			click(submit);
		});
		runCommand(COMMAND);
		// Rethrows any assertion that failed inside the answer, so the test fails instead of only
		// having its dialog closed.
		assertAnswered(outcome);
		waitForPopup("Your question / topic has been successfully sent to Veldedex");

		// The stored item nests a "question" object that holds both the question itself and the
		// fileWorkshop.
		JsonObject sent = storedItem(storedBefore).getAsJsonObject("question");
		JsonObject question = sent.getAsJsonObject("question");
		// Looks up the id by name, so the test does not depend on the ids the stub assigns.
		String backendId = VeldedexInfraService.getSpaceRepo().getAllSpaces().stream()
				.filter(s -> s.getName().equals("Backend")).map(Space::get_id).findFirst().get();
		assertEquals("Should this cache expire its entries?", question.get("content").getAsString());
		assertEquals(backendId, question.get("spaceId").getAsString());
		assertEquals(1, question.getAsJsonObject("position").get("beginLine").getAsInt());
		assertEquals(2, question.getAsJsonObject("position").get("endLine").getAsInt());
		JsonObject file = sent.getAsJsonObject("fileWorkshop");
		assertEquals("Cache.java", file.get("fileName").getAsString());
		assertEquals("java", file.get("extension").getAsString());
		// The whole file is sent, not only the selected lines.
		assertEquals(content, file.get("content").getAsString());
	}

	@Test
	public void withoutASelectionTheUserIsToldAndNoDialogOpens() throws Throwable {
		useStubKey();
		ITextEditor editor = openEditor("Empty.java", "class Empty {}");
		// A zero-length selection at offset 0 counts as no selection.
		editor.selectAndReveal(0, 0);
		// If the dialog did open, this answer closes it at once, so the test cannot hang on it.
		List<Object> outcome = answerDialog(IdentifyQuestionDialog.class, shell -> shell.close());

		runCommand(COMMAND);
		waitForPopup("You didn't select any lines of code");
		// An empty outcome shows the timer never found the dialog.
		assertTrue(outcome.isEmpty());
	}
}
