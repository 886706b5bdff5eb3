package za.sollaRex.OpenMobile.Util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A file name filter that accepts files starting with a given prefix.
 */
final class PrefixFilter implements FilenameFilter {
	final String prefix;

	PrefixFilter(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		return filename.startsWith(prefix);
	}
}
