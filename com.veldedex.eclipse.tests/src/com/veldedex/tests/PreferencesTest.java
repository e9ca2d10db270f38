/*
 * Checks how saving the API key preference connects the plug-in to an instance, and how failures
 * surface. Failures appear as popups, as exceptions mapped from HTTP statuses, or as
 * ApiKeyException for keys that yield no host. Some tests use the shared stub. Others use a port
 * nothing listens on, or the one-off raw socket server in failure. After each test the stub key is
 * saved again, so later tests start connected.
 */
package com.veldedex.tests;

import static com.veldedex.tests.Workbench.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.veldedex.appli.service.UrlService;
import com.veldedex.appli.service.VeldedexInfraService;
import com.veldedex.appli.service.api.CommonApiService;
import com.veldedex.domain.entity.Space;
import com.veldedex.domain.exception.AbstractVeldedexException;
import com.veldedex.infra.exception.ApiKeyException;
import com.veldedex.infra.exception.ConnectionException;
import com.veldedex.infra.exception.ForbiddenException;
import com.veldedex.infra.exception.NotFoundException;
import com.veldedex.infra.exception.PaymentRequiredException;
import com.veldedex.infra.exception.UnexpectedException;
import com.veldedex.ui.notification.VeldedexNotifier;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

public class PreferencesTest {

	@After
	public void restoreTheStubKey() throws Exception {
		// Tests here leave other keys saved; restoring the stub key keeps the next test connected.
		useStubKey();
	}

	@Test
	public void savingTheStubsKeyConnectsTheRepositories() throws Exception {
		startStub();
		// A refused key is saved and its popups closed first, so that saving the real key changes
		// the value and a fresh connection popup follows.
		saveKey(key(host, "refused"));
		closePopups();
		saveKey(apiKey);
		waitForPopup("Connected to Veldedex instance !");
		List<String> spaces = VeldedexInfraService.getSpaceRepo().getAllSpaces().stream().map(Space::getName).collect(Collectors.toList());
		// The stub was started with Backend then Alpha, and the repository keeps that order.
		assertEquals(List.of("Backend", "Alpha"), spaces);
	}

	@Test
	public void refusedOrUnreachableKeysAreTold() throws Exception {
		startStub();
		// A secret the stub refuses gives the not-authorized popup and no connected popup.
		List<String> shown = waitForPopupAfterSaving(key(host, "not-the-stub-secret"), "Veldedex - Your API Key is not authorized");
		assertFalse(shown.contains("Connected to Veldedex instance !"));
		// freePort hands back a port that was just released, so nothing should answer there.
		String deadHost = "http://localhost:" + freePort();
		waitForPopupAfterSaving(key(deadHost, "any"), "Veldedex - Can't join server at: " + deadHost);
		// An empty key is reported as no valid key.
		waitForPopupAfterSaving("", "Veldedex - No valid API key is set");
	}

	@Test
	public void anUnreachableServerIsToldOnceUntilReset() throws Exception {
		// Popups from saving the unreachable host are closed, so only later ones are counted.
		saveKeyClosingPopups(key("http://localhost:" + freePort(), "any"));
		// Resets the once-only server error notice, so the next failing request may show it.
		VeldedexNotifier.resetServerErrorNotification();
		VeldedexInfraService.getSpaceRepo().getAllSpaces();
		// Two failing requests in a row must still give a single popup.
		VeldedexInfraService.getSpaceRepo().getAllSpaces();
		// Gives queued popups time to open before counting.
		spin(500);
		assertEquals(1, popups().stream().filter(m -> m.contains("Error during request reading")).count());
		closePopups();
		// After another reset, a single failing request shows the popup again.
		VeldedexNotifier.resetServerErrorNotification();
		VeldedexInfraService.getSpaceRepo().getAllSpaces();
		waitForPopup("Error during request reading");
	}

	@Test
	public void apiServiceMapsErrorCodesToExceptions() throws Exception {
		// A 402 takes its message from the message field of the JSON body.
		assertEquals("Your trial is over", failure(402, "{\"message\":\"Your trial is over\"}", PaymentRequiredException.class));
		// 403 and 404 carry fixed messages, so only the class is checked.
		failure(403, "", ForbiddenException.class);
		failure(404, "", NotFoundException.class);
		// Other statuses use the status and the raw body as the message: 502 gives a
		// ConnectionException, 500 an UnexpectedException.
		assertEquals("502 gateway down", failure(502, "gateway down", ConnectionException.class));
		assertEquals("500 boom", failure(500, "boom", UnexpectedException.class));
	}

	@Test
	public void theHostIsReadFromTheKey() throws Exception {
		saveKeyClosingPopups(key("http://localhost:8123", "secret"));
		// The host is returned as decoded, port included.
		assertEquals("http://localhost:8123", UrlService.getRootUrlForFront());
		// None of these values yields a host, so each must end in ApiKeyException.
		for (String notAKey : new String[] {"", "not base64 at all", Base64.getEncoder().encodeToString("{\"apikey\":\"x\"}".getBytes()),
				Base64.getEncoder().encodeToString("[1]".getBytes())}) {
			saveKeyClosingPopups(notAKey);
			try {
				UrlService.getRootUrlForFront();
				fail("accepted " + notAKey);
			} catch (ApiKeyException expected) {
				// The message points the user to the preferences page.
				assertTrue(expected.getMessage().contains("Preferences > Veldedex"));
			}
		}
	}

	/**
	 * Returns every popup message shown by the time the expected one appeared.
	 */
	private static List<String> waitForPopupAfterSaving(String key, String message) {
		saveKey(key);
		return waitForPopup(message);
	}

	/**
	 * For tests that check only later effects, the popups from the save are thrown away.
	 */
	private static void saveKeyClosingPopups(String key) {
		saveKey(key);
		closePopups();
	}

	/** Answers every request with the status and body, and returns the message of the exception get() threw. */
	private static String failure(int status, String body, Class<?> expected) throws Exception {
		// Port 0 lets the system pick a port. Closing the socket when the try ends makes accept
		// fail, and the server thread returns.
		try (ServerSocket server = new ServerSocket(0)) {
			new Thread(() -> {
				// Loops so that every connection gets the same reply, however many the client
				// opens.
				while (true) {
					try (Socket socket = server.accept()) {
						BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
						int length = 0;
						// Reads headers up to the blank line, noting Content-Length so the body
						// can be skipped before replying.
						for (String header = request.readLine(); !header.isEmpty(); header = request.readLine()) {
							// 15 is the length of "content-length:".
							if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
						}
						request.skip(length);
						OutputStream out = socket.getOutputStream();
						// body.length() equals the byte count here because the bodies are ASCII.
						// Connection: close tells the client the socket ends after this reply.
						out.write(("HTTP/1.1 " + status + " Status\r\nContent-Type: application/json\r\nContent-Length: " + body.length()
								+ "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.US_ASCII));
					} catch (Exception closed) {
						return;
					}
				}
			}).start();
			// Points the key at this server, so the next API call reaches it.
			saveKeyClosingPopups(key("http://localhost:" + server.getLocalPort(), "any"));
			// Any path gets the canned reply, and the call must throw.
			CommonApiService.getInstance().get("space");
			// fail throws, so the return below is never reached at run time.
			fail(status + " gave no exception");
			return null;
		} catch (AbstractVeldedexException e) {
			// The exact class is compared, so a subclass would not pass.
			assertEquals(expected, e.getClass());
			return e.getMessage();
		}
	}
}
