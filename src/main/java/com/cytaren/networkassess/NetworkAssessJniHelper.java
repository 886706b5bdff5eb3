package com.cytaren.networkassess;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 *  A helper class for accessing the external NetworkAssessApi library.
 *  This class is singleton.
 */
public class NetworkAssessJniHelper {

    private static final String TAG = "OM.NetworkAssessJniHelper";
    private static boolean libraryLoaded;
   
    /* Load NetworkAssessApi library*/ 
    static {
            try {
                    System.loadLibrary("NetworkAssess-jni");
                    libraryLoaded = true;
                    OmLog.i (TAG, "NetworkAssessApi library loaded successfully");
            } 
            catch (UnsatisfiedLinkError ule) {
                    OmLog.e (TAG, "Unable to load NetworkAssessApi library" +
                                    " - NetworkAssess will not be supported");
                    libraryLoaded = false;
            }
    }
    
    static NetworkAssessJniHelper instance = null;

	private NetworkAssessJniHelper() {
	}

	/**
	 * @return NetworkAssessJniHelper
	 * <br><br>
	 * Get the singleton instance of NetworkAssessJniHelper
	 */
	public static NetworkAssessJniHelper getInstance() {
		if (instance == null) {
			synchronized (NetworkAssessJniHelper.class) {
				if (instance == null) {
					instance = new NetworkAssessJniHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * @param NetworkAssessParams the NetworkAssessParams.
	 * @param NetworkAssessResponse the NetworkAssessResponse.
	 * @return the result code of the native call
	 * <br><br>
	 * NetworkAssess based on the connection parameters passed.
	 */
	public native int  AssessNetwork(NetworkAssessParams NetworkAssessParams,
            NetworkAssessResponse NetworkAssessResponse);

	/**
	 * @param NetworkAssessConfig
	 * @param NetworkAssessParams
	 * @param NetworkAssessResponse
	 * @return the result code of the native call
	 * <br><br>
	 * NetworkAssess based on the connection parameters and the config settings passed.
	 */
	public native int AssessNetworkWithConfig(NetworkAssessConfig NetworkAssessConfig, 
			NetworkAssessParams NetworkAssessParams, NetworkAssessResponse NetworkAssessResponse);

	/**
	 * @param NetworkAssessConfig the config to pass to the native library.
	 * @return the result code of the native call
	 */
	public native int SetConfig(NetworkAssessConfig NetworkAssessConfig);
	
	/** Returns -1 if the native library is not loaded. */
	public int doAssessNetwork(NetworkAssessParams NetworkAssessParams, NetworkAssessResponse NetworkAssessResponse){
		      int result = -1;
		      if (libraryLoaded) {
		              result = AssessNetwork(NetworkAssessParams,NetworkAssessResponse);
		      }
		      else {
		              OmLog.e (TAG, "NetworkAssessApi library not loaded." +
		              				"AssessNetwork Failed.");
		      }
		      
		    return result;
		    
	}
			
	/** Returns -1 if the native library is not loaded. */
	public int  setAssessConfig(NetworkAssessConfig NetworkAssessConfig) {
	      int result = -1;
	      if (libraryLoaded) {
	              result = SetConfig(NetworkAssessConfig);
	      }
	      else {
	              OmLog.e (TAG, "NetworkAssessApi library not loaded." +
	              				"SetConfig Failed.");
	      }
	      
	      return result;
	}

}
