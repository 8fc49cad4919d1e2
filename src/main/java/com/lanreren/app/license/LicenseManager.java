/*
 * Holds one process-wide manager that posts a short usage report over HTTP when the program exits.
 * ApplicationStartup.initialize sets the opt-out flag, DialogAskEmail fills the e-mail preference
 * read here, and WizardCover.dispose triggers the send.
 */
package com.lanreren.app.license;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.net.URLConnection;
import java.util.prefs.Preferences;

import org.jspecify.annotations.NullMarked;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Statistics of use, sent when the program ends. */
@NullMarked
public final class LicenseManager {
	/** User preferences, holding the e-mail address. */
	public static final Preferences PREFERENCES = Preferences.userNodeForPackage(LicenseManager.class);

	/** Static logger. */
	private static final Logger staticLOGGER = LoggerFactory.getLogger(LicenseManager.class);

	/** The one manager. */
	private static final LicenseManager staticINSTANCE = new LicenseManager();

	/** Never send statistics. */
	private boolean noStat;

	/** The one manager. */
	public static LicenseManager instance() {
		return staticINSTANCE;
	}

	/** Never send statistics. */
	public void setNoStat(final boolean pNoStat) {
		noStat = pNoStat;
	}

	/** Sends the statistics to the server of the setting lanreren.stat, unless told not to. */
	public void onExit() {
		if (noStat) {
			return;
		}
		// Uptime is in milliseconds. An example report is "duration=5230 email=a@b", and with no
		// stored address nothing follows "email=".
		final String lReport = "duration=" + ManagementFactory.getRuntimeMXBean().getUptime() + " email="
				+ PREFERENCES.get("email", "");
		try {
			// The system property lanreren.stat overrides the local default URL; the tests point
			// it at their own server.
			final URLConnection lConnection = new URL(System.getProperty("lanreren.stat", "http://localhost:8099/stat"))
					.openConnection();
			lConnection.setDoOutput(true);
			// getBytes encodes with the platform default charset.
			lConnection.getOutputStream().write(lReport.getBytes());
			// Opening the input stream makes the connection complete the request and wait for the
			// reply. Closing it at once is enough because the body is not needed.
			lConnection.getInputStream().close();
			staticLOGGER.debug("Statistics sent: {}", lReport);
		} catch (final IOException e) {
			// Failures are only logged, so exit goes on even when the server cannot be reached.
			staticLOGGER.warn("Statistics not sent: {}", e.toString());
		}
	}
}
