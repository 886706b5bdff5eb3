/*
 * Stores RTN request timestamps and response results as string leaves in a registry accumulator
 * named "RTN", and reads them back per connect stage. The update methods create and register that
 * accumulator on first use. The getters never create it and fall back to 0 or null when it, or the
 * entry, is missing. Timestamps are keyed by stage number plus "TIMESTAMP" and results by the bare
 * stage number, so both live side by side; clearRTNAccumulator removes the whole accumulator from
 * the registry.
 */
package za.sollaRex.OpenMobile.conn.diagnostics;

import com.evtavia.rtn.ApiConnectStage;
import com.evtavia.rtn.RtnAuthResult;
import com.evtavia.rtn.RtnResponse;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.diagnostics.AccumulatorRegistry;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;

public class RtnAccumulator
   {
      private static final String tag = RtnAccumulator.class.getName();
      private static RtnAccumulator instance = null;

      private RtnAccumulator()
      {
      }

	/**
	 * With requestId 3 and key "TIMESTAMP" the result is "3TIMESTAMP", which is distinct from the
	 * bare "3" used for responses.
	 */
	private static String timestampKey(int requestId , String key)
      {
    	  return String.valueOf(requestId)+key;
      }

      /**
       * Singleton Implementation of the RtnAccumulator
       *
       * @return
       */
      public static RtnAccumulator getInstance ()
      {
         // Created lazily on the first call and shared afterwards.
         if (null == instance)
         {
            instance = new RtnAccumulator();
         }
         return instance;
      }

      /**
       * Clear the accumulator data
       */
      public void clearRTNAccumulator()
      {
    	 AccumulatorRegistry.getInstance().getAccumulator("RTN");
         // Removing the registry entry discards all stored timestamps and results; the next update
         // builds a fresh accumulator.
         AccumulatorRegistry.getInstance().removeAccumulator("RTN");
      }

      /**
       * Retrieves the RTN request time stamp for the specified stage.
       * @param stage
       * @return Timestamp in Millis
       */
      public long getRTNRequestTimeStamp(ApiConnectStage stage)
      {
         String timeStampMillis;
         long millis=0;
         String stageMillis;

         try
         {
        	 // stage.toInt() must equal the state number that updateRTNRequest was given, or the
        	 // lookup finds no entry.
        	 stageMillis = timestampKey(stage.toInt(), "TIMESTAMP");
             
        	 CompositeAccumulator accumulator = AccumulatorRegistry.getInstance().getAccumulator("RTN");
        	 if (null != accumulator ) {
        		 timeStampMillis = accumulator.getValue(stageMillis);
        	 }
        	 else{
        		 OmLog.w(tag , "getRTNRequestTimeStamp " , "RTN" , " accumulator is null");
        		 timeStampMillis = null;
        	 }

        	 // A missing or empty value yields 0. A value that is not a number throws inside the
        	 // try, is logged, and also yields 0, because millis still holds its initial value.
        	 if ( !StringUtils.isNullOrEmpty(timeStampMillis) )
        		 millis = Long.parseLong(timeStampMillis);
        	 else
        		 millis = 0;

        	 OmLog.i(tag , "RTN getRTNRequestTimeStamp " +stage.toInt() ," " , millis);
         }

         catch(Exception e)
         {
            OmLog.i(tag , "getRTNRequestTimeStamp : "+e.getMessage());
         }
         return millis;
      }

      /**
       * Retrieves the RtnAuthResult for the given stage.
       *
       * @param stage
       * @return RtnAuthResult represented by the value in the map.
       */
      public RtnAuthResult getRTNResponseAction(ApiConnectStage stage)
      {
         final String valueAsString;
         RtnAuthResult action = null;
         String authResult;
         int stageIndex = stage.toInt();

         // updateRTNResponse stores results under the bare stage number, so "2" here matches a
         // response whose index was 2.
         valueAsString = String.valueOf(stageIndex);
         
         CompositeAccumulator accumulator = AccumulatorRegistry.getInstance().getAccumulator("RTN");
         if (null != accumulator )
         {
        	 authResult =  accumulator.getValue(valueAsString);
         }
         else
         {
        	OmLog.w(tag , "getRTNResponse ", "RTN"," accumulator is null");
        	authResult = null;
         }

         if ( !StringUtils.isNullOrEmpty(authResult) )
         {
            try
            {
               // The stored text comes from result.toString(), so this finds a constant only when
               // that text equals the constant's name; anything else is logged and null is
               // returned.
               action = RtnAuthResult.valueOf(authResult);
            }

            catch (Exception e )
            {
               OmLog.e(tag, "Unknown RTN action set in Accumulator");
            }
         }

         return action ;
      }

      /**
       * Logs the RTN request timestamp
       *
       * @param state
       * @param timeStamp   the timestamp of the RTN request
       */
      public void updateRTNRequest( int state, long timeStamp)
      {
         OmLog.i(tag, "RTN updateRTNRequest " , String.valueOf(state) , "  timeStamp:" , String.valueOf(timeStamp));
         CompositeAccumulator diagnosticEventData = AccumulatorRegistry.getInstance().getAccumulator("RTN");
         if (null == diagnosticEventData)
         {
        	
        	// Created and registered on first use, so later updates and the getters find the same
        	// accumulator.
        	diagnosticEventData = new CompositeAccumulator("RTN");
            AccumulatorRegistry.getInstance().addAccumulator(diagnosticEventData);
         }

         String timeStampEntry = String.valueOf(timeStamp) ;
         String stageEntry = timestampKey(state, "TIMESTAMP");
         // The long is stored as decimal text, which getRTNRequestTimeStamp parses back with
         // Long.parseLong.
         LeafAccumulator leaf = new LeafAccumulator(stageEntry, timeStampEntry);
         diagnosticEventData.addLeafAccumulator(leaf);
      }

      /**
       * Plugs the RTN response into the Accumulator
       *
       * @param getRTNResponse The RTN response to be logged
       */
      public void updateRTNResponse(final RtnResponse getRTNResponse)
      {
         // A null response is ignored entirely and does not create the accumulator.
         if (null != getRTNResponse)
         {
        	CompositeAccumulator diagnosticEventData = AccumulatorRegistry.getInstance().getAccumulator("RTN");
            if (null == diagnosticEventData)
            {
            	
            	diagnosticEventData = new CompositeAccumulator("RTN");
                AccumulatorRegistry.getInstance().addAccumulator(diagnosticEventData);
            }

            String rtnResponseKey = String.valueOf(getRTNResponse.index);
            // result must be non-null, since toString is called on it.
            String rtnResponseValue = getRTNResponse.result.toString();
            LeafAccumulator leaf = new LeafAccumulator(rtnResponseKey, rtnResponseValue);
            diagnosticEventData.addLeafAccumulator(leaf);
         }
      }
}
