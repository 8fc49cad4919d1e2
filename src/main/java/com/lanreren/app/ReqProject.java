/*
 * Keeps a project's documents in insertion order without duplicates, and reads or writes them as
 * plain text with one absolute path a line. load adds to the current set rather than replacing it.
 * save needs a prior load or saveAs, because it requires the project file.
 */
package com.lanreren.app;

import com.lanreren.app.serial.ReqFileSerial;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

/** Project: its documents, saved one path a line in a .cover file. */
@NullMarked
public final class ReqProject {
	/** Documents. */
	private final Set<ReqFileSerial> files = new LinkedHashSet<>();

	/** Project file, null until saved or loaded. */
	private @Nullable File file;

	/** New empty project. */
	public static ReqProject create() {
		return new ReqProject();
	}

	/** Reads a project file. */
	public ReqProject load(final String pPath) throws IOException {
		file = new File(pPath);
		for (final String lLine : Files.readAllLines(file.toPath())) {
			// The factory makes each line an absolute, normalized path, so relative lines resolve
			// against the working directory and repeated lines collapse into one entry.
			files.add(ReqFileSerial.factory(new File(lLine), this));
		}
		return this;
	}

	/** Documents. */
	public Set<ReqFileSerial> files() {
		return files;
	}

	/** Project file, or null. */
	public @Nullable File file() {
		return file;
	}

	/** Saves to the project file. */
	public void save() throws IOException {
		// Throws NullPointerException when the project was never loaded or saved.
		saveAs(Objects.requireNonNull(file));
	}

	/** Saves to a file, which becomes the project file. */
	public void saveAs(final File pFile) throws IOException {
		file = pFile;
		// The project file is set before writing, so it points at pFile even when the write
		// throws.
		Files.write(pFile.toPath(), files.stream().map(ReqFileSerial::toString).toList());
	}
}
