package torn.prefs;

/**
 * The Version class encapsulates a library version info.
 */
public final class Version
{
	/**
	 * Returns <code>true</code> if the library build number is not lower
	 * than the argument.
	 */
	public static boolean isCompatibleWith(int build)
	{
		try {
			// A missing or non-numeric build number makes every compatibility check false.
			return Integer.parseInt(libraryBuildNumber)>=build;
		} catch (NumberFormatException ex) {
			System.out.println("library build number currupt");
			return false;
		}
	}

	/**
	 * Returns the library build number.
	 */
	public static String getLibraryBuildNumber()
	{
		return libraryBuildNumber;
	}
	
	/**
	 * Returns the library specification version.
	 */
	public static String getLibrarySpecification()
	{
		return librarySpecification;
	}

	static {
		/*
		 * We use the Package API to get the version info. This
		 * info is accessible on runtime from the jar manifest.
		 */
		Package pack = Package.getPackage("torn.prefs");
		// Values come from the jar manifest and are null when running outside a jar with one.
		librarySpecification = pack.getSpecificationVersion();
		libraryBuildNumber = pack.getImplementationVersion();
		System.out.println(
			pack.getSpecificationTitle()+" version "+
			Version.librarySpecification+"/"+Version.libraryBuildNumber
		);
	}

	private static final String librarySpecification;
	private static final String libraryBuildNumber;
}
