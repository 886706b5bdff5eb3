/*
 * Loads and holds the app's configuration. On first use a Config reads a fixed series of XML files
 * into one parser object per file, then serves the rest of the app through getters that read those
 * parsers. The files come from a private profile directory, its Custom subfolder and a private
 * bundle directory. There are two singletons: the live one over the Profile directory and an
 * update one over Profile_update, which swapInstances promotes by replacing the Profile directory
 * on disk. The static appContext set by getInstance feeds bundle paths, preferences and zip
 * extraction. The valid flag turns true only when loadConfig reaches its last step. Localized
 * files are found by trying the device locale, then a derived locale, then en-US.
 */
package za.sollaRex.OpenMobile.config;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Queue;

import za.sollaRex.OpenMobile.Util.AmIOnTarget;
import za.sollaRex.OpenMobile.Util.AppResources;
import za.sollaRex.OpenMobile.Util.CopyableFile;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.Util.ZipUtil;
import za.sollaRex.OpenMobile.auth.AuthRecordBuilder;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.security.CredentialType;
import za.sollaRex.OpenMobile.network.data.NetworkDataMap;
import za.sollaRex.OpenMobile.network.status.ConnectionReport;
import za.sollaRex.OpenMobile.network.status.Resource;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.services.ServiceLocator;
import za.sollaRex.OpenMobile.database.WhiteListNetworkHelper;
import za.sollaRex.OpenMobile.events.EventListener;
import za.sollaRex.OpenMobile.events.OMLocaleEvent;
import za.sollaRex.OpenMobile.policy.PolicyManager;
import za.sollaRex.OpenMobile.model.PreAuthCondition;
import za.sollaRex.OpenMobile.model.TestRecord;

public final class Config
{
  /**
   * Both directories are created through Context.getDir once and cached here; later calls reuse
   * the cached File even when a different Context is passed.
   */
  static File updateDir = null;
  static File profileDir = null;

  /**
   * Stores the passed context in the static appContext on every call, even when the singleton
   * already exists, so the last caller's context is the one later lookups use. The first call
   * creates the instance, points profilePath at the Profile directory and loads all configuration.
   * Loading failures are logged inside loadConfig, so the instance is still returned, with isValid
   * false.
   */
  public static synchronized Config getInstance(Context context)
  {
    appContext = context;
    if (instance == null)
    {
      instance = new Config();
      if (profileDir == null)
        profileDir = context.getDir("Profile", Context.MODE_PRIVATE);
      // The trailing slash lets file names be appended directly, as makeConfigPath and
      // readDirectoryFiles do.
      instance.profilePath = profileDir.toString() + "/";
      instance.loadConfig();
    }
    return instance;
  }

  /**
   * Builds a second Config over the Profile_update directory, where a downloaded profile is
   * staged. Unlike getInstance it does not set appContext, so getInstance must have been called
   * first: loadConfig needs appContext for bundle paths, preferences and zip extraction. The
   * instance is created once and kept until swapInstances clears it.
   */
  public static synchronized Config getUpdateInstance(Context context)
  {
    if (updateInstance == null)
    {
      updateInstance = new Config();
      if (updateDir == null)
        updateDir = context.getDir("Profile_update", Context.MODE_PRIVATE);
      updateInstance.profilePath = updateDir.toString() + "/";
      OmLog.info("OM.Config", "PATH: " + updateDir.toString());
      updateInstance.loadConfig();
    }
    return updateInstance;
  }

  /**
   * Returns the Profile directory path without the trailing slash that profilePath carries, or
   * null until getInstance has created the directory.
   */
  public static String getProfilePath()
  {
    String profilePath = null;
    if (profileDir != null)
    {
      profilePath = profileDir.toString();
    }
    else
    {
      profilePath = null;
    }
    return profilePath;
  }

  /**
   * Promotes the staged update configuration: the update instance becomes the live one, so parsers
   * loaded from Profile_update stay in memory. Its profilePath is rewritten to the Profile
   * directory, so later file lookups read the moved files. Requires getUpdateInstance and
   * getInstance to have run first; any exception is logged and swallowed, leaving whatever state
   * was reached.
   */
  public static synchronized void swapInstances(Context context)
  {
    try
    {
      instance = updateInstance;
      instance.profilePath = profileDir.toString() + "/";
      File fileToCopy = context.getDir("Profile_update", Context.MODE_PRIVATE);
      CopyableFile profileToReplace = new CopyableFile(context
          .getDir("Profile", Context.MODE_PRIVATE).toString());
      // Deleting the old Profile directory first frees its name so Profile_update can be renamed
      // into its place.
      profileToReplace.delete();
      fileToCopy.renameTo(profileToReplace);
      // Clearing the update instance lets the next getUpdateInstance build a fresh one over a
      // recreated Profile_update directory.
      updateInstance = null;
    }
    catch (Exception e)
    {
      OmLog.error("OM.Config", "Exception: " + e.getMessage());
    }
  }

  /**
   * Base name of the INR strings file; loadInrResources puts it under a bundle subfolder and
   * appends a locale suffix and .xml.
   */
  private static final String INR_FILENAME = "INRResources";
  private static Config instance = null;
  private static Config updateInstance = null;

  /**
   * Shared by every Config and set only by getInstance; read for bundle paths, UserPrefs and zip
   * extraction.
   */
  private static Context appContext = null;
  /**
   * False while loadConfig runs and after any failure that stops it; only the last statement of
   * loadConfig's try block sets it true.
   */
  private boolean valid;
  /**
   * Absolute path of this instance's profile directory ending in a slash; makeConfigPath prefixes
   * it for Profile and Custom lookups.
   */
  private String profilePath;
  private GeneralConfig generalConfig;
  private ServiceConfigParser sqmConfig;
  private ProfileParser profileConfig;

  private AccountConfigParser accounts;

  private UiConfigParser brandingConfig;

  private PolicyParser cmPolicies;
  private AccurisParser productConfig;
  private RtnConfigParser rtnConfig;
  /**
   * Holds the NetworkDirectoryParser of each directory file that parsed as valid, in the order of
   * the general config's directory list.
   */
  private ArrayList directoryXmlList;
  private ConnectionProfilerParser connectionProfiler;

  private SqmFilterParser sqmFilterConfig;

  private NetworkAssessConfigParser networkAssessConfig;

  private InrConfigParser inrConfig;

  private ResourceParser inrStrings;

  private PreAuthParser preAuthConfig;

  private ProfileBuilder urlConfig;

  private RtnSettingParser rtnSettings;

  private ResourceParser2 localize;

  private SignalThresholdParser signalThresholdConfig;

  private FhisDatabaseParser fhisParser;

  /**
   * Set by loadConfig from AccurisParams.xml: present tells whether the file was found, and
   * extension valid starts true and turns false only when a found file fails to parse.
   */
  private boolean accurisFilePresent;
  private boolean accurisExtensionValid;
  /**
   * Session-only override set by disableSessionAutoConnect; while true, isAutoConnect returns
   * false whatever the config or user preferences say.
   */
  private boolean sessionAutoConnectDisabled;
  /**
   * Bundle subfolder in which INR.xml was found; stays None if INR.xml is not found, and
   * loadInrResources only logs for None.
   */
  ConfigType inrSource = ConfigType.None;

  /**
   * Each Config, live or update, subscribes its own locale listener, so a locale change reloads
   * INR strings in every instance created so far.
   */
  private Config() {
    ServiceLocator.getEventCenter().subscribe(OMLocaleEvent.class, new LocaleChangeListener());
  }

  // Reloads the INR strings of the current INR source when the locale changes
  private final class LocaleChangeListener implements EventListener<OMLocaleEvent> {
    @Override
    public void onNotify(OMLocaleEvent event) {
      // Uses the source recorded by the last loadConfig; before INR.xml has been found it is None
      // and the call only logs.
      loadInrResources(inrSource);
    }
  }

/**
 * Builds the en-US file name for a resource base path, for example profilePath + Help becomes
 * profilePath + Help-en-US.xml. A null or empty base logs and yields an empty string.
 */
private static String defaultResourceFile(String accountsResourceFilename_)
{
  String path = "";
  if (!StringUtils.isNullOrEmpty(accountsResourceFilename_))
  {
     path = accountsResourceFilename_ + "-en-US.xml";
  }
  else
  {
     OmLog.info("OM.Config","loadLocalizeResource: Resource file is Not specified");
  }
  return path;
}

/**
 * Fallback target used when the general config lists none, built from AppResources values and the
 * app name in StoragePaths.
 */
private static AmIOnTarget defaultAmIOn()
{
  AmIOnTarget targetWLANOM =
      new AmIOnTarget(AppResources.getAmIOnUrl(), AppResources.getAmIOnResponse(), StoragePaths.appName);
  return targetWLANOM;
}

/**
 * Opens the file, gives the parser its name and parses the stream into the parser's state; the
 * finally block closes the stream whether or not parsing succeeds. A null path, a null parser and
 * any parse exception are logged, not thrown, so callers cannot tell whether anything was loaded.
 */
private static void loadXmlFile(String path_, HelpParser parser_)
{
  FileInputStream file = null;
  try {
    if (path_ != null)
    {
      try
      {
        file = new FileInputStream(path_);

        if (parser_ != null)
        {
          parser_.setFileName(path_);
          parser_.readXML(file);
        }
        else
        {
            OmLog.error("OM.Config", parser_ + "file not defined");
        }
      }
      catch (Exception e)
      {
        OmLog.error("OM.Config", "failed to load: " + path_ + e.getMessage());
      }
    }
    else
    {
        OmLog.error("OM.Config", "file not defined: " + path_);
    }
  }
  finally {
    close(file);
  }
}

/**
 * Reads the parser's queue two entries at a time, question then answer, and appends one
 * QuestionAnswer per pair. With an odd number of entries the final remove throws
 * NoSuchElementException, which is logged and keeps the pairs already added; five entries give two
 * pairs. A null parser or list only logs.
 */
private static void collectHelpPairs(List qaList_, HelpParser parser_) {
  if ((parser_ != null) && (qaList_ != null)) {
    Queue q = new LinkedList();
    q = parser_.getQueAnsQueue();
    try {
      while (!q.isEmpty()) {
        QuestionAnswer pair = new QuestionAnswer(
            (String) q.remove(), (String) q.remove());
        qaList_.add(pair); }
    }
    catch (NoSuchElementException err) {
      OmLog.error("OM.Config", "No such element found in queue : "
          + err.getMessage(), new Object[0]);
    }
  } else {
      OmLog.error("OM.Config", "Could not find file : " + parser_, new Object[0]);
  }
}

/**
 * Returns the general config's AmIOn targets, adding the default target when that list is empty or
 * null, so callers always get at least one entry. A non-empty list is returned unchanged.
 */
public final ArrayList getAmIOnList()
{
  ArrayList aList = this.generalConfig.getAmIOnList();
  if (aList != null)
  {
    if (aList.size() == 0) {
      aList.add(defaultAmIOn());
    }
  }
  else
  {
    aList = new ArrayList();
    aList.add(defaultAmIOn());
  }
  return aList;
}

/**
 * Resolves the INR strings file in the bundle folder of the given source, for example
 * bundle/partnerconfig/INRResources plus the device-locale suffix, and parses it into inrStrings.
 * A null or None source only logs, and exceptions are logged.
 */
private void loadInrResources(ConfigType source)
{
  if ((source != null) && (source != ConfigType.None))
  {
    String path = makeConfigPath(
        StorageLocation.Bundle, source,
        INR_FILENAME);
    path = getLocalizedResource(path);

    if (path != null) {
      try {
        // Falls back to the en-US file when the localized one does not exist.
        if (!new File(path).exists())
        {
          path = makeConfigPath(
              StorageLocation.Bundle, source,
              INR_FILENAME) + "-en-US.xml";
        }
        FileInputStream Res_file = new FileInputStream(path);
        this.inrStrings.readXML(Res_file);
      }
      catch (Exception e) {
        OmLog.error("OM.Config", "Exception:", e.getMessage());
      }
    }
  } else {
    OmLog.error("OM.Config", "no sub store found for INR messages",
        new Object[0]);
  }
}

/**
 * Checks the en-US variants of help candidates and returns true on the first that exists. For one
 * specific application package the GlobalHelp files are left out. Unlike helpFileExisits, the
 * Custom omconfig GlobalHelp candidate is not in this list.
 */
private boolean checkHelpFiles(Context context) {
  ArrayList paths = new ArrayList();
  paths.add(makeConfigPath(StorageLocation.Custom,
      ConfigType.None, "Help"));
  paths.add(makeConfigPath(StorageLocation.Profile,
      ConfigType.None, "Help"));
  paths.add(makeConfigPath(StorageLocation.Bundle,
      ConfigType.PartnerConfig, "PartnerHelp"));
  if (!"de.telekom.wifimobilize".equals(context.getApplicationContext().getPackageName())) {
    paths.add(makeConfigPath(StorageLocation.Bundle,
        ConfigType.OmConfig, "GlobalHelp"));
    paths.add(makeConfigPath(StorageLocation.Bundle,
        ConfigType.OmClientConfig, "GlobalHelp"));
  }
  Iterator itr = paths.iterator();
  boolean isHelpFileExists = false;
  while (itr.hasNext()) {
    String path = (String) itr.next();
    path = defaultResourceFile(path);
    if (new File(path).exists()) {
      isHelpFileExists = true;
      break;
    }
  }
  return isHelpFileExists;
}

/**
 * Fills the accounts parser. With auto-assigned credentials no file is read; the parser is only
 * told whether a non-blank prefix and domain are stored in the shared preferences. Otherwise
 * Accounts.XML is read from the profile directory only. A missing file is logged and leaves the
 * parser empty. A FileNotFoundException from opening the file propagates to loadConfig and leaves
 * the config invalid.
 */
private void loadAccounts()
  throws FileNotFoundException
{
  if (CredentialType.AUTO_ASSIGNED == UserPrefs.getInstance(
    appContext).getCredType()) {
    OmLog.info("OM.Config",
        "AutoAssigned credentials, skipping reading of accounts xml",
        new Object[0]);
    UserPrefs.getInstance(appContext);

    boolean isStoredPrefixAvailable = !StringUtils
        .isNullOrEmpty(UserPrefs.prefs.getString("prefix", "").trim());
    boolean isStoredDomainAvailable = !StringUtils
        .isNullOrEmpty(UserPrefs.prefs.getString("domain", "").trim());
    this.accounts.setUpAutoAssignedAccounts(isStoredPrefixAvailable,
        isStoredDomainAvailable);
  }
  else
  {
    String fileName = "Accounts.XML";
    File file = findConfigFile(
        new ProfileSource[] { ProfileSource.AppProfile }, fileName);
    FileInputStream accounts_file = null;
    if (file != null)
    {
      try {
        accounts_file = new FileInputStream(file);
        this.accounts.readXML(accounts_file);
      }
      finally
      {
        close(accounts_file); }
    } else {
      OmLog.error("OM.Config", "File not found, fileName = " + fileName);
    }
  }
}

/**
 * Reads the directory files only when the general config lists at least one directory; an empty
 * list counts as success. Any exception is logged and reported as failure, which makes loadConfig
 * stop before marking the config valid.
 */
private boolean loadDirectories()
{
  boolean success = true;

  try
  {
    if (this.generalConfig.getDirectoryList().size() != 0)
    {
      success = readDirectoryFiles();
    }
  } catch (Exception e) {
    OmLog.error("OM.Config", "Exception:", e.getMessage());
    success = false;
  }

  return success;
}

/**
 * Null-safe close used after the parses in this class; an IOException from closing is logged and
 * swallowed.
 */
public static void close(InputStream file)
{
  if (file != null)
    try {
      file.close();
    }
    catch (IOException e) {
      OmLog.error("OM.Config", "IOException: ", e.getMessage());
    }
}

/**
 * For each directory record, first looks in Profile_update for a zip named after the directory
 * file, extracts it there and deletes the zip. Then it parses the directory file from profilePath,
 * which for the update instance is Profile_update, so the freshly extracted file is the one read.
 * A failed extraction, a missing directory file or a parse exception returns false at once. A file
 * that parses but reports itself invalid is logged and skipped, and the remaining directories
 * still load.
 */
private boolean readDirectoryFiles()
{
  boolean success = true;

  FileInputStream directoryFile = null;
  try
  {
    OmLog.info("OM.Config", "Creating DirectoryXmlList...");
    ArrayList directoryIDs = this.generalConfig.getDirectoryList();
    Iterator iter = directoryIDs.iterator();
    while (iter.hasNext()) {
      DirectoryRecord dirInfo = (DirectoryRecord) iter.next();
      String directoryFilename = dirInfo.getDirFileName();

      NetworkDirectoryParser directory = new NetworkDirectoryParser(directoryFilename);
      // The file is read from this instance's profile directory under the name the parser derives
      // from the record's file name.
      String filename = this.profilePath + directory.getFileName();
      OmLog.info("OM.Config", "Loading directory id =" + dirInfo.getDirectoryId() + ", filename = " + directory.getFileName());
      Context context = appContext;
      String targetName = directoryFilename + ".zip";
      String targetPath = "Profile_update";
      File zipFile = new File(context.getDir(targetPath, Context.MODE_PRIVATE), targetName);
      boolean directoryFileExists = true;

      if (zipFile.exists()) {
        OmLog.debug("OM.Config", String.format("%s file found", new Object[] { targetName }));
        OmLog.info("OM.Config", String.format("extracting file %s", new Object[] { targetName }));
        if (!ZipUtil.extractZipFile(context, targetPath, targetName, targetPath)) {
          OmLog.info("OM.Config", String.format("failed to extract %s", new Object[] { targetName }));
          directoryFileExists = false;
        } else {
          OmLog.info("OM.Config", String.format("succeed to extract %s", new Object[] { targetName }));
        }
        // The zip is deleted after every extraction attempt, successful or not, so the same
        // archive is not extracted again on a later load.
        zipFile.delete();
      } else {
        OmLog.info("OM.Config", String.format("%s not found", new Object[] { targetName }));
      }

      // A failed extraction ends the whole directory load instead of skipping only this directory.
      if (!directoryFileExists) {
        OmLog.error("OM.Config", new Object[]{"Invalid directory file : ", directoryFilename});
        boolean flag2 = false;
        return flag2;
      }
      try
      {
        directoryFile = new FileInputStream(filename);
        directory.readXML(directoryFile);

        if (directory.isValid()) {
          this.directoryXmlList.add(directory);
        }
        else
          OmLog.error("OM.Config", new Object[] { "Invalid directory entry : ", directory.getFileName() });
      }
      catch (FileNotFoundException e)
      {
        OmLog.error("OM.Config", new Object[] { "File not found: ", directory.getFileName(), e.getMessage() });
        return false;
      }
      catch (Exception ex)
      {
        OmLog.error("OM.Config", new Object[] { "Exception for file: ", directory.getFileName(), ex.getMessage() });
        return false;
      }
      finally
      {
        // The stream variable is reused across iterations, so each directory's file is closed
        // before the next one opens.
        close(directoryFile); }
    }
  } catch (Exception e) {
    OmLog.error("OM.Config", "Exception: " + e.getMessage());
    success = false;
  }

  return success;
}

/**
 * Checks the Custom, Profile and Bundle locations in that order and feeds every FHISDatabase.xml
 * that exists into the same parser, not just the first. How later files combine with earlier ones
 * is up to the parser. A read error is logged and the next location is still tried.
 */
private void loadFhisDatabase()
{
  ArrayList<String> searchPaths = new ArrayList<String>();

  searchPaths.add(makeConfigPath(StorageLocation.Custom, ConfigType.None, "FHISDatabase.xml"));
  searchPaths.add(makeConfigPath(StorageLocation.Profile, ConfigType.None, "FHISDatabase.xml"));

  searchPaths.add(makeConfigPath(StorageLocation.Bundle, ConfigType.None, "FHISDatabase.xml"));

  for (String path : searchPaths) {
    File file = new File(path);
    if (file.exists())
      try {
        FileInputStream fileStream = new FileInputStream(file);

        try
        {
          this.fhisParser.readXML(fileStream);
        }
        catch (Exception ex)
        {
          OmLog.error("OM.Config", "failed to read fhis XML configuration file: " + ex.getMessage());
          ex.printStackTrace();
        }
      } catch (FileNotFoundException e) {
        OmLog.error("OM.Config", "fhis XML configuration file does not exists: " + e.getMessage());
        e.printStackTrace();
      }
  }
}

/**
 * Replaces the accounts parser with a fresh one and reruns loadAccounts; localized resources
 * loaded from the earlier accounts file are not reloaded. Exceptions, including a missing
 * Accounts.XML, are logged and leave the new, possibly empty parser in place.
 */
public final void createAutoAssignedAccounts()
{
  try
  {
    this.accounts = new AccountConfigParser();
    loadAccounts();
  }
  catch (Exception exc) {
    OmLog.error("OM.Config", "createAutoAssignedAccounts: exception while creating auto assigned accounts", exc.getMessage());
  }
}

public final void disableSessionAutoConnect(boolean disable)
{
  this.sessionAutoConnectDisabled = disable;
}

/**
 * Maps each store in the given order to a full path through makeConfigPath and returns the first
 * file that exists, so array order is priority; {AppProfile_Custom, AppProfile} prefers
 * profile/Custom/name over profile/name. Returns null when none exist. AppProfile_OmConfig and
 * AppProfile_PartnerConfig point into the omconfig and partnerconfig subfolders of the Custom
 * folder, not of the profile root.
 */
public final File findConfigFile(ProfileSource[] storePaths, String fileName)
{
  LinkedList<String> paths = new LinkedList<String>();

  for (ProfileSource store : storePaths) {
    String path = "";
    switch (store) {
    case AppBundle_OmClientConfig:
      path = makeConfigPath(StorageLocation.Bundle, ConfigType.OmClientConfig, fileName);
      break;
    case AppBundle_OmConfig:
      path = makeConfigPath(StorageLocation.Bundle, ConfigType.OmConfig, fileName);
      break;
    case AppBundle_PartnerConfig:
      path = makeConfigPath(StorageLocation.Bundle, ConfigType.PartnerConfig, fileName);
      break;
    case AppProfile:
      path = makeConfigPath(StorageLocation.Profile, ConfigType.None, fileName);
      break;
    case AppProfile_Custom:
      path = makeConfigPath(StorageLocation.Custom, ConfigType.None, fileName);
      break;
    case AppProfile_OmConfig:
      path = makeConfigPath(StorageLocation.Custom, ConfigType.OmConfig, fileName);
      break;
    case AppProfile_PartnerConfig:
      path = makeConfigPath(StorageLocation.Custom, ConfigType.PartnerConfig, fileName);
      break;
    default:
      break;
    }

    paths.add(path);
  }

  for (String path : paths) {
    File file = new File(path);
    if (file.exists()) {
      OmLog.info("OM.Config", "File found: " + fileName + " at: " + file.getPath());
      return file;
    }
  }
  return null;
}

public final AccountConfigParser getAccounts()
{
  return this.accounts;
}

public final String getActivationConfirmURL()
{
  return this.urlConfig.getActivationRecordPostURL();
}

public final String getActivationServerURL() {
  return this.urlConfig.getActivationServerURL();
}

public final String getAppName()
{
  return this.brandingConfig.getTitle();
}

/**
 * With auto-assigned credentials the accounts file's format is used. Otherwise a non-empty format
 * on the directory record takes precedence; an unknown directory, a null format or an empty string
 * falls back to the accounts format.
 */
public final String getAuthFormat(String dirID)
{
  String authFormat;
  if (CredentialType.AUTO_ASSIGNED == UserPrefs.getInstance(
    appContext).getCredType()) {
    authFormat = this.accounts.getAuthFormat();
  } else {
    DirectoryRecord dirInfo = this.generalConfig.getDirInfo(dirID);
    authFormat = (dirInfo != null) && (dirInfo.getAuthFormat() != null) && (dirInfo.getAuthFormat().length() > 0) ? dirInfo.getAuthFormat() : this.accounts.getAuthFormat();
  }

  return authFormat;
}

public final String getAuthorizationUrl()
{
  return this.urlConfig.getAuthorizationURL();
}

public final NetworkPolicy getCMPolicy(String networkId)
{
  return (NetworkPolicy)this.cmPolicies.networks.get(networkId);
}

/**
 * Prefers the URL from the RTN config and falls back to the URL builder's value when it is null or
 * empty; the RTN host suffix and key exchange URL getters below follow the same rule.
 */
public final String getCdbUploadUrl() {
  String url = this.rtnConfig.getCdbUploadUrl();
  if (StringUtils.isNullOrEmpty(url)) {
    url = this.urlConfig.getCdbUploadUrl();
  }
  return url;
}

public final String getCfcRegistrationCheckURL()
{
  return this.urlConfig.getCfcRegistrationCheckURL();
}

public final String getCompanyID()
{
  return this.urlConfig.getCompanyID();
}

public final ConnectionProfilerParser getConnectionProfiler()
{
  return this.connectionProfiler;
}

public final String getCustomerAuthPrefix()
{
  return this.accounts.getPrefix();
}

public final String getDefaultHotspotHostname() {
  return this.urlConfig.getDefaultHSFHostname();
}

public final String getDialerIdUrl() {
  return this.generalConfig.getDialerIdUrl();
}

public final ArrayList getDirectoryList()
{
  return this.generalConfig.getDirectoryList();
}

public final ArrayList<NetworkDirectoryParser> getDirectoryXmlList()
{
  return this.directoryXmlList;
}

public final String getDynamicCodeValidationURL()
{
  return this.urlConfig.getDynamicCodeActivationURL();
}

public final String getEmailSendTo() {
  return this.generalConfig.getEmailSendTo();
}

public final String getEmailTextResourceId() {
  return this.generalConfig.getEmailTextResourceId();
}

public final NetworkDataMap getFhisDB() {
  return this.fhisParser.getFhisDB();
}

public final String getGcmAcknowledgmentURL()
{
  return this.urlConfig.getGcmAcknowledgmentPostURL();
}

public final String getGcmRegistrationURL() {
  return this.urlConfig.getGcmRegistrationPostURL();
}

public final String getHost()
{
  return this.productConfig.getHost();
}

public final String getHotspotFinderUrl() {
  return this.generalConfig.getHotspotFinderUrl();
}

public final String getHotspotHostname()
{
  return this.generalConfig.getHotspotHostname();
}

public final String getHotspotWebBasedUrl() {
  return this.generalConfig.getHotspotWebBasedUrl();
}

/**
 * Returns a fixed icon file name, not a configured one.
 */
public final String getiPassNetworkIcon() {
  return "ipass.png";
}

/**
 * Builds a report with only confidence, auth method and network filled; status and error code stay
 * empty strings, so the INR lookup receives no status or error code. The network field is cleared
 * and then set to the given type.
 */
public final Resource getINRResource(int percentage_, String authMethod_, String networkType_)
{
  ConnectionReport connectionReport = new ConnectionReport();

  connectionReport.confidence = Integer.toString(percentage_);
  connectionReport.authMethod = connectionReport.getINRAuthMethod(authMethod_);

  connectionReport.network = "";

  connectionReport.errorCode = "";

  connectionReport.status = "";
  connectionReport.network = networkType_;

  OmLog.info("OM.Config", connectionReport.toString());
  return this.inrConfig.getINRResource(connectionReport);
}

/**
 * Same as the three-argument form, but also maps the connection status and the numeric error code
 * to INR codes through ConnectionReport.
 */
public final Resource getINRResource(int percentage_, String authMethod_, String networkType_, ConnectionStatus status_, int errorCode_)
{
  ConnectionReport connectionReport = new ConnectionReport();

  connectionReport.confidence = Integer.toString(percentage_);
  connectionReport.authMethod = connectionReport.getINRAuthMethod(authMethod_);
  connectionReport.network = networkType_;
  connectionReport.status = connectionReport.getINRConnStatus(status_);
  connectionReport.errorCode = connectionReport.getINRError(errorCode_);

  OmLog.info("OM.Config", connectionReport.toString());
  return this.inrConfig.getINRResource(connectionReport);
}

/**
 * A null id returns an empty string without consulting inrStrings; any other id is looked up in
 * the parsed INR strings.
 */
public final String getINRString(String stringId_)
{
  String res = "";
  if (stringId_ != null) {
    res = this.inrStrings.getString(stringId_);
  }
  return res;
}

public final boolean getIsPreAuthValidationEnabled() {
  return this.accounts.getIsPreAuthValidationEnabled();
}

/**
 * A stored user choice overrides the RTN settings file: state 0 means disabled, 1 means enabled,
 * and any other value defers to the parsed RTN settings.
 */
public final boolean getIsRTNDisabled()
{
  int rtnEnabledState = UserPrefs.getInstance(appContext)
    .getRTNEnableState();
  switch (rtnEnabledState) {
  case 0:
    return true;
  case 1:
    return false;
  }
  return this.rtnSettings.isRTNDisabled();
}

public final ResourceParser2 getLocalize()
{
  return this.localize;
}

/**
 * Returns the locale-specific .xml name for a base path. It first tries the device locale with
 * underscores turned into hyphens: en gives path-en.xml and de_DE gives path-de-DE.xml. If that
 * file is missing it returns a derived name without checking it exists: English adds -US, Japanese
 * adds -JP, other languages repeat the language in upper case. So en gives path-en-US.xml and fr
 * gives path-fr-FR.xml. A null or empty path returns null, as does any exception.
 */
public final String getLocalizedResource(final String path)
{
  String resFileName = null;
  try {
    if (!StringUtils.isNullOrEmpty(path)) {
      final String langCode = Locale.getDefault().toString();
      final String localCode = langCode.replace("_", "-");
      resFileName = path + "-" + localCode + ".xml";

      if (!new File(resFileName).exists()) {
        OmLog.info("OM.Config", resFileName + " Not present");
        final String lang = Locale.getDefault().getLanguage();
        String customLocale = "";
        if (lang.equalsIgnoreCase("en")) {
          customLocale = langCode + "-US";
        }
        else if (lang.equalsIgnoreCase("ja")) {
          customLocale = langCode + "-JP";
        }
        else {
          customLocale = lang + "-"
              + lang.toUpperCase(Locale.ENGLISH);
        }
        resFileName = path + "-" + customLocale + ".xml";
      }
    }
    else {
      OmLog.info("OM.Config", "loadLocalizeResource: Resource file is Not specified");
    }
  } catch (Exception e) {
    OmLog.error("OM.Config", "failed to find device's localdata: " + e.getMessage());
    resFileName = null;
  }

  return resFileName;
}

public final String getLoginURL() {
  return this.urlConfig.getLoginURL();
}

public final String getLogoImage() {
  return this.brandingConfig.getLogoImage();
}

public final String getNetworkAlertMessage()
{
  return this.brandingConfig.getNetworkAvailableMessage();
}

public final NetworkAssessConfigParser getNetworkAssessConfigXml() {
  return this.networkAssessConfig;
}

/**
 * Builds the help question-and-answer list by loading at most one user help file (Custom or
 * Profile Help) and at most one partner or global help file into one parser. The first pass uses
 * localized file names. A second pass with -en-US.xml names runs only when the first pass found
 * neither kind of file. Each pass starts with a new parser and list, so only the pass that ends
 * the loop supplies the result.
 */
public final List getParsedHelpContent(Context context)
{
  boolean fallBackToProfileAssetAndBundle = false;
  HelpParser parser = null;
  List parsedQA = null;
  do {
    parser = new HelpParser();

    parsedQA = new ArrayList();
    ArrayList possible_paths = new ArrayList();
    possible_paths.add(makeConfigPath(StorageLocation.Custom,
        ConfigType.None, "Help"));
    possible_paths.add(makeConfigPath(StorageLocation.Profile,
        ConfigType.None, "Help"));

    // stays true only when the localized pass finds no help file at all
    boolean nothingFound = true;
    Iterator pathItr = possible_paths.iterator();
    while (pathItr.hasNext()) {
      String possiblePath = (String)pathItr.next();
      if (fallBackToProfileAssetAndBundle)
      {
        possiblePath = defaultResourceFile(possiblePath);
        // In the en-US pass nothingFound is cleared for every candidate, so that pass can never
        // trigger a further retry.
        nothingFound = false;
      }
      else
      {
        possiblePath = getLocalizedResource(possiblePath);
      }

      if ((possiblePath != null) && (new File(possiblePath).exists()))
      {
        loadXmlFile(possiblePath, parser);
        nothingFound = false;
        // Only the first existing user help file is loaded; the Custom one wins over the Profile
        // one.
        break;
      }
    }

    // Collects the user help pairs before the partner or global file is parsed into the same
    // parser.
    collectHelpPairs(parsedQA, parser);

    possible_paths.clear();
    possible_paths.add(makeConfigPath(StorageLocation.Custom,
        ConfigType.PartnerConfig, "PartnerHelp"));
    possible_paths.add(makeConfigPath(StorageLocation.Bundle,
        ConfigType.PartnerConfig, "PartnerHelp"));
    // For one specific application package only the PartnerHelp candidates are searched, never the
    // GlobalHelp ones.
    if (!"de.telekom.wifimobilize".equals(context.getApplicationContext().getPackageName()))
    {
      possible_paths.add(makeConfigPath(
          StorageLocation.Custom, ConfigType.OmConfig,
          "PartnerHelp"));
      possible_paths.add(makeConfigPath(
          StorageLocation.Custom, ConfigType.OmConfig,
          "GlobalHelp"));
      possible_paths.add(makeConfigPath(
          StorageLocation.Bundle, ConfigType.OmConfig,
          "GlobalHelp"));
      possible_paths.add(makeConfigPath(
          StorageLocation.Bundle, ConfigType.OmClientConfig,
          "GlobalHelp"));
    }

    // A retry is wanted only when no user help file was found and, checked in the loop below, no
    // partner or global file exists either.
    boolean retry = nothingFound;
    Iterator itr = possible_paths.iterator();
    while (itr.hasNext()) {
      String possible_path = (String)itr.next();

      if (fallBackToProfileAssetAndBundle)
      {
        possible_path = defaultResourceFile(possible_path);
      }
      else
      {
        possible_path = getLocalizedResource(possible_path);
      }

      if (!new File(possible_path).exists()) {
        continue;
      }
      loadXmlFile(possible_path, parser);
      retry = false;
      break;
    }
    fallBackToProfileAssetAndBundle = retry;

  }while (fallBackToProfileAssetAndBundle);
  collectHelpPairs(parsedQA, parser);

  return parsedQA;
}

public final String getPlatform() {
  return this.profileConfig.getPlatform();
}

public final List getPolicyFilesList()
{
  return this.generalConfig.getPolicyFiles();
}

public final PreAuthCondition getPreAuthCondition(String conditionName_) {
  return this.preAuthConfig.getPreAuthCondition(conditionName_);
}

public final TestRecord getPreAuthNetwork(String ssid_) {
  return this.preAuthConfig.getPreAuthNetwork(ssid_);
}

public final String getProductUrl()
{
  return this.productConfig.getProductUrl();
}

public final String getProfileFinderURL()
{
  return this.urlConfig.getProfileFinderURL();
}

public final String getProfileID() {
  return this.urlConfig.getProfileID();
}

public final String getProfileVersion() {
  return this.profileConfig.getVersion();
}

public final int getRTNDNSResponseTimeout()
{
  return this.rtnConfig.getDNSResponseTimeout();
}

public final String getRTNHostNameSuffix()
{
  String hostNameSuffix = this.rtnConfig.getHostNameSuffix();
  if (StringUtils.isNullOrEmpty(hostNameSuffix)) {
    hostNameSuffix = this.urlConfig.getRtnDnsHostName();
  }
  return hostNameSuffix;
}

public final String getRealm() {
  return this.productConfig.getRealm();
}

public final String getRtnEcdhKeyExchangeUrl()
{
  String url = this.rtnConfig.getRtnEcdhKeyExchangeUrl();
  if (StringUtils.isNullOrEmpty(url)) {
    url = this.urlConfig.getRtnKeyExchangeUrl();
  }
  return url;
}

public final SqmFilterParser getSQMFilterConfig()
{
  return this.sqmFilterConfig;
}

public final String getServiceName() {
  return this.productConfig.getServiceName();
}

public final SignalThresholdParser getSignalThresholdConfig() {
  return this.signalThresholdConfig;
}

public final String getSmsCode()
{
  return this.productConfig.getSmsCode();
}

public final String getSplashScreen() {
  return this.brandingConfig.getSplashScreen();
}

public final String getSqmClientUrl()
{
  return this.urlConfig.getSQMClientURL();
}

public final String getSqmConnectionQualityUrl()
{
  return this.urlConfig.getSQMConnectionQualityURL();
}

public final String getSqmConnectionUrl()
{
  return this.sqmConfig.getSqmConnectionUrl();
}

public final String getSqmFalsePositiveUrl()
{
  return this.urlConfig.getSQMFalsePositiveURL();
}

public final String getSqmFhisUrl()
{
  return this.sqmConfig.getSqmFhisUrl();
}

public final String getTitle()
{
  return this.brandingConfig.getTitle();
}

public final String getUpdateURL()
{
  return this.urlConfig.getUpdateURL();
}

public final DirectoryRecord getDirectoryRecord(String recordKey)
{
  return this.generalConfig.getDirInfo(recordKey);
}

/**
 * Starts from the base update URL built from the profile's id, version and test flag. It then
 * appends one phonebookid parameter per loaded directory and the policy id and contract id strings
 * as their providers return them. For directories 10 at version 3 and 20 at version 7 the middle
 * part is &phonebookid=10.V3&phonebookid=20.V7. Only directories that parsed as valid are
 * included.
 */
public final String getUpdateUrl(String appLabel)
{
  String dirIds = "";

  for (NetworkDirectoryParser dir : (ArrayList<NetworkDirectoryParser>) this.directoryXmlList) {
    dirIds = dirIds + "&phonebookid=" + dir.getId() + ".V" + dir.getVersion();
  }

  String policyIds = PolicyManager.getInstance().getPolicyIds();
  String fundIds = AuthRecordBuilder.getInstance().getContractId();

  return this.sqmConfig.getUpdateUrl(appLabel, this.profileConfig
      .getProfileId(), this.profileConfig.getVersion(), this.profileConfig
      .isTestProfile())
      + dirIds + policyIds + fundIds;
}

public final String getUserAgent()
{
  return this.productConfig.getUserAgent();
}

public final boolean hasForceAutoConnectDir() {
  return this.generalConfig.hasForceAutoConnectDirectory();
}

/**
 * Tries the localized names of the Custom and Profile Help files and of the partner and global
 * help files, stopping at the first that exists; if none exists, checkHelpFiles repeats the search
 * with en-US names.
 */
public final boolean helpFileExisits(Context context) {
  boolean isHelpFileExists = false;
  ArrayList possiblePaths = new ArrayList();
  possiblePaths.add(makeConfigPath(StorageLocation.Custom,
      ConfigType.None, "Help"));
  possiblePaths.add(makeConfigPath(StorageLocation.Profile,
      ConfigType.None, "Help"));
  possiblePaths.add(makeConfigPath(StorageLocation.Bundle,
      ConfigType.PartnerConfig, "PartnerHelp"));
  if (!"de.telekom.wifimobilize".equals(context.getApplicationContext().getPackageName())) {
    possiblePaths.add(makeConfigPath(StorageLocation.Custom,
        ConfigType.OmConfig, "GlobalHelp"));
    possiblePaths.add(makeConfigPath(StorageLocation.Bundle,
        ConfigType.OmConfig, "GlobalHelp"));
    possiblePaths.add(makeConfigPath(StorageLocation.Bundle,
        ConfigType.OmClientConfig, "GlobalHelp"));
  }

  Iterator itr = possiblePaths.iterator();
  while (itr.hasNext()) {
    String possiblePath = (String)itr.next();
    possiblePath = getLocalizedResource(possiblePath);

    if (new File(possiblePath).exists()) {
      isHelpFileExists = true;
      break;
    }

  }

  if (!isHelpFileExists) {
    isHelpFileExists = checkHelpFiles(context);
  }
  return isHelpFileExists;
}

public final boolean isAccurisExtensionValid() {
  return this.accurisExtensionValid;
}

public final boolean isAccurisFilePresent() {
  return this.accurisFilePresent;
}

public final boolean isAdminControlledAutoConnect() {
  return this.generalConfig.isAutoConnectAdminCotrolled();
}

public final boolean isAllowDefaultEmailText() {
  return this.generalConfig.isAllowDefaultEmailText();
}

/**
 * A session override forces false. When auto-connect is admin controlled and the option is hidden
 * from the user, the admin value is returned. When it is admin controlled and shown but the user
 * has never chosen, the admin value is also returned. Otherwise the stored user preference
 * decides, so admin controlled, shown and user preference off returns false even if the admin
 * enables it.
 */
public final boolean isAutoConnect() {
  boolean isAc;
  UserPrefs pref = UserPrefs.getInstance(appContext);
  if (isSessionAutoConnectDisabled())
  {
    isAc = false;
  }
  else
  {
    if (this.generalConfig.isAutoConnectAdminCotrolled()) {
      isAc = this.generalConfig.isWifiAutoConnectEnabled();
      if (!this.generalConfig.showAutoConnectForWiFi())
      {
        // Removes the stored user choice before returning the admin value.
        pref.removeAutoconnectPref();
        return isAc;
      }
      else {
        if (!pref.autoConnectPrefExists()) {
          return isAc;
        }
      }
    }

    isAc = pref.isAutoconnect();
  }
  return isAc;
}

/**
 * Looks the network's directory up in the live singleton rather than in this instance. Returns
 * true only when the directory's auto-connect setting equals the DIR_AC_ENABLED name; an unknown
 * directory gives false.
 */
public final boolean isAutoConnectEnabledinDir(WifiNetwork wifiNetwork)
{
  Config config = getInstance(appContext);
  boolean isAutoConnectEnabledinDir = false;
  DirectoryRecord dirRecord = config.getDirectoryRecord(wifiNetwork.getDirID());
  if (dirRecord != null) {
    String dirAutoConnect = dirRecord.getDirAutoConnect();
    isAutoConnectEnabledinDir = dirAutoConnect.equals(AutoConnectState.DIR_AC_ENABLED.name());
  }
  return isAutoConnectEnabledinDir;
}

/**
 * True for any directory setting other than the DIR_NO_AUTOCONNECT name, DIR_AC_ENABLED included;
 * an unknown directory gives false.
 */
public final boolean isDirAutoConnectDefined(WifiNetwork network)
{
  Config config = getInstance(appContext);
  boolean isDirAutoConnectDefined = false;
  DirectoryRecord dirRecord = config.getDirectoryRecord(network.getDirID());
  if (dirRecord != null) {
    String dirAutoConnect = dirRecord.getDirAutoConnect();
    OmLog.info("OM.Config", "Directory auto connect type is " + dirAutoConnect);
    isDirAutoConnectDefined =  ! dirAutoConnect.equals(AutoConnectState.DIR_NO_AUTOCONNECT.name());
  }

  return isDirAutoConnectDefined;
}

public final boolean isDirAutoConnectEnabled()
{
  return this.generalConfig.isWifiAutoConnectEnabled();
}

public final boolean isManualQualityTestAllowed() {
  return this.connectionProfiler.isManualTestEnabled();
}

public final boolean isReplaceProfileEnabled()
{
  return this.profileConfig.isReplaceProfileEnabled();
}

public final boolean isSessionAutoConnectDisabled()
{
  return this.sessionAutoConnectDisabled;
}

public final boolean isTestProfile()
{
  return this.profileConfig.isTestProfile();
}

/**
 * An unknown directory id counts as not enabled.
 */
public final boolean isUsidEnabled(String directoryId) {
  DirectoryRecord dirInfo = this.generalConfig.getDirInfo(directoryId);
  return (dirInfo != null) && (dirInfo.isUsidEnabled());
}

public final boolean isValid() {
  return this.valid;
}

/**
 * Rebuilds every parser from scratch, so a reload discards all earlier state, and keeps valid
 * false until the end. Engine.XML, Profile.XML, ServiceInterface.XML and the accounts file have no
 * catch of their own, so a failure there ends the load through the outer handlers. The later
 * optional files catch and log their own errors.
 */
public final void loadConfig()
{
  this.valid = false;

  this.generalConfig = new GeneralConfig();
  this.profileConfig = new ProfileParser();
  this.sqmConfig = new ServiceConfigParser();
  this.accounts = new AccountConfigParser();
  this.brandingConfig = new UiConfigParser();
  this.cmPolicies = new PolicyParser();
  this.rtnConfig = new RtnConfigParser();
  this.rtnSettings = new RtnSettingParser();
  this.productConfig = new AccurisParser();
  this.directoryXmlList = new ArrayList();
  this.connectionProfiler = new ConnectionProfilerParser();
  this.networkAssessConfig = new NetworkAssessConfigParser();
  this.inrConfig = new InrConfigParser();
  this.inrStrings = new ResourceParser();
  this.preAuthConfig = new PreAuthParser();
  this.fhisParser = new FhisDatabaseParser();
  this.urlConfig = new ProfileBuilder();

  try {
    String fileName = "Engine.XML";
    // Engine.XML, Profile.XML and ServiceInterface.XML are looked up only in the profile
    // directory; a missing file is logged and loading continues with an empty parser.
    File file = findConfigFile(new ProfileSource[] { ProfileSource.AppProfile }, fileName);
    FileInputStream inputstream = null;
    if (file != null)
      try {
        inputstream = new FileInputStream(file);
        this.generalConfig.readXML(inputstream);
      } finally {
        close(inputstream);
      }
    else {
      OmLog.error("OM.Config", "File not found, fileName = " + fileName);
    }

    fileName = "Profile.XML";
    file = findConfigFile(new ProfileSource[] { ProfileSource.AppProfile }, fileName);
    inputstream = null;
    try {
      if (file != null) {
        inputstream = new FileInputStream(file);
        this.profileConfig.readXML(inputstream);
      } else {
        OmLog.error("OM.Config", "File not found, fileName = " + fileName);
      }
      // Copies the profile and account ids into the URL builder even when Profile.XML was missing,
      // in which case it copies whatever the empty parser returns.
      this.urlConfig.setProfileId(this.profileConfig.getProfileId());
      this.urlConfig.setCompanyId(this.profileConfig.getAccountId());
    } finally {
      close(inputstream);
    }

    fileName = "ServiceInterface.XML";
    file = findConfigFile(new ProfileSource[] { ProfileSource.AppProfile }, fileName);
    inputstream = null;
    try {
      if (file != null) {
        inputstream = new FileInputStream(file);
        this.sqmConfig.readXML(inputstream);
      } else {
        OmLog.error("OM.Config", "File not found, fileName = " + fileName);
      }
      // The SQM client, quality and false-positive URLs are copied into the URL builder, where
      // getters such as getSqmClientUrl read them.
      this.urlConfig.setSQMClientURL(this.sqmConfig.getSqmClientUrl());
      this.urlConfig.setSQMConnectionQualityURL(this.sqmConfig.getSqmConnectionQualityUrl());
      this.urlConfig.setSQMFalsePositiveURL(this.sqmConfig.getSqmUrl());
    } finally {
      close(inputstream);
    }

    // Accounts must load before the localized resources because the resource file name comes from
    // the accounts file.
    loadAccounts();
    loadLocalizeResource();

    this.signalThresholdConfig = new SignalThresholdParser();
    fileName = "SignalThreshold.XML";

    // A Custom copy overrides the profile copy, which overrides the bundled omclientconfig
    // default.
    file = findConfigFile(new ProfileSource[] { ProfileSource.AppProfile_Custom, ProfileSource.AppProfile, ProfileSource.AppBundle_OmClientConfig }, fileName);

    if (file == null) {
      OmLog.info("OM.Config", "File not found, fileName = " + fileName);
      inputstream = null;
    } else {
      OmLog.info("OM.Config", "Loading from path = " + file.getPath());
      try { inputstream = new FileInputStream(file);
        this.signalThresholdConfig.readXML(inputstream);
      } catch (Exception e1) {
        OmLog.error("OM.Config", "failed to load XML configuration files: " + e1.getMessage());
      } finally {
        close(inputstream);
      }

    }

    fileName = "ConnectionsProfiler.XML";

    file = findConfigFile(new ProfileSource[] { ProfileSource.AppProfile, ProfileSource.AppBundle_OmClientConfig }, fileName);

    if (file == null) {
      OmLog.info("OM.Config", "File not found, fileName = " + fileName);
      inputstream = null;
    } else {
      OmLog.info("OM.Config", "Loading from path = " + file.getPath());
      try { inputstream = new FileInputStream(file);
        this.connectionProfiler.readXML(inputstream);
      } catch (Exception e1) {
        OmLog.error("OM.Config", "failed to load connections profiler: ", e1.getMessage());
      } finally {
        close(inputstream);
      }

    }

    this.sqmFilterConfig = new SqmFilterParser();
    inputstream = null;
    try {
      // Only the Custom folder is searched, first with a lower-case and then with an upper-case
      // extension; a missing or unreadable file clears the filter records instead of failing the
      // load.
      ProfileSource[] areas = { ProfileSource.AppProfile_Custom };
      fileName = "SQMFilters.xml";
      file = findConfigFile(areas, fileName);
      if (file == null) {
        fileName = "SQMFilters.XML";
        file = findConfigFile(areas, fileName);
      }
      if (file == null) {
        OmLog.info("OM.Config", "File not found, fileName = " + fileName);
        this.sqmFilterConfig.clearFilterRecord();
      } else {
        inputstream = new FileInputStream(file);
        this.sqmFilterConfig.readXML(inputstream);
      }
    }
    catch (Exception sqmFilterException) {
      OmLog.error("OM.Config", "failed to load XML SQMFilters " + sqmFilterException.getMessage());
      this.sqmFilterConfig.clearFilterRecord();
    } finally {
      close(inputstream);
    }

    fileName = "CMPolicy.XML";
    file = findConfigFile(new ProfileSource[] { ProfileSource.AppProfile }, fileName);
    inputstream = null;
    if (file == null) {
      OmLog.info("OM.Config", "File not found, fileName = " + fileName);
      // Without CMPolicy.XML the policy parser is reset to empty.
      this.cmPolicies.reset();
    }
    else {
      try {
        inputstream = new FileInputStream(file);
        this.cmPolicies.readXML(inputstream);
      } catch (Exception e1) {
        OmLog.warn("OM.Config", String.format("%s not included in profile", new Object[] { fileName }));
      } finally {
        close(inputstream);
      }
    }

    fileName = "UIConfig.XML";
    file = findConfigFile(new ProfileSource[] { ProfileSource.AppProfile }, fileName);
    inputstream = null;
    if (file == null) {
      OmLog.info("OM.Config", "File not found, fileName = " + fileName);
    }
    else
      try {
        inputstream = new FileInputStream(file);
        this.brandingConfig.readXML(inputstream);
      } catch (Exception e1) {
        OmLog.warn("OM.Config", String.format("%s does not exist", new Object[] { fileName }));
      } finally {
        close(inputstream);
      }

    fileName = "RTNConfig.XML";
    file = findConfigFile(new ProfileSource[] { ProfileSource.AppProfile_Custom }, fileName);
    inputstream = null;
    if (file == null)
      OmLog.info("OM.Config", "File not found, fileName = " + fileName);
    else
      try {
        inputstream = new FileInputStream(file);
        this.rtnConfig.readXML(inputstream);
        close(inputstream);
      }
      catch (Exception e) {
        OmLog.error("OM.Config", "Error while loading RTN config");
      } finally {
        close(inputstream);
      }

    String rtnFileName = "RTNSetting.XML";
    boolean fileFound = false;
    // RTNSetting.XML is taken from the app directory in StoragePaths first, and from the profile's
    // Custom folder only when that file does not exist.
    String seDir = StoragePaths.omDirPath;
    File OmRtnSettingsFile =  new File(seDir + rtnFileName);
    if (OmRtnSettingsFile.exists()) {
      fileFound = true;
      file = OmRtnSettingsFile;
      inputstream = null;
      try {
        inputstream = new FileInputStream(file);
        this.rtnSettings.readXML(inputstream);
      } catch (Exception e1) {
        OmLog.error("OM.Config", "Error while loading RTN settings");
      } finally {
        if (inputstream != null) {
          close(inputstream);
        }
      }
    }
    if (!fileFound) {
      String customeRtnSettingsFilePath = profilePath + "Custom/" + rtnFileName;

      File customRtnSettingsFile = new File(customeRtnSettingsFilePath);
      if (customRtnSettingsFile.exists()) {
        file = customRtnSettingsFile;
        inputstream = null;
        try {
          inputstream = new FileInputStream(file);
          this.rtnSettings.readXML(inputstream);
        } catch (Exception ex) {
          OmLog.error("OM.Config", "Error while loading RTN settings");
        } finally {
          close(inputstream);
        }
      }
    }

    fileName = "AccurisParams.xml";
    file = findConfigFile(new ProfileSource[] { ProfileSource.AppProfile_Custom }, fileName);
    inputstream = null;
    this.accurisExtensionValid = true;
    // A missing file is not an error: the extension is reported absent but still valid.
    if (file == null) {
      this.accurisFilePresent = false;
      OmLog.info("OM.Config", "File not found, fileName = " + fileName + ". accuris extension not present");
    } else {
      this.accurisFilePresent = true;
      try {
        inputstream = new FileInputStream(file);
        this.productConfig.readXML(inputstream);
      } catch (Exception e) {
        this.accurisExtensionValid = false;
        OmLog.error("OM.Config", "invalid accuris extension");
      } finally {
        close(inputstream);
      }
    }

    loadFhisDatabase();
    // Directories are read after Engine.XML because their list comes from it. A failure returns
    // early with valid still false, skipping network assessment, INR, the whitelist database,
    // pre-auth and AuthRecordBuilder setup.
    if (!loadDirectories()) {
      return;
    }
    fileName = "NetworkAssessConfig.XML";
    file = findConfigFile(new ProfileSource[] { ProfileSource.AppProfile_Custom, ProfileSource.AppProfile, ProfileSource.AppBundle_OmClientConfig }, fileName);

    inputstream = null;
    if (file == null) {
      OmLog.error("OM.Config", "File not found, fileName = " + fileName);
    } else
      try {
        inputstream = new FileInputStream(file);
        this.networkAssessConfig.readXML(inputstream);
      } catch (Exception e1) {
        OmLog.error("OM.Config", "failed to load NetworkAssess Config: ", e1.getMessage());
      } finally {
        close(inputstream);
      }
    inputstream = null;
    fileName = "INR.xml";
    // The partner bundle copy of INR.xml wins over the omclientconfig one.
    file = findConfigFile(
        new ProfileSource[] { ProfileSource.AppBundle_PartnerConfig,
            ProfileSource.AppBundle_OmClientConfig }, fileName);
    if (file == null) {
      OmLog.error("OM.Config", "File not found, fileName = " + fileName);
    }
    else
      try {
        inputstream = new FileInputStream(file);
        this.inrConfig.readXML(inputstream);
        String file_src = file.toString();

        // The source is inferred from the folder names that makeConfigPath puts into the path, so
        // loadInrResources and the locale listener read the strings file from the same bundle
        // folder as INR.xml.
        if (file_src.contains("partnerconfig"))
          this.inrSource = ConfigType.PartnerConfig;
        else if (file_src.contains("omclientconfig")) {
          this.inrSource = ConfigType.OmClientConfig;
        }
        loadInrResources(this.inrSource);
      } catch (Exception e1) {
        OmLog.error("OM.Config", "failed to load INPR Config: ", e1.getMessage());
      } finally {
        close(inputstream);
      }
    // The whitelist database is created on every load that gets past the directory files.
    WhiteListNetworkHelper.getInstance(appContext).createDataBase();
    fileName = "PreAuth.XML";
    inputstream = null;
    try {
      // The Custom copy of PreAuth.XML wins over the profile one; any failure is logged and
      // pre-auth lookups see an empty parser.
      file = findConfigFile(new ProfileSource[] { ProfileSource.AppProfile_Custom, ProfileSource.AppProfile }, fileName);
      if (file != null) {
        OmLog.info("OM.Config", "Loading...", new Object[] { fileName });
        inputstream = new FileInputStream(file);
        this.preAuthConfig.readXML(inputstream);
        close(inputstream);
      }
      else {
        OmLog.info("OM.Config", "File not found, fileName = ", new Object[] { fileName });
      }
    } catch (Exception ex) {
      OmLog.error("OM.Config", "Error while Pre auth XML");
    } finally {
      close(inputstream);
    }

    // AuthRecordBuilder is initialised with this instance's profile path just before the config is
    // marked valid.
    AuthRecordBuilder.init(this.profilePath);

    this.valid = true;
  } catch (FileNotFoundException e) {
    OmLog.error("OM.Config", "File not found: " + e.getMessage());
  } catch (Exception e) {
    OmLog.error("OM.Config", "failed to load XML configuration files: " + e.getMessage());
    e.printStackTrace();
  }
}

/**
 * Resolves the accounts resource file in three steps, each with an upper-case .XML extension: the
 * device locale, the derived locale getLocalizedResource also uses, then en-US. For locale fr_CA
 * and resource name Res it tries Res-fr-CA.XML, Res-fr-FR.XML, then Res-en-US.XML in the profile
 * directory. A new parser is created first, so a missing name or any failure leaves localize empty
 * rather than holding old strings.
 */
public final void loadLocalizeResource()
{
  this.localize = new ResourceParser2();
  String resFileName = "";
  FileInputStream file = null;
  try {
    if (!StringUtils.isNullOrEmpty(this.accounts.getResourceFilename())) {
      String langCode = Locale.getDefault().toString();
      String localCode = langCode.replace("_", "-");
      resFileName = this.profilePath + this.accounts.getResourceFilename() + "-" + localCode + ".XML";

      if (!new File(resFileName).exists()) {
        OmLog.info("OM.Config", resFileName + " Not present");
        String lang = Locale.getDefault().getLanguage();
        String customLocale = "";
        if (lang.equalsIgnoreCase("en"))
          customLocale = langCode + "-US";
        else if (lang.equalsIgnoreCase("ja"))
          customLocale = langCode + "-JP";
        else {
          customLocale = lang + "-" + lang.toUpperCase(Locale.ENGLISH);
        }
        resFileName = this.profilePath + this.accounts.getResourceFilename() + "-" + customLocale + ".XML";
      }

      OmLog.info("OM.Config", resFileName);

      if (!new File(resFileName).exists()) {
        resFileName = this.profilePath + this.accounts.getResourceFilename() + "-en-US.XML";
      }
      file = new FileInputStream(resFileName);

      this.localize.readXML(file);
    } else {
      OmLog.info("OM.Config", "loadLocalizeResource: Resource file is Not specified");
    }
  } catch (Exception e) {
    OmLog.error("OM.Config", "failed to load XML configuration files: " + e.getMessage());
  } finally {
    close(file);
  }
}

/**
 * Joins a storage root and a config subfolder. Bundle is the app's private bundle directory and
 * Custom is the profile's Custom folder. Profile returns profilePath plus the name and ignores the
 * source. The source adds an omclientconfig, omconfig or partnerconfig subfolder, or nothing for
 * None. Custom with PartnerConfig and PartnerHelp gives profilePath +
 * Custom/partnerconfig/PartnerHelp. An unmatched source yields an empty string.
 */
public final String makeConfigPath(StorageLocation store, ConfigType source, String name)
{
  String prefix = "";

  switch (store) {
  case Bundle:
    prefix = appContext.getDir("bundle", Context.MODE_PRIVATE).getPath() + File.separatorChar;
    break;
  case Profile:
    return this.profilePath + name;
  case Custom:
    prefix = this.profilePath + "Custom" + File.separatorChar;
    break;
  default:
    break;
  }

  switch (source) {
  case OmClientConfig:
    return prefix + "omclientconfig" + File.separatorChar + name;
  case OmConfig:
    return prefix + "omconfig" + File.separatorChar + name;
  case PartnerConfig:
    return prefix + "partnerconfig" + File.separatorChar + name;
  case None:
    return prefix + name;
  default:
    break;
  }

  return "";
}

public final boolean showAutoConnect() {
  return this.generalConfig.showAutoConnectForWiFi();
}

/**
 * The getters are only read when the config is valid; otherwise a fixed not-valid header is
 * returned.
 */
@Override
public final String toString()
{
  String str = "";
  if (!isValid()) {
    str = "### Config (not valid)\n";
  } else {
    str = "### Config\n" + "getCompanyID=" + getCompanyID().toString() + "\n" + "getAmIOnList=" + getAmIOnList().toString() + "\n" + "getAppName=" + getAppName() + "\n" + "getCustomerAuthPrefix=" + getCustomerAuthPrefix() + "\n" + "getDialerIdUrl=" + getDialerIdUrl() + "\n" + "getHotspotFinderUrl=" + getHotspotFinderUrl() + "\n" + "getiPassNetworkIcon=" + getiPassNetworkIcon() + "\n" + "getSplashScreen=" + getSplashScreen() + "\n" + "getSqmClientUrl=" + getSqmClientUrl() + "\n" + "getSqmConnectionUrl=" + getSqmConnectionUrl() + "\n" + "getTitle=" + getTitle() + "\n" + "isTestProfie=" + (isTestProfile() ? "true" : "false") + "\n" + "isValid=" + (isValid() ? "true" : "false") + "\n";
  }

  return str;
}
}
