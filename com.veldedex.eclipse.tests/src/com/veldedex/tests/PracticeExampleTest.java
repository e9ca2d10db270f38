/*
 * Exercises the command that tags a selection as a new practice example. The first dialog answer
 * fills in name, description, regex and two categories, switches the example to negative and sends
 * it. The test then reads the stub's stored JSON and checks that StorageService kept the result,
 * with the id the stub assigned, in its list of negative practices. A second run on the same space
 * checks that the categories sent are offered again, and that a double click moves one of them
 * into the current list.
 */
package com.veldedex.tests;

import static com.veldedex.tests.Workbench.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.veldedex.appli.service.StorageService;
import com.veldedex.ui.command.AddCraftTagDialogNewPractice;
import com.veldedex.ui.dialog.TagPracticeDialogResult;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

public class PracticeExampleTest {

	private static final String COMMAND = "com.veldedex.eclipse.tagSelectionAsNewPracticeExample";

	@Test
	public void aNegativeExampleReachesTheInstanceWholeAndIsKept() throws Throwable {
		useStubKey();
		String content = "void load() {\n  try { read(); }\n  catch (Exception e) {}\n}";
		ITextEditor editor = openEditor("Loader.java", content);
		selectLines(editor, 1, 2);
		int storedBefore = stored.size();

		List<Object> outcome = answerDialog(AddCraftTagDialogNewPractice.class, shell -> {
			Combo spaces = find(shell, Combo.class).get(0);
			Button send = button(shell, "Send example to Veldedex");
			// Positive is preselected when the dialog opens.
			assertTrue(button(shell, "Positive").getSelection());
			spaces.select(0);
			fire(spaces, SWT.Selection);
			// Choosing a space alone leaves sending disabled.
			assertFalse(send.isEnabled());
			// Editable Texts in tree order: name, description, regex, then the category input, as
			// the checks below confirm.
			List<Text> fields = editableTexts(shell);
			fields.get(0).setText("Never swallow exceptions");
			fields.get(1).setText("An empty catch hides failures");
			// The Java literal is a regex with escaped parentheses and braces, and it is expected
			// back unchanged.
			fields.get(2).setText("catch \\(Exception \\w+\\) \\{\\}");
			// setSelection sends no event, so the radio pair is set by hand and the Negative
			// listener is fired afterwards so the dialog records the choice.
			button(shell, "Positive").setSelection(false);
			button(shell, "Negative").setSelection(true);
			click(button(shell, "Negative"));
			for (String category : new String[] {"errors", "robustness"}) {
				fields.get(3).setText(category);
				// Add category reacts to MouseDown here, so that is the event fired. Each text
				// typed becomes one list entry.
				fire(button(shell, "Add category"), SWT.MouseDown);
			}
			// The first List widget holds the categories of the practice being built.
			assertArrayEquals(new String[] {"errors", "robustness"}, find(shell, org.eclipse.swt.widgets.List.class).get(0).getItems());
			assertTrue(send.isEnabled());
			click(send);
		});
		runCommand(COMMAND);
		assertAnswered(outcome);
		waitForPopup("Your example has been successfully sent to Veldedex");

		JsonObject stub = storedItem(storedBefore);
		JsonObject practice = stub.getAsJsonObject("practice");
		JsonObject reference = practice.getAsJsonObject("craftTagReference");
		assertEquals("Never swallow exceptions", reference.get("name").getAsString());
		assertEquals("An empty catch hides failures", reference.get("description").getAsString());
		assertEquals("catch \\(Exception \\w+\\) \\{\\}", reference.get("regex").getAsString());
		// Compared as serialized JSON, so both the order and the array form are checked.
		assertEquals("[\"errors\",\"robustness\"]", reference.get("categories").toString());
		JsonObject craftTag = practice.getAsJsonObject("craftTag");
		// The Negative choice reaches the instance as isPositive false.
		assertFalse(craftTag.get("isPositive").getAsBoolean());
		assertEquals(1, craftTag.getAsJsonObject("position").get("beginLine").getAsInt());
		assertEquals(2, craftTag.getAsJsonObject("position").get("endLine").getAsInt());
		assertEquals(content, practice.getAsJsonObject("fileWorkshop").get("content").getAsString());
		// The newest negative practice is last in the kept list, and it must carry the id the stub
		// gave the stored item.
		List<TagPracticeDialogResult> kept = StorageService.getInstance().getNewCraftTagsNegativeAdded();
		assertEquals(stub.get("_id").getAsString(), kept.get(kept.size() - 1).getCraftTag().get_id());

		// A second dialog on the same space lists the categories sent, and a double click takes one
		selectLines(editor, 0, 0);
		outcome = answerDialog(AddCraftTagDialogNewPractice.class, shell -> {
			Combo spaces = find(shell, Combo.class).get(0);
			spaces.select(0);
			fire(spaces, SWT.Selection);
			org.eclipse.swt.widgets.List current = find(shell, org.eclipse.swt.widgets.List.class).get(0);
			// The second List shows the categories already known in the space, including those
			// sent above.
			org.eclipse.swt.widgets.List existing = find(shell, org.eclipse.swt.widgets.List.class).get(1);
			assertArrayEquals(new String[] {"errors", "robustness"}, existing.getItems());
			existing.select(1);
			fire(existing, SWT.MouseDoubleClick);
			// After the double click, robustness is the only current category.
			assertArrayEquals(new String[] {"robustness"}, current.getItems());
			// Cancel ends this run; nothing from it is checked on the stub.
			click(button(shell, "Cancel"));
		});
		runCommand(COMMAND);
		assertAnswered(outcome);
	}

	/**
	 * Editable Texts in the depth-first order of find; read-only ones are left out.
	 */
	private static List<Text> editableTexts(Shell shell) {
		return find(shell, Text.class).stream().filter(t -> (t.getStyle() & SWT.READ_ONLY) == 0).toList();
	}
}
