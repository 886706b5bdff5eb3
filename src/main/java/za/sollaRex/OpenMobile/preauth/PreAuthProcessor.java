package za.sollaRex.OpenMobile.preauth;

import com.xml.libxml2.LibXml2Jni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import za.sollaRex.OpenMobile.Util.AmIOnTarget;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.AppResources;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.model.ConfigHolder;
import za.sollaRex.OpenMobile.model.PreAuthCondition;
import za.sollaRex.OpenMobile.model.TestRecord;

/**
 * PreAuthenticationProcess singleton class
 * 
 *
 */
public final class PreAuthProcessor
{
	private  static PreAuthProcessor instance = null;  	// this singleton
	
	private int nextIndex;								// counter for round robin approach
    private boolean usingNetworkList = true;	// use a round-robin target approach if true

    private HashMap conditionResults;
    
    private AmIOnTarget currentAmIOn;					
    
    private HashMap actionsByNetwork; // preauth actions by network managed by hashmap
    											// The hashmap contains lists of actions
    PreAuthCallback callback;

	/**
	 * Constructor
	 *
	 */
	private PreAuthProcessor() {
		conditionResults = new HashMap();
		actionsByNetwork = new HashMap();
	}
	/**
	 * Fetch page
	 * 
	 */
	void fetchPage(String amIOnUrl, boolean handleMetaRefresh) {
        HttpResponseHandler callback = new HttpResponseHandler(this, handleMetaRefresh);
        // HTML (meta refresh) redirects are followed only when requested, while HTTP redirects are
        // always followed.
        callback.httpClient.setAllowHtmlRedirect(handleMetaRefresh);
        callback.httpClient.setFollowHttpRedirects(true);
        callback.httpClient.setLogResponseData(false);
        OmLog.i("HttpResponseHandler", "PreAuthProcessor http request");
        // Returns at once; the response is handled by HttpResponseHandler, which holds this
        // processor.
        callback.httpClient.sendHttpRequest(amIOnUrl, 0, ""); // make async request
	}

    /**
     * Search target string in source using regex
     * 
     * @param regExp
     * @param source
     * @return boolean
     * 
     */
    private static boolean regexMatches(String regExp, String source){
        boolean result = false;
        try {
	        Pattern regex = Pattern.compile(regExp);
	        Matcher matcher = regex.matcher(source);
            // find() matches anywhere in the source, not the whole string. An invalid pattern is
            // logged and gives false.
            result = matcher.find();
        } catch (Exception e){
        	OmLog.e("PreAuthProcessor", e.getMessage());
        }
        return result;
    }

    private static boolean checkXpathCondition(String xpathExpressionString, String matchPolicy, String valueToMatch, String source){
        boolean result = false;
        try {
            // The policy is compared ignoring case. Any value other than "exists" or "matches" is
            // logged and gives false, and a null policy throws and is caught, also giving false.
            if(matchPolicy.equalsIgnoreCase("exists")) {
                result = LibXml2Jni.getIsHtmlNodeExists(source, xpathExpressionString);
            } else if(matchPolicy.equalsIgnoreCase("matches")) {
                result = LibXml2Jni.getIsHtmlNodeWithValueExists(source, xpathExpressionString, valueToMatch);
            }
            else {
                OmLog.w("PreAuthProcessor", "Invalid condition state:", matchPolicy);
            }
        } catch(Exception e){
            OmLog.e("PreAuthProcessor", e.getMessage());
        }
        return result;
    }

    /**
     * Check condition
     * 
     * @param condition
     * @param sourceData
     * @return boolean
     * 
     */
    private static boolean checkCondition(PreAuthCondition condition, String sourceData){
        boolean result = false;
        try {
            // A null type throws and is caught, so the condition evaluates to false.
            String conditionTypeObject = condition.type.toLowerCase(Locale.US);
            if(conditionTypeObject.equalsIgnoreCase("regex")) {
                String target = condition.value;
                String regexFindFor = condition.state;
                // For regex conditions, the value field holds the pattern searched for in the
                // page.
                result = PreAuthProcessor.regexMatches(target, sourceData);
            } else if(conditionTypeObject.equalsIgnoreCase("xpath")) {
                String xpathExpressionString = condition.path;
                String matchPolicy = condition.state;
                String valueToMatch = condition.value;
                result = PreAuthProcessor.checkXpathCondition(xpathExpressionString, matchPolicy, valueToMatch, sourceData);
            } else{
                OmLog.w("PreAuthProcessor", "Invalid conditionType:", conditionTypeObject);
            }
        } catch(Exception e) {
            OmLog.e("PreAuthProcessor", e.getMessage());
        }
        return result;
    }

    /**
     * Get PreAuthProcessor singleton instance
     * 
     */
    public static PreAuthProcessor getInstance() {
    	// Created lazily on the first call; later calls return the same instance with its counters
    	// and caches.
    	if (instance == null) {
    		instance = new PreAuthProcessor();
    	}
    	return instance;
    }

    /**
     * Fetch the AmIOn page and report the response to the callback
     */
    public final void doPreAuthProcessing(boolean handleMetaRefresh, PreAuthCallback clb) {
    	
        // Stored before the request is sent, so it is in place when the asynchronous response
        // arrives.
        this.callback = clb;

        String amIOnUrl;
        // Fetch authorization page
        // Check if there are any entries in the AmIOn list, if so then use a round-robin approach
        ArrayList amIOnList = Config.getInstance(App.getContext()).getAmIOnList();
        // With an empty list, the fixed AmIOn URL from AppResources is used and currentAmIOn is
        // left unchanged.
        if (amIOnList.size() > 0) {
            

            this.usingNetworkList = true;
            // create a round-robin approach to target urls
            currentAmIOn =  (AmIOnTarget) amIOnList.get(nextIndex++ % amIOnList.size());
            amIOnUrl = currentAmIOn.getUrl();
        } else {
            amIOnUrl = AppResources.getAmIOnUrl();
            this.usingNetworkList = false;
        }
        
        // fetch url
        this.fetchPage(amIOnUrl, handleMetaRefresh);

    }
    
    /** 
     * Get the preauth action whose pass criteria are satisfied by the fetched page
     */
    @SuppressWarnings("unchecked")
	public final ConfigHolder getPreAuthAction(String ssid, String bssid, HttpResponse2 httpResponse) {
        ConfigHolder preAuthActivity = null;
        try {
        	// check to see if it is an SSID of interest
        	TestRecord passCriteriaTestRecord = this.getPreAuthNetworkDefinition(ssid);
        	
        	// if the preauth network definition for the ssid exists and the http response is valid
            if ((passCriteriaTestRecord != null) && (httpResponse != null)) {
                NetworkInfo2 info = new NetworkInfo2(this, ssid, bssid);
                String respData = httpResponse.getResponseBody();
                
                
                String expectedRespData;
                // This flag and currentAmIOn come from the last doPreAuthProcessing call, so the
                // expected response matches the URL that was actually fetched.
                if (this.usingNetworkList) {
                    expectedRespData = this.currentAmIOn.getResponse();
                } else {
                    expectedRespData = AppResources.getAmIOnResponse();
                }

                OmLog.logDiagInfo("PreAuthProcessor", "SSID:", info.ssid, "BSSID:",
                        info.bssid, "Gateway landing page: ", respData);
                
                // validate fetched page data - if this is not the expected response, then we likey have a captive portal situation
                if (!respData.contains(expectedRespData)) {
                    OmLog.i("PreAuthProcessor", "Received gateway landing page");

                    // Results are cleared for each new landing page so nothing from an earlier
                    // page is reused. Within one page, a condition shared by several criteria is
                    // evaluated only once.
                    this.actionsByNetwork.clear();
                    this.conditionResults.clear();
                    
                    // for each passCriteria in the TestRecord, check if the criteria is satisfied
                    for (ConfigHolder testDefn : (ArrayList<ConfigHolder>) passCriteriaTestRecord.items) {
                        String passCriteria = testDefn.label;
                        // A pass criteria label is a dot-separated list of tokens, each a
                        // condition ID or an operator accepted by BooleanExpression.isOperator.
                        // Condition IDs are looked up first, so an ID spelled like an operator is
                        // treated as a condition.
                        String[] conditionList = passCriteria.split("\\.");
                        // check each condition in the criteria string
                        if (conditionList != null) {
                            Boolean criteriaSatisfied = false;
                            Boolean areAllTokensValid = true;
                            ArrayList postfixExprComponentList = new ArrayList();
                            for (String condID : conditionList) {
                                PreAuthCondition condition = Config.getInstance(App.getContext()).getPreAuthCondition(condID);
                                if (condition != null) {
                                    Boolean evalResult = false;
                                    // use cached result if available
                                    if (this.conditionResults.containsKey(condID)) {
                                        evalResult = (Boolean)this.conditionResults.get(condID);
                                    } else {
                                        evalResult = PreAuthProcessor.checkCondition(condition, respData);
                                        
                                        // cache result of condition evaluation
                                        this.conditionResults.put(condID, evalResult);
                                    }
                                    postfixExprComponentList.add(evalResult.toString());
                                    OmLog.i("PreAuthProcessor", "Condition: ", condID, " evaluationResult: ", evalResult.toString());
                                } else {
                                	// if not valid condition and not operator
                                	if(!BooleanExpression.isOperator(condID)){
                                		areAllTokensValid = false;
                                		OmLog.w("PreAuthProcessor", "Invalid Passcriteria token, evaluation will fail, Invalidtoken: " ,
                                                condID);
                                		// One unknown token makes the whole criteria evaluate to
                                		// false without calling the evaluator.
                                		break;
                                	}
                                	
                                	postfixExprComponentList.add(condID);
                                }
                            }
                            // convert the boolean expression in infix notation to boolean result
                            criteriaSatisfied = areAllTokensValid?BooleanExpression.evalInfix((String[]) postfixExprComponentList.toArray(new String[postfixExprComponentList.size()])):false;
                            OmLog.i("PreAuthProcessor", "PassCriteria: ", passCriteria, " CriteriaSatisfied: ",
                                    criteriaSatisfied.toString());
                            
                            if (criteriaSatisfied) {
                                // record the action for this network
                            	List<ConfigHolder> actions = (List<ConfigHolder>) this.actionsByNetwork.get(info.bssid);
                            	if (actions != null)
                            		actions.add(testDefn);
                            	else {
                            		actions = new ArrayList<ConfigHolder>();
                            		actions.add(testDefn);
                            	}
                                this.actionsByNetwork.put(passCriteriaTestRecord.title, actions);
                                // The first satisfied criteria wins, so the order of items in the
                                // TestRecord sets priority.
                                break;
                            }
                        }
                    }
                } else {
                    OmLog.i("PreAuthProcessor", "Internet is reachable");
                }
                
                // get the preauth action for this network and return the first item
                List<ConfigHolder> actions = null;
                String network = info.ssid;
                TestRecord testRecord = getPreAuthNetworkDefinition(network);
                actions = (testRecord != null)? (List<ConfigHolder>) this.actionsByNetwork.get(network):null; 
                // Returns the first recorded action, or null when none was recorded for the
                // network.
                preAuthActivity = ((actions != null) && (actions.size() > 0)) ? (ConfigHolder)actions.get(0) : null;
            }
        } catch (Exception e) {
            // Any exception during evaluation is logged and the method returns null.
            OmLog.e("PreAuthProcessor", "getPreAuthAction:", e.getMessage());
        }
        return preAuthActivity;
    }

    /**
     * Get network preauth definition
     * 
     */
    public final TestRecord getPreAuthNetworkDefinition(String ssid) {
        TestRecord network = Config.getInstance(App.getContext()).getPreAuthNetwork(ssid);
        return network;
    }
}
