/*
 * Makes sure a local server answers on port 15000, starting the Python script at most once per JVM
 * and killing it when the JVM exits.
 */
package com.torbedor;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/** The stand-in servers of stubs/: started for the tests unless already running. */
public final class Stubs {
	/** Where the server writes what it was sent (the tests run in target/). */
	public static final File RECORDS = new File("stub-records");
	private static Process server;

	private Stubs() {
	}

	/**
	 * Synchronized so concurrent callers start one process; it tries 100 times, 100 ms apart
	 * (about 10 s), and returns once a connection succeeds, including to a server already running.
	 */
	public static synchronized void start() throws Exception {
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", 15000)) {
				return;
			} catch (IOException notYet) {
				if (server == null) {
					server = new ProcessBuilder("python3", "../stubs/server.py", RECORDS.getPath()).inheritIO().start();
					Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
				}
				Thread.sleep(100);
			}
		}
		throw new IOException("stub server did not start");
	}
}
