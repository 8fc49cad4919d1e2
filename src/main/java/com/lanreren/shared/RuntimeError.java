package com.lanreren.shared;

import org.jspecify.annotations.NullMarked;

/** Error codes, whose texts are in the resource bundle. */
@NullMarked
public enum RuntimeError {
	/** File not found. */
	E06,
	/** File already in the project. */
	E08
}
