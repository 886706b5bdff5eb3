/*
 * Last tour page: it reports 100% tour progress to analytics, then inflates and returns its
 * layout.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.analytics.PreferenceKey;

public class TourPage5Fragment extends AnalyticsFragment {

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    // With no container the method returns before the progress is sent, so progress is recorded
    // only when the page is given a parent.
    if ( container == null ) {
      return null;
    }

    // Send custom dimension with the tour progress
    ClientTracker.sendCustomDimension( PreferenceKey.TAKE_A_TOUR.index(), "100%" );
    
    LinearLayout vw = ( LinearLayout ) inflater.inflate( R.layout.take_a_tour_frag5_layout, container, false );

    return vw;
  }
}
