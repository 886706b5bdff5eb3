/*
 * Holds one named resource of a store. Text values are returned as given, while File values are
 * read from disk on first use, relative to the store's file, and then cached in value.
 */
package za.sollaRex.OpenMobile.Ui.notification;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

final class Resource {
	final ResourceStore store;
	String name;
	ResourceType type;
	String value;
	private boolean loaded;
	
	Resource(ResourceStore store, String name, ResourceType type, String value) {
		this.store = store;
		this.name = name;
		this.type = type;
		this.value = value;
		this.loaded = false;
	}

	final String getValue() {
		switch (type) {
			case File:
				// Only local files are read; a value starting with http is returned unchanged.
				// After one successful read loaded stays true, so later calls return the cached
				// content.
				if (!loaded && !value.startsWith("http")) {
					try {
						File file = new File(store.fileName);
						// The location for the file is relative to the resource XML file
						String fullFileName = file.getParent() + File.separator + value;
						InputStreamReader isr = new InputStreamReader(new FileInputStream(fullFileName));
						BufferedReader bf = new BufferedReader(isr);
						String line;
						StringBuilder sb = new StringBuilder();
						while((line = bf.readLine()) != null) {
							// readLine drops line terminators, so a file with lines a and b yields
							// ab.
							sb.append(line);
						}
						bf.close();
						value = sb.toString();
						loaded = true;
					} catch (Exception e) {
						// On failure value keeps the relative path and loaded stays false, so the
						// next call tries the read again.
						e.printStackTrace();								
					}				
				}
				return value;		
			case Text:
			default:
				return value;	
		}		
	}
}
