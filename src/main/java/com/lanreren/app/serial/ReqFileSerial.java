/*
 * Represents a project document by its absolute, normalized path. Record equality therefore makes
 * "dir/./a" and "dir/a" one entry in a project's set.
 */
package com.lanreren.app.serial;

import com.lanreren.app.ReqProject;

import java.io.File;
import java.nio.file.Path;

import org.jspecify.annotations.NullMarked;

/** Document of a project, equal to another of the same absolute path. */
@NullMarked
public record ReqFileSerial(Path path) {
	/** Makes the document of a file. */
	public static ReqFileSerial factory(final File pFile, final ReqProject pProject) {
		return new ReqFileSerial(pFile.toPath().toAbsolutePath().normalize());
	}

	@Override
	public String toString() {
		// The bare path is exactly what ReqProject writes as one line of the project file.
		return path.toString();
	}
}
