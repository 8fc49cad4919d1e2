/*
 * Builds the message from the code, its localized text looked up by the code's name, and the
 * detail, for example "E08 <text>: a.txt".
 */
package com.lanreren.app.error;

import com.lanreren.shared.RuntimeError;

import org.jspecify.annotations.NullMarked;

/** Error shown to the user. */
@NullMarked
public final class ReqException extends Exception {
	/** Constructor. */
	public ReqException(final RuntimeError pError, final String pDetail) {
		super(pError + " " + UserDisplay.text(pError.name()) + ": " + pDetail);
	}
}
