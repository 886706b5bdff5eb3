package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.connectionquality.DataRate;

/**
 * A stats holder.
 */
final class SpeedTestHolder {

  /** The activity. */
  final SpeedTestActivity activity;
  
  /** The data rate. */
  DataRate server;
  
  /** The label. */
  String     label;

  /**
   * Instantiates a new stats holder.
   * 
   * @param speedTestActivity
   *          the activity
   * @param dataRate
   *          the data rate
   */
  public SpeedTestHolder( SpeedTestActivity speedTestActivity, DataRate dataRate ) {
    activity = speedTestActivity;
    server = dataRate;
    label = "";
  }
}
