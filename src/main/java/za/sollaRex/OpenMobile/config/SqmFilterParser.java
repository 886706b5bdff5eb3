/*
 * Builds a list of RecordFilter objects from SQMFilters XML. Each Record start tag creates a
 * record, and each Rule start tag creates a FilterRule that is attached either to that record or
 * to the NativeElements/Element currently open. Condition elements inside a rule add conditions to
 * it, and the end tag of its Value sets the rule's value. Three fields, currentRecord,
 * currentNativeElement and currentRule, carry this context from one event to the next. Because of
 * that, an enclosing element's start tag must be handled before any of its children.
 * CustomElements paths are recognised but produce nothing.
 */
package za.sollaRex.OpenMobile.config;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.model2.ConditionBase;
import za.sollaRex.OpenMobile.model2.ConditionValueMatch;
import za.sollaRex.OpenMobile.model2.ConnectionStatusCondition;
import za.sollaRex.OpenMobile.model2.DirectoryCondition;
import za.sollaRex.OpenMobile.model2.FalseCondition;
import za.sollaRex.OpenMobile.model2.FilterRule;
import za.sollaRex.OpenMobile.model2.NativeDataTransform;
import za.sollaRex.OpenMobile.model2.RecordFilter;
import za.sollaRex.OpenMobile.model2.FilterRuleType;

public final class SqmFilterParser extends XmlConfigReader {

	private final String sqmFiltersTag = "SQMFilters";
	private final String recordsTag = "Records";
	private final String recordTag = "Record";
	private final String rulesTag = "Rules";
	private final String ruleTag = "Rule";
	/**
	 * Attribute names passed to readAttribute; an attribute that is absent reads as null, as
	 * XmlPullParser.getAttributeValue specifies.
	 */
	private final String typeAttr = "type";
	private final String collectAttr = "collect";
	private final String nativeElementsTag = "NativeElements";
	private final String elementTag = "Element";
	private final String customElementsTag = "CustomElements";
	private final String visibilityAttr = "visibility";
	private final String valueTag = "Value";
	private final String filterTypeTag = "FilterType";
	private final String dataSourceAttr = "dataSource";
	private final String xpathAttr = "xpath";
	//condition constants
	private final String conditionsTag = "Conditions";
	private final String connectionTypeTag = "ConnectionType";
	private final String provisionerTypeTag = "ProvisionerType";
	private final String mediaTypeTag = "MediaType";
	private final String applicationTypeTag = "ApplicationType";
	private final String valueAttr = "value";

	/**
	 * Full element paths from the root; rules directly under Record and rules under
	 * NativeElements/Element have separate paths, so the same Rule tag is attached to different
	 * owners.
	 */
	private final String[] recordPath = {sqmFiltersTag, recordsTag, recordTag};
	private final String[] rulePath = {sqmFiltersTag, recordsTag, recordTag, rulesTag , ruleTag};
	private final String[] ruleValuePath = {sqmFiltersTag, recordsTag, recordTag, rulesTag , ruleTag, valueTag};
	/**
	 * Record-level condition paths; the native ones further down share the same handlers, so a
	 * condition attaches to whichever rule is current.
	 */
	private final String[] connectionTypePath = new String[]{sqmFiltersTag, recordsTag, recordTag, rulesTag , ruleTag, conditionsTag, connectionTypeTag};
    private final String[] provisionerTypePath = new String[]{sqmFiltersTag, recordsTag, recordTag, rulesTag , ruleTag, conditionsTag,provisionerTypeTag};
	private final String[] mediaTypePath = new String[]{sqmFiltersTag, recordsTag, recordTag, rulesTag , ruleTag, conditionsTag, mediaTypeTag};
	private final String[] applicationTypePath = new String[]{sqmFiltersTag, recordsTag, recordTag, rulesTag , ruleTag, conditionsTag, applicationTypeTag};
	private final String[] nativeElementPath = {sqmFiltersTag, recordsTag, recordTag, nativeElementsTag , elementTag};
	private final String[] nativeRulePath = {sqmFiltersTag, recordsTag, recordTag, nativeElementsTag , elementTag, rulesTag, ruleTag};
	private final String[] nativeValuePath = {sqmFiltersTag, recordsTag, recordTag, nativeElementsTag , elementTag, rulesTag, ruleTag, valueTag};
	private final String[] nativeConnectionTypePath = new String[]{sqmFiltersTag, recordsTag, recordTag, nativeElementsTag , elementTag, rulesTag,ruleTag, conditionsTag, connectionTypeTag};
	private final String[] nativeProvisionerTypePath = new String[]{sqmFiltersTag, recordsTag, recordTag, nativeElementsTag , elementTag, rulesTag,ruleTag, conditionsTag, provisionerTypeTag};
    private final String[] nativeMediaTypePath = new String[]{sqmFiltersTag, recordsTag, recordTag, nativeElementsTag , elementTag, rulesTag,ruleTag, conditionsTag, mediaTypeTag};
	private final String[] nativeApplicationTypePath = new String[]{sqmFiltersTag, recordsTag, recordTag, nativeElementsTag , elementTag, rulesTag,ruleTag, conditionsTag, applicationTypeTag};
	private final String[] customRulePath = {sqmFiltersTag, recordsTag, recordTag, customElementsTag , elementTag, rulesTag, ruleTag};
	private final String[] customValuePath = {sqmFiltersTag, recordsTag, recordTag, customElementsTag , elementTag, rulesTag, ruleTag, valueTag};
	
	/**
	 * Raw list of RecordFilter in document order; it becomes null after clearFilterRecord.
	 */
	private ArrayList filterRecords;
	/**
	 * Set when a Record opens and used by every child rule and native element until the next
	 * Record replaces it.
	 */
	private RecordFilter currentRecord;
	/**
	 * Replaced by readRule at each Rule start tag; later conditions and the Value text all go to
	 * this object.
	 */
	private FilterRule currentRule;
	private NativeDataTransform currentNativeElement;
	/**
	 * Scratch holder for the last attribute or text read; it carries no meaning between events.
	 */
	private String attributeValue;
	
	public SqmFilterParser()
	{
		filterRecords = new ArrayList();
	}
	
	@Override
	final boolean processXml(XmlPullParser xpp) throws XmlPullParserException {

		// Objects are built on START_TAG, where attributes are readable; Value text is taken on
		// END_TAG, when getText has the full content.
		switch(xpp.getEventType()){

		//End of the start tag
		case (XmlPullParser.START_TAG):
			// The record is added to the list before its attributes are read, so it is kept even
			// if type or collect is absent (set as null).
			if(isCurrentPath(recordPath))
			{
				currentRecord = new RecordFilter();
				filterRecords.add(currentRecord);
				
				attributeValue = readAttribute(xpp, typeAttr);
				currentRecord.setType(attributeValue);
				attributeValue = readAttribute(xpp, collectAttr);
				currentRecord.setCollect(attributeValue);
			}
			else if(isCurrentPath(rulePath))
			{
				// A Rule under Record can only match after that Record's start tag, so
				// currentRecord already points at the enclosing record.
				readRule(xpp);
				currentRecord.addRule(currentRule);
			}
			else if(isCurrentPath(connectionTypePath) || isCurrentPath(nativeConnectionTypePath))
			{
				attributeValue = readAttribute(xpp, valueAttr);
				ConditionBase tempCondition = new ConnectionStatusCondition();
				tempCondition.setConditionValue(attributeValue);
				currentRule.addConditions(tempCondition);	
			}
            else if(isCurrentPath(provisionerTypePath) || isCurrentPath(nativeProvisionerTypePath))
			{
				attributeValue = readAttribute(xpp, valueAttr);
				ConditionBase tempCondition = new DirectoryCondition();
				tempCondition.setConditionValue(attributeValue);
				currentRule.addConditions(tempCondition);
			}
			else if(isCurrentPath(mediaTypePath) || isCurrentPath(nativeMediaTypePath))
			{
				attributeValue = readAttribute(xpp, valueAttr);
				ConditionBase tempCondition = new ConditionValueMatch();
				tempCondition.setConditionValue(attributeValue);
				currentRule.addConditions(tempCondition);
			}
			else if(isCurrentPath(applicationTypePath) || isCurrentPath(nativeApplicationTypePath))
			{
				attributeValue = readAttribute(xpp, valueAttr);
				ConditionBase tempCondition = new FalseCondition();
				tempCondition.setConditionValue(attributeValue);
				currentRule.addConditions(tempCondition);
			}
			else if(isCurrentPath(nativeElementPath))
			{
				// The native element joins the current record and becomes the owner of Rule
				// elements nested under it.
				currentNativeElement = new NativeDataTransform();
				currentRecord.addNativeElements(currentNativeElement);
				attributeValue = readAttribute(xpp, xpathAttr);
				currentNativeElement.setXpath(attributeValue);
			}
			else if(isCurrentPath(nativeRulePath))
			{
				// The same rule reading as for record rules, but the result attaches to the native
				// element instead of the record.
				readRule(xpp);
				currentNativeElement.addRule(currentRule);
			}
			else if(isCurrentPath(customRulePath))
			{
				// custom elements are not parsed
			}
			else if(isCurrentPath(customValuePath))
			{
				
			}
			break;

		case (XmlPullParser.END_TAG):
			// Record rule values and native rule values both land on currentRule, which is the
			// rule whose Value element is closing.
			if(isCurrentPath(ruleValuePath))
			{
				attributeValue = getText();
				currentRule.setValue(attributeValue);
			}
			else if(isCurrentPath(nativeValuePath))
			{
				attributeValue = getText();
				currentRule.setValue(attributeValue);
			}
			break;
		}
		// Returns true for every event, whether or not it matched a path.
		return true;
	}
	
	/**
	 * Starts a new currentRule and maps the type attribute ignoring case: "Discard" gives discard,
	 * "REPLACE" gives replace, and any other text leaves the type null.
	 */
	private void readRule(XmlPullParser xpp)
	{
		FilterRuleType ruleType = null;
		currentRule = new FilterRule();
		attributeValue = readAttribute(xpp, typeAttr);
		String rule = attributeValue;
		if (rule.equalsIgnoreCase(FilterRuleType.discard.toString())) ruleType = FilterRuleType.discard;
		else if (rule.equalsIgnoreCase(FilterRuleType.replace.toString())) ruleType = FilterRuleType.replace;
		currentRule.setType(ruleType);
		attributeValue = readAttribute(xpp, visibilityAttr);
		currentRule.setVisibility(attributeValue);
		attributeValue = readAttribute(xpp, dataSourceAttr);
		currentRule.setDataSource(attributeValue);
	}
	
	//Attribute Parser
	private static String readAttribute(final XmlPullParser parser, final String attribute) {
		return parser.getAttributeValue(null, attribute);
	}
	
	/**
	 * After this, getFilterRecords returns null.
	 */
	public final void clearFilterRecord()
	{
		filterRecords = null;
	}
	
	/**
	 * Returns the live list, not a copy, so callers see and share the same RecordFilter objects.
	 */
	final public ArrayList getFilterRecords()
	{
		return filterRecords;
	}

}
