/*
 * Runnable that turns the activity's quality rating into a localized, coloured label and relabels
 * the speed test button as a restart. The rating string from the quality manager is matched
 * case-insensitively against four fixed words. An Excellent rating is shown as excellent only when
 * showSupportedQualities reports high bandwidth.
 */
package za.sollaRex.OpenMobile.Ui;

import java.util.Locale;

import za.sollaRex.OpenMobile.R;

/**
 * Updates the quality label, its colour and the speed test button text.
 */
final class SpeedTestQualityUpdater implements Runnable {

  /** The activity. */
  final SpeedTestActivity activity;

  /**
   * Instantiates a new quality label update runnable.
   * 
   * @param activity
   *          the activity
   */
  SpeedTestQualityUpdater( SpeedTestActivity activity ) {
    this.activity = activity;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public final void run() {
    boolean highBandwidth = SpeedTestActivity.showSupportedQualities( activity );
    String quality = activity.qualityManager.getQualityString();
    // Stays -1 when the rating matches none of the four words; in that case the raw rating text is
    // shown as is, only uppercased.
    int qualityColor = -1;

    //@formatter:off
    if ( quality.equalsIgnoreCase( "Excellent" ) ) {
      // Without high bandwidth, an Excellent rating is capped to the Good text and colour.
      if ( highBandwidth ) {
          quality = activity.getString( R.string.excellent );
          qualityColor = activity.getResources().getColor( R.color.quality_color_excellent );
        }
        else {
          quality = activity.getString( R.string.good );
          qualityColor = activity.getResources().getColor( R.color.quality_color_good );
        }
      }

      else if ( quality.equalsIgnoreCase( "Good" ) ) {
        quality = activity.getString( R.string.good );
        qualityColor = activity.getResources().getColor( R.color.quality_color_good );
      }

      else if ( quality.equalsIgnoreCase( "Fair" ) ) {
        quality = activity.getString( R.string.fair );
        qualityColor = activity.getResources().getColor( R.color.quality_color_fair );
      }

      else if ( quality.equalsIgnoreCase( "Poor" ) ) {
        quality = activity.getString( R.string.poor );
        qualityColor = activity.getResources().getColor( R.color.quality_color_poor );
      }

      // A fixed English locale keeps the uppercasing the same whatever the device language is.
      activity.qualityValueText.setText( quality.toUpperCase( Locale.ENGLISH ) );
      activity.qualityLabelText.setText( R.string.speedtest_quality );

      //@formatter:on
    // Colour the quality text according to the rating
    SpeedTestActivity.setTextColor( activity.qualityValueText, qualityColor );
    activity.speedTestButton.setText( R.string.speedtest_restart );
  }
}
