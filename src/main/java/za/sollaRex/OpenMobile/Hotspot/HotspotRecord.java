/*
 * Holds one hotspot's position, distance, site description, provider details and image resource
 * ids, and carries them between Android components as a Parcelable. writeToParcel and the private
 * Parcel constructor handle the eighteen fields in the same fixed order, and CREATOR supplies the
 * unmarshalling factory Android requires. Fields are filled through setters; providerName, region
 * and mediaAccessType have setters but no getters, so they only show up in toString and in
 * parcels.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.os.Parcel;
import android.os.Parcelable;

public class HotspotRecord implements Parcelable
{
   private String ssid;
   private double latitude;
   private double longitude;
   /**
    * -1.0 marks a distance that was never set; the listing parser leaves it there when a JSON
    * entry's distance cannot be read, and parcels keep it.
    */
   private double distance = -1.0;
   private String siteAddress;
   private String siteName;
   private String city;
   private String state;
   private String country;
   private String region;
   private String providerName;
   private String siteType;
   private String popId;
   private String uid;
   private String mediaAccessType;
   /**
    * Android resource ids; both stay 0 when no image was assigned.
    */
   private int imageResource;
   private int imagePreviewResource;
   private String mapSearchName;

   /**
    * Android looks up this public static field by name to rebuild records from a parcel.
    */
   public static final Parcelable.Creator CREATOR = new HotspotRecordCreator();

   public HotspotRecord()
   {
   }

   /**
    * Reads must follow writeToParcel's order exactly; a field added to one method but not the
    * other shifts every later value.
    */
   private HotspotRecord( Parcel in )
   {
      ssid = in.readString();
      latitude = in.readDouble();
      longitude = in.readDouble();
      distance = in.readDouble();
      siteAddress = in.readString();
      siteName = in.readString();
      city = in.readString();
      state = in.readString();
      country = in.readString();
      region = in.readString();
      providerName = in.readString();
      siteType = in.readString();
      popId = in.readString();
      uid = in.readString();
      mediaAccessType = in.readString();
      imageResource = in.readInt();
      imagePreviewResource = in.readInt();
      mapSearchName = in.readString();
   }

   // used by the parcel creator
   HotspotRecord( Parcel in, byte unused )
   {
      // The byte argument only gives this constructor a different signature; its value is ignored.
      this( in );
   }

   public int describeContents()
   {
      // 0 means the parcel holds no file descriptors.
      return 0;
   }  

   public String getmCity()
   {
      return city;
   }

   public String getmCountry()
   {
      return country;
   }

   public double getmDistance()
   {
      return distance;
   }

   public int getmImagePreviewResource()
   {
      return imagePreviewResource;
   }

   public int getmImageResource()
   {
      return imageResource;
   }
   
   public double getmLatitude()
   {
      return latitude;
   }

   public double getmLongitude()
   {
      return longitude;
   }
   
   public String getmMapSearchName()
   {
      return mapSearchName;
   }
   
   public String getmPopID()
   {
      return popId;
   }

   public String getmSiteAddress()
   {
      return siteAddress;
   }

   public String getmSiteName()
   {
      return siteName;
   }

   public String getmSiteType()
   {
      return siteType;
   }

   public String getmSsid()
   {
      return ssid;
   }
   
   public String getmState()
   {
      return state;
   }

   public String getmUID()
   {
      return uid;
   }

   public void setmCity( String cityVal )
   {
      city = cityVal;
   }
   
   public void setmCountry( String countryVal )
   {
      country = countryVal;
   }

   public void setmDistance( double distanceVal )
   {
      distance = distanceVal;
   }

   public void setmImagePreviewResource( int imagePreviewVal )
   {
      imagePreviewResource = imagePreviewVal;
   }

   public void setmImageResource( int imageVal )
   {
      imageResource = imageVal;
   }

   public void setmLatitude( double latitudeVal )
   {
      latitude = latitudeVal;
   }

   public void setmLongitude( double longitudeVal )
   {
      longitude = longitudeVal;
   }

   public void setmMapSearchName( String mapSearchName )
   {
      this.mapSearchName = mapSearchName;
   }

   public void setmMediaAccessType( String mediaAccessTypeVal )
   {
      mediaAccessType = mediaAccessTypeVal;
   }

   public void setmPopID( String popIdVal )
   {
      popId = popIdVal;
   }

   public void setmProviderName( String providerNameVal )
   {
      providerName = providerNameVal;
   }

   public void setmRegion( String regionVal )
   {
      region = regionVal;
   }
   
   public void setmSiteAddress( String siteAddressVal )
   {
      siteAddress = siteAddressVal;
   }

   public void setmSiteName( String siteNameVal)
   {
      siteName = siteNameVal;
   }

   public void setmSiteType( String siteTypeVal )
   {
      siteType = siteTypeVal;
   }

   public void setmSsid( String ssidVal )
   {
      ssid = ssidVal;
   }

   public void setmState( String stateVal )
   {
      state = stateVal;
   }

   public void setmUID( String uidVal )
   {
      uid = uidVal;
   }

   public String toString()
   {
      return "HotspotRecord [mSsid=" + ssid +
             ", mLatitude=" + latitude +
             ", mLongitude=" + longitude +
             ", mDistance=" + distance +
             ", mSiteAddress=" + siteAddress +
             ", mSiteName=" + siteName +
             ", mCity=" + city +
             ", mState=" + state +
             ", mCountry=" + country +
             ", mRegion=" + region +
             ", mProviderName=" + providerName +
             ", mSiteType=" + siteType +
             ", mPopID=" + popId +
             ", mUID=" + uid +
             ", mMediaAccessType=" + mediaAccessType +
             ", mImageResource=" + imageResource +
             ", mImagePreviewResource=" + imagePreviewResource +
             ", mMapSearchName=" + mapSearchName +
             "]";
   }

   /**
    * writeString accepts null, and the matching readString returns null, so unset string fields
    * survive the round trip.
    */
   public void writeToParcel( Parcel out, int flags )
   {
      out.writeString( ssid );
      out.writeDouble( latitude );
      out.writeDouble( longitude );
      out.writeDouble( distance );
      out.writeString( siteAddress );
      out.writeString( siteName );
      out.writeString( city );
      out.writeString( state );
      out.writeString( country );
      out.writeString( region );
      out.writeString( providerName );
      out.writeString( siteType );
      out.writeString( popId );
      out.writeString( uid );
      out.writeString( mediaAccessType );
      out.writeInt( imageResource );
      out.writeInt( imagePreviewResource );
      out.writeString( mapSearchName );
   }
}
