/*
 * Base fragment that reports a screen view to analytics every time it resumes. onCreate binds the
 * shared tracker to the application context and records the class names of the fragment and its
 * activity. onResume, which the lifecycle always runs after onCreate, joins them into a path such
 * as /TakeATourActivity/TourPage4Fragment.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

public class AnalyticsFragment extends Fragment {

  private Tracker  tracker;
  private String   fragmentName;
  private String   activityName;

  @Override
  public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );

    EasyTracker analyticsInstance = EasyTracker.getInstance();
    analyticsInstance.setContext( getActivity().getApplicationContext() );
    tracker = EasyTracker.getTracker();

    fragmentName = this.getClass().getSimpleName();
    activityName = getActivity().getClass().getSimpleName();
  }

  @Override
  public void onResume() {
    super.onResume();
    tracker.sendView( "/" + activityName + "/" + fragmentName );
  }
}
