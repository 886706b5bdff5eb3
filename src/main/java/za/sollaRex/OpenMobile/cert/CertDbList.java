package za.sollaRex.OpenMobile.cert;

import java.util.ArrayList;

/**
 * This is a container for certificates queried from the INJDB.
 * 
 */
public final class CertDbList extends ArrayList<CertDb>
{
}
