package za.sollaRex.OpenMobile.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * 
 * A cache that deals with icons drawn for Networks and SSIDs.
 * 
 */
public final class IconCache {
	private static IconCache instance = null;

	/**
	 * Gets an instance of IconCache.
	 * 
	 * @return An IconCache object.
	 */
	public static IconCache getInstance() {
		if (instance == null) {
			instance = new IconCache();
		}
		return instance; 
	}
	
	/** Ensures that IconCache can only be instantiated within itself. */
	private IconCache() {
		
	}
	
	/** Hash map of bitmap objects associated with Network or SSID names. */
	private HashMap bitmapCache = new HashMap();
	
	public final void flush() {
		bitmapCache.clear();
	}
	
	/**
	 * Gets a Bitmap object representing the icon of a Network or SSID.
	 *  
	 * @param context The application context.
	 * @param key The name of a Network or SSID.
	 * @return A Bitmap object, or null.
	 */
	public final Bitmap getBitmap(Context context, String key) {
		// Check to see whether the bitmap has been loaded earlier.
		Bitmap bitmap = null;
		if (bitmapCache.containsKey(key)) {
			bitmap = (Bitmap) bitmapCache.get(key);
		}
		else {
			Config config = Config.getInstance(context);
			DirectoryRecord entry = config.getDirectoryRecord(key);
			if (entry != null) {
				// The path is relative to the profile folder.
				String pathname = String.format("%s/%s", context.getDir("Profile", Context.MODE_PRIVATE), entry.getIcon());
				
				// Instantiate the options for the bitmap factory to load the bitmap.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				
				// Load the bitmap.
				bitmap = BitmapFactory.decodeFile(pathname, options);
			}
			
			// Add the loaded bitmap to the cache (may be null) to avoid repeated attempts to load a non-existent bitmap.
			bitmapCache.put(key, bitmap);
		}
		return bitmap;
	}

	/**
	 * Gets a Bitmap that is to be drawn as the icon for a Network or SSID.
	 *  
	 * @param context The application context.
	 * @param key The name of the Network or SSID.
	 * @param isError true if the error icon should be used; otherwise false.
	 * @return A Bitmap object or null.
	 */
	public final Bitmap getBitmap(Context context, String key, boolean isError) {
		Bitmap bitmap = null;
		if (!isError) {
			bitmap = getBitmap(context, key);
		}
		return bitmap;
	}
}
