/*
 * Starts the stub API server once per JVM and publishes its base URL in valritor.apihost. It can
 * also run the main looper until a condition holds, because loopj delivers its answers there.
 */
package cn.valritor.android;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import cn.valritor.stub.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * One API server replacement per test JVM, on the port of the valritor.apihost that the pom gives
 * the tests (the app's Constants.APIHOST reads it once, whichever test class loads it first).
 */
public final class TestServer {
	private static ApiServer server;

	public static synchronized String start() {
		// Synchronized and started once, so every test class in the JVM shares this one server.
		if (server == null) {
			String host = System.getProperty("valritor.apihost");
			// The port comes from the configured host when there is one, otherwise 0.
			server = ApiServer.start(host == null ? 0 : java.net.URI.create(host).getPort());
			// The actual base URL replaces the property, so app code reading it later reaches this
			// server.
			System.setProperty("valritor.apihost", server.baseUrl());
		}
		return server.baseUrl();
	}

	/** Runs the main looper until the condition holds (loopj answers arrive on it), at most 10 s. */
	public static boolean await(BooleanSupplier done) throws InterruptedException {
		// The loop idles the main looper and sleeps 20 ms between checks. After 10 s it returns
		// the condition's last value instead of throwing.
		long end = System.currentTimeMillis() + 10_000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return done.getAsBoolean();
	}
}
