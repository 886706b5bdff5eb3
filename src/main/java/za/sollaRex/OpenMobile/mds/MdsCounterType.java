package za.sollaRex.OpenMobile.mds;

/**
 * Keys of the mobile data (MDS) traffic counters.
 */
public final class MdsCounterType
{
  /** The default mobile data counters: mobile data has no ssid. */
  public static final String DEFAULT = "";
}
