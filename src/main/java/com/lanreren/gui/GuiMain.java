/*
 * Starts the graphical application: it configures logging from the raw arguments, then parses the
 * command line with Commons CLI and either prints usage or initializes the application with an
 * optional forced language and statistics opt-out. After that it either adds one document to the
 * project file next to it, opens a named project in the editor, opens a single .cover argument, or
 * opens an empty project. Parse failures show the parser message with formatted usage in an error
 * dialog. Any other exception is logged and shown to the user.
 */
package com.lanreren.gui;

import ch.qos.logback.core.joran.spi.JoranException;

import com.lanreren.app.ApplicationStartup;
import com.lanreren.app.ReqProject;
import com.lanreren.app.error.ReqException;
import com.lanreren.app.error.UserDisplay;
import com.lanreren.app.license.LicenseManager;
import com.lanreren.app.serial.ReqFileSerial;
import com.lanreren.shared.RuntimeError;
import com.lanreren.wizard.dialog.DialogAskEmail;
import com.lanreren.wizard.gui.WizardCover;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Operate graphical interface.
 */
@NullMarked
public final class GuiMain {
	/**
	 * Static loggger.
	 */
	private static Logger staticLOGGER = LoggerFactory.getLogger(GuiMain.class);

	/**
	 * Main program.
	 * @param pArgs - command line arguments
	 */
	public static void main(final String[] pArgs) {
		try {
			// Logging is configured before option parsing so that parse failures are logged too.
			// The debug flag is found by exact string match in the raw array, so only the exact
			// tokens "-logdebug" or "--logdebug" enable it.
			ApplicationStartup.configureLog(
					Arrays.asList(pArgs).contains("-logdebug") || Arrays.asList(pArgs).contains("--logdebug"));
		} catch (final JoranException e) {
			// Falls back to toString when the exception has no message, then exits with status 1
			// because logging could not be configured.
			System.err.println(e.getMessage() == null ? e.toString() : e.getMessage()); //$NON-NLS-1$
			System.exit(1);
			return;
		}
		// Preparing command line options
		final Options options = new Options();
		// The add option takes exactly one value, the document path, so a missing value makes the
		// parser throw a ParseException.
		options.addOption(//
				Option.builder() //
						.option("add") //$NON-NLS-1$
						.longOpt("add") //$NON-NLS-1$
						.hasArg() //
						.argName("document path") //$NON-NLS-1$
						.desc("Command : Adds a file to the project of the current folder") //$NON-NLS-1$
						.build());
		options.addOption(//
				Option.builder() //
						.option("edit") //$NON-NLS-1$
						.longOpt("edit") //$NON-NLS-1$
						.hasArg() //
						.argName("project.cover") //$NON-NLS-1$
						.desc("Command : Opens the project editor") //$NON-NLS-1$
						.build());
		options.addOption(//
				Option.builder() //
						.option("english") //$NON-NLS-1$
						.longOpt("english") //$NON-NLS-1$
						.desc("Option : Forces English language") //$NON-NLS-1$
						.build());
		options.addOption(//
				Option.builder() //
						.option("german") //$NON-NLS-1$
						.longOpt("german") //$NON-NLS-1$
						.desc("Option : Forces German language") //$NON-NLS-1$
						.build());
		options.addOption(//
				Option.builder().option("nostat") //$NON-NLS-1$
						.longOpt("nostat") //$NON-NLS-1$
						.desc("Option : Never send statistics") //$NON-NLS-1$
						.build());
		options.addOption(//
				Option.builder().option("logdebug") //$NON-NLS-1$
						.longOpt("logdebug") //$NON-NLS-1$
						.desc("Option : Set log level to debug") //$NON-NLS-1$
						.build());
		// Help is the only option with a one-letter short form, so both "-h" and "--help" match.
		options.addOption(//
				Option.builder("h") // //$NON-NLS-1$
						.longOpt("help") //$NON-NLS-1$
						.desc("Command : Displays graphical launcher help") //$NON-NLS-1$
						.build());
		try {
			// Launch
			final CommandLine command = new DefaultParser().parse(options, pArgs);
			// Help is checked before logStartInformation and initialize, so printing usage does
			// not start the application.
			if (command.hasOption("h") || command.hasOption("help")) { //$NON-NLS-1$ //$NON-NLS-2$
				// Help display
				final HelpFormatter formatter = new HelpFormatter();
				formatter.printHelp("lanreren-gui.exe [project.cover | command] [options]", options); //$NON-NLS-1$
				return;
			}
			// Normal launching
			ApplicationStartup.logStartInformation(pArgs);
			for (final Option option : command.getOptions()) {
				if (option.hasArg()) {
					// For options with a value, getValue returns the first value given.
					staticLOGGER.info("Command line option: {} {}={}", //$NON-NLS-1$
							option.getOpt(), option.getType(), option.getValue());
				} else {
					staticLOGGER.info("Command line option: {}", option.getOpt()); //$NON-NLS-1$
				}
			}
			// If both english and german are given, English wins. With neither, null is passed so
			// no language is forced.
			@Nullable Locale language = command.hasOption("english") ? Locale.ENGLISH //$NON-NLS-1$
					: (command.hasOption("german") ? Locale.GERMAN : null); //$NON-NLS-1$
			// A false result ends main here with no further message from this method.
			if (!ApplicationStartup.initialize(true, language, command.hasOption("nostat"))) { //$NON-NLS-1$
				// Initialization is impossible
				return;
			}
			// Process options and launch project
			final String[] lArgs = command.getArgs();
			// The branches are checked in order: add, then edit, then a single positional project
			// file, then an empty project. Only the add branch calls onExit; the others construct
			// a wizard and main returns.
			if (command.hasOption("add")) { //$NON-NLS-1$
				commandAdd(command.getOptionValue("add")); //$NON-NLS-1$
				LicenseManager.instance().onExit();
			} else if (command.hasOption("edit")) {//$NON-NLS-1$
				// Unlike the two later editor branches, edit does not call askEmail first.
				new WizardCover(ReqProject.create().load(command.getOptionValue("edit"))); //$NON-NLS-1$
			} else if (lArgs.length == 1 && new File(lArgs[0]).exists() //
					&& lArgs[0].toLowerCase(Locale.ROOT).endsWith(".cover")) { //$NON-NLS-1$
				// Reached only with exactly one positional argument that exists and ends in
				// ".cover" in any case, for example "Plan.COVER". Two positional arguments fall
				// through to the empty project.
				DialogAskEmail.askEmail();
				new WizardCover(ReqProject.create().load(lArgs[0]));
			} else {
				DialogAskEmail.askEmail();
				new WizardCover(ReqProject.create());
			}
		} catch (final ParseException e) {
			staticLOGGER.error("Starting failed.", e);
			final StringWriter help = new StringWriter();
			// Usage is rendered into a string 60 columns wide so it can be shown in the dialog
			// together with the parse message.
			new HelpFormatter().printHelp(new PrintWriter(help), 60, "projectfile.cover", "", options, HelpFormatter.DEFAULT_LEFT_PAD, 1, "", true); //$NON-NLS-1$ //$NON-NLS-2$
			UserDisplay.error(e.getMessage() + "\n" + help);
		} catch (final Exception e) {
			staticLOGGER.error("Starting failed.", e);
			UserDisplay.error(e);
		}
	}

	/**
	 * Adding a file to the project of its folder, or to a new project.
	 * @param pFile - added file
	 * @throws ReqException exception
	 * @throws IOException I/O exception
	 * @throws Exception unexpected exception
	 */
	private static void commandAdd(final @Nullable String pFile) throws ReqException, IOException, Exception {
		// Rejects a null path before a File is built from it.
		if (pFile == null) {
			throw new ReqException(RuntimeError.E06, "unknown new file");
		}
		final File lNewFile = new File(pFile);
		if (!lNewFile.exists()) {
			throw new ReqException(RuntimeError.E06, pFile);
		}
		// Calculating file prject of added file
		@Nullable
		File lParent = lNewFile.getParentFile();
		// A bare name such as "doc.txt" has no parent, so the current working directory is
		// searched instead.
		if (lParent == null) {
			lParent = Paths.get("").toAbsolutePath().toFile(); //$NON-NLS-1$
		}
		@Nullable
		File lSettingPath = null;
		// listFiles returns null when the folder cannot be listed, and the switch treats that as
		// zero matches.
		final @Nullable File[] lFiles = lParent.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(final File pFolder, final String pName) {
				return pName.toLowerCase(Locale.ROOT).endsWith(".cover"); //$NON-NLS-1$
			}
		});
		// Exactly one .cover file in the folder becomes the project. Zero or several, for example
		// two, fall back to "new project.cover" in that folder, which is loaded if it already
		// exists.
		switch (lFiles == null ? 0 : lFiles.length) {
			case 1:
				Objects.requireNonNull(lFiles);
				lSettingPath = lFiles[0];
				break;
			default:
				// Project file not unique
				lSettingPath = new File(lParent, "new project.cover"); //$NON-NLS-1$
				break;
		}
		// lSettingPath is never null at this point, so only its existence chooses between loading
		// a project and creating one.
		if (lSettingPath != null && lSettingPath.exists()) {
			// Add in exiting project 
			final ReqProject lConfig = ReqProject.create().load(lSettingPath.getPath());
			// Add the file
			if (!lConfig.files().add(ReqFileSerial.factory(lNewFile, lConfig))) {
				throw new ReqException(RuntimeError.E08, lNewFile.getName());
			}
			// Save the project
			lConfig.save();
		} else {
			// Creates a new project
			final ReqProject lConfig = ReqProject.create();
			// Add the file
			if (!lConfig.files().add(ReqFileSerial.factory(lNewFile, lConfig))) {
				throw new ReqException(RuntimeError.E08, lNewFile.getName());
			}
			// Save the project
			lConfig.saveAs(lSettingPath);
		}
	}
}
