package torn;

import static org.junit.Assert.*;

import org.junit.Test;

import torn.prefs.Version;

/**
 * Runs by the failsafe plugin against target/torn-prefs.jar, whose manifest gives the version. It
 * stays out of the package torn.prefs: a test class there, loaded first from the test classes,
 * would define the package without the jar's manifest.
 */
public class VersionIT {

	@Test
	public void versionComesFromTheJarManifest() {
		// build.number and spec.version come from the build as system properties; if build.number
		// is missing, parseInt fails.
		int build = Integer.parseInt(System.getProperty("build.number"));
		assertEquals(System.getProperty("spec.version"), Version.getLibrarySpecification());
		assertEquals(String.valueOf(build), Version.getLibraryBuildNumber());
		assertTrue(Version.isCompatibleWith(build));
		// Older builds count as compatible and newer ones do not.
		assertTrue(Version.isCompatibleWith(build - 1));
		assertFalse(Version.isCompatibleWith(build + 1));
	}
}
