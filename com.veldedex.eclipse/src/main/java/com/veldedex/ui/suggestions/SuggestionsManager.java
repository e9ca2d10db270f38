/*
 * Shows negative practice suggestions as markers in the active editor, driven by caret moves and
 * mouse-wheel scrolls. The singleton registers a part listener per workbench window. When a part
 * opens or activates, it attaches caret and wheel listeners once to the page's active editor,
 * tracked in a set that is emptied per editor on close. Each event passes the preference and
 * API-key gates and a 2 s throttle. It then posts to the UI thread, which reads the visible lines'
 * text, records the range in `lastVisibleLines` and schedules a background `Job`. The job requests
 * suggestions through the suggestion repository, stamps the call time, clears old markers and
 * draws new ones shifted by the recorded start line. The public `get...` methods run the same
 * empty-input checks and request body for other callers.
 */
package com.veldedex.ui.suggestions;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.veldedex.appli.service.EclipseService;
import com.veldedex.appli.service.JsonRequestService;
import com.veldedex.appli.service.VeldedexInfraService;
import com.veldedex.domain.entity.CraftTagReferenceSuggestion;
import com.veldedex.domain.entity.Entity;
import com.veldedex.domain.entity.PracticeSuggestion;
import com.veldedex.domain.entity.VisibleLines;
import com.veldedex.domain.repository.ISuggestionRepo;
import com.veldedex.infra.settings.VeldedexPrefPage;
import com.veldedex.ui.tabview.SuggestionListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.custom.CaretEvent;
import org.eclipse.swt.custom.CaretListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;

public class SuggestionsManager {

	/**
	 * Created on the first `getInstance` call; the constructor captures the suggestion repository
	 * at that point.
	 */
	private static SuggestionsManager instance;

	public static SuggestionsManager getInstance() {
		if (instance == null) instance = new SuggestionsManager();
		return instance;
	}

	/**
	 * The gap is measured from when the last job finished fetching, not when it was scheduled. For
	 * example, a fetch ending at t=10000 blocks events until t=12000: at 11500,
	 * 11500-10000=1500<2000 skips, and at 12000 the event proceeds.
	 */
	private static final long SUGGESTION_CALL_DELAY_MS = 2000L;
	/**
	 * Compared with the shift of the visible start line in the chunk path. For example, last start
	 * 200 and current start 1300 differ by 1100>1000, so a new fetch is made; a shift of 800 is
	 * ignored.
	 */
	private final int SUGGESTIONS_CHUNK_SIZE = 1000;
	/**
	 * Epoch milliseconds of the last completed fetch. It is written on the job thread and read on
	 * the UI thread, and stays 0 until the first job finishes, so every early event passes the
	 * throttle.
	 */
	private long lastSuggestionCallTimeEditor = 0;
	/**
	 * Range last sent for suggestions, written inside the UI runnable before the job is built;
	 * null until the first refresh.
	 */
	private VisibleLines lastVisibleLines = null;
	/**
	 * Editors that already carry the caret and wheel listeners, so repeated activation does not
	 * stack duplicate listeners.
	 */
	private Set<IEditorPart> cacheCaretListenerEditor = new HashSet<IEditorPart>();
	
	private ISuggestionRepo suggestionRepo;
	private VeldedexPrefPage veldedexPrefPage;
	private List<SuggestionListener> suggestionsListeners;


	private SuggestionsManager() {
		suggestionRepo =  VeldedexInfraService.getSuggestionRepo();
		veldedexPrefPage = new VeldedexPrefPage();
		suggestionsListeners = new ArrayList<SuggestionListener>();
	}
	
	// WINDOW / EDITOR / CARET listeners 
	public void addWindowListener( IWorkbenchWindow window) {
		// Each call adds a fresh part listener, so registering the same window twice would attach
		// two.
		window.getPartService().addPartListener(getPartListener());
	}

	public void addSuggestionListener( SuggestionListener suggestionListener) {
		suggestionsListeners.add(suggestionListener);
	}
	
	private IPartListener2 getPartListener() {
		return new IPartListener2() {

			@Override
			public void partOpened(IWorkbenchPartReference partRef) {
				// Opening and activating both attach; the cache makes the second call a no-op for
				// the same editor.
				addCaretListenerToEditor(partRef);
			}

			@Override
			public void partActivated(IWorkbenchPartReference partRef) {
				addCaretListenerToEditor(partRef);
			}

			@Override
			public void partBroughtToTop(IWorkbenchPartReference partRef) {}

			@Override
			public void partClosed(IWorkbenchPartReference partRef) {
				// `getPart(false)` does not create a part that is not yet instantiated. Removing
				// the entry lets a reopened editor get new listeners; for non-editor parts the
				// removal just finds nothing.
				cacheCaretListenerEditor.remove(partRef.getPart(false));
			}

			@Override public void partDeactivated(IWorkbenchPartReference partRef) {}
			@Override public void partHidden(IWorkbenchPartReference partRef) {}
			@Override public void partVisible(IWorkbenchPartReference partRef) {}
			@Override public void partInputChanged(IWorkbenchPartReference partRef) {}
		};
	}

	private void addCaretListenerToEditor(IWorkbenchPartReference partRef) {
		IEditorPart editor = null;
		// Listeners go on the page's active editor, not on `partRef`'s own part, so activating a
		// view still targets whichever editor is active. The editor is cached even when it has no
		// `StyledText`, so it is not retried.
		if ((editor = partRef.getPage().getActiveEditor()) != null && !cacheCaretListenerEditor.contains(editor)) {
			cacheCaretListenerEditor.add(editor);
			StyledText sText = (StyledText) editor.getAdapter(Control.class);
			// Not every editor exposes a StyledText control
			if (sText != null) {
				sText.addCaretListener(getCaretListener(editor));
				sText.addMouseWheelListener(getMouseWheelListener(editor));
			}
			
		} else {
			return;
		}
	}

	private CaretListener getCaretListener(final IEditorPart editor) {
		return new CaretListener() {
			@Override
			public void caretMoved(CaretEvent event) {
				// Every caret move calls in; throttling and gating happen inside the refresh.
				refreshSuggestionsBasedOnCurrentCaret(editor);
			}
		};
	}

	private void refreshSuggestionsBasedOnCurrentCaret(IEditorPart editor) {
		// When suggestions are disabled or no API key is set, no request is made and existing
		// markers are left in place.
		if (suggestionsAreDisabled()||!isVeldedexConfigured()) return;	
		long now = new Date().getTime();
		if (now-lastSuggestionCallTimeEditor<SUGGESTION_CALL_DELAY_MS) {
			return;
		}

		// Get path and language of the file shown in the editor
		String path = EclipseService.getCurrentFilePath(editor);
		String extension = EclipseService.getCurrentFileLang(editor);
		
		// Refreshing negative suggestions
		refreshNegativeSuggestions(editor,path,extension);
	}

	private void refreshNegativeSuggestions(final IEditorPart editor,final String path, final String extension) {
		// `asyncExec` reads the visible lines on the UI thread, as the SWT widget requires, while
		// the network call runs later in the `Job`.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				VisibleLines currentVisibleLines = EclipseService.getVisibleLinesOnScreen(editor);
				// With no visible range, nothing is scheduled and `lastVisibleLines` keeps its old
				// value.
				if (currentVisibleLines == null) return;
				String lines = EclipseService.getLinesBetweenPositions(editor, currentVisibleLines.start, currentVisibleLines.end);
				// Update visible lines
				lastVisibleLines = currentVisibleLines;
				Job job = buildJobGetNegativeSuggestions(editor, lines, path, extension);
				job.schedule();
			}
		});
		
	}

	private void refreshNegativeSuggestionsByChunkBasedVisibleLines(final IEditorPart editor,final String path, final String extension) {
		Display.getDefault().asyncExec(new Runnable() {
			
			public void run() {
				VisibleLines currentVisibleLines = EclipseService.getVisibleLinesOnScreen(editor);
				if (currentVisibleLines == null) return;
				// Fetches when nothing was sent yet, or when the start line moved more than
				// `SUGGESTIONS_CHUNK_SIZE`.
				if (lastVisibleLines == null || Math.abs(currentVisibleLines.start-lastVisibleLines.start)>SUGGESTIONS_CHUNK_SIZE) {
					String lines = EclipseService.getLinesBetweenPositions(editor, currentVisibleLines.start, currentVisibleLines.end);

					// Update visible lines
					lastVisibleLines = currentVisibleLines;
					Job job = buildJobGetNegativeSuggestionsByChunksLegacy(editor, lines, path, extension);
					job.schedule();
				} else {
					return;
				}
			}
		});
	}
	
	// Updates the gutters and the markers. 
	private void refreshSuggestionsForVisibleLinesInEditor(IEditorPart editor) {
		// Same gating and throttle as the caret path; this one is reached from mouse-wheel
		// scrolls.
		if (suggestionsAreDisabled()||!isVeldedexConfigured()) return;	
		long now = new Date().getTime();
		if (now-lastSuggestionCallTimeEditor<SUGGESTION_CALL_DELAY_MS) {
			return;
		}

		// Get path and language of the file shown in the editor
		String path = EclipseService.getCurrentFilePath(editor);
		String extension = EclipseService.getCurrentFileLang(editor);
		
		// Refreshing negative suggestions
		refreshNegativeSuggestions(editor,path,extension);	
	}

	private MouseWheelListener getMouseWheelListener(final IEditorPart editor) {
		return new MouseWheelListener()	{
			public void mouseScrolled(MouseEvent e) {
				refreshSuggestionsForVisibleLinesInEditor(editor);
			}
		};
	}
	
	private Job buildJobGetNegativeSuggestions(final IEditorPart editor,
			final String lines, final String path, final String extension) {
		// A snapshot, so a later scroll that replaces `lastVisibleLines` cannot shift this
		// response's markers.
		final VisibleLines sentLines = lastVisibleLines;
		return new Job("Refresh suggestion") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				List<PracticeSuggestion> suggestions = getPracticeSuggestions(lines,path,extension);
				// Stamped after the fetch returns, so the throttle starts only once a response has
				// arrived.
				lastSuggestionCallTimeEditor = new Date().getTime();
				refreshEditorWithGutters(suggestions);
				return Status.OK_STATUS;
			}

			/**
			 * Update view on editor.
			 * @param suggestions
			 */
			void refreshEditorWithGutters(List<PracticeSuggestion> suggestions) {
				  // Delete existing markers / gutters first
				EclipseService.removePositiveAndNegativeMarkers(editor);
				  // Display 1 gutter / marker per line
				for (PracticeSuggestion suggestion : suggestions) {
					
					// One marker call is made per (suggestion, line) pair; a suggestion listing
					// three lines produces three markers.
					for (int line : suggestion.getLines()) {
						int lineNumber = sentLines.start+line;
						String negativeSuggestions = concatenateSuggestions(suggestion);
						EclipseService.displayNegativeMarker(editor, lineNumber, negativeSuggestions);
					}
				}
			}

			private String concatenateSuggestions(PracticeSuggestion suggestion) {
				// The marker text is only the suggestion's name.
				return suggestion.getName();
			}			
		};
	}
	
	/*
	 * Beware, the "lines" attribute is directly the lines coming from EclipseService, 
	 * which has been already calculated to only take visible lines.
	 * */
	private Job buildJobGetNegativeSuggestionsByChunksLegacy(final IEditorPart editor,
			final String lines, final String path, final String extension) {
		return new Job("Refresh suggestion - Negative Chunks") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				List<PracticeSuggestion> suggestions = getPracticeSuggestions(lines,path,extension);
				lastSuggestionCallTimeEditor = new Date().getTime();
				refreshEditorWithGutters(suggestions);
				return Status.OK_STATUS;
			}

			/**
			 * Update view on editor.
			 * @param suggestions
			 */
			void refreshEditorWithGutters(List<PracticeSuggestion> suggestions) {
				  // Delete existing markers / gutters first
				EclipseService.removePositiveAndNegativeMarkers(editor);
				  // Display 1 gutter / marker per line
				for (PracticeSuggestion suggestion : suggestions) {
					
					for (int line : suggestion.getLines()) {
						String negativeSuggestions = concatenateSuggestions(suggestion);
						// Unlike the non-legacy job, the line is used as returned, with no
						// visible-start offset added.
						EclipseService.displayNegativeMarker(editor, line, negativeSuggestions);
					}
				}
			}

			private String concatenateSuggestions(PracticeSuggestion suggestion) {
				return suggestion.getName();
			}
			
			// Empty gives "", one gives its name, and several give a count plus the joined names,
			// e.g. "(3 suggestions) A - B - C".
			private String concatenateSuggestions(List<CraftTagReferenceSuggestion> suggestions) {
				if (suggestions.isEmpty()) return "";
				if (suggestions.size()==1) return suggestions.get(0).getName();
				return new StringBuilder()
						.append("(")
						.append(suggestions.size())
						.append(" suggestions) ")
						.append(suggestions.stream().map(Entity::getName).collect(Collectors.joining(" - ")))
						.toString();
			}
			
			
		};
	}

	/**
	 * Returns all suggestions for the given source code, or an empty list.
	 */
	public List<CraftTagReferenceSuggestion> getDataForAllSuggestions(String sourceCode, String path, String extension) {
		// Null, empty or whitespace-only code returns a new empty list without a request, as does
		// a null request body below.
		if(Strings.isNullOrEmpty(sourceCode)||Strings.isNullOrEmpty(sourceCode.trim())) return new ArrayList<CraftTagReferenceSuggestion>();
		JsonObject requestBody = getRequestBodyForPracticeSuggestions(sourceCode, path, extension);
		if (requestBody == null) return new ArrayList<CraftTagReferenceSuggestion>();
		return suggestionRepo.getAllSuggestions(requestBody.toString());
	}
	
	public List<PracticeSuggestion> getPracticeSuggestions(String sourceCode, String path, String extension) {
		// Same guards as above; the repository is asked for negative suggestions only.
		if(Strings.isNullOrEmpty(sourceCode)||Strings.isNullOrEmpty(sourceCode.trim())) return new ArrayList<PracticeSuggestion>();
		JsonObject requestBody = getRequestBodyForPracticeSuggestions(sourceCode, path, extension);
		if (requestBody == null) return new ArrayList<PracticeSuggestion>();
		return suggestionRepo.getNegativeSuggestions(requestBody.toString());
	}
	
	public List<List<CraftTagReferenceSuggestion>> getDataNegativeSuggestionsByChunk(String sourceCode, String path, String extension) {
		// Same guards; the result is a list of chunks, each a list of suggestions.
		if(Strings.isNullOrEmpty(sourceCode)||Strings.isNullOrEmpty(sourceCode.trim())) return new ArrayList<List<CraftTagReferenceSuggestion>>();
		JsonObject requestBody = getRequestBodyForPracticeSuggestions(sourceCode, path, extension);
		if (requestBody == null) return new ArrayList<List<CraftTagReferenceSuggestion>>();
		return suggestionRepo.getNegativeSuggestionsByChunksLegacy(requestBody.toString());
	}
	
	/**
	 * Builds the request body for the suggestion API
	 */
	private JsonObject getRequestBodyForPracticeSuggestions(String sourceCode, String path, String extension) {
		return JsonRequestService.getRequestBodyForSuggestions(sourceCode, path, extension);
	}
	
	private boolean suggestionsAreDisabled() {
		// Read from the preference page on each call, so a preference change applies to the next
		// event.
		return veldedexPrefPage.getSuggestionsDisabled();
	}

	protected boolean isVeldedexConfigured() {
		// A null or empty API key means not configured, which blocks every refresh.
		return !Strings.isNullOrEmpty(veldedexPrefPage.getApiKeyValue());
	}
	
}
