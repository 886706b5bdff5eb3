package za.sollaRex.OpenMobile;

/**
 * Build settings of the application.
 */
public final class BuildConfig
{
	/** Release build: debug-only logging stays off. */
	public static final boolean DEBUG = false;
}
