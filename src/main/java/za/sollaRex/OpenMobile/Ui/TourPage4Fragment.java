/*
 * Fourth page of the take-a-tour pager: it inflates its layout, fills in the page counter and
 * reports 80% tour progress to analytics.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.analytics.PreferenceKey;

public class TourPage4Fragment extends AnalyticsFragment {

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    // No container means there is no parent to show the view in, so no view is built and no
    // progress is sent.
    if ( container == null ) {
      return null;
    }

    LinearLayout vw = ( LinearLayout ) inflater.inflate( R.layout.take_a_tour_frag4_layout, container, false );
    TextView pgno = ( TextView ) vw.findViewById( R.id.pageNumberTextView );
    TextView currpg = ( TextView ) vw.findViewById( R.id.currentPageTextView );
    // With five slides, for example, the counter reads 4 and / 5, drawn by two separate text
    // views.
    pgno.setText( " / " + Integer.toString( TakeATourActivity.getTotalNoOfSlides() ) );
    currpg.setText( "4" );

    // Send custom dimension with the tour progress
    ClientTracker.sendCustomDimension( PreferenceKey.TAKE_A_TOUR.index(), "80%" );

    return vw;
  }
}
