/*
 * Static helpers for the hotspot screens. They download an image over HTTP while checking each
 * redirect, compute distances between coordinates and format them for display, and build alert
 * dialogs that report user choices to a Handler as HandlerMessageType ordinals. They also map
 * categories to drawable resources and save or load images in app-private storage. The two
 * icon-name maps are filled once by the static initializer and read by getImageResource. The saved
 * SSID set lives in HotspotState and must be loaded by querySsidSet before isSsidInDirectories can
 * find anything.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.database.WifiNetworkHelper;

public final class HotspotUtils
{
	/**
	 * Maps a category to its full-size drawable name. Categories that are not present fall back to
	 * icon_wifi in getImageResource.
	 */
	public static Map iconNames;
	/**
	 * Maps a category to its preview drawable name. Unknown categories fall back to
	 * icon_preview_wifi.
	 */
	public static Map previewIconNames;

	/**
	 * Fetches an image by GET with 20-second connect and read timeouts, then decodes it. Any
	 * exception, such as a malformed address, a timeout or a refused redirect, is logged and
	 * yields null. The connection is disconnected in the finally block whichever way the method
	 * exits. BitmapFactory also returns null for bytes it cannot decode.
	 */
	public static Bitmap HttpGetImage(String address)
	{
	    HttpURLConnection urlConnection = null;

	    try
        {
	        URL url = new URL(address);

	        urlConnection = (HttpURLConnection)url.openConnection();
	        urlConnection.setRequestMethod("GET");
	        urlConnection.setConnectTimeout(20 * 1000);
	        urlConnection.setReadTimeout(20 * 1000);
	        urlConnection.connect();

	        // The status is only logged. An error status of 400 or above makes getInputStream
	        // throw, which ends in the catch below.
	        int status = urlConnection.getResponseCode();
            OmLog.debug("OM.HotspotUtils","hotspot HttpGetImage response is: " + status);

	        InputStream stream = openFollowingRedirects(urlConnection);
	        Bitmap resultBitmap = BitmapFactory.decodeStream(stream);
	        stream.close();
	        return resultBitmap;
        }
        catch (Exception e)
        {
        	OmLog.error("OM.HotspotUtils",String.format("hotspot HttpGet url exception %s", e.getMessage()));
            return null;
        }
        finally
        {
        	if (urlConnection != null)
        	{
        		urlConnection.disconnect();
        	}
        }
	}

	/**
	 * Computes the great-circle destination from a start point, a distance in metres and a bearing
	 * in degrees clockwise from north, on a sphere of radius 6378137 m. The PointF holds latitude
	 * in x and longitude in y, in degrees. For example, 1000 m at bearing 0 from (0, 0) gives
	 * about (0.00898, 0).
	 */
	private static PointF destinationPoint(PointF mapCenterPoint, double distanceMeters, double tc)
	{
	    // Dividing by the sphere radius turns metres into the angular distance in radians.
	    double angularDistance = distanceMeters / 6378137.0;
	    double lat1 = Math.toRadians(mapCenterPoint.x);
	    double lng1 = Math.toRadians(mapCenterPoint.y);

	    tc = Math.toRadians(tc);

	    double lat = Math.asin( Math.sin(lat1)*Math.cos(angularDistance) + Math.cos(lat1)*Math.sin(angularDistance)*Math.cos(tc) );
	    double lng = lng1 + Math.atan2(Math.sin(tc)*Math.sin(angularDistance)*Math.cos(lat1), Math.cos(angularDistance)-Math.sin(lat1)*Math.sin(lat));

	    return new PointF((float)Math.toDegrees(lat), (float)Math.toDegrees(lng));
	}

	/**
	 * Opens the response stream and follows 3xx responses by hand, resolving the Location header
	 * against the current URL. Automatic following is turned off on each connection so that every
	 * hop goes through the checks below. A missing Location, a target that is neither http nor
	 * https, or too many hops throws SecurityException. Connections that are not HTTP return their
	 * stream directly.
	 */
	private static InputStream openFollowingRedirects(URLConnection urlConnection) throws IOException
	{
	    int redirectCount = 0;
	    boolean redirect;
	    do
	    {
	        redirect = false;
	        if (urlConnection instanceof HttpURLConnection)
	        {
	            ((HttpURLConnection)urlConnection).setInstanceFollowRedirects(false);
	        }

	        InputStream stream = urlConnection.getInputStream();

	        if (urlConnection instanceof HttpURLConnection)
	        {
	        	HttpURLConnection httpURLConnection = (HttpURLConnection)urlConnection;
	            int responseCode = httpURLConnection.getResponseCode();
	            // Follow 3xx redirects (except 304 and 306) to an http or https 'Location',
	            // at most five times.
	            if (responseCode >= 300 && responseCode <= 307 && responseCode != 306 &&
	                    responseCode != HttpURLConnection.HTTP_NOT_MODIFIED)
	            {
	                URL base = httpURLConnection.getURL();
	                String location = httpURLConnection.getHeaderField("Location");
	                URL target = null;
	                
	                if (location != null)
	                {
	                    // A relative Location is resolved against the URL of the connection that
	                    // returned it.
	                    target = new URL(base, location);
	                }
	                // The old connection is released before the checks, so it is freed even when
	                // the redirect is refused.
	                httpURLConnection.disconnect();
	                // Redirect to the new location
	                if (target == null
        				|| !(target.getProtocol().equals("http") || target.getProtocol().equals("https"))
        				|| redirectCount >= 5)
	                {
	                    throw new SecurityException("illegal URL redirect");
	                }
	                urlConnection = target.openConnection();
	                redirectCount++;
	                redirect = true;
	            }
	        }
	        if (redirect)
	        {
	            // Inside do-while(true), continue re-enters the loop with the redirected
	            // connection.
	            continue;
	        }
	        return stream;
	    } while (true);
	}

	/**
	 * Convert degree precision to radian precision
	 */
	private static Double toRadians(Double degree)
	{
		// Multiplies degrees by π/180; the long literal is widened to double, so no integer
		// division happens. For example, 90 gives about 1.5708. A null argument throws on
		// unboxing.
		return (degree * Math.PI ) / 180L;
	}

	/**
	 * Returns true when every character is '0' or '.', so "0.00" counts as zero while "0.01" and
	 * "-0.0" do not. A null argument throws.
	 */
	private static boolean isZeroString(String v)
	{
		boolean ret = false;
		for (int i = 0; i < v.length(); i++)
		{
			if (v.charAt(i) != '0' && v.charAt(i) != '.')
			{
				return ret;
			}
		}
		ret = true;
		return ret;
	}

	/**
	 * Reads back the file that saveImageToInternalMemory writes. getDir(dirName) places it under
	 * dataDir/app_<dirName>, so this path rebuilds that location. decodeFile returns null if the
	 * file is missing or cannot be decoded.
	 */
	public static Bitmap getNoStreetviewImageFromFile(Context context, String dirName, String imageName)
	{
		Bitmap b;
		b = BitmapFactory.decodeFile(context.getApplicationInfo().dataDir + "/app_" + dirName + "/" + imageName);
		return b;
	}

	/**
	 * Returns a new array of length newlength holding the leading elements of the original, padded
	 * with nulls when it grows. API 9 and above use Arrays.copyOf; older releases build the array
	 * by reflection with the same result.
	 */
	private static String[] resizeArray(String[] original_array, int newlength)
	{
		String[] new_array;
		if (Build.VERSION.SDK_INT >= 9)
		{
			new_array = java.util.Arrays.copyOf(original_array, newlength);
		}
		else
		{
			Class clz = original_array.getClass().getComponentType();
			int length = java.lang.reflect.Array.getLength(original_array);
			Object newarray = java.lang.reflect.Array.newInstance(clz, newlength);
			System.arraycopy(original_array, 0, newarray, 0, Math.min(length, newlength));
			new_array = (String[]) newarray;
		}
		return new_array;
	}

	/**
	 * Appends one element by copying into an array one slot longer. For example, ["a","b"] plus
	 * "c" gives ["a","b","c"], and the input array is left unchanged.
	 */
	public static String[] addElement(String[] original_array, String new_element)
	{
		int length = original_array.length;
		String[] new_array = resizeArray(original_array, length + 1);
		new_array[length] = new_element;
		return new_array;
	}

	/**
	 * Returns the distance in miles. Location.distanceTo gives metres, which are divided by
	 * 1609.34 metres per mile, so 1609.34 m becomes 1.0. The provider names passed to Location are
	 * only labels.
	 */
	public static double calDistance(double lat1, double lng1,
			double lat2, double lng2)
	{
		double ret;

		Location startPoint = new Location("point user");
		startPoint.setLatitude(lat1);
		startPoint.setLongitude(lng1);

		Location endPoint = new Location("point hotspot");
		endPoint.setLatitude(lat2);
		endPoint.setLongitude(lng2);

		ret = (startPoint.distanceTo(endPoint) / 1609.34f);

		return ret;
	}


	/*Calculate the distance with 2 lat,long pair*/
	public static double calculateDistance(double lat1, double lng1,
			double lat2, double lng2)
	{
		Double ret;
		// Haversine on a sphere of 6371 km, so the result is in kilometres, unlike calDistance,
		// which returns miles. For example, points one degree of latitude apart give about 111.19.
		long radius = 6371;

		Double dLat = toRadians(lat2 - lat1);
		Double dLng = toRadians(lng2 - lng1);
		Double a =
			Math.sin(dLat / 2) * Math.sin(dLat / 2) +
			Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) *
			Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// c is the central angle in radians. Using atan2 on sqrt(a) and sqrt(1-a) keeps it stable
		// for very close points.
		Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		ret = (radius * c);

		return ret;
	}

	/**
	 * Returns true when the ConnectionManager singleton reports either isMdsConnected or
	 * isWifiConnected. It reflects link state only; no request is made.
	 */
	public static boolean checkInternetConnection(Context context)
	{
		ConnectionManager connectionManager;
        connectionManager = ConnectionManager.getInstance(context);
        if(connectionManager.isMdsConnected() || connectionManager.isWifiConnected())
		{
        	return true;
        }
		return false;
	}

	/**
	 * Joins two arrays by growing A to the combined length with resizeArray and then copying B
	 * after A's elements. For example, ["a"] and ["b","c"] give ["a","b","c"]. Neither input is
	 * changed.
	 */
	public static String[] concat(String[] A, String[] B)
	{
		int totalLen = A.length + B.length;
		String[] ret = resizeArray(A, totalLen);

		System.arraycopy(B, 0, ret, A.length, B.length);
		return ret;
	}

	/**
	 * Shows a Cancel/OK confirmation. OK posts DELETE_OK to the handler through
	 * DeleteConfirmListener, and Cancel only closes the dialog. The title and message are set only
	 * when non-empty. The context must be an Activity because it is cast for the isFinishing
	 * check, and the dialog is skipped while that Activity is finishing, so no window is added to
	 * an Activity that is going away.
	 */
	public static void displayDeleteWarningDialog(Context context,
			Handler handler,
			String title,
			String message)
	{
    	AlertDialog dialog;
    	Resources resources;

    	dialog = new AlertDialog.Builder(context).create();

    	if ((title != null) && (title.length() != 0))
    	{
    		dialog.setTitle(title);
    	}

    	if ((message != null) && (message.length() != 0))
    	{
    		dialog.setMessage(message);
    	}

    	dialog.setOnKeyListener(new BackKeyDialogListener(handler));

    	resources = context.getResources();
    	dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
    		resources.getString(R.string.Cancel),
    		new EmptyClickListener());

    	dialog.setButton(DialogInterface.BUTTON_POSITIVE,
    		resources.getString(R.string.OK),
    		new DeleteConfirmListener(handler));

    	// Touches outside the dialog do not cancel it.
    	dialog.setCanceledOnTouchOutside(false);

    	if (!((Activity) context).isFinishing())
    	{
    		dialog.show();
    	}
    }

	/**
	 * Built like the delete warning but with a single OK button placed in the negative slot. The
	 * message is parsed with Html.fromHtml, so simple markup such as <b> is rendered as styling
	 * rather than shown as text.
	 */
	public static void displayErrorDialog(Context context,
			Handler handler,
			String title,
			String message)
	{
    	AlertDialog dialog;
    	Resources resources;

    	dialog = new AlertDialog.Builder(context).create();

    	if ((title != null) && (title.length() != 0))
    	{
    		dialog.setTitle(title);
    	}

    	if ((message != null) && (message.length() != 0))
    	{
    		SpannableStringBuilder builder = new SpannableStringBuilder();
    		builder.append(android.text.Html.fromHtml(message));

    		dialog.setMessage(builder);
    	}

    	dialog.setOnKeyListener(new ErrorKeyListener(handler));

    	resources = context.getResources();
    	dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
    		resources.getString(R.string.OK),
    		new ErrorDialogOkListener(handler));

    	dialog.setCanceledOnTouchOutside(false);
    	
    	if (!((Activity) context).isFinishing())
    	{
    		dialog.show();
    	}
    }

	/**
	 * Informational dialog whose only OK button does nothing beyond closing it. BackKeyListener
	 * turns the back key into a BACKKEY_PRESSED message for the handler and swallows the search
	 * key.
	 */
	public static void displayNoRecordDialog(Context context,
			Handler handler,
			String title,
			String message)
	{
    	AlertDialog dialog;
    	Resources resources;

    	dialog = new AlertDialog.Builder(context).create();

    	if ((title != null) && (title.length() != 0))
    	{
    		dialog.setTitle(title);
    	}

    	if ((message != null) && (message.length() != 0))
    	{
    		dialog.setMessage(message);
    	}

    	dialog.setOnKeyListener(new BackKeyListener(handler));

    	resources = context.getResources();
    	dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
    		resources.getString(R.string.OK),
    		new IgnoreClickListener());

    	dialog.setCanceledOnTouchOutside(false);
    	
    	if (!((Activity) context).isFinishing())
    	{
    		dialog.show();
    	}
	}

	/**
	 * Builds a Google Maps URL with the source and destination as saddr and daddr coordinate
	 * pairs, then fires an ACTION_VIEW intent and lets the system pick the app. The doubles are
	 * appended in Double.toString form, so 40.5 and -3.25 become "40.5,-3.25". If no app can
	 * handle it, startActivity throws ActivityNotFoundException.
	 */
	public static void getDirections(Context context, double SRCLat, double SRCLng, double DEStLat,double DEStLng)
	{
		StringBuilder stringBuilder;
		Uri uri;
		Intent intent;

		stringBuilder = new StringBuilder();
		stringBuilder.append("http://maps.google.com/maps?&saddr=");
		stringBuilder.append(SRCLat);
		stringBuilder.append(",");
		stringBuilder.append(SRCLng);
		stringBuilder.append("&daddr=");
		stringBuilder.append(DEStLat);
		stringBuilder.append(",");
		stringBuilder.append(DEStLng);

		uri = Uri.parse(stringBuilder.toString());
		intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		context.startActivity(intent);
	}

	/**
	 * Formats a distance given in miles by cutting its decimal string to at most four characters
	 * instead of rounding. roundingOn only chooses the unit: false keeps miles, and true converts
	 * to kilometres first. For example, 1.23456 becomes "1.23 mi", or with roundingOn
	 * 1.23456*1.609344 ≈ 1.98683 becomes "1.98 km". An input of 0.001 cuts to "0.00", which
	 * isZeroString turns into "0 mi".
	 */
	public static String getDistanceString(double distance, boolean roundingOn)
	{
		String distStr;
		int length;
		String unit;

		length = String.valueOf(distance).length();

		if (roundingOn == false)
		{
		    unit = App.getContext().getResources().getString(R.string.mi);

	        // String.valueOf on a double has at least three characters, such as "2.0", so the
	        // shorter branch keeps the whole string.
	        if (length >= 4)
	        {
	            distStr = String.valueOf(distance).substring(0, 4);
	        }
	        else
	        {
	            distStr = String.valueOf(distance).substring(0, length);
	        }

	        if (isZeroString(distStr) == true)
	        {
	            distStr = "" + 0 + " " + unit;
	        }
	        else
	        {
	            distStr += " " + unit;
	        }
		}
		else
		{
		    unit = App.getContext().getResources().getString(R.string.km);
	        // 1.609344f is a float literal widened to double, so the kilometre value carries float
	        // rounding in its late digits, beyond the four characters kept.
	        double kmf = (distance * 1.609344f);
	        int kmlength = String.valueOf(kmf).length();

	        if (kmlength >= 4)
	        {
	            distStr = String.valueOf(kmf).substring(0, 4);
	        }
	        else
	        {
	            distStr = String.valueOf(kmf).substring(0, kmlength);
	        }

			if (isZeroString(distStr) == true)
			{
			    distStr = "" + 0 + " " + unit;
			}
			else
			{
			    distStr += " " + unit;
			}
		}
		return distStr;
	}

	/**
	 * Returns the four points lying radius kilometres due north, east, south and west of the given
	 * coordinates, in that order, with latitude in x and longitude in y. The radius is multiplied
	 * by 1000 because destinationPoint takes metres. Float.parseFloat throws NumberFormatException
	 * on a string that is not a number.
	 */
	public static PointF[] getFineQueryPoints(String srcLatitude,
			String srcLongitude,
			double radius)
	{
		PointF mapCenter;

		mapCenter = new PointF();
		mapCenter.x = (Float.parseFloat(srcLatitude));
		mapCenter.y = (Float.parseFloat(srcLongitude));

		double finalRadius = (1000 * radius);
		PointF coordinates[] = new PointF[4];
		coordinates[0] = destinationPoint(mapCenter, finalRadius, 0);
		coordinates[1] = destinationPoint(mapCenter, finalRadius, 90);
		coordinates[2] = destinationPoint(mapCenter, finalRadius, 180);
		coordinates[3] = destinationPoint(mapCenter, finalRadius, 270);

		return coordinates;
	}

	/**
	 * Get image resource id
	 * @param context
	 * @param category
	 * @param isLarge true for the full icon, false for the preview icon
	 * @return image resource id
	 */
	public static int getImageResource(Context context, String category, boolean isLarge)
	{
		// Builds a name such as "drawable/icon_hotel" from the category maps. The lookup is
		// case-sensitive, so "hotel" or a null category falls back to the wifi icon. getIdentifier
		// returns 0 when no such drawable exists in this package.
		String fullname = "drawable/";
		if (isLarge == true)
		{
		    fullname += (iconNames.containsKey(category) == true) ?
		        ((String) iconNames.get(category)) : "icon_wifi";
		}
		else
		{
            fullname += (previewIconNames.containsKey(category) == true) ?
                ((String) previewIconNames.get(category)) : "icon_preview_wifi";
		}

		int resId = context.getResources().getIdentifier(fullname, "drawable", context.getPackageName());
		return resId;
	}

	public static Coordinates getLastLocationStrings()
	{
		// A new HotspotLocationDetector is created on the application context for each call, and
		// its last known position is returned as string coordinates.
		return (new HotspotLocationDetector(App.getContext())).getLastLocationStrings();
	}

	/**
	 * Transform distance into asked string.
	 * Same as HotspotUtils.getDistanceString, but drops a leading '0'.
	 */
	public static String getPreviewDistanceString(double distance, boolean roundingOn)
	{
		String distStr = getDistanceString(distance,roundingOn);
		int len = distStr.length();

		// For example, "0.54 km" becomes ".54 km"; the length check keeps a lone "0".
		if ((len > 1) && (distStr.charAt(0) == '0')) // Drop out heading '0'
		{
		    distStr = distStr.substring(1, len);
		}

		return distStr;
	}

	public static boolean isGooglePlayServicesAvailable(Context context)
    {
        // Returns true only on success. Any other status is logged as recoverable or not, and the
        // method then returns false.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // 0 means success
        if(status == 0)
        {
            OmLog.debug("OM.HotspotUtils", "isGooglePlayServicesAvailable status is: success.");
            return true;
        }
        if(GooglePlayServicesUtil.isUserRecoverableError(status))
        {
            OmLog.error("OM.HotspotUtils", "isGooglePlayServicesAvailable status is: isUserRecoverableError");
        }
        else
        {
            OmLog.error("OM.HotspotUtils", "isGooglePlayServicesAvailable status is: NotRecoverableError");
        }
        return false;
    }
	
	public static boolean isSsidInDirectories(String ssid)
	{
		// Looks the SSID up in the set cached in HotspotState by querySsidSet. Before that set is
		// loaded, or if the query returned null, the answer is false.
		boolean retcode;

		retcode = false;
		if (HotspotState.savedSsids != null)
		{
			retcode = HotspotState.savedSsids.contains(ssid);
		}
		else
		{
			OmLog.info("OM.HotspotUtils", "HotspotDataStore.mSsidSet is null!");
		}

		return retcode;
	}

	public static void querySsidSet()
	{
		// Replaces any earlier cached set, including with null, so a failed query also clears what
		// isSsidInDirectories sees.
		HotspotState.savedSsids = WifiNetworkHelper.getInstance(App.getContext()).querySsidSet();
		if (HotspotState.savedSsids != null)
		{
			OmLog.info("OM.HotspotUtils", "size of mSsidSet = " + HotspotState.savedSsids.size());
		}
		else
		{
			OmLog.info("OM.HotspotUtils", "mSsidSet is null");
		}
	}

	/**
	 * Writes the bitmap as PNG into the app-private directory from getDir. It returns false only
	 * when the directory is absent or the file cannot be opened. The quality of 100 has no effect
	 * for PNG, which is lossless. A failure while closing is printed but still returns true.
	 */
	public static boolean saveImageToInternalMemory(Context context, Bitmap bitmapImage, String dirName, String fileName)
	{
		// path is /data/data/< package name >/app_<dirName> dir.
		File directory;
		File file;
		FileOutputStream fileOutputStream;

		directory = new File(context.getDir(dirName, Context.MODE_PRIVATE), "");
		if (!directory.exists())
		{
			// Handle creating directory errors
			OmLog.error("OM.HotspotUtils", "Failed to create directory");
			return false;
		}
		// Create an outut file stream and do the deed
		file = new File(directory.getAbsolutePath() + "/" + fileName);
		fileOutputStream = null;
		try
		{
			fileOutputStream = new FileOutputStream(file.getPath());
			bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
		}
		catch (FileNotFoundException ex)
		{
			ex.printStackTrace();
            return false;
		}
		finally
		{
			try
			{
				if (fileOutputStream != null)
				{
	                fileOutputStream.close();
				}
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
		
		return true;
	}

	/**
	 * Error code 1000 shows the network error text. Any other code shows the server error text and
	 * logs the code. ConsumeKeyListener swallows the back and search keys, so only the OK button
	 * closes the dialog, and it posts ERROR_DIALOG_OK.
	 */
	public static void showNetworkErrorDialog(Context context,
			Handler handler,
			int errorCode)
	{
		AlertDialog dialog;
    	Resources resources;

		dialog = new AlertDialog.Builder(context).create();

    	switch (errorCode)
    	{
	    	case 1000:
	    		dialog.setMessage(context.getResources().getString(R.string.network_error_message));
            	break;

	    	default:
	    		dialog.setMessage(context.getResources().getString(R.string.internal_server_error));
                OmLog.info("OM.HotspotUtils","HTTP errror code :" + Integer.toString(errorCode));
            	break;
    	}

    	dialog.setOnKeyListener(new ConsumeKeyListener());

    	resources = context.getResources();
    	dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
    		resources.getString(R.string.OK),
    		new ErrorDialogOkClickListener(handler));

    	// With outside touches also disabled, the OK button is the way out.
    	dialog.setCanceledOnTouchOutside(false);
    	
    	if (!((Activity) context).isFinishing())
    	{
    		dialog.show();
    	}

	}

	/**
	 * Runs once when the class loads, so both maps are filled before any getImageResource call.
	 * The keys are upper-case category names and must match exactly.
	 */
	static
	{
		iconNames = null;
		iconNames = new HashMap();
		iconNames.put("RESTAURANT", "icon_restaurant");
		iconNames.put("AIRPORT", "icon_airport");
		iconNames.put("HOTEL", "icon_hotel");
		iconNames.put("CONVENTION", "icon_convention");

		previewIconNames = null;
		previewIconNames = new HashMap();
		previewIconNames.put("RESTAURANT", "icon_preview_restaurant");
		previewIconNames.put("AIRPORT", "icon_preview_airport");
		previewIconNames.put("HOTEL", "icon_preview_hotel");
		previewIconNames.put("CONVENTION", "icon_preview_convention");
	}
}
