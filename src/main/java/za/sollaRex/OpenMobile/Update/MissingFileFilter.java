/*
 * Accepts a file name only when no file of that name exists in the directory given at
 * construction; the dir argument is ignored.
 */
package za.sollaRex.OpenMobile.Update;

import java.io.File;
import java.io.FilenameFilter;

final class MissingFileFilter implements FilenameFilter {
    final ProvisionManager updater;
    final File directory;
    MissingFileFilter(ProvisionManager outer, File dir) {
        updater = outer;
        directory = dir;
    }

    public final boolean accept(File dir, String name) {
        return !new File(this.directory, name).exists();
    }
}
