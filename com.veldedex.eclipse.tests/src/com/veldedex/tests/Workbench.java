/*
 * Holds the static state the UI tests share: the stub process, started once, its key and host, and
 * two lists that daemon threads fill from the stub's stdout (stored items) and stderr (request
 * log). A test calls useStubKey, opens an editor, selects lines, schedules a dialog answer, then
 * runs the command. Popups and other asynchronous results are awaited by spinning the SWT event
 * loop on the calling thread. Every UI helper uses Display.getCurrent(), so these helpers must run
 * on the UI thread.
 */
package com.veldedex.tests;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldedex.infra.settings.VeldedexPrefPage;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * What the job tests share: the stand-in Veldedex instance (started once, on a free port), the key saved as the
 * preference page saves it, editors, the commands as the menu runs them, their dialogs and the popups the user sees.
 */
final class Workbench {

	/**
	 * Null until startStub runs, which makes it the started flag too.
	 */
	static String apiKey;
	static String host;
	/** Each question or practice the stub stored, and each request it logged. */
	static final List<String> stored = new CopyOnWriteArrayList<>();
	/**
	 * Log lines from the stub's stderr, searched by requestsTo. Both lists are copy-on-write
	 * because reader threads append while tests read.
	 */
	static final List<String> requests = new CopyOnWriteArrayList<>();

	/**
	 * synchronized together with the apiKey check, so the stub starts at most once per JVM.
	 */
	static synchronized void startStub() throws Exception {
		if (apiKey != null) return;
		int port = freePort();
		host = "http://localhost:" + port;
		// The script path comes from the veldedex.stub system property; two spaces are created,
		// Backend first.
		Process stub = new ProcessBuilder("python3", System.getProperty("veldedex.stub"), "--port", String.valueOf(port),
				"--space", "Backend", "--space", "Alpha").start();
		// Kills the stub when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
		BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream(), StandardCharsets.UTF_8));
		// Blocks until the first stdout line, which is expected to begin with "API key: ". Every
		// later line goes to stored.
		apiKey = out.readLine().substring("API key: ".length());
		follow(out, stored);
		follow(new BufferedReader(new InputStreamReader(stub.getErrorStream(), StandardCharsets.UTF_8)), requests);
	}

	private static void follow(BufferedReader reader, List<String> lines) {
		// Runs until the stream ends; as a daemon it never keeps the JVM alive.
		Thread thread = new Thread(() -> reader.lines().forEach(lines::add));
		thread.setDaemon(true);
		thread.start();
	}

	static int freePort() throws Exception {
		// Binds port 0 to learn a free port, then releases it; another process could take it
		// before it is used.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	static String key(String host, String secret) {
		String json = "{\"host\":\"" + host + "\",\"apikey\":\"" + secret + "\"}";
		return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Created on the first save and reused afterwards.
	 */
	private static VeldedexPrefPage page;

	/** Saves a setting through the preference page's own store and listener, as Apply does; one page, as one dialog. */
	static void save(String name, String value) {
		if (page == null) {
			page = new VeldedexPrefPage();
			page.init(PlatformUI.getWorkbench());
		}
		// Store listeners react only when the value changes, which is why useStubKey saves an
		// empty key first.
		page.getPreferenceStore().setValue(name, value);
	}

	static void saveKey(String key) {
		save("API_KEY", key);
	}

	/**
	 * Saving an empty key before the stub key forces a change even when the stub key is already
	 * saved, so a fresh connected popup can be awaited.
	 */
	static void useStubKey() throws Exception {
		startStub();
		saveKey("");
		closePopups();
		saveKey(apiKey);
		waitForPopup("Connected to Veldedex instance !");
	}

	/** The JSON line the stub printed for the n-th item it stored, waiting for it. */
	static JsonObject storedItem(int index) {
		// Waits up to 10 s for the stub to print index + 1 items.
		spinUntil(() -> stored.size() > index, 10000);
		return JsonParser.parseString(stored.get(index)).getAsJsonObject();
	}

	static long requestsTo(String path) {
		// The path must have a space on each side, so "/api/suggestion/negative" does not count
		// lines for "/api/suggestion/negative-by-chunks".
		return requests.stream().filter(r -> r.contains(" " + path + " ")).count();
	}

	static ITextEditor openEditor(String fileName, String content) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo");
		// The demo project is reused across tests.
		if (!project.exists()) project.create(null);
		if (!project.isOpen()) project.open(null);
		IFile file = project.getFile(fileName);
		// create fails if the file already exists, so each test needs its own file name.
		file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// The plain text editor is used, so the cast to ITextEditor holds.
		return (ITextEditor) IDE.openEditor(page, file, "org.eclipse.ui.DefaultTextEditor");
	}

	static void selectLines(ITextEditor editor, int firstLine, int lastLine) throws Exception {
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		int start = document.getLineOffset(firstLine);
		int end = document.getLineOffset(lastLine) + document.getLineLength(lastLine);
		editor.selectAndReveal(start, end - start);
		// Lets the editor process the selection before a command reads it.
		spin(200);
	}

	static void runCommand(String id) throws Exception {
		// Runs the command through the handler service with no trigger event.
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(id, null);
	}

	/**
	 * Answers the next dialog of the given type once it opens; the dialog is closed if the answer fails.
	 * The returned list holds the answer's failure, if any, or "opened" when it ran.
	 */
	static List<Object> answerDialog(Class<?> dialogType, Consumer<Shell> answer) {
		List<Object> outcome = new ArrayList<>();
		Display display = Display.getCurrent();
		// Polls every 100 ms from the event loop until a shell's data is an instance of the dialog
		// type; JFace windows store themselves there.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (dialogType.isInstance(shell.getData())) {
						outcome.add("opened");
						try {
							answer.accept(shell);
						} catch (Throwable failure) {
							outcome.add(failure);
							// Closing the shell keeps a failed answer from leaving the dialog
							// open.
							shell.close();
						}
						return;
					}
				}
				// Not found yet, so this checks again in 100 ms.
				display.timerExec(100, this);
			}
		});
		return outcome;
	}

	static void assertAnswered(List<Object> outcome) throws Throwable {
		assertTrue("the dialog did not open", outcome.contains("opened"));
		// After "opened", index 1 holds the failure.
		if (outcome.size() > 1) throw (Throwable) outcome.get(1);
	}

	/**
	 * Depth-first, parent before children, so indexes follow the widget tree order.
	 */
	static <T extends Widget> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Composite) found.addAll(find((Composite) child, type));
		}
		return found;
	}

	static Button button(Shell shell, String text) {
		// Exact text match; get() throws if no such button exists.
		return find(shell, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	static void fire(Widget widget, int eventType) {
		// Calls listeners directly with a blank Event, so the widget's own state is not changed by
		// it.
		widget.notifyListeners(eventType, new Event());
	}

	static void click(Button button) {
		fire(button, SWT.Selection);
	}

	/** The messages of the popups now open. */
	static List<String> popups() {
		List<String> messages = new ArrayList<>();
		for (Shell shell : Display.getCurrent().getShells()) {
			// Telling popups apart relies on MessageDialog storing itself as shell data.
			if (shell.getData() instanceof MessageDialog) {
				// Collects the text of every label in the popup, not only the message.
				find(shell, Label.class).forEach(label -> messages.add(label.getText()));
			}
		}
		return messages;
	}

	/** Waits for a popup holding the text, closes every popup and returns the messages that were shown. */
	static List<String> waitForPopup(String text) {
		// Fails after 10 s if no popup contains the text.
		spinUntil(() -> popups().stream().anyMatch(m -> m.contains(text)), 10000);
		List<String> shown = popups();
		closePopups();
		return shown;
	}

	static void closePopups() {
		// Gives popups opened asynchronously 300 ms to appear before they are closed.
		spin(300);
		for (Shell shell : Display.getCurrent().getShells()) {
			if (shell.getData() instanceof MessageDialog) shell.close();
		}
	}

	static void spinUntil(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			// fail throws AssertionError, which ends the wait.
			if (System.currentTimeMillis() > end) fail("timed out");
			spin(20);
		}
	}

	static void spin(long millis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Dispatches pending events, and sleeps 10 ms whenever none are queued, until the time
			// is up.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// Restores the interrupt flag and keeps spinning until the time is up.
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
