/*
 * Orders CertificateInfo objects in ascending order of their getValidFromLong value.
 */
package za.sollaRex.OpenMobile.cert;

import java.util.Comparator;

final class CertValidFromComparator
    implements Comparator<CertificateInfo>
{

    final CertificateManager outer;


    CertValidFromComparator(CertificateManager certificatemanager)
    {
        super();
        outer = certificatemanager;
    }


    @Override
    public final int compare(CertificateInfo cert1, CertificateInfo cert2)
    {
        // The longs are compared directly rather than subtracted, so large gaps cannot overflow an
        // int. For example, 5 vs 9 gives -1, 9 vs 5 gives 1, and equal values give 0.
        return cert1.getValidFromLong() >= cert2.getValidFromLong() ? ((cert1.getValidFromLong() <= cert2.getValidFromLong()) ? 0 : 1) : -1;
    }
}
