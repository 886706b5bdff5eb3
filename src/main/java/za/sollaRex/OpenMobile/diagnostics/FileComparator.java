package za.sollaRex.OpenMobile.diagnostics;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the serialized accumulator files oldest first.
 */
final class FileComparator implements Comparator<File>
{
    final SerializerThread thread;

    FileComparator(SerializerThread thread)
    {
        this.thread = thread;
    }

    @Override
    public final int compare(File f1, File f2)
    {
        return Long.valueOf(f1.lastModified()).compareTo(Long.valueOf(f2.lastModified()));
    }
}
