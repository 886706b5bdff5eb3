package za.sollaRex.OpenMobile.conn.diagnostics;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.EapConfig;
import za.sollaRex.OpenMobile.security.ProviderType;

/**
 * The NetworkUtil helper class
 * 
 * This class will contain some helper utility functions for connection related processes
 * in the MDS component.
 *
 */
public final class NetworkUtil
{
	/** Log label for this class. */
    private static String logTag = "OM.NetworkUtil";

   /**
    * @param networkName the name of the network e.g. GICOM
    * @return accessType e.g. GIS
    */
   public static ProviderType getAccessType(final String networkName) 
   {
      ProviderType accessType = ProviderType.Other ;

      //check for null
      if (networkName == null)
      {
         //leave accessType as unknown
         accessType = ProviderType.Other ;
      }

      //FHIS first two characters are FH
      else if ( networkName.regionMatches(true, 0, "FH", 0, 2))
      {
         accessType = ProviderType.FHIS;
      }

      //GIS first two characters are GI
      else if ( networkName.regionMatches(true, 0, "GI", 0, 2))
      {
         accessType = ProviderType.GIS;
      }

      //IxviRio first two characters are DS
      else if ( networkName.regionMatches(true, 0, "DS", 0, 2))
      {
         accessType = ProviderType.IxviRio;
      }

      //GenericConnection first two characters are GC
      else if( networkName.regionMatches(true, 0, "GC", 0, 2) )
      {
         accessType = ProviderType.GC;
      }

      //ConfigurableGenericConnection first two characters are CG
      else if ( networkName.regionMatches(true, 0, "CG", 0, 2) )
      {
         accessType = ProviderType.CG ;
      }

      else if ( networkName.compareToIgnoreCase(EapConfig.getAuthenticationMethod()) == 0)
      {
         accessType = ProviderType.OCR ;
      }

      else
      {
         //lets leave accessType as unknown here, we have no idea.
         accessType = ProviderType.Other;
      }

      return accessType;
   }

   /**
    * Returns true if networkType is wimax or mobile false otherwise
    *
    * @param networkType
    * @return true if the networkType is mobile or wimax
    */
   public static boolean isMobileType(String networkType){
      boolean isMobileType = false ;

      if ( StringUtils.isNullOrEmpty( networkType ) )
      {
         OmLog.e(logTag , "networkType is empty");
         return isMobileType ;
      }

      final boolean bMobile = networkType.equals("mobile") ;
      final boolean bWiMax = networkType.equals("wimax") ;

      return bMobile || bWiMax ;
   }

   /**
    * Returns true if networkType is wifi false otherwise
    *
    * @param networkType
    * @return true if the networkType is wifi
    */
   public static boolean isWiFiType(String networkType){
      boolean isWiFiType = false;
      if ( StringUtils.isNullOrEmpty( networkType ) )
      {
         OmLog.e(logTag , "networkType is empty");
         return isWiFiType ;
      }

      return networkType.equals("wifi") ;
   }
}
