/*
 * Covers negative-practice suggestions. A practice with a regex is added to the session, and the
 * editor lines holding matching code get warning markers, refreshed when the caret moves at least
 * two seconds after the last refresh. Turning on the DISABLE_SUGGESTIONS setting stops both the
 * requests and the markers. A second test calls SuggestionsManager directly, checks that blank
 * code gives empty results, and counts stub requests to see that each real call reaches the
 * instance once.
 */
package com.veldedex.tests;

import static com.veldedex.tests.Workbench.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldedex.appli.service.VeldedexInfraService;
import com.veldedex.domain.entity.CraftTag;
import com.veldedex.domain.entity.CraftTagReference;
import com.veldedex.domain.entity.CraftTagReferenceSuggestion;
import com.veldedex.domain.entity.FileWorkshop;
import com.veldedex.domain.entity.helpers.Position;
import com.veldedex.ui.dialog.TagPracticeDialogResult;
import com.veldedex.ui.suggestions.SuggestionsManager;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

public class SuggestionsTest {

	private static final String PRACTICE = "Log with the logger";

	@Test
	public void brokenPracticesGetMarkersOnTheirLinesAsTheCaretMoves() throws Throwable {
		useStubKey();
		// The first space the repository lists, Backend with this stub.
		String spaceId = VeldedexInfraService.getSpaceRepo().getAllSpaces().get(0).get_id();
		// Adds to the session a practice whose regex matches System.out.println. Its CraftTag
		// carries the space id and a zero position.
		VeldedexInfraService.getSpaceRepo().addPracticeToSession(new TagPracticeDialogResult(
				new CraftTag(false, new Position(0, 0, 0, 0), spaceId),
				new CraftTagReference(PRACTICE, "Not the console", new String[] {"logs"}, "System\\.out\\.println"),
				new FileWorkshop("System.out.println(1);", "java", "Example.java")));

		ITextEditor editor = openEditor("Printer.java",
				"class Printer {\n  void a() { System.out.println(\"a\"); }\n  int b;\n}\nvoid d() { System.out.println(\"d\"); }");
		IFile file = editor.getEditorInput().getAdapter(IFile.class);
		StyledText text = (StyledText) editor.getAdapter(Control.class);
		// Waits over 2 s, so the caret move below may trigger a refresh.
		spin(2100);
		// Moving the caret is what triggers the suggestion request.
		text.invokeAction(ST.LINE_DOWN);
		// Marker lines are 1-based, keyed to severity and practice name.
		Map<Integer, String> expected = Map.of(2, IMarker.SEVERITY_WARNING + " " + PRACTICE, 5, IMarker.SEVERITY_WARNING + " " + PRACTICE);
		// Markers appear asynchronously, so the UI is spun until they match or 10 s pass.
		spinUntil(() -> markers(file).equals(expected), 10000);

		// Fixed lines lose their markers at the next caret move, 2 s later
		editor.getDocumentProvider().getDocument(editor.getEditorInput()).set("class Printer {\n  int b;\n}");
		spin(2100);
		text.invokeAction(ST.LINE_DOWN);
		spinUntil(() -> markers(file).isEmpty(), 10000);

		// Disabled suggestions: no request, no marker
		saveSetting("DISABLE_SUGGESTIONS", "true");
		// The finally restores the setting, so later tests get suggestions even if an assertion
		// fails.
		try {
			editor.getDocumentProvider().getDocument(editor.getEditorInput()).set("System.out.println(1);\nint a;");
			// The count before, used to prove that no negative-suggestion request is sent.
			long before = requestsTo("/api/suggestion/negative");
			spin(2100);
			text.invokeAction(ST.LINE_DOWN);
			// Leaves time for any request that would have been sent.
			spin(1500);
			assertEquals(before, requestsTo("/api/suggestion/negative"));
			assertTrue(markers(file).isEmpty());
		} finally {
			saveSetting("DISABLE_SUGGESTIONS", "false");
		}
	}

	@Test
	public void publicCallsReturnTheInstancesSuggestions() throws Throwable {
		useStubKey();
		SuggestionsManager manager = SuggestionsManager.getInstance();
		// Both endpoints are counted together, and the blank inputs below must not add to the sum.
		long before = requestsTo("/api/suggestion/all") + requestsTo("/api/suggestion/negative-by-chunks");
		// Empty and whitespace-only code return empty lists, and the final count shows they send
		// no request.
		assertTrue(manager.getDataForAllSuggestions("", "A.java", "java").isEmpty());
		assertTrue(manager.getDataNegativeSuggestionsByChunk(" \n\t", "A.java", "java").isEmpty());

		// Registers a practice whose regex matches wildcard imports.
		VeldedexInfraService.getSpaceRepo().addPracticeToSession(new TagPracticeDialogResult(
				new CraftTag(false, new Position(0, 0, 0, 0), VeldedexInfraService.getSpaceRepo().getAllSpaces().get(0).get_id()),
				new CraftTagReference("No wildcard imports", "", new String[0], "import .*\\*;"),
				new FileWorkshop("import java.util.*;", "java", "Example.java")));
		String code = "import java.util.*;\nclass A {}\nimport java.io.*;";
		List<CraftTagReferenceSuggestion> all = manager.getDataForAllSuggestions(code, "A.java", "java");
		// One suggestion for the whole code, not one per matching line.
		assertEquals(List.of("No wildcard imports"), all.stream().map(CraftTagReferenceSuggestion::getName).collect(Collectors.toList()));
		List<List<CraftTagReferenceSuggestion>> chunks = manager.getDataNegativeSuggestionsByChunk(code, "A.java", "java");
		// Three chunks for these three lines; the middle one has no suggestion.
		assertEquals(List.of(List.of("No wildcard imports"), List.of(), List.of("No wildcard imports")),
				chunks.stream().map(c -> c.stream().map(CraftTagReferenceSuggestion::getName).collect(Collectors.toList())).collect(Collectors.toList()));
		// The request log is filled by a reader thread, so counts lag; this waits for both calls
		// to show.
		spinUntil(() -> requestsTo("/api/suggestion/all") + requestsTo("/api/suggestion/negative-by-chunks") >= before + 2, 5000);
		spin(300);
		// After a short extra wait, exactly two requests must be counted, none from the blank
		// inputs.
		assertEquals(before + 2, requestsTo("/api/suggestion/all") + requestsTo("/api/suggestion/negative-by-chunks"));
	}

	/** Line (1-based) to severity and message of the Veldedex markers on the file. */
	private static Map<Integer, String> markers(IFile file) {
		try {
			Map<Integer, String> lines = new TreeMap<>();
			// Only markers of this exact type on the file itself, not subtypes or children.
			for (IMarker marker : file.findMarkers("veldedex.negative.marker", false, IResource.DEPTH_ZERO)) {
				// Missing attributes fall back to -1 or empty, so a marker with no line is keyed
				// -1. The TreeMap sorts by line, and a second marker on the same line replaces the
				// first.
				lines.put(marker.getAttribute(IMarker.LINE_NUMBER, -1), marker.getAttribute(IMarker.SEVERITY, -1) + " " + marker.getAttribute(IMarker.MESSAGE, ""));
			}
			return lines;
		} catch (CoreException e) {
			// Unchecked, so the method can be called inside a BooleanSupplier lambda.
			throw new IllegalStateException(e);
		}
	}

	private static void saveSetting(String name, String value) {
		// Each saved setting leads to a reconnect, whose popup is awaited and closed before going
		// on.
		save(name, value);
		waitForPopup("Connected to Veldedex instance !");
	}
}
