/*
 * Builds a quality-monitoring configuration from XML pull-parser events, one event for each
 * processXml call. On each start tag, the handler compares the current element path with the path
 * arrays at the bottom of the class and reads that element's attributes into the QualityProfile or
 * the server lists. Score categories need the calls in order: a Param start tag creates
 * currentParam, each nested Grade start tag adds a threshold to it, and the closing Grades tag
 * stores it in the profile. ManualTest is handled in two steps: its start tag creates the manual
 * test parameters, and its end tag then sets their download resource.
 */
package za.sollaRex.OpenMobile.config;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.Util.NumberParser;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;

/**
 * The configuration settings for quality monitoring.
 */
public final class ConnectionProfilerParser extends XmlConfigReader {
	
	/**
	 * The Param being assembled; Grade elements add to it until the closing Grades tag moves it
	 * into the profile's parameter list.
	 */
	private ScoreCategory currentParam = null;
	QualityProfile qualityProfile = new QualityProfile();
	/**
	 * Holds java.net.URL objects from the DownloadServers/Server elements, in document order; URLs
	 * that fail to parse are left out.
	 */
	private ArrayList downloadServers = new ArrayList();
	private ArrayList uploadServers = new ArrayList();
	/**
	 * Stays false until the MonitorQuality start tag is processed.
	 */
	private boolean manualTestEnabled;
	
	/**
	 * Parses an HH:mm:ss duration into milliseconds
	 * 
	 * @param time The duration text
	 * @return the duration in milliseconds, or -1 if it cannot be parsed
	 */
	private static long parseDurationMillis(String time) {
		try {
			// The time zone is set to UTC so the parsed time counts from midnight of the epoch day
			// with no local offset; for example, "00:01:30" returns 90000 ms.
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return df.parse(time).getTime();
            } catch (ParseException e) {
           	 // A parse failure is logged and falls through to the -1 return, the same value
           	 // callers use when the attribute is absent.
           	 OmLog.error("OM.ConnectionProfiler", "Exception: ", e.getMessage());
            }
        } catch (IllegalArgumentException e) {
            OmLog.info("OM.ConnectionProfiler", "IllegalArgumentException: ", e.getMessage());
        }
		
		return -1;
	}
	
	 /**
	 * Converts kilobits to bytes
	 * 
	 * @param value The value to convert
	 * @return value in bytes
	 */
	private static int kilobitsToBytes(int value) {
		// Multiplies before dividing so small inputs keep their precision: 512 gives 524288 / 8 =
		// 65536. Inputs up to 2,097,151 keep the product within int range.
		return (value * 1024)/8;
	}
	
	/**
	 * Converts megabytes to bytes
	 * 
	 * @param value The value to convert
	 * @return value in bytes
	 */
	private static int megabytesToBytes(int value) {
		// For example, 5 becomes 5,242,880 bytes; inputs up to 2047 fit in an int.
		return value * 1024 * 1024;
	}
	
	/**
	 * Gets an attribute value
	 * 
	 * @param parser The parser
	 * @param attribute the attribute name
	 * @return the attribute value
	 */
	public final String getAttributeValue(XmlPullParser parser, String attribute) {
		// Passing a null namespace matches the attribute by name alone; XmlPullParser returns null
		// when the attribute is missing.
		return parser.getAttributeValue(null, attribute);
	}
	
	/**
	 * Returns the download servers list.
	 * 
	 * @return the download servers list
	 */
	public final ArrayList getDownloadServerList() {
		return downloadServers;
	}
	
	/**
	 *  Returns the specific parameter settings.
	 *  
	 *  @param metric The metric type we're interested in
	 *  
	 *  @return the parameter settings
	 */
	public final ScoreCategory getParameter(MetricType metric) {
		// Scans in insertion order and returns the first category whose type matches, so if two
		// Params share a metric, the earlier one wins. Returns null when none matches.
		Iterator i = qualityProfile.getParamList().iterator();
		while (i.hasNext()) {
			ScoreCategory sc = (ScoreCategory) i.next();
			if (metric == sc.getType()) {
				return sc;
			}
		}
		return null;
	}
	
	/**
	 * Returns the quality profile.
	 * 
	 * @return quality profile
	 */
	public final QualityProfile getQualityProfile() {
		return qualityProfile;
	}
	
	/**
	 * Returns the upload servers list.
	 * 
	 * @return the upload servers list.
	 */
	public final ArrayList getUploadServerList() {
		return uploadServers;
	}
	
	/**
	 * Returns whether the manual test is enabled.
	 * 
	 * @return true if manual test enabled
	 */
	public final boolean isManualTestEnabled() {
		return manualTestEnabled;
	}
	
	/* (non-Javadoc)
	 * @see za.sollaRex.OpenMobile.config.XmlConfigReader#processXml(org.xmlpull.v1.XmlPullParser)
	 */
	@Override
	final boolean processXml(XmlPullParser parser) throws XmlPullParserException {
	    // Handles only start and end tags; other event types change nothing. Every path returns
	    // true.
	    switch (parser.getEventType()) {
	        	case XmlPullParser.START_TAG:
	        		if (isCurrentPath(rootPath)){
	        			// Only an explicit "no" (in any case) disables the manual test; when the
	        			// attribute is missing, the null value does not match, so the test stays
	        			// enabled.
	        			manualTestEnabled = "no".equalsIgnoreCase(parser.getAttributeValue(null, enableManualTestAttr)) == false;
	        		} else if (isCurrentPath(applicationPath)) {
	        			String trafficTypeText = getAttributeValue(parser, typeAttr);
	        			TrafficCategory trafficType = TrafficCategory.NONE;
		        		String email = TrafficCategory.EMAIL.toString();
	    	    		String video = TrafficCategory.VIDEO.toString();
	        			String voice = TrafficCategory.VOICE.toString();
	        			String webBrowsing = TrafficCategory.WEBBROWSING.toString();
	    	    		// The Type text is compared with each enum constant's string form,
	    	    		// ignoring case; text that matches none leaves the category as NONE.
	    	    		if (trafficTypeText.equalsIgnoreCase(email)) {  
	    	    			trafficType = TrafficCategory.EMAIL;
	    	    		} else if (trafficTypeText.equalsIgnoreCase(video)) {  
	    	    			trafficType = TrafficCategory.VIDEO;
	    	    		} else if (trafficTypeText.equalsIgnoreCase(voice)) {
	    	    			trafficType = TrafficCategory.VOICE;
	    	    		} else if (trafficTypeText.equalsIgnoreCase(webBrowsing)) {
	    	    			trafficType = TrafficCategory.WEBBROWSING;
	    	    		}
	        			String minDlKBps = getAttributeValue(parser, minDownloadAttr);
	        			String minUlKBps = getAttributeValue(parser, minUploadAttr);
	        			String maxLossText = getAttributeValue(parser, maxPacketLossAttr);
	        			String maxMsText = getAttributeValue(parser, maxLatencyAttr);
	        			// Each requirement stays QosRequirement.UNSET when its attribute is
	        			// absent. The download and upload minimums are given in kilobits per
	        			// second and stored in bytes, so 800 kbps becomes 102400.
	        			int downloadBph = QosRequirement.UNSET;
	        			if (minDlKBps != null)
	        				downloadBph = kilobitsToBytes(NumberParser.getInteger(minDlKBps));
	        			int uploadBph = QosRequirement.UNSET;
	        			if (!StringUtils.isNullOrEmpty(minUlKBps))
	        				uploadBph = kilobitsToBytes(NumberParser.getInteger(minUlKBps));
	        			int maxPacketLoss = QosRequirement.UNSET;
	        			if (!StringUtils.isNullOrEmpty(maxLossText))
	        				maxPacketLoss = NumberParser.getInteger(maxLossText);
	        			int maxLatency = QosRequirement.UNSET;
	        			if (!StringUtils.isNullOrEmpty(maxMsText))
	        				maxLatency = NumberParser.getInteger(maxMsText);
	        			QosRequirement app = new QosRequirement(trafficType, maxLatency, downloadBph, uploadBph, maxPacketLoss);	                	                    		
	        			// Every Application element adds one requirement, so repeated traffic
	        			// types produce repeated entries.
	        			qualityProfile.getApplicationList().add(app);
	        		} else if (isCurrentPath(rangePath)) {
	        			String type = getAttributeValue(parser, typeAttr);
	        			String score = getAttributeValue(parser, minScoreAttr);
	        			int minScore = NumberParser.getInteger(score);
	        			// A Range/Value element becomes one score range, made from its label text
	        			// and its minimum score.
	        			ScoreRange scoreRange = new ScoreRange(type, minScore);
	        			qualityProfile.getRangeList().add(scoreRange);
	        		} else if (isCurrentPath(paramPath)) {
	        			String metricType = getAttributeValue(parser, typeAttr);
	        			String weightText = getAttributeValue(parser, weightAttr);    	        				
	        			float weight = NumberParser.getFloat(weightText);
	        			MetricType metric = MetricType.NONE;
	        			String download = MetricType.DOWNLOAD.toString();
	        			String upload = MetricType.UPLOAD.toString();
		        		String latency = MetricType.LATENCY.toString();
		        		String packetLoss = MetricType.PACKETLOSS.toString();
		        		
	        			// Metric names are matched the same way as traffic types; text that
	        			// matches nothing gives MetricType.NONE.
	        			if (metricType.equalsIgnoreCase(download)) {  
	        				metric = MetricType.DOWNLOAD;
	            		} else if (metricType.equalsIgnoreCase(upload)) {  
	            			metric = MetricType.UPLOAD;
	            		} else if (metricType.equalsIgnoreCase(latency)) {
	            			metric = MetricType.LATENCY;
	            		} else if (metricType.equalsIgnoreCase(packetLoss)) {
	            			metric = MetricType.PACKETLOSS;
	            		}
	        			
	        			// Replaces any previous category without storing it; only the closing
	        			// Grades tag stores a category, so a Param without a Grades element is
	        			// never added to the profile.
	        			currentParam = new ScoreCategory(metric, weight);    	        				
	        		} else if (isCurrentPath(gradeItemPath)) {
	        			String thresholdText = getAttributeValue(parser, minThresholdAttr);
	    	    		String scoreText = getAttributeValue(parser, scoreAttr);
	    	    		String unitText = getAttributeValue(parser, unitAttr);
	    	    		float threshold = NumberParser.getFloat(thresholdText);    	        				
	    	    		int score = NumberParser.getInteger(scoreText);	    	    		
	    	    		RateUnit unit = RateUnit.NONE;
	    	    		// Only the literal unit names MEGABITSPERSECOND, ms and PERCENT are
	    	    		// recognised, ignoring case; any other text gives RateUnit.NONE.
	    	    		if (unitText.equalsIgnoreCase("MEGABITSPERSECOND")){
	    	    			unit = RateUnit.MEGABITSPERSEC;
	    	    		} else if (unitText.equalsIgnoreCase("ms")){
	    	    			unit = RateUnit.MILLISEC;
	    	    		} else if (unitText.equalsIgnoreCase("PERCENT")){
	    	    			unit = RateUnit.PERCENT;
	    	    		}
	    	    		SignalThreshold signalThreshold = new SignalThreshold(threshold, score, unit);    	    	
	    	    		// Relies on the enclosing Param start tag having already set currentParam,
	    	    		// which the nesting in gradeItemPath ensures.
	    	    		currentParam.getGradeList().add(signalThreshold);
	        		} else if (isCurrentPath(downloadServerPath)) {
	        			String serverText = getAttributeValue(parser, urlAttr);
	        			try {
							// An invalid URL is logged and skipped, so one bad Server entry does
							// not stop parsing.
							URL server = new URL(serverText);
							downloadServers.add(server);
						} catch (MalformedURLException e) {
							OmLog.error("OM.ConnectionProfiler", "MalformedURLException", e.getMessage());
						}
	        		} else if (isCurrentPath(uploadServerPath)) {
	        			String serverText = getAttributeValue(parser, urlAttr);
	        			try {
							URL server = new URL(serverText);
							uploadServers.add(server);
						} catch (MalformedURLException e) {
							OmLog.error("OM.ConnectionProfiler", "MalformedURLException", e.getMessage());
						}
	        		} else if (isCurrentPath(manualTestPath)) {
	        			String maxDownloadTimeText = getAttributeValue(parser, maxDownloadTimeAttr);
	        			// For each limit, a missing or empty attribute gives -1. A duration that
	        			// cannot be parsed also gives -1, so both cases look the same.
	        			long maxDownloadTime = StringUtils.isNullOrEmpty(maxDownloadTimeText) ? -1 : parseDurationMillis(maxDownloadTimeText);
	        			String maxUploadTimeText = getAttributeValue(parser, maxUploadTimeAttr);
	        			long maxUploadTime = StringUtils.isNullOrEmpty(maxUploadTimeText) ? -1 : parseDurationMillis(maxUploadTimeText);
	        			String downloadMbText = getAttributeValue(parser, downloadSizeAttr);
	        			// Transfer sizes are given in megabytes and stored in bytes; for example,
	        			// DownloadSizeMB="2" gives 2,097,152.
	        			int downloadBytes = StringUtils.isNullOrEmpty(downloadMbText) ? -1 : megabytesToBytes(NumberParser.getInteger(downloadMbText));
	        			String uploadMbText = getAttributeValue(parser, uploadSizeAttr);
	        			int uploadBytes = StringUtils.isNullOrEmpty(uploadMbText) ? -1 : megabytesToBytes(NumberParser.getInteger(uploadMbText));
	        			
	        			// Replaces any earlier manual test parameters, so the last ManualTest
	        			// element wins.
	        			qualityProfile.manualTestParams = new ManualTestParams(SelectionMode.Manual, maxDownloadTime, maxUploadTime, downloadBytes, uploadBytes);
	        		}
	            break;
	        case XmlPullParser.END_TAG:
	        	if (isCurrentPath(manualTestPath)) {
	        		// Runs at the ManualTest end tag, after its start tag has created
	        		// manualTestParams, and stores the text that getText() returns as the download
	        		// resource.
	        		qualityProfile.manualTestParams.setDownloadResource(getText());
	    		} else if (isCurrentPath(gradePath)) {
	        		// Closing the Grades element marks the Param as complete, so the category and
	        		// all its grades enter the profile together.
	        		qualityProfile.getParamList().add(currentParam);
	     		}
	        	break;
	        default:
	        	break;
	    }
	    return true;
	}

	/**
	 * These are the element and attribute names the handler matches; they are combined below into
	 * the full paths it compares against.
	 */
	private final String rootTag = "ConnectionsProfiler";
	private final String monitorQualityTag = "MonitorQuality";
	private final String enableManualTestAttr = "EnableManualTest";
	private final String profilerPropertiesTag = "ProfilerProperties";
	private final String qualityTag = "Quality";
	private final String applicationsTag = "Applications";
	private final String applicationTag = "Application";
	private final String typeAttr = "Type";
	private final String minDownloadAttr = "MinDownloadKilobitsPerSecond";
	private final String minUploadAttr = "MinUploadKilobitsPerSecond";
	private final String maxPacketLossAttr = "MaxPktLossPercent";
	private final String maxLatencyAttr = "MaxLatencyMS";
	private final String rangeTag = "Range";
	private final String valueTag = "Value";
	private final String minScoreAttr = "MinScore";
	private final String paramsTag = "Params";
	private final String paramTag = "Param";
	private final String gradesTag = "Grades";
	private final String gradeTag = "Grade";
	private final String scoreAttr = "Score";
	private final String unitAttr = "Unit";
	private final String weightAttr = "Weight";
	private final String minThresholdAttr = "MinThreshold";
	private final String speedTestConfigTag = "SpeedTestConfig";
	private final String providersTag = "Providers";
	private final String httpTag = "HTTP";
	private final String downloadServersTag = "DownloadServers";
	private final String serverTag = "Server";
	private final String urlAttr = "URL";
	private final String uploadServersTag = "UploadServers";
	private final String autoTestTag = "AutoTest";
	private final String manualTestTag = "ManualTest";
	private final String maxDownloadTimeAttr = "MaxDownloadTime";
	private final String maxUploadTimeAttr = "MaxUploadTime";
	private final String downloadSizeAttr = "DownloadSizeMB";
	private final String uploadSizeAttr = "UploadSizeMB";
	
	/**
	 * Each array lists the element names from the root down to the target element, in nesting
	 * order. For example, a Grade is recognised only under
	 * ConnectionsProfiler/ProfilerProperties/Quality/Params/Param/Grades.
	 */
	private final String[] rootPath = {rootTag, monitorQualityTag};
	private final String[] applicationPath = { rootTag, profilerPropertiesTag, qualityTag, applicationsTag, applicationTag };
	private final String[] rangePath = { rootTag, profilerPropertiesTag, qualityTag, rangeTag, valueTag };
	private final String[] paramPath = { rootTag, profilerPropertiesTag, qualityTag, paramsTag, paramTag};
	/**
	 * The end tag of this path, which is the parent of gradeItemPath, is what stores the Param
	 * being assembled.
	 */
	private final String[] gradePath = { rootTag, profilerPropertiesTag, qualityTag, paramsTag, paramTag, gradesTag};
	private final String[] gradeItemPath = { rootTag, profilerPropertiesTag, qualityTag, paramsTag, paramTag, gradesTag, gradeTag};
	private final String[] downloadServerPath = {rootTag, profilerPropertiesTag, speedTestConfigTag, providersTag, httpTag, downloadServersTag, serverTag };
	private final String[] uploadServerPath = {rootTag, profilerPropertiesTag, speedTestConfigTag, providersTag, httpTag, uploadServersTag, serverTag };
	private final String[] autoTestPath = {rootTag, profilerPropertiesTag, speedTestConfigTag, providersTag, httpTag, autoTestTag };
	private final String[] manualTestPath = {rootTag, profilerPropertiesTag, speedTestConfigTag, providersTag, httpTag, manualTestTag };
}
