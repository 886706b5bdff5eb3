/*
 * Holds notification builders registered from parsed config files and caches a ResourceStore per
 * resource file path. loadFile parses a file through NotificationConfigParser with a
 * NotificationRegistrar bound to this store, then records the file's directory for its KeySource.
 * get and getResourceValue both go through resolveResources, which picks the resource file for the
 * current default locale and backs it with an en-US store. When the default locale changes, cached
 * stores that are not US-locale are reset before reuse.
 */
package za.sollaRex.OpenMobile.Ui.notification;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.NotificationConfigParser;

final class NotificationStore
{
	private static String tag = "OM.NotificationsStore";
	
	private Map resourcesByPath;
			
	Map notificationsById;
	
	private Map directoryByType;
	
	private Locale currentLocale;
	
	private static String buildResourcePath(KeySource type, String dir, Locale currentLocale)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(dir);
		builder.append(File.separator);
		
		// file name prefix depends on the source of the resources
		String fileLevel = "";
		// The prefix is "Global" for iPass, "Partner" for Partner and empty for Customer, so
		// Customer files start directly with "NotificationsResources".
		switch(type)
		{
			case iPass: 
			{
				fileLevel = "Global"; 
			} 
			break; 
			
			case Partner:
			{ 
				fileLevel = "Partner";
			} 
			break; 
	 
			case Customer:  
			{
				fileLevel = "";
			}
			break;
		}
		
		// Every English locale maps to en-US and every Spanish one to es-ES; others keep their own
		// tag, e.g. fr_FR with Partner gives "PartnerNotificationsResources-fr-FR.xml".
		String localeStr = currentLocale.toString().replace("_", "-");
		String language = currentLocale.getLanguage();
		if (language.equals("en"))
			localeStr = language + "-US";
		else if (language.equals("es"))
			localeStr = language + "-ES";
		String fileName = String.format("%sNotificationsResources-%s.xml", fileLevel, localeStr);;
		
		builder.append(fileName);
		return builder.toString();
	}
		
	private ResourceStore resolveResources(KeySource type, String path)
	{
		// get the current locale	
		Locale locale = Locale.getDefault();
		
		// The comparison is between Locale objects, so a change of default locale resets every
		// cached store that is not US-locale.
		if(currentLocale == null || currentLocale != locale)
		{
			// reset all non US-Locale resource stores
			Collection values = resourcesByPath.values();
			Iterator iterator = values.iterator();
			while(iterator.hasNext())
			{
				ResourceStore value = (ResourceStore)iterator.next();
				if(!value.isUsLocale())
				{
					value.reset();
				}
			}
			
			currentLocale = locale;
		}
		
		// in all locales, we need the defaults
		Locale defaultLocale = Locale.US;
		
		ResourceStore defaultStore = null;
		String defaultPath = buildResourcePath(type, path, defaultLocale);
		
		// The en-US store is built once per path and cached; if its file is missing an error is
		// logged and defaultStore stays null.
		if(!resourcesByPath.containsKey(defaultPath))
		{
			File defaultFile = new File(defaultPath);
			if(!defaultFile.exists())
			{
				OmLog.error(tag, "String resources not found for default language, i.e. en-US...");
			}
			else
			{
				defaultStore = new ResourceStore(defaultLocale, defaultFile.getPath());
				resourcesByPath.put(defaultPath, defaultStore);
			}
		}
		else
		{
			defaultStore = (ResourceStore)resourcesByPath.get(defaultPath);
		}

		String currentPath = buildResourcePath(type, path, locale);
		ResourceStore store = (ResourceStore)resourcesByPath.get(currentPath);

		if(store == null)
		{				
			File storeFile = new File(currentPath);
			if(!storeFile.exists())
			{
				// With no locale-specific file, the en-US store is returned, or else a new
				// US-locale store on a fixed path; neither is cached under currentPath, so the
				// file check repeats on each call.
				return defaultStore != null ? defaultStore : new ResourceStore(Locale.US, "Default_Resources_not_found");
			}
			
			store = new ResourceStore(locale, storeFile.getPath());
			// The en-US store is set as the fallback for the locale store, and it may be null.
			store.setFallback(defaultStore);
			resourcesByPath.put(currentPath, store);
		}
		
		return store;
	}

	/**
	 * Only the two maps are cleared; directoryByType and currentLocale keep their values.
	 */
	final void clearCaches()
	{
		notificationsById.clear();
		resourcesByPath.clear();		
	}
	
	final boolean loadFile(KeySource type, File inFile)
	{
        try
		{
			if(inFile.exists())
			{                
				NotificationRegistrar handler = new NotificationRegistrar(this, inFile, 
						type);
				NotificationConfigParser parser = new NotificationConfigParser(handler);			
                
                InputStream inStream = null;
                
                try
                {
                    inStream = new FileInputStream(inFile);
                    parser.readXML(inStream);
                }
                catch (Exception e)
                {
                    OmLog.error(tag, "Exception:", e.getMessage());
                    
                }
                finally
                {
                    if (inStream != null)
                    {
                        try
                        {
                            inStream.close();
                        } 
                        catch (IOException e)
                        {
                            OmLog.error(tag, "IOException: ", e.getMessage());
                        }
                    }
                }
                // Parse exceptions are caught above, so the directory is still recorded and true
                // returned even when the XML failed to parse.
                directoryByType.put(type, inFile.getParent());
                return true;
			}
		}
		catch(SecurityException e)
		{
			OmLog.info(tag, "File not found: "+inFile.getPath());
		}
		catch(Exception e)
		{
			OmLog.info(tag, "Exception occured while processing file: " + inFile.getPath());
			e.printStackTrace();			
		}
		
		return false;
	}
	
	public final NotificationBuilder get(PreferenceKey key)
	{
		NotificationBuilder builder = (NotificationBuilder)notificationsById.get(key.toKey());
		if(builder != null)
		{			
			// The builder's tag is passed as the directory of its resource files, and host is
			// replaced on every lookup.
			builder.host = resolveResources(builder.key.keySource, builder.tag);
		}
		
		return builder;
	}
	
	public final String getResourceValue(KeySource type, String id)
	{
		// The empty string is returned when no file was loaded for this type or the id is not in
		// the resolved store.
		String result = "";	
		String directory = (String)directoryByType.get(type);
		if(directory == null)
		{
			return result;
		}
		
		ResourceStore store = resolveResources(type, directory);	
		if(store != null && store.hasResource(id))
		{
			Resource resource = store.getResource(id);
			if(resource != null)
			{
				result = resource.getValue();
			}
		}

		return result;
	}

	NotificationStore()
	{
		this.resourcesByPath = new HashMap();
		this.notificationsById = new HashMap();
		this.directoryByType = new HashMap();
		this.currentLocale = null;
	}
	
}
