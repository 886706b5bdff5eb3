package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.eventmanager.Event;
import za.sollaRex.OpenMobile.eventmanager.StatsEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

/**
 * Passes speed test stats events on to the speed test activity.
 */
final class SpeedTestEventHandler extends TypedListener {

  /** The activity. */
  final SpeedTestActivity activity;

  /**
   * Instantiates a new speed test event handler.
   * 
   * @param activity
   *          the activity
   * @param class1
   *          the event class to listen for
   */
  SpeedTestEventHandler( SpeedTestActivity activity, Class class1 ) {
    super( class1 );
    this.activity = activity;
  }

  @Override
  public final void onEvent( Event event ) {
    onEvent( ( StatsEvent ) event );
  }

  /**
   * On event.
   * 
   * @param event
   *          the event
   */
  public final void onEvent( StatsEvent event ) {
    SpeedTestActivity.onQualityTestEvent( activity, event.getAction(), event.getStats() );
  }
}
