/*
 * Collects account settings from an XML configuration into fields that the getters expose, by
 * matching the parser's current element path against fixed tag-name arrays. On a start tag it
 * captures the resource id and file attributes of the description and of the prefix, username,
 * domain and password display texts into the resources map, and marks a domain as configured. On
 * an end tag it reads the element's text or boolean into the matching field. The constructor sets
 * the values used for any element the XML leaves out, and setUpAutoAssignedAccounts overwrites two
 * parsed fields, so whichever of that call and the parse runs later decides them.
 */
package za.sollaRex.OpenMobile.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class AccountConfigParser extends XmlConfigReader
{
	private final String accountTag = "Account";
	private final String accountsTag = "Accounts";
	private final String allowEditCacheTag = "AllowEditCache";
	private final String allowModifyTag = "AllowModify";
	private final String attributesTag = "Attributes";
	private final String authFormatTag = "AuthFormat";
	private final String cacheTag = "Cache";
	private final String defaultValueTag = "DefaultValue";
	private final String displayTag = "Display";
	private final String displayTextTag = "DisplayText";
	private final String domainTag = "Domain";
	private final String listTag = "List";
	private final String nameTag = "Name";
	private final String passwordTag = "Password";
	private final String prefixTag = "Prefix";
	private final String showTag = "Show";
	private final String typeTag = "Type";
	private final String usernameTag = "Username";
	private final String valueTag = "Value";
	private final String useDefaultTag = "UseDefault";
	private final String resourceFileTag = "ResourceFile";
	private final String resourceIdTag = "ResourceID";
	private final String descriptionTag = "Description";
	private final String preAuthValidationTag = "PreAuthValidation";
	
	/**
	 * Each path lists element names from the Accounts root down to the element it selects. Paths
	 * that share a prefix differ only in their last names, so each picks out a single element in
	 * processXml.
	 */
	private final String[] accountDisplayTextPath ={ accountsTag, accountTag, displayTextTag }; 
	private final String[] accountDescriptionPath ={accountsTag, accountTag, descriptionTag};
	/**
	 * Closing this Show element also sets usingPrefix, whatever its value, so usingPrefix reports
	 * whether the element existed at all.
	 */
	private final String[] showPrefixPath = { accountsTag, accountTag, attributesTag, prefixTag, displayTag, showTag }; 
	private final String[] allowModifyPrefixPath = { accountsTag, accountTag, attributesTag, prefixTag, displayTag, allowModifyTag };
	
	private final String[] prefixDisplayTextPath = { accountsTag, accountTag, attributesTag, prefixTag, displayTag, displayTextTag };
	private final String[] prefixDefaultValuePath = { accountsTag, accountTag, attributesTag, prefixTag, defaultValueTag }; 
	private final String[] usernameDefaultValuePath = { accountsTag, accountTag, attributesTag, usernameTag, defaultValueTag	};
	private final String[] passwordDefaultValuePath = { accountsTag, accountTag, attributesTag, passwordTag, defaultValueTag };	
	private final String[] domainPath = { accountsTag, accountTag, attributesTag, domainTag }; 
	/**
	 * Every Value element under Domain/List appends one entry to domainList, so repeated Value
	 * elements build the list in document order and duplicates are kept.
	 */
	private final String[] domainListValuePath = { accountsTag, accountTag, attributesTag, domainTag, listTag, valueTag };
	private final String[] showDomainPath = { accountsTag, accountTag, attributesTag, domainTag, displayTag, showTag };
	private final String[] authFormatPath = { accountsTag, accountTag, attributesTag, authFormatTag };  
	private final String[] usernameAllowModifyPath = { accountsTag, accountTag, attributesTag, usernameTag, displayTag, allowModifyTag };
	private final String[] domainAllowModifyPath = { accountsTag, accountTag, attributesTag, domainTag, displayTag, allowModifyTag };
	private final String[] passwordAllowModifyPath = { accountsTag, accountTag, attributesTag, passwordTag, displayTag, allowModifyTag };
	private final String[] passwordAllowEditCachePath = { accountsTag, accountTag, attributesTag, passwordTag, cacheTag, allowEditCacheTag };
	private final String[] usernameDisplayTextPath = { accountsTag, accountTag, attributesTag, usernameTag, displayTag, displayTextTag };
	private final String[] domainDisplayTextPath =  { accountsTag, accountTag, attributesTag, domainTag, displayTag, displayTextTag };
	private final String[] passwordDisplayTextPath = { accountsTag, accountTag, attributesTag, passwordTag, displayTag, displayTextTag };
	/**
	 * Unlike the other paths this one sits directly under Accounts rather than inside an Account
	 * element.
	 */
	private final String[] preAuthValidationPath = { accountsTag, preAuthValidationTag }; 

	/**
	 * Scratch holder for the attribute just read in a start-tag branch; in the username branch it
	 * also supplies resourceFilename.
	 */
	String lastAttribute;
	private String prefix;
	/**
	 * Raw list filled with element text; getDomainList returns this same instance, so a caller
	 * that changes it changes the parser's state.
	 */
	private ArrayList domainList;
	private boolean showDomainEnabled;
	private boolean showPrefixEnabled;
	private boolean allowModifyUsername;
	private boolean allowModifyDomain;
	private boolean allowModifyPassword;
	private boolean allowModifyPrefix;
	private boolean allowEditCache;
	private boolean allowDefaultUsername;
	private boolean allowDefaultPassword;
	private boolean allowDefaultDomain;
	private boolean allowDefaultPrefix;
	private String prefixDisplayText;
	private String usernameDisplayText;
	private String domainDisplayText;
	private String passwordDisplayText;
	/**
	 * True only after a Show element under the prefix display has closed; the constructor starts
	 * it false.
	 */
	private boolean usingPrefix;
	private String usernameDefaultValue;
	private String passwordDefaultValue;
	private String authFormat;
	private String accountDisplayText;
	private String resourceFilename;
	private String accountDescription;
	private boolean domainConfigured;
	private boolean preAuthValidationEnabled;

	/**
	 * Maps the fixed keys Description, Prefix, Username, Domain and Password to the resource
	 * attributes captured on start tags; a later element on the same path replaces the earlier
	 * entry.
	 */
	Map resources;
	
	/**
	 * Reads an attribute with no namespace; XmlPullParser returns null for an absent attribute, so
	 * a stored ResourceInfo can hold a null id or file name.
	 */
	private static String getAttribute(XmlPullParser p, String attributeName)
	{
		return p.getAttributeValue(null, attributeName);
	}
	
	private ResourceInfo getResource(String key) 
	{
		return (ResourceInfo) resources.get(key);	
	}
	
	/**
	 * Returns null when no element stored a resource under this key, otherwise whatever id that
	 * ResourceInfo carries.
	 */
	private String getResourceId(String key)
	{
		ResourceInfo resource = getResource(key);
		return resource == null ? null : resource.getResourceId();
	}
	
	public final boolean allowDefaultDomainlabel() {	return allowDefaultDomain;}

	public final boolean allowDefaultPasswordlabel() {	return allowDefaultPassword; }

	public final boolean allowDefaultPrefixlabel() { return allowDefaultPrefix; }

	public final boolean allowDefaultUserlabel() {	return allowDefaultUsername; }

	public final boolean allowEditCache() {	return allowEditCache; }

	public final boolean allowModifyDomain() { return allowModifyDomain; }
	
	public final boolean allowModifyPassword() {	return allowModifyPassword; }
	
	public final boolean allowModifyPrefix() {	return allowModifyPrefix;	}
	
	public final boolean allowModifyUsername() { return allowModifyUsername; }
	
	public final String domainDisplayText() { return domainDisplayText; }
	
	/**
	 * These lookup keys must match the strings used in processXml exactly, or the getter finds no
	 * resource.
	 */
	public final String getAccDescriptionResourceId() {	return getResourceId("Description");	}
	
	public final String getAccountDescription() { return accountDescription; }
	
	public final String getAuthFormat() { return authFormat; }
	
	public final ArrayList<String> getDomainList() {	return domainList; }

	public final String getDomainResourceId() {	return getResourceId("Domain");	}

	public final boolean getIsPreAuthValidationEnabled() { return preAuthValidationEnabled;	}
	
	public final String getPasswordResourceId() {	return getResourceId("Password");	}
	
	public final String getPrefix() {	return prefix;	}
	
	public final String getPrefixResourceId()  { return getResourceId("Prefix"); }
	public final String getResourceFilename() {	return resourceFilename; }
	
	public final String getUsernameResourceId() {	return getResourceId("Username");	}
	
	public final boolean isDomainConfigured() {	return domainConfigured; }

	public final String passwordDefaultValue() { return passwordDefaultValue; }
	
	public final String passwordDispalyText() {	return passwordDisplayText; }

	public final String prefixDisplayText()	{	return prefixDisplayText; }
	
	/**
	 * Attributes exist only on the start tag, while an element's text is complete only when it
	 * closes, so start tags capture resources and end tags capture values. The display-text paths
	 * appear in both branches: for username, domain and password the UseDefault result read at the
	 * start tag decides whether the closing tag's text is kept. Returns true for every event.
	 */
	@Override
	protected final boolean processXml(XmlPullParser pullParser) throws XmlPullParserException
	{
		switch (pullParser.getEventType()) 
		{
			case XmlPullParser.START_TAG:
			{
				if (isCurrentPath(accountDescriptionPath))
				{
					ResourceInfo resource = new ResourceInfo();
					lastAttribute = getAttribute(pullParser, resourceIdTag);
					resource.setResourceId(lastAttribute);
					lastAttribute = getAttribute(pullParser, resourceFileTag);
					resource.setResourceFileName(lastAttribute);
					resources.put("Description", resource);
				}
				else if (isCurrentPath(domainPath))
				{
					// Only the presence of a Domain element counts here; its content is not
					// examined.
					domainConfigured = true;
				}
				else if (isCurrentPath(prefixDisplayTextPath))
				{
					// The UseDefault flag for the prefix is recorded, but unlike username, domain
					// and password the end-tag branch stores the prefix text regardless of it.
					allowDefaultPrefix = useDefaultResourceValue(pullParser);
					ResourceInfo resource = new ResourceInfo();
					lastAttribute = getAttribute(pullParser, resourceIdTag);
					resource.setResourceId(lastAttribute);
					lastAttribute = getAttribute(pullParser, resourceFileTag);
					resource.setResourceFileName(lastAttribute);
					resources.put("Prefix", resource);
				}
				else if (isCurrentPath(usernameDisplayTextPath))
				{
					allowDefaultUsername = useDefaultResourceValue(pullParser);
					ResourceInfo resource = new ResourceInfo();
					lastAttribute = getAttribute(pullParser, resourceIdTag);
					resource.setResourceId(lastAttribute);
					lastAttribute = getAttribute(pullParser, resourceFileTag);
					resource.setResourceFileName(lastAttribute);
					// The username's resource file also becomes resourceFilename, the one file
					// name a getter returns; the other file names stay inside the map.
					resourceFilename = lastAttribute;
					resources.put("Username", resource);
				}
				else if (isCurrentPath(domainDisplayTextPath))
				{
					allowDefaultDomain = useDefaultResourceValue(pullParser);
					// process the resource
					ResourceInfo resource = new ResourceInfo();
					lastAttribute = getAttribute(pullParser, resourceIdTag);
					resource.setResourceId(lastAttribute);
					lastAttribute = getAttribute(pullParser, resourceFileTag);
					resource.setResourceFileName(lastAttribute);
					resources.put("Domain", resource);
				}
				else if (isCurrentPath(passwordDisplayTextPath))
				{
					allowDefaultPassword = useDefaultResourceValue(pullParser);
					// process the resource
					ResourceInfo resource = new ResourceInfo();
					lastAttribute = getAttribute(pullParser, resourceIdTag);
					resource.setResourceId(lastAttribute);
					lastAttribute = getAttribute(pullParser, resourceFileTag);
					resource.setResourceFileName(lastAttribute);
					resources.put("Password", resource);
				}
				break;
			}
			case XmlPullParser.END_TAG:
			{
				// The else-if chain runs at most one assignment per end tag, taken from the first
				// path that matches.
				if (isCurrentPath(prefixDefaultValuePath))
					prefix = getText();
				else if (isCurrentPath(showDomainPath))
					showDomainEnabled = getBoolean();
				else if (isCurrentPath(showPrefixPath))
				{
					usingPrefix = true;
					showPrefixEnabled = getBoolean();
				}
				else if (isCurrentPath(domainListValuePath))
					domainList.add(getText());
				else if (isCurrentPath(allowModifyPrefixPath))
					allowModifyPrefix = getBoolean();
				else if (isCurrentPath(prefixDisplayTextPath))
					prefixDisplayText = getText();
				else if (isCurrentPath(usernameAllowModifyPath))
					allowModifyUsername = getBoolean();
				else if (isCurrentPath(passwordAllowModifyPath))
					allowModifyPassword = getBoolean();
				else if (isCurrentPath(domainAllowModifyPath))
					allowModifyDomain = getBoolean();
				else if (isCurrentPath(usernameDefaultValuePath))
					usernameDefaultValue = getText();
				else if (isCurrentPath(passwordDefaultValuePath))		
					passwordDefaultValue = getText();
				else if (isCurrentPath(usernameDisplayTextPath))
				{
					// Text is kept only when UseDefault was not set on the start tag; otherwise
					// the field keeps its previous value.
					if (!allowDefaultUsername)
						usernameDisplayText = getText();
				}
				else if (isCurrentPath(domainDisplayTextPath))
				{
					if (!allowDefaultDomain)
						domainDisplayText = getText();
				}
				else if (isCurrentPath(passwordDisplayTextPath))
				{
					if (!allowDefaultPassword)
						passwordDisplayText = getText();
				}
				else if (isCurrentPath(passwordAllowEditCachePath))
					allowEditCache = getBoolean();
				else if (isCurrentPath(authFormatPath))
					authFormat = getText();
				else if (isCurrentPath(accountDisplayTextPath))
					accountDisplayText = getText();
				else if (isCurrentPath(accountDescriptionPath))
					accountDescription = getText();
				else if (isCurrentPath(preAuthValidationPath))
				{
					preAuthValidationEnabled = false;
					preAuthValidationEnabled = getBoolean();
				}
				break;
			}
		}//end switch
		
		return true;
	}
	
	
	/**
	 * Applies settings for auto-assigned accounts: domainConfigured follows whether account
	 * registration needs a domain, and allowModifyPrefix follows the VIP support flag. Parsing can
	 * set both fields too, so the later of this call and the parse wins.
	 */
	public final void setUpAutoAssignedAccounts(boolean supportsVIP, boolean isDomainReqForAccountRegistration)
	{
		domainConfigured = isDomainReqForAccountRegistration;
		allowModifyPrefix = supportsVIP;
	}
	
	public final boolean showDomain()
	{
		return showDomainEnabled;	
	}
	
	public final boolean showPrefix()
	{
		return showPrefixEnabled;	
	}

	public final String usernameDefaultValue()
	{
		return usernameDefaultValue;
	}

	public final String usernameDisplayText()
	{
		return usernameDisplayText;
	}
	
	public final boolean usingPrefix()
	{
		return usingPrefix;	
	}
	
	/**
	 * Defaults for elements the XML omits: username, domain and password are modifiable and the
	 * domain is shown, while the prefix is hidden and not modifiable.
	 */
	public AccountConfigParser()
	{
		prefix = "";
		domainList = new ArrayList();
		showDomainEnabled = true;
		showPrefixEnabled = false;
		allowModifyUsername = true;
		allowModifyDomain = true;
		allowModifyPassword = true;
		allowModifyPrefix = false;
		allowEditCache = true;
		allowDefaultUsername = false;
		allowDefaultPassword = false;
		allowDefaultDomain = false;
		allowDefaultPrefix = false;
		prefixDisplayText = "";
		usernameDisplayText = "";
		domainDisplayText = "";
		passwordDisplayText = "";
		usingPrefix = false;
		usernameDefaultValue = "";
		passwordDefaultValue = "";
		// This class only stores and returns the format string; it does not expand the
		// placeholders in it.
		authFormat = "%a%u@%d";
		accountDisplayText = "";
		resourceFilename = "";
		accountDescription = "";
		domainConfigured = false;
		preAuthValidationEnabled = false;
		resources = new HashMap();
	}

}
