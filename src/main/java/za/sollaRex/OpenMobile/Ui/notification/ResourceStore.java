package za.sollaRex.OpenMobile.Ui.notification;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.TypedResourceParser;

/**
 * Internal class which hosts the resources read from the XML file.
 * 
 *
 */
public final class ResourceStore
{
	private static String  TAG             = "OM.NotificationsMgr.ResourceStore";
	
	/**
	 * Map of the resources read from the file, keyed by name. Stores can be
	 * linked through a fallback store to provide a fall through scheme for
	 * non US locales.
	 */
	Map resources = new HashMap();
	private boolean usLocale = false;
	private ResourceStore fallback = null;
	
	String fileName;
	private boolean loaded;
	
	ResourceStore(Locale locale, String fileName)
	{
		usLocale = locale == Locale.US ? true : false;
		this.fileName = fileName;
	}
	private static void closeQuietly(InputStream is) {
		try {
			if (is != null) is.close();
		} catch (IOException e) {
			OmLog.error(TAG, "IOException: ", e.getMessage());
		}
	}
	 
	/**
	 * Loads the file and populates the resources found in the file.
	 */
	private void loadFile() {
		if (!loaded) {
			File f = new File(fileName);
			InputStream inputStream = null;
			try {
				if (f.exists()) {
					inputStream = new FileInputStream(f);
					TypedResourceParser typedResourceParser = new TypedResourceParser(new ResourceStoreListener(this));
					typedResourceParser.readXML(inputStream);
					loaded = true;
					OmLog.verbose(TAG, "Loaded strings from resource file = " + fileName);
				} 
			} catch (FileNotFoundException e) {
				OmLog.info(TAG, "File not found: " + f.getPath());
			} catch (Exception e) {
				OmLog.info(TAG, "Exception occured while processing file: " + f.getPath());
				e.printStackTrace();
			} finally {
				closeQuietly(inputStream);
			}
		}
	}
	
	/**
	 * Returns a resource with the specified name.
	 * @param name Name of the resource
	 * @return If found here or in the fallback store, a Resource, otherwise a new Resource with type "Text", containing the string "String not found: name"
	 */
	final Resource getResource(String name)
	{
		if (!loaded) {
			loadFile();
		}
		Resource resource = new Resource(this, "not_found", ResourceType.Text, "String not found: " + name + "in file:" + fileName);
		if (resources.containsKey(name)) {
			resource = (Resource)resources.get(name);
		} else {
			if (fallback != null) {
				resource = fallback.getResource(name);
			}
		}
		
		return resource;
	}
	
	final void reset()
	{
		if (loaded) {
			loaded = false;
			resources.clear();
		}
	}
	
	/**
	 * Sets the fallback read store.
	 * @param fallback An already created ResourceStore
	 */
	final void setFallback(ResourceStore fallback)
	{
		if (this.usLocale == false) {
			this.fallback = fallback;
		}
	}
	
	final boolean isUsLocale()
	{
		return this.usLocale;
	}
	
	final boolean hasResource(String name) {
		if (!loaded || resources.isEmpty()) {
			loadFile();
		}
		return resources.containsKey(name);
	}

    /**
     * Returns a list containing the names of all files referred to in the resources file.
     * @return A List containing the names of referenced files. These could be raw content or urls.
     */
    public List getDependentFiles() {
        List names = new ArrayList();
        loadFile();
        for (Resource r : (Collection<Resource>)resources.values()) {
            if (r.type == ResourceType.File) {
                names.add(r.value);
            }
        }
        return names;
    }
}
