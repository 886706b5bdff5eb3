/*
 * Shows a modal progress dialog while a city lookup runs in the background, and backs it with a
 * timer so the search cannot hang indefinitely. searchingCity starts the timer, shows the dialog,
 * attaches a key listener and launches a query task with the stored city and handler.
 * dismissCitySearchingProgressDialog tears down both the dialog and the timer; a second call does
 * nothing because it nulls both fields.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;

public final class CitySearcher
{
   /**
    * Kept as Object and cast to Dialog at each use; null means no dialog is currently shown.
    */
   private Object                   progressDialog;
   private boolean                  searching;
   /**
    * Twenty seconds, passed to the timer as both its total duration and its tick interval.
    */
   private final long               timeoutMillis = 20 * 1000;
   private NoCityFoundTimer         searchTimeout;
   private Context                  context;
   private String                   city;
   private Handler                  handler;

   public CitySearcher( Context context_in, Handler handler_in, String city_in )
   {
      context = context_in;
      city = city_in;
      handler = handler_in;
   }
   
   public final void dismissCitySearchingProgressDialog()
   {
      if (progressDialog != null)
      {
         ((Dialog) progressDialog).dismiss();
         progressDialog = null;
         searching = false;
      }
      if (searchTimeout != null)
      {
         searchTimeout.cancel();
         searchTimeout = null;
      }
   }

   public final void displayNoCityFoundDialog()
   {
      final String message = context.getResources().getString( R.string.city_not_found_message );
      final String title = "";
      HotspotUtils.displayNoRecordDialog( context, handler, title, message );
   }
   
   public final void searchingCity()
   {
      // The timer is started before the dialog is shown, so a lookup that never reports back still
      // ends after timeoutMillis.
      searchTimeout = new NoCityFoundTimer(this, timeoutMillis, timeoutMillis);
      searchTimeout.start();
      OmLog.debug( "OM.HotspotCitySearching", "show mCitySearchingDialog" ); 
      progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.offline_searching_city), true);
      searching = true;
      ((Dialog) progressDialog).setOnKeyListener( new CitySearchKeyListener( this ));
      new CityQueryTask( this, handler ).execute( city );
   }
}
