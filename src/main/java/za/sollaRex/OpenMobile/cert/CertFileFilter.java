/*
 * Accepts a file only when its name ends in lowercase .cer or .crt, ignoring the directory
 * argument.
 */
package za.sollaRex.OpenMobile.cert;

import java.io.File;
import java.io.FilenameFilter;

final class CertFileFilter
    implements FilenameFilter
{

    final CertificateManager outer;


    CertFileFilter(CertificateManager certificatemanager)
    {
        super();
        outer = certificatemanager;
    }


    @Override
    public final boolean accept(File file, String name)
    {
        // Matching is case-sensitive, so a name like CA.CER is rejected.
        return name.endsWith(".cer") || name.endsWith(".crt");
    }
}
