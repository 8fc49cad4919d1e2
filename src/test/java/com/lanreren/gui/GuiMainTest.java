/*
 * Drives GuiMain.main end to end. It covers the help output and log level, locale switching, and
 * adding files to projects while statistics go to an in-process HTTP server. It also edits a
 * project by clicking the buttons of its Swing window. The tests change global state: System.out,
 * the default locale, a system property and the user preferences.
 */
package com.lanreren.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.lanreren.app.ApplicationStartup;
import com.lanreren.app.ReqProject;
import com.lanreren.app.error.UserDisplay;
import com.lanreren.app.license.LicenseManager;
import com.lanreren.app.serial.ReqFileSerial;
import com.lanreren.wizard.gui.WizardCover;
import com.sun.net.httpserver.HttpServer;

import java.awt.Frame;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;

import javax.swing.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

/** One test a job. */
class GuiMainTest {
	/** Temporary folder. */
	@TempDir
	Path dir;

	/** -h, -logdebug, -german, -english. */
	@Test
	void start() {
		final ByteArrayOutputStream lOut = new ByteArrayOutputStream();
		// Capturing standard output lets the help text be matched against the option names.
		System.setOut(new PrintStream(lOut));
		GuiMain.main(new String[] { "-h", "-logdebug" });
		assertTrue(LoggerFactory.getLogger("ROOT").isDebugEnabled());
		GuiMain.main(new String[] { "-h" });
		// The second run must reload logback.xml instead of keeping DEBUG from the first.
		assertFalse(LoggerFactory.getLogger("ROOT").isDebugEnabled());
		// (?s) lets the dot match line breaks, so the options must appear in this order anywhere
		// in the output.
		assertTrue(lOut.toString().matches("(?s).*-add.*-edit.*-english.*-german.*-h.*-logdebug.*-nostat.*"));
		ApplicationStartup.initialize(true, Locale.GERMAN, true);
		assertEquals("Speichern", UserDisplay.text("save"));
		ApplicationStartup.initialize(true, Locale.ENGLISH, true);
		assertEquals("Save", UserDisplay.text("save"));
	}

	/** -add creates, extends, and reuses the only project of any case; statistics are sent at exit, unless -nostat. */
	@Test
	void add() throws Exception {
		final int[] lReports = { 0 };
		// Port 0 lets the system pick a free port, which is read back for the property.
		final HttpServer lServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		lServer.createContext("/", pExchange -> {
			lReports[0]++;
			// Status 204 with length -1 sends no body, which is all LicenseManager needs to finish
			// its request.
			pExchange.sendResponseHeaders(204, -1);
		});
		lServer.start();
		System.setProperty("lanreren.stat", "http://localhost:" + lServer.getAddress().getPort());
		Files.createDirectory(dir.resolve("x"));
		for (final String lName : List.of("a", "b", "x/c", "x/Spec.COVER")) {
			Files.createFile(dir.resolve(lName));
		}
		GuiMain.main(new String[] { "-add", dir + "/a" });
		GuiMain.main(new String[] { "-add", dir + "/b", "-nostat" });
		GuiMain.main(new String[] { "-add", dir + "/x/c", "-nostat" });
		lServer.stop(0);
		// Only the first run lacked -nostat, so exactly one report arrived.
		assertEquals(1, lReports[0]);
		// Files a and b share a folder with no project file, so the second run is expected to
		// extend the project the first created. Also, c must reuse Spec.COVER despite its
		// uppercase extension.
		assertEquals(List.of(dir + "/a", dir + "/b"), Files.readAllLines(dir.resolve("new project.cover")));
		assertEquals(List.of(dir + "/x/c"), Files.readAllLines(dir.resolve("x/Spec.COVER")));
	}

	/** The editor shows the documents of a project, once each, and saves what it shows. */
	@Test
	void editor() throws Exception {
		final Path lFile = dir.resolve("p.cover");
		Files.write(lFile, List.of(dir + "/a", dir + "/b"));
		final ReqProject lProject = ReqProject.create().load(lFile.toString());
		// "./a" normalizes to the same path as a, so the set rejects it as a duplicate.
		assertFalse(lProject.files().add(ReqFileSerial.factory(dir.resolve("./a").toFile(), lProject)));
		// With an address stored, DialogAskEmail asks nothing.
		LicenseManager.PREFERENCES.put("email", "a@b");
		GuiMain.main(new String[] { lFile.toString(), "-nostat" });
		// The editor is expected to be the first frame of the process.
		final WizardCover lEditor = (WizardCover) Frame.getFrames()[0];
		final JList<?> lList = (JList<?>) ((JScrollPane) lEditor.getContentPane().getComponent(0)).getViewport().getView();
		final JPanel lButtons = (JPanel) lEditor.getContentPane().getComponent(1);
		assertEquals(2, lList.getModel().getSize());
		// Selecting the first entry, then clicking component 1 (remove) and 2 (save), must leave
		// only b in the file.
		lList.setSelectedIndex(0);
		((JButton) lButtons.getComponent(1)).doClick();
		((JButton) lButtons.getComponent(2)).doClick();
		// dispose is the editor's exit path; -nostat keeps it from sending statistics.
		lEditor.dispose();
		assertEquals(List.of(dir + "/b"), Files.readAllLines(lFile));
	}
}
