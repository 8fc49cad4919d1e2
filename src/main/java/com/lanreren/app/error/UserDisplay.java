/*
 * Reads localized texts from the messages resource bundle and shows them in modal Swing error
 * dialogs, titled with the localized "error" text.
 */
package com.lanreren.app.error;

import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.jspecify.annotations.NullMarked;

/** Texts and errors for the user. */
@NullMarked
public final class UserDisplay {
	/** Text in the user's language. */
	public static String text(final String pKey) {
		// The bundle follows the current default locale, and an unknown key throws
		// MissingResourceException.
		return ResourceBundle.getBundle("messages").getString(pKey);
	}

	/** Shows an error dialog. */
	public static void error(final String pMessage) {
		JOptionPane.showMessageDialog(null, pMessage, text("error"), JOptionPane.ERROR_MESSAGE);
	}

	/** Shows an error dialog for an exception. */
	public static void error(final Exception pException) {
		// Falls back to the exception's toString when its message is null.
		error(Objects.toString(pException.getMessage(), pException.toString()));
	}
}
