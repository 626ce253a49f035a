/*
 * Checks that building the main window fetches the latest version from the address in the
 * easyqrinvoice.updateURL system property. The server is a local HTTP server on a free port that
 * answers 9.9.9 followed by a newline, and the version is then read from the shared
 * ApplicationContext.
 */
package com.lorvezo.easyqrinvoice.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Builds the window; needs a display (xvfb-run where there is none).
 */
class EasyQRInvoiceTest {

	@Test
	void startBuildsWindowAndReadsAvailableVersion() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress for the
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/latest_version", exchange -> {
			byte[] body = "9.9.9\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("easyqrinvoice.updateURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/latest_version");
		try {
			new EasyQRInvoice();

			// The trailing newline of the response is not part of the stored version.
			assertEquals("9.9.9", ApplicationContext.get().getAvailableVersion());
		} finally {
			// Property and server are cleared in finally, so later tests in the same JVM do not
			// reach the stopped server.
			System.clearProperty("easyqrinvoice.updateURL");
			server.stop(0);
		}
	}
}
