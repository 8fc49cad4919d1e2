/*
 * Prompts for an e-mail address only while the preference holds none, and stores a stripped,
 * non-blank answer for LicenseManager's report.
 */
package com.lanreren.wizard.dialog;

import com.lanreren.app.error.UserDisplay;
import com.lanreren.app.license.LicenseManager;

import javax.swing.JOptionPane;

import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

/** Asks the user's e-mail address once. */
@NullMarked
public final class DialogAskEmail {
	/** Asks the e-mail address when none is stored, and stores a non-blank answer. */
	public static void askEmail() {
		// A null default detects absence, so even a stored empty string counts as present.
		if (LicenseManager.PREFERENCES.get("email", null) == null) {
			final @Nullable String lEmail = JOptionPane.showInputDialog(UserDisplay.text("email"));
			// Cancel gives null, and neither it nor a blank answer stores anything, so the
			// question comes again next time.
			if (lEmail != null && !lEmail.isBlank()) {
				LicenseManager.PREFERENCES.put("email", lEmail.strip());
			}
		}
	}
}
