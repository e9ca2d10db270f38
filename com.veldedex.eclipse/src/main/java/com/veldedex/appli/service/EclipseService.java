/*
 * Reads the state of the active Eclipse editor and writes markers back onto its file, all through
 * static methods that take a command ExecutionEvent or an IEditorPart. Editors come in two shapes:
 * a plain ITextEditor, or a MultiPageEditorPart whose selected page is an ITextEditor. Each text
 * helper repeats that resolution before reaching the IDocument through the document provider. The
 * excerpt methods split the document on "\n" and slice lines around the caret, and
 * getCurrentPositionWithFileSizeLimitationsToNLines shifts selection lines into that excerpt's
 * numbering with the same 500-line limit. Most methods catch exceptions, print them, and return
 * "", 0, false or null instead of throwing.
 */
package com.veldedex.appli.service;

import com.google.common.base.Strings;
import com.veldedex.domain.entity.FileWorkshop;
import com.veldedex.domain.entity.VisibleLines;
import com.veldedex.domain.entity.helpers.Position;
import com.veldedex.ui.notification.VeldedexNotifier;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;

public class EclipseService {

	/**
	 * Number of lines kept above the caret line in the excerpt built by
	 * getCurrentFileWorkshopWithFileContentLimitedToNLines. The same value caps the begin line in
	 * getCurrentPositionWithFileSizeLimitationsToNLines, which keeps positions aligned with that
	 * excerpt.
	 */
	private static int MAX_NUMBER_OF_LINES_BEFORE = 500;
	/**
	 * Bound on lines after the caret line. getLinesAroundCaret uses it as an exclusive subList
	 * end, so 500 keeps the caret line plus at most 499 lines below it.
	 */
	private static int MAX_NUMBER_OF_LINES_AFTER = 500;
	
	/**
	 * Marker type ids passed to IFile.createMarker by the display methods and to deleteMarkers by
	 * removePositiveAndNegativeMarkers, so both sides must use the same strings.
	 */
	private static final String VELDEDEX_NEGATIVE_MARKER = "veldedex.negative.marker";
	private static final String VELDEDEX_POSITIVE_MARKER = "veldedex.positive.marker";
	
	/**
	 * Returns the excerpt text of the workshop. When the workshop method yields null, getContent
	 * throws NullPointerException, which is caught so the caller gets "".
	 */
	public static String getCurrentFileContentLimitedToNLines(ExecutionEvent event) {
		try {
			return getCurrentFileWorkshopWithFileContentLimitedToNLines(event).getContent();
		} catch(Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Returns only the file's name from IFile.getName, e.g. "Main.java", not a folder path.
	 * Non-file inputs are logged and give "".
	 */
	public static String getFilePath(ExecutionEvent event) {
		try {
			
			IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
			final IEditorInput input = editorPart.getEditorInput();
			
			if (input instanceof FileEditorInput) {
				final FileEditorInput finput = (FileEditorInput) input;

				final IFile file = finput.getFile();
				
				return file.getName();
				
			} else {
				System.err.println("Input is of instance " + input.getClass().getCanonicalName());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Finds the editor through the window's active page rather than HandlerUtil.getActiveEditor.
	 * Returns the extension without the dot, e.g. "java"; IFile.getFileExtension gives null for a
	 * name with no extension.
	 */
	public static String getCurrentFileLang(ExecutionEvent event) {
		try {
			IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
			IWorkbenchPage page = window.getActivePage();
			IEditorPart editorPart = page.getActiveEditor();
			IEditorInput input = editorPart.getEditorInput();
			if (input instanceof FileEditorInput) {
				
				final FileEditorInput finput = (FileEditorInput) input;

				final IFile file = finput.getFile();
			
				return file.getFileExtension();
				
			} else {
				System.err.println("Input is of instance " + input.getClass().getCanonicalName());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Builds the excerpt before checking the input, so the document is read even when null is
	 * returned later. An ITextEditor that is not multi-page and whose input is not a
	 * FileEditorInput falls through to the user notification, the same as unknown editor kinds.
	 */
	public static FileWorkshop getCurrentFileWorkshopWithFileContentLimitedToNLines(ExecutionEvent event) {
		try {
			
			
			IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
			
			if(editorPart instanceof ITextEditor) {
				int offset = getCaretOffset(editorPart);
				String text = getLinesAroundCaret(editorPart, offset, MAX_NUMBER_OF_LINES_BEFORE, MAX_NUMBER_OF_LINES_AFTER);
				
				final IEditorInput input = editorPart.getEditorInput();
				if (input instanceof FileEditorInput) {
					
					final FileEditorInput finput = (FileEditorInput) input;

					final IFile file = finput.getFile();
					String fileExtension = file.getFileExtension();
					String fileName = file.getName();
					return new FileWorkshop(text, fileExtension, fileName);
				}
			}
			
			// For multi-page editors, getCaretOffset and getLinesAroundCaret read the caret and
			// lines from the selected page, while the file comes from the outer part's input.
			if (editorPart instanceof MultiPageEditorPart) {
				MultiPageEditorPart multi = (MultiPageEditorPart) editorPart;
				
				IEditorInput input = multi.getEditorInput();
				
				int offset = getCaretOffset(editorPart);
				String text = getLinesAroundCaret(editorPart, offset, MAX_NUMBER_OF_LINES_BEFORE, MAX_NUMBER_OF_LINES_AFTER);
				
				if (input instanceof FileEditorInput) {
					
					final FileEditorInput finput = (FileEditorInput) input;
					final IFile file = finput.getFile();
					
					String fileExtension = file.getFileExtension();
					String fileName = file.getName();
					
					return new FileWorkshop(text, fileExtension, fileName);
					
				} else {
					return null;
				}
				
			}
			
			// Reached for an editor that is neither a text editor nor multi-page, or for a text
			// editor without file input. A null editorPart throws here and ends in the catch with
			// null.
			VeldedexNotifier.notifyUserError("This language is not supported yet by the Eclipse plugin. Go on https://feedback.example if you'd like to request this feature. Unsupported text editor : " + editorPart.getClass().getCanonicalName());
			
			return null;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	/**
	 * Get a Set of all Classes and Interfaces that a Class could extend or implements.
	 */
	public static Set<Class<?>> getAllExtendedOrImplementedTypesRecursively(Class<?> clazz) {
	    // The list can collect the same type several times, e.g. an interface reached through two
	    // paths; the HashSet built at return removes duplicates. java.lang.Object is added only
	    // when it is the argument itself, because the loop test stops before the next add.
	    List<Class<?>> res = new ArrayList<Class<?>>();

	    do {
	        res.add(clazz);

	        // First, add all the interfaces implemented by this class
	        Class<?>[] interfaces = clazz.getInterfaces();
	        if (interfaces.length > 0) {
	            res.addAll(Arrays.asList(interfaces));

	            for (Class<?> interfaze : interfaces) {
	                res.addAll(getAllExtendedOrImplementedTypesRecursively(interfaze));
	            }
	        }

	        // Add the super class
	        Class<?> superClass = clazz.getSuperclass();

	        // Interfaces does not have java.lang.Object as superclass, they have null, so break the cycle and return
	        if (superClass == null) {
	            break;
	        }

	        // Now inspect the superclass
	        clazz = superClass;
	    } while (!"java.lang.Object".equals(clazz.getCanonicalName()));

	    return new HashSet<Class<?>>(res);
	}
	
	/**
	 * Returns the selected text with the file's extension and name. If the current selection is
	 * not an ITextSelection, the cast throws ClassCastException, which is caught and gives null.
	 */
	public static FileWorkshop getCurrentFileWorkshopWithSelection(ExecutionEvent event) {
		
		try {
			IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
			final IEditorInput input = editorPart.getEditorInput();
			
			if (input instanceof FileEditorInput) {
				final FileEditorInput finput = (FileEditorInput) input;

				final IFile file = finput.getFile();
				ISelection textSelected = HandlerUtil.getCurrentSelection(event);
				
				ITextSelection text = (ITextSelection) textSelected;
				String fileExtension = file.getFileExtension();
				String fileName = file.getName();
				
				return new FileWorkshop(text.getText(), fileExtension, fileName);
				
				
			} else {
				System.err.println("Could not catch selected text : Input is of instance " + input.getClass().getCanonicalName());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Position getCurrentPosition(ExecutionEvent event) {
		try {
			IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
			final IEditorInput input = editorPart.getEditorInput();
			
			if (input instanceof FileEditorInput) {
				ISelection textSelected = HandlerUtil.getCurrentSelection(event);
				
				ITextSelection text = (ITextSelection) textSelected;
				
				return new Position(0, text.getStartLine(), 0, text.getEndLine());
				
			} else {
				System.err.println("Could not catch selected text : Input is of instance " + input.getClass().getCanonicalName());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Position getCurrentPositionWithFileSizeLimitationsToNLines(ExecutionEvent event) {
		try {
			IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
			final IEditorInput input = editorPart.getEditorInput();
			
			if (input instanceof FileEditorInput) {
				ISelection textSelected = HandlerUtil.getCurrentSelection(event);
				
				ITextSelection text = (ITextSelection) textSelected;
				int beginLine = text.getStartLine() > MAX_NUMBER_OF_LINES_BEFORE ? MAX_NUMBER_OF_LINES_BEFORE : text.getStartLine();
				return new Position(0, beginLine, 0, beginLine + (text.getEndLine() - text.getStartLine()));
				
			} else {
				System.err.println("Could not catch selected text : Input is of instance " + input.getClass().getCanonicalName());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getCurrentLineWithCursorOnAndNLinesAround(ExecutionEvent event) {
		try {
			IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
			final IEditorInput input = editorPart.getEditorInput();
			
			if (input instanceof FileEditorInput) {
				// Reads the selection from the editor site's provider rather than from the event,
				// and only prints the offset and lines to stderr. The method returns null on every
				// path.
				ITextSelection textSelection = (ITextSelection)editorPart.getSite().getSelectionProvider().getSelection();

				int offset = textSelection.getOffset();
				int startLineNumber = textSelection.getStartLine();
				int endLineNumber = textSelection.getEndLine();
				
				System.err.println("offset : " + offset + ", startLineNumber " + startLineNumber + ", endLineNumber : " + endLineNumber);
			} else {
				System.err.println("Could not catch selected text : Input is of instance " + input.getClass().getCanonicalName());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		
		
		return null;
	}
	
	/**
	 * Returns the caret as a document offset. 0 is also returned when no text editor is found or
	 * an error occurs, the same value as a caret at the start of the document.
	 */
	public static int getCaretOffset(IEditorPart editorPart) {
		
		try {
		
			ITextEditor editor = null;
			
			if(editorPart instanceof ITextEditor) {
				editor = (ITextEditor)editorPart;
			} else if(editorPart instanceof MultiPageEditorPart) {
				MultiPageEditorPart multi = (MultiPageEditorPart)editorPart;
				Object obj = multi.getSelectedPage();
				if(obj instanceof ITextEditor) {
					editor = (ITextEditor)obj;
				}
				
			}
			
			if(editor == null) {
				return 0;
			}
		
			// The ITextOperationTarget adapter is cast to ITextViewer. An adapter of another type
			// throws ClassCastException, which is caught below and gives 0.
			ITextViewer viewer = (ITextViewer) editor.getAdapter(ITextOperationTarget.class);
			
			StyledText textWidget = viewer.getTextWidget();
			
			int widgetCaretOffset = textWidget.getCaretOffset();
			
			// Convert the widget offset into a document offset (folding may hide lines)
			if (viewer instanceof ITextViewerExtension5) {
				ITextViewerExtension5 extension = (ITextViewerExtension5) viewer;
				widgetCaretOffset = extension.widgetOffset2ModelOffset(widgetCaretOffset);
			}
			
			return widgetCaretOffset;
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}

	public static String getLinesAroundCaret(IEditorPart editorPart, int offset) {
		return getLinesAroundCaret(editorPart, offset, 2, 2);
	}
	
	public static String getLinesAroundCaret(IEditorPart editorPart, int offset, int lineBefore, int lineAfter) {
		
		try {
		
			ITextEditor editor = null;
			
			if(editorPart instanceof ITextEditor) {
				editor = (ITextEditor)editorPart;
			} else if(editorPart instanceof MultiPageEditorPart) {
				MultiPageEditorPart multi = (MultiPageEditorPart)editorPart;
				Object obj = multi.getSelectedPage();
				if(obj instanceof ITextEditor) {
					editor = (ITextEditor)obj;
				}
				
			}
			
			if(editor == null) {
				return "";
			}
			
			final IEditorInput input = editor.getEditorInput();
			// The document comes from the resolved page editor and its own input, so for
			// multi-page editors the selected page's document is read.
			IDocument document = editor.getDocumentProvider().getDocument(input);
			
			// The line index comes from the IDocument, while the slicing below uses String.split
			// on "\n". Split drops trailing empty strings, so lines.length can be smaller than the
			// document's line count, and Math.min keeps the end in range.
			int currentLine = document.getLineOfOffset(offset);
			
			String text = document.get();
			
			if(Strings.isNullOrEmpty(text)) {
				return "";
			}
			
			String [] lines = text.split("\n");
			
			return Arrays.asList(lines)
					.subList(Math.max(0, currentLine - lineBefore), Math.min(currentLine + lineAfter, lines.length))
					.stream()
					.collect(Collectors.joining("\n"));
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * The line is a zero-based document line, and its length excludes the line delimiter. A line
	 * holding only a newline counts as empty, while one holding spaces does not. An out-of-range
	 * line throws BadLocationException, which is caught and gives false.
	 */
	public static boolean isLineContentEmpty(IEditorPart editorPart, int line) {
		try {
			ITextEditor editor = null;
			
			if(editorPart instanceof ITextEditor) {
				editor = (ITextEditor)editorPart;
			} else if(editorPart instanceof MultiPageEditorPart) {
				MultiPageEditorPart multi = (MultiPageEditorPart)editorPart;
				Object obj = multi.getSelectedPage();
				if(obj instanceof ITextEditor) {
					editor = (ITextEditor)obj;
				}
				
			}
			
			if(editor == null) {
				return false;
			}
			
			
			// The input is taken from editorPart itself, not from the resolved page editor, before
			// the page editor's document provider is asked for its document.
			final IEditorInput input = editorPart.getEditorInput();
			
			IDocument document = editor.getDocumentProvider().getDocument(input);
			
			if(document.getLineInformation(line).getLength() == 0) {
				return true;
			} else {
				return false;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Passes the viewer's top and bottom line indexes, in that order, to the VisibleLines
	 * constructor. Returns null when the editor is neither kind, the page is not a text editor, or
	 * the adapter is not an ITextViewer.
	 */
	public static VisibleLines getVisibleLinesOnScreen(IEditorPart editorPart) {
		
		try {
		
			if (editorPart instanceof ITextEditor) {
				
				ITextOperationTarget target = editorPart.getAdapter(ITextOperationTarget.class);

				if (target instanceof ITextViewer) {
				    ITextViewer textViewer = (ITextViewer) target;
				    int bottomIndex = textViewer.getBottomIndex();
					int topIndex = textViewer.getTopIndex();
					
					return new VisibleLines(topIndex, bottomIndex);
				} else {
					return null;
				}
				
			} else if (editorPart instanceof MultiPageEditorPart) {
				MultiPageEditorPart multi = (MultiPageEditorPart)editorPart;
				Object obj = multi.getSelectedPage();
				
				if(!(obj instanceof ITextEditor)) {
					return null;
				}
				ITextEditor textEditor = (ITextEditor)obj;
				ITextOperationTarget target = textEditor.getAdapter(ITextOperationTarget.class);

				if (target instanceof ITextViewer) {
				    ITextViewer textViewer = (ITextViewer) target;
				    int bottomIndex = textViewer.getBottomIndex();
					int topIndex = textViewer.getTopIndex();
					
					return new VisibleLines(topIndex, bottomIndex);
				} else {
					return null;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	/**
	 * Joins the canonical name of every type from getAllExtendedOrImplementedTypesRecursively,
	 * each followed by " ; ", so the string ends with the separator. The order follows HashSet
	 * iteration and is not fixed.
	 */
	public static String getHierarchy(Class<?> c) {
		Set<Class<?>> hierarchies = getAllExtendedOrImplementedTypesRecursively(c);
		String hierarchy = "";
		for(Class<?> cl : hierarchies) {
			hierarchy += cl.getCanonicalName() + " ; ";
		}
		return hierarchy;
	}
	
	public static String getLinesBetweenPositions(IEditorPart editorPart, int start, int end) {
		
		try {
		
			ITextEditor editor = null;
			
			if(editorPart instanceof ITextEditor) {
				editor = (ITextEditor)editorPart;
			} else if(editorPart instanceof MultiPageEditorPart) {
				MultiPageEditorPart multi = (MultiPageEditorPart)editorPart;
				Object obj = multi.getSelectedPage();
				if(obj instanceof ITextEditor) {
					editor = (ITextEditor)obj;
				}
				
			}
			
			if(editor == null) {
				return "";
			}
			
			final IEditorInput input = editorPart.getEditorInput();
			IDocument document = editor.getDocumentProvider().getDocument(input);
			
			String text = document.get();
			
			if(Strings.isNullOrEmpty(text)) {
				return "";
			}
			
			String [] lines = text.split("\n");
			
			return Arrays.asList(lines)
					.subList(Math.max(0, start), Math.min(end + 1, lines.length))
					.stream()
					.collect(Collectors.joining("\n"));
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return "";
		
		
	}
	
	/**
	 * Opens the URL in a workbench browser created under a fixed id. A malformed URL or a browser
	 * that fails to start is printed and ignored.
	 */
	public static void openBrowser(String url) {
	    try {
	    	IWebBrowser browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("craft-tag-reference-battle");
	    	
			browser.openURL(new URL(url));
			
		} catch (PartInitException | MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the name of the file behind the editor, not its folder path, or "" for a non-file
	 * input.
	 */
	public static String getCurrentFilePath(IEditorPart editorPart) {
		try {
				
				final IEditorInput input = editorPart.getEditorInput();
				
				if (!(input instanceof FileEditorInput)) {
					return "";
				}
					
				final FileEditorInput finput = (FileEditorInput) input;

				final IFile file = finput.getFile();
				
				return file.getName();
				
			} catch(Exception e) {
				e.printStackTrace();
			}
			return "";
	}
	
	/**
	 * Same extension lookup as getCurrentFileLang(ExecutionEvent), but for a given editor part
	 * instead of the event's window.
	 */
	public static String getCurrentFileLang(IEditorPart editorPart) {
		try {
			
			final IEditorInput input = editorPart.getEditorInput();
			
			if (!(input instanceof FileEditorInput)) {
				return "";
			}
				
			final FileEditorInput finput = (FileEditorInput) input;

			final IFile file = finput.getFile();
			
			return file.getFileExtension();
				
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Adds an info-severity marker of the positive type on the given zero-based line.
	 */
	public static void displayPositiveMarker(IEditorPart editorPart, int line, String message) {
		displayMarker(editorPart, line, VELDEDEX_POSITIVE_MARKER, IMarker.SEVERITY_INFO, message);
	}
	
	/**
	 * Adds a warning-severity marker of the negative type on the given zero-based line.
	 */
	public static void displayNegativeMarker(IEditorPart editorPart, int line, String message) {
		displayMarker(editorPart, line, VELDEDEX_NEGATIVE_MARKER, IMarker.SEVERITY_WARNING, message);
	}
	
	/**
	 * Requires editorPart to be an ITextEditor. The cast sits outside the try, so any other part
	 * throws ClassCastException to the caller. Returns the created marker, which can later be
	 * passed to removeMarker, or null for non-file input or a caught failure.
	 */
	public static IMarker displayMarker(IEditorPart editorPart, int line, String markerId, int severity, String message) {
		
		final IEditorInput input = editorPart.getEditorInput();
		
		IDocument document = ((ITextEditor)editorPart).getDocumentProvider().getDocument(input);
		
		try {
			int offset = document.getLineInformation(line).getOffset();
			
			// Marker line numbers are 1-based
			int currentLine = Math.min(document.getLineOfOffset(offset) + 1, document.getNumberOfLines());
			
			// The region spans the line's text without its delimiter, so CHAR_START and CHAR_END
			// cover just that text. A 12-character line starting at offset 340 gives 340 and 352.
			IRegion region = document.getLineInformation(document.getLineOfOffset(offset));
			int currentLineStartOffset = region.getOffset();
			
			int currentLineEndOffset = region.getOffset() + region.getLength();
			
			if (input instanceof FileEditorInput) {
				
				final FileEditorInput finput = (FileEditorInput) input;

				final IFile file = finput.getFile();
				
				IMarker marker = file.createMarker(markerId);
				
				marker.setAttribute(IMarker.SEVERITY, severity);
	    		marker.setAttribute(IMarker.MESSAGE, message);
	    		marker.setAttribute("org.eclipse.core.resources.textmarker", message);
	    		
	    		marker.setAttribute(IMarker.LINE_NUMBER, currentLine);
	    		
	    		marker.setAttribute(IMarker.CHAR_START, currentLineStartOffset);
	    		marker.setAttribute(IMarker.CHAR_END, currentLineEndOffset);
	    		
	    		return marker;
			}
			
		} catch (BadLocationException | CoreException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Null markers, which displayMarker returns on failure, are ignored.
	 */
	public static void removeMarker(IMarker marker) {
		if(marker != null) {
			try {
				marker.delete();
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Deletes every marker of both types on the file, including subtypes because of the true
	 * argument. The infinite depth reaches no further than the file itself.
	 */
	public static void removePositiveAndNegativeMarkers(IEditorPart editorPart) {
		final IEditorInput input = editorPart.getEditorInput();
		
		if (input instanceof FileEditorInput) {
		
			final FileEditorInput finput = (FileEditorInput) input;

			final IFile file = finput.getFile();
			
			try {
				
				file.deleteMarkers(VELDEDEX_POSITIVE_MARKER, true, IResource.DEPTH_INFINITE);
				file.deleteMarkers(VELDEDEX_NEGATIVE_MARKER, true, IResource.DEPTH_INFINITE);
				
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Requires an ITextEditor, because the cast throws for other parts. getNumberOfLines counts a
	 * final empty line after a trailing newline, so it can exceed the count the split-based
	 * helpers see.
	 */
	public static int getNumberOfLinesInOpenEditor(IEditorPart editorPart) {
		
		final IEditorInput input = editorPart.getEditorInput();
		IDocument document = ((ITextEditor)editorPart).getDocumentProvider().getDocument(input);
		
		return document.getNumberOfLines();
	}
	
}
