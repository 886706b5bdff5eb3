/*
 * Turns JSON text from Google geocoding and place lookups, a key service and a hotspot listing
 * service into Coordinates, HotspotGPRecord, a key string and a list of HotspotRecord. One
 * HotspotGPRecord is created with the parser and reused by both place methods. The basic parse
 * resets it and stores the place reference, and the detail parse then adds address, phone, hours,
 * photos and website without resetting, so the basic parse should come first for each place. Each
 * method catches JSON errors, prints them and returns whatever was filled in before the failure
 * instead of throwing.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.Util.OmLog;

public final class HotspotJsonParser
{
   /**
    * Shared result object returned by both place parsers; every call hands back this same
    * instance, so a caller holding an earlier result sees later parses overwrite it.
    */
   private HotspotGPRecord          details;
   /**
    * Context from construction; the listing parser uses it for preferences and image lookups
    * rather than its own context parameter.
    */
   private Context                  context;

   public HotspotJsonParser( Context context_in )
   {
      context = context_in;
      details = new HotspotGPRecord();
   }

   /**
    * Converts a 24-hour "HHMM" string into 12-hour text with an am/pm suffix, e.g. "0000" gives
    * "12:00am", "0930" gives "9:30am", "1130" gives "11:30am", "1200" gives "12:00pm" and "1730"
    * gives "5:30pm".
    */
   private static String formatOpeningTime( String time )
   {

      StringBuilder     stringBuilder = new StringBuilder();
      int               timeInt;
      String            morning = "am";
      String            openHours = null;
      try
      {
         // Only the first two characters are read as the hour; the minutes are carried over as
         // text and never checked.
         timeInt = Integer.parseInt( time.substring( 0, 2 ) );
         if ( timeInt <= 0 )
         {
            // Replacing the first "00" turns midnight hours into "12:", so "0015" becomes
            // "12:15am".
            openHours = time.replaceFirst( "00", "12:" ) + morning;
         }
         else if ( timeInt < 10 )
         {
            // Dropping the leading zero before inserting the colon gives a one-digit hour: "0930"
            // becomes "930", then "9:30".
            openHours = stringBuilder.append( time.substring( 1 ) )
                                     .insert( 1, ':' )
                                     .toString();
            openHours += morning;
         }
         else if ( timeInt < 12 )
         {
            openHours = stringBuilder.append( time )
                                     .insert( 2, ':' )
                                     .toString();
            openHours += morning;
         }
         else if ( timeInt < 13 )
         {
            // Noon stays 12 but switches to pm, so "1245" becomes "12:45pm".
            morning = "pm";
            openHours = stringBuilder.append( time )
                                     .insert( 2, ':' )
                                     .toString();
            openHours += morning;
         }
         else
         {
            morning = "pm";
            // Afternoon hours are shifted down by 12 and rebuilt from the number, e.g. "2105"
            // gives 9, then "9:05pm".
            timeInt -= 12;
            openHours = stringBuilder.append( timeInt )
                                     .append( ":" )
                                     .append( time.substring( 2 ) )
                                     .toString();
            openHours += morning;
         }

      }
      catch( NumberFormatException e )
      {
         e.printStackTrace();
      }
      finally
      {
         // Returning from finally discards any pending exception, so both a non-numeric hour and
         // an input shorter than two characters (for example an empty time) come back as null
         // rather than throwing.
         return openHours;
      }
   }

   /**
    * Reads latitude and longitude from the first geocoding result and wraps them as strings in a
    * Coordinates object, which is returned even on failure with null fields.
    */
   public final Coordinates parseGoogleMapGeocodingResponse( Context contextIn, String cityInfo ) throws JSONException
   {

      int                              responseCode;
      Coordinates                      cityCoordinate;
      String                           lat;
      String                           lng;

      OmLog.debug( "OM.HotspotJsonParser", "start parseGoogleMapGeocodingResponse." );
      lat = null;
      try
      {
         lng = null;

         JSONObject              jsonObject = new JSONObject( cityInfo );
         String                  status = jsonObject.optString( "status" );
         // Any status other than exactly "OK" (including a missing status) is logged and leaves
         // both coordinates null.
         responseCode = status.compareTo( "OK" );

         if ( responseCode != 0 )
         {
            OmLog.error( "OM.HotspotJsonParser",
                         "Google Map Geocoding response status is NOT OK: " +
                                            status );
         }
         else
         {
            // Both values come from results[0].geometry.location; the double is converted back to
            // a string, so 12.5 becomes "12.5".
            lat = String.valueOf(
               ((JSONArray) jsonObject.get( "results" )).getJSONObject( 0 ).
               getJSONObject( "geometry" ).getJSONObject( "location" ).
               getDouble( "lat" ) );
            lng = String.valueOf(
               ((JSONArray) jsonObject.get( "results" )).getJSONObject( 0 ).
               getJSONObject( "geometry" ).getJSONObject( "location" ).
               getDouble( "lng" ) );
         }
      }
      catch( JSONException e )
      {
         e.printStackTrace();
         // Only lng is cleared here, so if lat was read before a later lookup failed the result
         // carries a latitude with a null longitude.
         lng = null;
      }

      cityCoordinate = new Coordinates( lat, lng );
      return cityCoordinate;
   }

   /**
    * Starts a place lookup: clears the shared record, stores the response status and the reference
    * of the first result, which the detail request relies on.
    */
   public final HotspotGPRecord parseHotspotGPBasicResponse(
      Context                          contextIn,
      String                           searchCityInfo ) throws JSONException
   {
      int                              responseCode;

      OmLog.debug( "OM.HotspotJsonParser", "start parseHotspotGPBasicResponse." );
      // Resetting first keeps data from a previously parsed place from leaking into this one.
      details.reset();

      try
      {
         JSONObject              queryResponseJsonObject = new JSONObject( searchCityInfo );
         String                  status = queryResponseJsonObject.optString( "status" );

         details.setmStatus( status );
         responseCode = status.compareTo( "OK" );

         if ( responseCode != 0 )
         {
            OmLog.error( "OM.HotspotJsonParser",
                         "Hotspot GP basic response status is NOT OK: " +
                                            status );
         }
         else
         {
            JSONArray queryInfoJsonArray = queryResponseJsonObject.
                                           optJSONArray( "results" );
            if ( queryInfoJsonArray != null )
            {
               // Only the first result is used; an empty or missing results array leaves the
               // reference unset while the status is still recorded.
               JSONObject queryInfoJsonObject = queryInfoJsonArray.optJSONObject( 0 );
               if (  queryInfoJsonObject != null )
               {
                  String   reference = queryInfoJsonObject.optString( "reference" );
                  details.setmDetailReference( reference);
               }
            }
         }
      }
      catch( JSONException e )
      {
         e.printStackTrace();
      }

      return details;
   }

   /**
    * Fills the shared record with a place's address, phone, open-now flag, weekly hours, photo
    * references and website; it does not reset the record, so values from the preceding basic
    * parse, such as the reference, are kept.
    */
   public final HotspotGPRecord parseHotspotGPDetailResponse( Context contextIn, String detailInfo ) throws JSONException
   {
      int                              responseCode;
      DayHours                         openHoursOfday;
      Map                              openHours;

      OmLog.debug( "OM.HotspotJsonParser", "start parseHotspotGPDetailResponse." );

      try
      {
         JSONObject              detailResponseJsonObject = new JSONObject( detailInfo );
         String                  status = detailResponseJsonObject.optString( "status" );
         // The status is overwritten even when it is not OK, so callers can tell a failed detail
         // lookup from the record.
         details.setmStatus( status);
         responseCode = status.compareTo( "OK" );

         if ( responseCode != 0 )
         {
            OmLog.error( "OM.HotspotJsonParser",
                  "Hotspot GP detail response status is NOT OK : " +
                  status );
         }
         else
         {
            JSONObject infoJsonObject = detailResponseJsonObject.optJSONObject( "result" );
            if ( infoJsonObject != null )
            {
               // get and save formatted address into details object
               String address = infoJsonObject.optString( "formatted_address" );
               details.setmFormattedAddress( address );

               // get and save formatted phone number into deails object
               String phone = infoJsonObject.optString( "formatted_phone_number" );
               details.setmPhone( phone );

               // get and save opening_hours into details object
               JSONObject    openingInfoJsonObject = infoJsonObject.
                                                     optJSONObject( "opening_hours" );
               // check if it is an "Open Now" hotspot
               if ( openingInfoJsonObject != null )
               {
                  String openNow = openingInfoJsonObject.optString( "open_now" );
                  // open_now is stored as text, so a boolean true arrives as "true".
                  details.setmIsOpenNow( openNow );
                  JSONArray arrayOfOpenHour = openingInfoJsonObject.optJSONArray( "periods" );

                  if ( arrayOfOpenHour != null )
                  {
                     // Keys are the day values as strings from each period's open object, each
                     // mapped to one DayHours entry.
                     openHours = new HashMap();
                     for( int i = 0; i < arrayOfOpenHour.length(); i++ )
                     {
                        JSONObject openDay = arrayOfOpenHour.optJSONObject( i );
                        if ( openDay != null )
                        {
                           openHoursOfday = new DayHours( details );
                           JSONObject openTimeInfo = openDay.optJSONObject( "open" );
                           if ( openTimeInfo != null )
                           {
                              String weekDay = openTimeInfo.optString( "day" );
                              String openTime = openTimeInfo.optString( "time" );
                              // Times are stored in the formatted 12-hour form; an unparsable time
                              // becomes null.
                              openHoursOfday.openTime = formatOpeningTime( openTime );
                              JSONObject closeTimeinfo = openDay.optJSONObject( "close" );
                              if ( closeTimeinfo != null )
                              {
                                 // no need to get the week Day for close time
                                 String closeTime = closeTimeinfo.optString( "time" );
                                 openHoursOfday.closeTime = formatOpeningTime( closeTime );
                              }
                              // a second period on the same day (a midday break) follows the first
                              DayHours earlierPeriod = (DayHours) openHours.get( weekDay );
                              if ( earlierPeriod != null )
                              {
                                 // When a day already has an entry, the earlier open-close pair is
                                 // prefixed onto the new open time, e.g. periods 0800-1200 and
                                 // 1300-1700 on day "1" give open "8:00am-12:00pm, 1:00pm" and
                                 // close "5:00pm"; this relies on periods arriving in time order
                                 // within a day.
                                 openHoursOfday.openTime = earlierPeriod.openTime + "-" + earlierPeriod.closeTime + ", " + openHoursOfday.openTime;
                              }
                              openHours.put( weekDay, openHoursOfday );
                           }
                        }
                     }
                     // The map is stored only when a periods array exists; otherwise any earlier
                     // hours map on the record is left as it was.
                     details.setmOpenHoursMap( openHours );
                  }
               }
               // end opening time

               // get and save corresponding photo_reference into details obj
               JSONArray arrayOfPhotoJsonObject = infoJsonObject.optJSONArray( "photos" );
               if ( arrayOfPhotoJsonObject != null )
               {
                  Map   photoReferenceMap = new HashMap();
                  for( int j = 0; j < arrayOfPhotoJsonObject.length(); j++ )
                  {
                     JSONObject      photoObject = arrayOfPhotoJsonObject.optJSONObject( j );
                     // Each photo reference maps to its attributions read as text, so a JSON array
                     // comes back as its JSON string; a repeated reference keeps only its last
                     // attributions.
                     photoReferenceMap.put( photoObject.optString( "photo_reference" ),
                                            photoObject.optString( "html_attributions" ) );
                  }
                  details.setmPhotoReferenceMap( photoReferenceMap );
               }

               // get website from detail response obj
               String website = infoJsonObject.optString( "website" );
               details.setmWebsite( website );
               OmLog.debug( "OM.HotspotJsonParser", details.toString() );
            }
         }
      }
      catch( JSONException e )
      {
         e.printStackTrace();
      }
      return details;
   }

   /**
    * Extracts the MapKey value from the key service's JSON; malformed JSON gives null, while a
    * missing MapKey gives optString's default rather than null.
    */
   public String parseHotspotGoogleAPIKeyResponse( Context contextIn, String APIKeyInfo )
   {
      String                  apiKey;

      OmLog.debug( "OM.HotspotJsonParser", "start parseHotspotGoogleAPIKeyResponse." );
      apiKey = null;

      try
      {
         JSONObject              jsonObject = new JSONObject( APIKeyInfo );
         apiKey = jsonObject.optString( "MapKey" );
      }
      catch( JSONException e )
      {
         e.printStackTrace();
         apiKey = null;
      }
      return apiKey;
   }

   /**
    * Builds HotspotRecord entries from a JSON array of hotspots, keeping only WIFI entries with an
    * SSID and, unless the app is activated, only SSIDs found in the directories.
    */
   public List parseHotspotListingResponse( Context context2, String response )
   {
      OmLog.debug( "OM.HotspotJsonParser", "start parseHotspotListingResponse" );

      // Setup the list of SSIDs
      HotspotUtils.querySsidSet();

      // Hotspot record list to be returned
      List                             mHotspotResults;

      // Temp Hotspot record containing hotspot details for each item returned
      HotspotRecord                    ahr;

      // Hotspots JSON array object
      JSONArray                        hotspots;

      // Current app state: 1 = Activated
      int                              currentActivatedState =
         ApplicationPrefs.getInstance(context).getAppActivatedState();

      mHotspotResults = new ArrayList();

      try
      {
         // If the response is not a JSON array, the exception skips the whole loop and an empty
         // list is returned.
         hotspots = new JSONArray( response );
         int numHotspots = hotspots.length();

         for ( int i = 0; i < numHotspots; i++ )
         {
            // Extract the hotspot JSON object
            JSONObject hotspotJSONObjectTemp = hotspots.optJSONObject( i );

            // JSON object OK?
            if ( hotspotJSONObjectTemp != null )
            {
               // Something weird with the SSID? Continue as no point
               // trying to process further
               String ssid = hotspotJSONObjectTemp.optString( "SSID" );
               if ( ssid == null ||
                    ssid.length() <= 0 )
               {
                  continue;
               }

               boolean     discardSsid = false;
               String      accessType =
                              hotspotJSONObjectTemp.optString( "MediaAccessType" );

               // Compare directory SSIDs only if app is not "Activated"
               if ( currentActivatedState != 1 )
               {
                  // When the activated state is 1 every SSID is kept; otherwise an SSID missing
                  // from the directories is dropped.
                  discardSsid = !HotspotUtils.isSsidInDirectories( ssid );
               }

               // Only show Wifi SSIDs
               if ( discardSsid == false &&
                    accessType.equalsIgnoreCase( "WIFI" ) )
               {
                  // Initialize temp Hotspot record for saving json data
                  ahr = new HotspotRecord();

                  try
                  {
                     ahr.setmSsid( hotspotJSONObjectTemp.optString( "SSID" ) );
                     // Latitude, Longitude and distance use getDouble, which throws when a value
                     // is missing or not numeric, unlike the optString fields around them.
                     ahr.setmLatitude( hotspotJSONObjectTemp.getDouble( "Latitude" ) );
                     ahr.setmLongitude( hotspotJSONObjectTemp.getDouble( "Longitude" ) );
                     ahr.setmSiteAddress( hotspotJSONObjectTemp.optString( "SiteAddress" ) );
                     ahr.setmSiteName( hotspotJSONObjectTemp.optString( "SiteName" ) );
                     ahr.setmCity( hotspotJSONObjectTemp.optString( "City" ) );
                     ahr.setmRegion( hotspotJSONObjectTemp.optString( "Region" ) );
                     ahr.setmProviderName( hotspotJSONObjectTemp.optString( "ProviderName" ) );
                     ahr.setmCountry( hotspotJSONObjectTemp.optString( "Country" ) );
                     ahr.setmState( hotspotJSONObjectTemp.optString( "State" ) );
                     String hotspotType = hotspotJSONObjectTemp.optString( "SiteType" );
                     ahr.setmSiteType( hotspotType );
                     // The same site type yields two images: the true flag selects the main image
                     // resource and false selects the preview.
                     ahr.setmImageResource( HotspotUtils.getImageResource( context,
                           hotspotType,
                           true ) );
                     ahr.setmImagePreviewResource( HotspotUtils.getImageResource( context,
                           hotspotType,
                           false ) );
                     ahr.setmDistance( hotspotJSONObjectTemp.getDouble( "distance" ) );
                     ahr.setmPopID( hotspotJSONObjectTemp.optString( "PopID" ) );
                     ahr.setmUID( hotspotJSONObjectTemp.optString( "UID" ) );
                     ahr.setmMapSearchName( hotspotJSONObjectTemp.optString( "MapSearchName" ) );
                     ahr.setmMediaAccessType(
                           hotspotJSONObjectTemp.optString( "MediaAccessType" ) );
                  }
                  catch( JSONException e )
                  {
                     // A failure here stops filling this record but does not skip it, so the
                     // record is still added with only the fields set before the failing key, e.g.
                     // a missing distance leaves PopID, UID and the rest unset.
                     e.printStackTrace();
                  }

                  // Add new record to the list and move to next
                  // hotspot in array
                  mHotspotResults.add( ahr );
               }
            }
         }
      }
      catch( JSONException e )
      {
         e.printStackTrace();
      }

      return mHotspotResults;
   }
}
