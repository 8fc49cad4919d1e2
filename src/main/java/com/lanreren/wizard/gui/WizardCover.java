/*
 * Shows a project's documents in a list with add, remove and save buttons, and sends every button
 * to actionPerformed by its action command. Each action edits the project's live file set and is
 * followed by refresh, which rebuilds the list and the title from the project. Closing the window
 * disposes it and first sends the usage statistics.
 */
package com.lanreren.wizard.gui;

import com.lanreren.app.ReqProject;
import com.lanreren.app.error.ReqException;
import com.lanreren.app.error.UserDisplay;
import com.lanreren.app.license.LicenseManager;
import com.lanreren.app.serial.ReqFileSerial;
import com.lanreren.shared.RuntimeError;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jspecify.annotations.NullMarked;

/** Project editor: the documents of a project, to add, remove and save. */
@NullMarked
public final class WizardCover extends JFrame implements ActionListener {
	/** Edited project. */
	private final ReqProject project;

	/** Document list. */
	private final JList<ReqFileSerial> list = new JList<>();

	/** Opens the editor. */
	public WizardCover(final ReqProject pProject) {
		project = pProject;
		final JPanel lButtons = new JPanel();
		// Each key is both the localized label and the action command that actionPerformed
		// compares.
		for (final String lKey : new String[] { "add", "remove", "save" }) {
			final JButton lButton = new JButton(UserDisplay.text(lKey));
			lButton.setActionCommand(lKey);
			lButton.addActionListener(this);
			lButtons.add(lButton);
		}
		// A JFrame's content pane uses BorderLayout, so the list fills the center and the buttons
		// sit at the bottom as components 0 and 1.
		add(new JScrollPane(list));
		add(lButtons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(600, 400);
		refresh();
		setVisible(true);
	}

	@Override
	public void actionPerformed(final ActionEvent pEvent) {
		try {
			if ("add".equals(pEvent.getActionCommand())) {
				final JFileChooser lChooser = new JFileChooser();
				lChooser.setMultiSelectionEnabled(true);
				if (lChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
					for (final File lFile : lChooser.getSelectedFiles()) {
						// add is false when a document with the same normalized absolute path is
						// already present. That case shows an E08 dialog naming the file, and the
						// other chosen files are still added.
						if (!project.files().add(ReqFileSerial.factory(lFile, project))) {
							UserDisplay.error(new ReqException(RuntimeError.E08, lFile.getName()));
						}
					}
				}
			} else if ("remove".equals(pEvent.getActionCommand())) {
				project.files().removeAll(list.getSelectedValuesList());
			} else if (project.file() != null) {
				project.save();
			} else {
				final JFileChooser lChooser = new JFileChooser();
				if (lChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
					project.saveAs(lChooser.getSelectedFile());
				}
			}
		} catch (final Exception e) {
			// A write error or other failure becomes a dialog instead of reaching the event
			// thread.
			UserDisplay.error(e);
		}
		// Runs after success and failure alike, so the list matches the set even after a partly
		// failed add.
		refresh();
	}

	/** Closes the editor, which ends the program. */
	@Override
	public void dispose() {
		// Statistics go out before the frame is released, on every dispose call.
		LicenseManager.instance().onExit();
		super.dispose();
	}

	/** Shows the documents, and the project file in the title. */
	private void refresh() {
		// The array copy keeps the set's insertion order.
		list.setListData(project.files().toArray(new ReqFileSerial[0]));
		// An unsaved project shows the title text alone.
		setTitle(UserDisplay.text("title") + " " + Objects.toString(project.file(), ""));
	}
}
