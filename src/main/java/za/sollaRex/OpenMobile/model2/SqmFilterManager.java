package za.sollaRex.OpenMobile.model2;

import java.util.ArrayList;
import java.util.Iterator;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.sqm.SqmRecord;

/**
 * Lazily created singleton that hands an SqmRecord to the first configured RecordFilter whose type
 * equals the record type, ignoring case.
 */
public class SqmFilterManager {
	private static SqmFilterManager instance = null;
	
	/**
	 * Reads the filter list from Config on every call and returns null when no SQM filter config
	 * is loaded.
	 */
	private static ArrayList getFilterRecords() {
		ArrayList filterRecords = Config.getInstance(App.getContext()).getSQMFilterConfig() != null ?
				Config.getInstance(App.getContext()).getSQMFilterConfig().getFilterRecords() :
					null;
		return filterRecords;
	} 
	
	public static SqmFilterManager getInstance() {
		if (instance == null) {
			// The second check inside the lock stops two threads from both creating an instance.
			synchronized (SqmFilterManager.class) {
				if (instance == null) {
					instance = new SqmFilterManager();
				}
			}
		}
		return instance;
	}
	
	
    /**
     * If a filter needs to be applied on the sqmRecord object, the same is applied
     */
    public void applyFilter(SqmRecord rec) {
    	// Any exception while filtering is logged and swallowed, so the record continues
    	// unfiltered or partly filtered.
    	try {
	    	//Get the filter file to be used by reading it from configuration.
	    	ArrayList<RecordFilter> filterConfig = getFilterRecords();
	        //Get the type of the sqmRecord received 
	    	if(filterConfig != null){
		        String recType = rec.getRecType();
		        
		        for (Iterator it = filterConfig.iterator(); it.hasNext(); ) {
		        	RecordFilter rf = (RecordFilter)it.next();
		            if (rf.getType().equalsIgnoreCase(recType)) {
		            	OmLog.info("SQMFilters", "record found applying SQMFilters on " + rf.getType());
		            	rf.applyFilter(rec);
		            	// Only the first matching filter is applied; later filters of the same
		            	// type are ignored.
		            	return;
		            }
		        }
	    	}
    	} catch(Exception ex) {
    		OmLog.error("SQMFilters", "Exception in applying sqmFilter:", ex.getMessage());
    	}
    }
    
    /**
     * Check if the sqmRecord needs to be collected or not.
     * @return true if the sqmRecord should not be collected and false otherwise. 
     */
    public boolean isRecordingDisabled(SqmRecord rec){
        //Get the type of the sqmRecord received 
        String recType = rec.getRecType();
    	//Get the filter records from configuration.
    	ArrayList filterConfig = getFilterRecords();
        
        if (filterConfig != null) {
            for (Iterator it = filterConfig.iterator(); it.hasNext(); ) {
            	RecordFilter rf = (RecordFilter)it.next();
                if (rf.getType().equalsIgnoreCase(recType)) {
                	return rf.isRecordingDisabled(rec);
                }
            }
        }
    	// Records are collected when there is no filter config or no filter of their type.
    	return false;
    }

}
