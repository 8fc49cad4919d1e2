/*
 * Prepares the process before any window opens. configureLog rebuilds the logback context from
 * logback.xml on the classpath and can raise the root logger to DEBUG. logStartInformation writes
 * the runtime, the OS and the arguments to the log. initialize sets the default locale that later
 * text lookups use, and passes the no-statistics flag to the shared LicenseManager.
 */
package com.lanreren.app;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import com.lanreren.app.license.LicenseManager;

import java.util.Locale;

import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Start-up of the application. */
@NullMarked
public final class ApplicationStartup {
	/** Static logger. */
	private static final Logger staticLOGGER = LoggerFactory.getLogger(ApplicationStartup.class);

	/** Configures the log from logback.xml. */
	public static void configureLog(final boolean pDebug) throws JoranException {
		final LoggerContext lContext = (LoggerContext) LoggerFactory.getILoggerFactory();
		// Resetting drops the appenders and levels of the previous configuration. So a second call
		// without debug, as in the test, does not keep DEBUG from the first call.
		lContext.reset();
		final JoranConfigurator lConfigurator = new JoranConfigurator();
		lConfigurator.setContext(lContext);
		lConfigurator.doConfigure(ApplicationStartup.class.getResource("/logback.xml"));
		if (pDebug) {
			lContext.getLogger(Logger.ROOT_LOGGER_NAME).setLevel(Level.DEBUG);
		}
	}

	/** Logs the environment and the arguments. */
	public static void logStartInformation(final String[] pArgs) {
		staticLOGGER.info("Java {}, {}, arguments: {}", Runtime.version(), System.getProperty("os.name"),
				String.join(" ", pArgs));
	}

	/** Initializes the application. */
	public static boolean initialize(final boolean pGui, final @Nullable Locale pLanguage, final boolean pNoStat) {
		// A null language keeps the JVM's current default locale, and UserDisplay.text then reads
		// the bundle for that locale.
		if (pLanguage != null) {
			Locale.setDefault(pLanguage);
		}
		LicenseManager.instance().setNoStat(pNoStat);
		return true;
	}
}
