package za.sollaRex.OpenMobile.config;

import java.util.ArrayList;

/**
 * The config settings for quality monitoring.
 */
public final class QualityProfile {
	private ArrayList applicationList = new ArrayList();
	private ArrayList rangeList = new ArrayList();
	private ArrayList paramList = new ArrayList();
	protected ManualTestParams manualTestParams;
	
	/**
	 * Returns a list of Quality of Service requirements for various traffic categories.
	 * 
	 * @return quality of service requirements
	 */
	public final ArrayList getApplicationList(){
		return applicationList;
	}
	
	/**
	 * Returns the manual test parameters.
	 * 
	 * @return manual test parameters
	 */
	public final ManualTestParams getManualTestParams(){
		return manualTestParams;
	}
	
	/**
	 * Returns the score category parameters.
	 * 
	 * @return category parameters
	 */
	public final ArrayList getParamList(){
		return paramList;
	}
	
	/**
	 * Returns quality index score range.
	 * 
	 * @return quality index score range
	 */
	public final ArrayList getRangeList(){
		return rangeList;
	}
}
