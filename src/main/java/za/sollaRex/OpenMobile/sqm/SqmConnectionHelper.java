/*
 * Builds Wi-Fi connection records for the SQM log and hands them to the uploader. Callers pass a
 * CompositeAccumulator of connection data. createWifiStartRecord copies its values into one or
 * more SqmConnectionRecord objects and attaches diagnostic traces from the shared ConnectionTrace
 * buffer. createWifiStopRecord adds the session id, disconnect code and traffic totals from the
 * Wi-Fi TrafficCounter. initialize must run before either record method, because it creates the
 * counters, the signal listener and the location subscription they use. Record creation and upload
 * share the instance lock, so they run one at a time.
 */
package za.sollaRex.OpenMobile.sqm;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.analytics.ConnectionAnalytics;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.database.RecentConnectionStore;
import za.sollaRex.OpenMobile.diagnostics.AccumulatorItem;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMLocationEvent;
import za.sollaRex.OpenMobile.services.ServiceLocator;
import za.sollaRex.OpenMobile.usage.DataUsage;
import za.sollaRex.OpenMobile.usage.TrafficCounter;

/**
 * SQM connection data collection helper class
 * Serves as central location for writing connection data to SQM log
 */
public final class SqmConnectionHelper implements SqmObserver {

   private final String logTag = "OM.SQMConnectionHelper";

   // A class to keep track of SQM for the current connection
   private SqmConnectionRecord sqmRecord = new SqmConnectionRecord();
   /**
    * Application context from the constructor, used for preferences, config, file names and the
    * data collector.
    */
   private Context context;
   // Traffic statistics
   private TrafficCounter wifiCounters;
   /**
    * Mobile-data counter, created in initialize and changed by resetMdsCounters and
    * updateMdsCounters; the record methods here read only the Wi-Fi counter.
    */
   TrafficCounter mdsCounters;
   /**
    * Created in initialize and registered with the TelephonyManager for signal-strength changes.
    */
   private PhoneStateListener signalListener;
   private SqmUploader uploader;

   /**
    * Location text and its source, reset to an empty string and "Other" in initialize.
    * createWifiStartRecord copies whatever they hold at that moment into the latlong and source
    * attributes. Both are package-private, so classes in this package can update them.
    */
   String latLong;
   String locationSource;
   /**
    * Subscribed to OMLocationEvent through EventCenter by registerLocationListener, and built with
    * a reference to this helper.
    */
   private LocationEventReceiver locationListener = new LocationEventReceiver(this);

   /**
    * Holds the trace entries for the record in progress; sendRecord empties it after each write.
    */
   private ConnectionTrace traceBuffer = null;

   /**
    * Only the trace buffer, context and uploader are set up here; the counters and signal listener
    * stay null until initialize is called.
    */
   public SqmConnectionHelper(Context context) {
      traceBuffer = new ConnectionTrace();
      this.context = context;
      uploader = new SqmUploader(context);
   }

   // To ensure no overlapping of traces among connections we need to clear the buffer after every
   // write. So each connection will have its own traces embedded.
   private void sendRecord(SqmConnectionRecord r) {
      OmLog.logDiagInfo(logTag, "start SQM record: ", r.getFormattedRecord(context), "\n");

      // Each record sent here is tagged as a wifi connection record before the collector writes
      // it, after its formatted form has been logged.
      SqmDataCollector dataCollector = SqmDataCollector.getInstance(context);
      r.setRecType("connection");
      r.setSubRecType("wifi");
      dataCollector.WriteSQMRecord(r);
      traceBuffer.clear();
   }


   /**
    * Each DHCPInfo child is cast to CompositeAccumulator, and its NIC, DNS, DHCP and Gateway
    * values become one acquiring-IP trace. A null list or null entry is skipped. The other
    * add*Traces helpers follow the same pattern for their own child name.
    */
   private void addDhcpTraces(CompositeAccumulator connectionAccumulator) {
      List<AccumulatorItem> items = connectionAccumulator.getAllAccumulators("DHCPInfo");

      if (items != null) {
         for (AccumulatorItem accumulator : items) {
            if (accumulator != null) {
               CompositeAccumulator a = (CompositeAccumulator) accumulator;
               addAcquiringIPTrace(a.getValue("NIC"), a.getValue("DNS"), a.getValue("DHCP"), a.getValue("Gateway"));
            }
         }
      }
   }

   private void addAmIOnTraces(CompositeAccumulator c) {
      List<AccumulatorItem> items = c.getAllAccumulators("AmIOnTrace");

      if (items != null) {
         for (AccumulatorItem accumulator : items) {
            if (accumulator != null) {
               CompositeAccumulator a = (CompositeAccumulator) accumulator;
               // StatusCode must be a decimal integer string or parseInt throws. ProxyUsed is true
               // only for the text "true" in any letter case; anything else, null included, gives
               // false.
               addAmIOnTrace(a.getValue("URL"), a.getValue("UserAgent"), a.getValue("ResponseData"),
                        Integer.parseInt(a.getValue("StatusCode")), Boolean.parseBoolean(a.getValue("ProxyUsed")));

            }
         }
      }
   }

   private void addErrorTraces(CompositeAccumulator c) {
      List<AccumulatorItem> items = c.getAllAccumulators("ErrorTrace");

      if (items != null) {
         for (AccumulatorItem accumulator : items) {
            if (accumulator != null) {
               CompositeAccumulator a = (CompositeAccumulator) accumulator;
               addErrorTrace(a.getValue("Code"), a.getValue("Detail"));
            }
         }
      }
   }

   private void addAuthLoginUrlTraces(CompositeAccumulator c) {
      List<AccumulatorItem> items = c.getAllAccumulators("AuthLoginURLTrace");

      if (items != null) {
         for (AccumulatorItem accumulator : items) {
            if (accumulator != null) {
               CompositeAccumulator a = (CompositeAccumulator) accumulator;
               addAuthLoginUrlTrace(a.getValue("URL"));
            }
         }
      }
   }

   private void addAuthLoginPollTraces(CompositeAccumulator c) {
      List<AccumulatorItem> items = c.getAllAccumulators("AuthLoginPollTrace");

      if (items != null) {
         for (AccumulatorItem accumulator : items) {
            if (accumulator != null) {
               CompositeAccumulator a = (CompositeAccumulator) accumulator;
               addAuthLoginPollTrace(a.getValue("URL"), a.getValue("Resp"));
            }
         }
      }
   }

   /**
    * Base64-encodes a URL for storage in a record, replacing null with the text <null> first.
    * getBytes uses the platform default charset, and flag 2 is Base64.NO_WRAP, so the result is a
    * single line.
    */
   public static String encodeURL(String _url) {
      String url = "<null>";
      if (_url != null) {
         url = _url;
      }
      return Base64.encodeToString(url.getBytes(), 2);
   }

   private void addAuthTraces(CompositeAccumulator c) {
      List<AccumulatorItem> items = c.getAllAccumulators("AuthTrace");

      if (items != null) {
         for (AccumulatorItem accumulator : items) {
            if (accumulator != null) {
               CompositeAccumulator a = (CompositeAccumulator) accumulator;
               addAuthenticationTrace(a.getValue("AuthMethod"), a.getValue("DirID"), a.getValue("UserAgent"));
            }
         }
      }
   }

public void addAcquiringIPTrace(String NIC, String DNS, String DHCP, String GW) {
   traceBuffer.addAcquiringIPTrace(NIC, DNS, DHCP, GW);
}
   /**
    * Picks the phase of an AmIOn trace from the live connection state at the time of this call,
    * not the state when the check ran. Wi-Fi connected gives post-auth; login required or in
    * progress gives pre-auth. In any other state the trace is dropped.
    */
   public void addAmIOnTrace(String URL, String userAgent, String ResponseData, int StatusCode, boolean ProxyUsed) {

      ConnectionManager cm = ConnectionManager.getInstance(App.getContext());
      if (cm.isWifiConnected()) {
         addPostAuthAmIOnTrace(URL, userAgent, ResponseData, StatusCode, ProxyUsed);
      } else if (cm.isWifiRequiresLogin() || cm.isLoggingIn()) {
         addPreAuthAmIOnTrace(URL, userAgent, ResponseData, StatusCode, ProxyUsed);
      }
   }

   public void addAuthLoginPollTrace(String URL, String Resp) {
      traceBuffer.addAuthLoginPollTrace(URL, Resp);
   }

   public void addAuthLoginUrlTrace(String URL) {
      traceBuffer.addAuthLoginUrlTrace(URL);
   }

   public void addAuthenticationTrace(String AuthMethod, String DirID, String userAgent) {
      traceBuffer.addAuthentationTrace(AuthMethod, DirID, userAgent);
   }

   public void addErrorTrace(String code, String detail) {
      traceBuffer.addErrorEntry(code, detail);
   }

   /**
    * The boolean passed to addAmionEntry marks the entry as pre-auth when true and post-auth when
    * false.
    */
   public void addPostAuthAmIOnTrace(String URL, String userAgent, String ResponseData, int StatusCode, boolean ProxyUsed) {
      traceBuffer.addAmionEntry(false, URL, userAgent, ResponseData, StatusCode, ProxyUsed);
   }

   public void addPreAuthAmIOnTrace(String URL, String userAgent, String ResponseData, int StatusCode, boolean ProxyUsed) {
      traceBuffer.addAmionEntry(true, URL, userAgent, ResponseData, StatusCode, ProxyUsed);
   }

   /**
    * Builds the start-stage records for a connection. Base fields, network info and location go
    * into one record. With no Authentication child, that record gets the traces and is sent once.
    * Otherwise one record is sent per Authentication entry, each with that entry's auth details
    * laid over the base fields. A null accumulator logs an error and writes nothing.
    */
   public void createWifiStartRecord(CompositeAccumulator accumulator, WifiNetwork network) {
      synchronized (this) {
         SqmConnectionRecord r = new SqmConnectionRecord();
         OmLog.i(logTag, "createWifiStartRecord");
         if (accumulator == null) {
            OmLog.e(logTag, "Accumulator is null!");
            return;
         }
         r.clear();

         r.setAttribute("stage", "start");
         r.setAttribute("startTime", accumulator.getValue("ConnectionStartTime"));

         r.setAttribute("clientId", accumulator.getValue("clientId"));
         r.setAttribute("timestamp", UserPrefs.getInstance(context).getClientIDTimestamp());
         r.setAttribute("companyid", Config.getInstance(context).getCompanyID());
         r.setAttribute("userId", accumulator.getValue("userId"));
         r.setAttribute("profileId", Config.getInstance(context).getProfileID());
         CompositeAccumulator netAcc;
         netAcc = accumulator.getAccumulator("NetworkInfo");

         // Without NetworkInfo the record is still sent, lacking the fields set in the else branch
         // unless an Authentication entry supplies some of them.
         if (netAcc == null) {
            OmLog.e(logTag, "NetworkInfoAccumulator is null!");
         } else {
            r.setAttribute("clientMacAddress", netAcc.getValue("clientMacAddress"));
            // The access point MAC comes from the passed network, not the accumulator, so network
            // must not be null here.
            r.setAttribute("accessPointMacAddress", network.bssid);

            r.setAttribute("securityMode", netAcc.getValue("securityMode"));
            r.setAttribute("ssid", netAcc.getValue("ssid"));

            // signalStrength holds dBm and is parsed as an int into the Wi-Fi counter, while the
            // record itself stores signalPercentage. When the value is missing, the counter keeps
            // its previous reading, and that reading is what gets logged and traced.
            String dBm = netAcc.getValue("signalStrength");
            if (dBm != null) {
               wifiCounters.setSignalStrength(Integer.parseInt(dBm));
            }
            OmLog.i(logTag, String.format("Signal level (dBM)= %d", wifiCounters.getSignalStrength()));
            r.setAttribute("signalStrength", netAcc.getValue("signalPercentage"));

            traceBuffer.addLinkTrace(netAcc.getValue("ssid"), wifiCounters.getSignalStrength(),
                     netAcc.getValue("securityMode"), network.bssid);
            ConnectionAnalytics.sendINR(netAcc.getValue("ssid"), accumulator);

            r.setAttribute("accessProcedure", netAcc.getValue("accessProcedure"));
            r.setAttribute("authMethod", netAcc.getValue("authMethod"));
            r.setAttribute("directoryId", netAcc.getValue("directoryId"));
         }

         r.setAttribute("connectReason", accumulator.getValue("connectReason"));
         r.setAttribute("locClass", accumulator.getValue("locClass"));

         r.setAttribute("baseSessionId", accumulator.getValue("baseSessionId"));
         // This is the first record
         r.setAttribute("index", "0");

         r.setAttribute("latlong", latLong);
         r.setAttribute("source", locationSource);

         OmLog.i(logTag, "_Location fill SQM records SOURCE: " + locationSource + ", LATLONG: " + latLong);

         // rtnStatus is set only when non-empty, while the neighbouring attributes are set without
         // that check.
         String rtnStatus = accumulator.getValue("rtnStatus");
         if (!StringUtils.isNullOrEmpty(rtnStatus))
            r.setAttribute("rtnStatus", rtnStatus);
         r.setAttribute("dirConfidence", accumulator.getValue("dirConfidence"));
         r.setAttribute("overallConfidence", accumulator.getValue("overallConfidence"));
         r.setAttribute("appVisibility", accumulator.getValue("appVisibility"));
         r.setAttribute("historyAvailability", accumulator.getValue("historyAvailability"));
         r.setAttribute("hotspotAvailability", accumulator.getValue("hotspotAvailability"));
         r.setAttribute("hotspotListing", accumulator.getValue("hotspotListing"));

         // Pick latest session id from Authentication compositeAccumulator if available,
         // else set base session id here
         r.setAttribute("sessionId", accumulator.getValue("baseSessionId"));
         // These overall status and end-time values serve a record without authentication; in the
         // loop below each Authentication entry overwrites them with its own.
         r.setAttribute("connectionStatus", accumulator.getValue("connectionStatus"));
         r.setAttribute("connectionStatusCode", accumulator.getValue("connectionStatusCode"));
         r.setAttribute("endTime", accumulator.getValue("ConnectionEndTime"));

         // Connection-wide traces are added once, before any record is sent. Because sendRecord
         // empties the buffer, only the first record of the loop below carries them; later records
         // carry only their own entry's traces.
         addDhcpTraces(accumulator);
         addAmIOnTraces(accumulator);
         addAuthTraces(accumulator);

         CompositeAccumulator compAcc = accumulator.getAccumulator("Authentication");

         // Overall error state
         if (compAcc == null) {
            // Diagnostics are attached only when the buffer reports an error and its text is
            // non-empty; otherwise connectionDiagnostics is left out.
            if (traceBuffer.hasError()) {
               String trace = traceBuffer.toString();
               if (trace.length() > 0) {
                  r.setAttribute("connectionDiagnostics", trace);
               }
            }
            sendRecord(r);
         } else {
            // r is reused across entries, so per-entry fields are removed first. For example, with
            // two entries where only the first has a loginUrl, the second record carries no
            // loginUrl rather than the first entry's.
            for (AccumulatorItem accItem : compAcc.getList()) {
               try {
                  if (accItem != null && accItem instanceof CompositeAccumulator) {
                     CompositeAccumulator tmpAcc = (CompositeAccumulator) accItem;
                     r.remove("connectionDiagnostics");
                     r.remove("loginUrl");
                     r.remove("locationId");
                     r.remove("locationDescription");
                     r.remove("loginString");
                     // accessProcedure, authMethod and directoryId from NetworkInfo are replaced
                     // by whatever this entry returns for them.
                     r.setAttribute("accessProcedure", tmpAcc.getValue("accessProcedure"));
                     r.setAttribute("authMethod", tmpAcc.getValue("authMethod"));
                     r.setAttribute("directoryId", tmpAcc.getValue("directoryId"));
                     r.setAttribute("connectionStatus", tmpAcc.getValue("connectionStatus"));

                     // if no code in RTNConnectionStatusCode, then read from PreAuthBlacklistStatusCode, if no code, read from 'connectionStatusCode' of 'Authentication'
                     String code;
                     // The first two sources come from the outer accumulator, so when either is
                     // set, every record of this connection carries the same code.
                     code = accumulator.getValue("RTNConnectionStatusCode");
                     if (StringUtils.isNullOrEmpty(code)) {
                        code = accumulator.getValue("PreAuthBlacklistStatusCode");
                        if (StringUtils.isNullOrEmpty(code)) {
                           code = tmpAcc.getValue("connectionStatusCode");
                        }
                     }

                     r.setAttribute("connectionStatusCode", code);
                     r.setAttribute("endTime", tmpAcc.getValue("ConnectionEndTime"));

                     String tmpLoginURL = tmpAcc.getValue("loginUrl");

                     if (!StringUtils.isNullOrEmpty(tmpLoginURL)) {
                        // The login URL is stored Base64-encoded and only when non-empty;
                        // locationId, locationDescription and NAIString below follow the same
                        // non-empty rule.
                        r.setAttribute("loginUrl", encodeURL(tmpLoginURL));
                     }
                     String tmpLoc = tmpAcc.getValue("locationId");
                     if (!StringUtils.isNullOrEmpty(tmpLoc)) {
                        r.setAttribute("locationId", tmpLoc);
                     }
                     String tmpLocDesc = tmpAcc.getValue("locationDescription");
                     if (!StringUtils.isNullOrEmpty(tmpLocDesc)) {
                        r.setAttribute("locationDescription", tmpLocDesc);
                     }
                     String netId = tmpAcc.getValue("NAIString");
                     if (!StringUtils.isNullOrEmpty(netId)) {
                        // The entry's NAIString is stored under the loginString attribute.
                        r.setAttribute("loginString", netId);
                     }

                     r.setAttribute("sessionId", tmpAcc.getValue("sessionId"));
                     // Traces
                     addAuthLoginUrlTraces(tmpAcc);
                     addAuthLoginPollTraces(tmpAcc);
                     addAuthTraces(tmpAcc);
                     addErrorTraces(tmpAcc);

                     if (traceBuffer.hasError()) {
                        String trace = traceBuffer.toString();
                        if (trace.length() > 0) {
                           r.setAttribute("connectionDiagnostics", trace);
                        }
                     }
                  } else {
                     OmLog.e(logTag, "Invalid AuthAccumulator");
                  }

               } catch (Exception e) {
                  // An exception while filling from an entry is logged, and the record is still
                  // sent below with whatever fields were set before it.
                  OmLog.e(logTag, e.getMessage());
               }
               // sendRecord runs for every list entry. A null or non-composite entry sends r
               // unchanged from the previous iteration, or the base record if it is the first.
               sendRecord(r);
            }
         }
      }
   }

   /**
    * Builds and writes the single stop-stage record, with index 1 to pair with start records of
    * index 0. It writes through the data collector directly rather than sendRecord, so the trace
    * buffer is not cleared here. A null accumulator logs an error and writes nothing.
    */
   public void createWifiStopRecord(int disconnectStatusCode, CompositeAccumulator accumulator, WifiNetwork network) {
      synchronized (this) {
         SqmConnectionRecord r = new SqmConnectionRecord();
         if (accumulator == null) {
            OmLog.e(logTag, "Accumulator is null!");
            return;
         }

         OmLog.i(logTag, "createWifiStopRecord");

         // Only the SSID is taken from NetworkInfo; a missing child just leaves it out.
         CompositeAccumulator netAcc = accumulator.getAccumulator("NetworkInfo");
         if (netAcc != null) {
            r.setAttribute("ssid", netAcc.getValue("ssid"));
         }

         r.setAttribute("clientId", accumulator.getValue("clientId"));
         r.setAttribute("timestamp", UserPrefs.getInstance(context).getClientIDTimestamp());
         r.setAttribute("companyid", Config.getInstance(context).getCompanyID());

         r.setAttribute("stage", "stop");
         r.setAttribute("startTime", accumulator.getValue("DisconnectStartTime"));

         try {
            String baseSessionId = accumulator.getValue("baseSessionId");

            CompositeAccumulator compAcc = accumulator.getAccumulator("Authentication");

            // Always pick last session id from Authentication compositeAccumulator
            // if not available, then fall back to whatever is present as baseSessionId here
            if (compAcc != null) {
               // Only the last Authentication entry supplies the session id. If the list is empty,
               // get throws, the catch below logs it, and neither sessionId nor baseSessionId is
               // set.
               AccumulatorItem accItem = compAcc.getList().get(compAcc.getList().size() - 1);
               String sessionId;
               if (accItem != null && accItem instanceof CompositeAccumulator) {
                  CompositeAccumulator tmpAcc = (CompositeAccumulator) accItem;
                  sessionId = tmpAcc.getValue("sessionId");
               } else {
                  OmLog.e(logTag, "Invalid data inside AuthAccumulator");
                  sessionId = baseSessionId;
               }
               r.setAttribute("sessionId", sessionId);
            } else {
               r.setAttribute("sessionId", baseSessionId);
            }
            // baseSessionId is written alongside, so the stop record keeps both ids even when they
            // differ.
            r.setAttribute("baseSessionId", baseSessionId);
         } catch (Exception e) {
            OmLog.e(logTag, e.getMessage());
         }

         // network must not be null; its BSSID gives the access point MAC.
         r.setAttribute("accessPointMacAddress", network.bssid);
         r.setAttribute("disconnectReasonCode", String.format("%d", disconnectStatusCode));

         OmLog.i(logTag, String.format("Signal level (dBM)= %d", wifiCounters.getSignalStrength()));
         // Unlike the start record, the signal value here is the percentage computed by the Wi-Fi
         // counter rather than an accumulator value.
         r.setAttribute("signalStrength", Integer.toString(wifiCounters.getWiFiSignalPercentage()));

         // Byte totals come from the Wi-Fi counter, so they reflect what updateWifiCounters has
         // fed in since the last resetWifiCounters.
         r.setAttribute("uploadedBytes", Long.toString(wifiCounters.getBytesTx()));
         r.setAttribute("downloadedBytes", Long.toString(wifiCounters.getBytesRx()));
         r.setAttribute("endTime", accumulator.getValue("DisconnectEndTime"));
         r.setAttribute("index", "1"); // second record

         OmLog.logDiagInfo(logTag, "end SQM record: ", r.getFormattedRecord(context), "\n");

         SqmDataCollector dataCollector = SqmDataCollector.getInstance(context);
         r.setRecType("connection");
         r.setSubRecType("wifi");
         dataCollector.WriteSQMRecord(r);

      }
   }

   /**
    * Must run before any record or counter method, since it creates both traffic counters and the
    * signal listener they use. It also obtains the RecentConnectionStore instance, resets the
    * location fields and subscribes to location events. Signal-strength updates are registered
    * only when a TelephonyManager is available.
    */
   public void initialize() {
      wifiCounters = new TrafficCounter(TrafficCounter.WIFI, "sqm");
      mdsCounters = new TrafficCounter(TrafficCounter.MDS, "sqm");

      signalListener = new SignalStrengthListener(this);

      // initialize the store instance
      RecentConnectionStore.getInstance(context);
      latLong = "";
      locationSource = "Other";
      registerLocationListener();
      TelephonyManager telephonyManager = ServiceLocator.getTelephonyManagerInstance();
      if (telephonyManager != null) {
         telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
      }
   }

   /**
    * Moves records from the older SQM log file into the current one. The old contents are wrapped
    * in the record XML header and footer, appended to the new file, and the old file is deleted.
    * Nothing happens when the old file does not exist.
    */
   public void migrateRecord() {
      try {
         SqmConnectionRecord r = new SqmConnectionRecord();
         File f = new File(r.getSQMLogFileName(context));
         String newFileName = r.getFileName(context);
         File newfile = new File(newFileName);
         if (f.exists() == true) {
            OmLog.i(logTag, "SQM Migrating File " + f.getName() + " To " + newFileName);
            long length = f.length();
            // A file over 750000 bytes or an empty one is deleted without copying. For example, a
            // 900000-byte file is dropped, while a 500000-byte file is migrated.
            if (length > 750000 || length == 0) {
               f.delete();  // delete file ignore contents 
               OmLog.e(logTag, f.getName() + " SQM file  is too large, ignoring  and deleting existing contents");
               return;
            }

            FileReader fileRead = new FileReader(f);
            BufferedWriter fileWrite = new BufferedWriter(new FileWriter(newfile, true));
            // The buffer starts at the file length plus 100 chars; the 750000-byte limit above
            // keeps the int cast in range.
            StringBuffer sBuffer = new StringBuffer((int) f.length() + 100);
            sBuffer.append(r.getXMLHeader());
            char[] buffer = new char[1024];
            int bytesRead;
            // read returns -1 at end of file, which ends the loop; each chunk of up to 1024 chars
            // is appended in order.
            while ((bytesRead = fileRead.read(buffer)) > 0) {
               sBuffer.append(buffer, 0, bytesRead);
            }
            sBuffer.append(r.getXMLFooter());
            fileWrite.write(sBuffer.toString());
            fileWrite.flush();
            fileWrite.close();
            fileRead.close();
            // The old file is deleted only after the write, flush and close succeed; an exception
            // above is logged and leaves the file in place.
            f.delete(); // delete old file once we have migrated it sucessfully
         }
      }
      catch (FileNotFoundException e) {
         OmLog.e(logTag, e.getMessage());
      }
      catch (IOException e) {
         OmLog.e(logTag, e.getMessage());
      }
      catch (Exception e) {
         OmLog.e(logTag, e.getMessage());
      }
   }

   public void registerLocationListener() {
      EventCenter eCenter = EventCenter.getInstance();
      eCenter.subscribe(OMLocationEvent.class, locationListener);

   }

   /**
    * Starts a new count for the given SSID on the mobile-data counter, which is null before
    * initialize.
    */
   public void resetMdsCounters(String ssid) {

      mdsCounters.resetCounters(ssid);
   }

   /**
    * Its log line marks a Wi-Fi connect; the byte totals in the stop record are counted from the
    * reset made here.
    */
   public void resetWifiCounters(String ssid) {
      OmLog.i(logTag, "wifi CONNECTED, resetting wifi counters");
      wifiCounters.resetCounters(ssid);
   }

   /**
    * Hands the records to the uploader under the instance lock, so no record is built or written
    * while the upload call runs.
    */
   public void sendConnectionRecords() {
      synchronized (this) {
         uploader.uploadRecords("SQM", "Queued/SQMConnection");
      }
   }

   public void updateMdsCounters(DataUsage atc) {
      mdsCounters.updateCounters(atc);
   }

   /**
    * Feeds usage into the Wi-Fi counter whose byte totals createWifiStopRecord reports.
    */
   public void updateWifiCounters(DataUsage atc) {
      wifiCounters.updateCounters(atc);
   }
}
