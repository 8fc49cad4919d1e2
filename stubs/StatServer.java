/*
 * Listens where LicenseManager posts by default and prints each report body.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Stand-in for the statistics server, which can't be had here: listens on localhost:8099 and
 * prints each report it receives. Start: java stubs/StatServer.java
 */
public final class StatServer {
	/** Starts the server. */
	public static void main(final String[] pArgs) throws IOException {
		final HttpServer lServer = HttpServer.create(new InetSocketAddress("localhost", 8099), 0);
		lServer.createContext("/stat", pExchange -> {
			System.out.println(new String(pExchange.getRequestBody().readAllBytes()));
			pExchange.sendResponseHeaders(204, -1);
		});
		lServer.start();
	}
}
