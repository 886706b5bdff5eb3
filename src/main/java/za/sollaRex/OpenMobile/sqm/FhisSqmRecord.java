/*
 * Holds the attributes of one FHIS diagnostic record and formats them as an sqmList/diag XML
 * document. The document holds up to three extAttr elements plus a payload element, whose body is
 * JSON of the captive-portal login fields, compressed with ZipUtil and Base64 encoded. The static
 * pendingFiles list is shared with FhisSqmHelper, and getFileName both builds a record's file path
 * and registers it there.
 */
package za.sollaRex.OpenMobile.sqm;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.ZipUtil;

public final class FhisSqmRecord extends AttributeTable implements SqmRecord {

	
	/**
	 * Holds full path strings and is filled by getFileName, addFile and FhisSqmHelper; nothing
	 * here removes entries.
	 */
	public static List pendingFiles = new ArrayList();
	private static String logTag = "OM.SQMFhisRecord";
	
	@Override
	public String getRecType() {
		return null;
	}

	public  void setRecType(String str) {
		
	}
	
	/**
	 * The result has the form <sqmList><diag>extAttr elements<payload payloadType="fhis"
	 * version="1"> encoded text </payload></diag></sqmList>.
	 */
	public String formatFhisRecordFields() {
		
		StringBuffer b = new StringBuffer(1024);
		
		addAttribute(b, "extAttr1");
		addAttribute(b, "extAttr2");
		addAttribute(b, "extAttr3");
		
		
		String enc = buildEncodedPayload();		
		//jam the data into a String
		String payload = String.format("<payload payloadType=\"%s\" version=\"%d\"> %s </payload>","fhis",1, enc );
		b.append(payload);
		
		String ret ;
		ret = String.format("<sqmList><diag>%s</diag></sqmList>", b);
		
		return ret;
	}
	

	/**
	 * Null or empty values are left out, and each element that is written ends with a newline.
	 */
	protected void addAttribute(StringBuffer sb, String name) {
        String str = getAttribute(name);
        if (str != null  && str.length() > 0) {
            sb.append(String.format("<%s>%s</%s>\n", name, str, name));
        }
    }
	
	private String buildEncodedPayload() {
	       
        JSONObject root = new JSONObject();

        try {
        	root.put("captivePageURL", getAttribute("captivePageURL"));
        	// The page source is taken through getRawAttribute, while the other fields go through
        	// getAttribute.
        	root.put("htmlPageSource",getRawAttribute("htmlPageSource"));	
        	root.put("actionId", getAttribute("actionId"));
        	root.put("selectedTag", getAttribute("selectedTag"));
        	root.put("loginURL", getAttribute("loginURL"));
        	root.put("loginURLParams", getAttribute("loginURLParams"));
        	root.put("ssid", getAttribute("ssid"));
        	root.put("bssid", getAttribute("bssid"));
        	root.put("regexMatch", getAttribute("regexMatch"));
        	
        	
        } catch (JSONException e) {
            // On a JSONException, the fields put before the failure remain, and the object is
            // still compressed below.
            OmLog.e(logTag, e.getMessage());
        }

        String enc = null;
        byte out[] = ZipUtil.compress(root.toString());

        // NO_WRAP keeps the Base64 text on one line inside the payload element.
        enc = Base64.encodeToString(out, Base64.NO_WRAP);
        return enc;

    }

	@Override
	public boolean appendFile() {
		
		return false;
	}

	@Override
	public String getSQMLogFileName(Context context) {
	
		return getFileName(context);
	}

	@Override
	public String getSubRecType() {
		
		return null;
	}

	@Override
	public String getFormattedRecord(Context context) {
		
		return formatFhisRecordFields();
	}

	@Override
	public boolean containsAttribute(String key) {
		return super.containsKey(key);
	}
	
	public static boolean fileListContains(String key){
		
		return pendingFiles.contains(key);
	}
	
	public static List getFileNameList(){
		
		return pendingFiles;
	}
	
	public static void addFile(String key){

		// A null key or one already present is ignored.
		if(pendingFiles != null && key != null &&  pendingFiles.contains(key) == false){
			pendingFiles.add(key);
		}
	}

	@Override
	public String getAtrributeValue(String key) {
		return (String)super.get(key);
	}
	
	
	@Override
	public SqmResultCode setAttribute (String key, String value) {
		
		SqmResultCode retCode = SqmResultCode.ERR_SUCCESS;
		
		// A null or empty key stores nothing and returns ERR_FAIL_INVALID_INPUT_PARAMS; a null
		// value is stored as "".
		if ((key == null) || (key.length() == 0)) {
			retCode = SqmResultCode.ERR_FAIL_INVALID_INPUT_PARAMS;
		} 
		else {
		    if (value == null) {
		        value = "";
		    }

			super.put(key, value);
		}
		
		return retCode;
	}

	
	@Override
	public String getFileName(Context context){
		
		// With ssid Home, extAttr2 s1 and a clock of 5000 ms, this gives Home-s1-5-sqm_fhis.xml in
		// the SQM directory.
		long currentTime = System.currentTimeMillis() / 1000L;
	    int len = pendingFiles.size();
	    String filename = getAttribute("ssid")+"-"+getAttribute("extAttr2")+"-"+currentTime+"-"+"sqm_fhis.xml";

	    File sqmRecordFile = new File(context.getDir("SQM", Context.MODE_PRIVATE), filename);
	    
	    if(pendingFiles != null && pendingFiles.contains(sqmRecordFile.toString()) == false){
	    	 // len equals the list size, so the path is appended at the end.
	    	 pendingFiles.add(len, sqmRecordFile.toString());
	    }
	   
		return sqmRecordFile.toString();
	}

	
}
