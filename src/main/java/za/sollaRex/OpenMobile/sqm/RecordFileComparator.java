package za.sollaRex.OpenMobile.sqm;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the queued record files oldest first, so that they are uploaded in the order they were written.
 */
final class RecordFileComparator implements Comparator<File> {
	final SqmUploader uploader;

	RecordFileComparator(SqmUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public final int compare(File f1, File f2) {
		return Long.valueOf(f1.lastModified()).compareTo(Long.valueOf(f2.lastModified()));
	}
}
