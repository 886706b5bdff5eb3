package za.sollaRex.OpenMobile.Hotspot;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.ProfileSource;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.database.WifiNetworkHelper;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.SimpleEvent;

/**
 * Fixture of the hotspot finder tests: the bundled profile installed as on the first launch, a hotspot
 * directory server on 127.0.0.1 that the profile's HotspotHostName names, and the offline hotspot database.
 */
public final class HotspotFixture {

	static final String[] COLUMNS = { "SSID", "SiteName", "Latitude", "Longitude", "SiteAddress", "City", "State",
			"Country", "SiteType", "MediaAccessType", "MapSearchName" };

	/**
	 * The app's first launch event: the bundled profile (directory SSID "OpenMobile") gets installed. (The app keeps
	 * the installed profile in static state, so later tests in the same JVM may find it installed already.)
	 */
	public static void installProfile() throws InterruptedException {
		EventManager.getInstance().dispatchEvent(new SimpleEvent(), OmLog.LOG_INFO);
		ShadowLooper.idleMainLooper();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("OM.DataMigration.loadFromBundle")) {
				thread.join(10000);
			}
		}
		// the hotspot finder's settings of a fresh install (the app keeps its preferences object in static state,
		// so an earlier test's settings would stay)
		UserPrefs settings = UserPrefs.getInstance(App.getContext());
		settings.setHotspotOfflineDataOn(false);
		Map<String, Boolean> allSiteTypes = new HashMap<>();
		for (String type : new String[] { "AIRPORT", "HOTEL", "RESTAURANT", "OTHER" }) {
			allSiteTypes.put(type, true);
		}
		settings.setHSFSiteTypeFilter(allSiteTypes);
		settings.setLastOfflineDlMd5sum("");
		settings.setLastOfflineDLStatus(0);
		settings.setOfflineDLFinishPercentage(0);
		HotspotState.hotspotList = null;
		// the provisioning handler puts the loaded bundle in use
		waitFor(HotspotFixture::hasDirectorySsids);
	}

	private static boolean hasDirectorySsids() {
		Set ssids = WifiNetworkHelper.getInstance(App.getContext()).querySsidSet();
		return ssids != null && !ssids.isEmpty();
	}

	/** Starts a server on 127.0.0.1 with the given handler under "/" and points the profile's hotspot finder host at it. */
	public static HttpServer startServer(HttpHandler handler) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.start();
		useHotspotHost("http://127.0.0.1:" + server.getAddress().getPort());
		return server;
	}

	/** Points the profile's hotspot finder host at the server at url (the profile may name an earlier test's server). */
	public static void useHotspotHost(String url) throws Exception {
		Config config = Config.getInstance(App.getContext());
		File engine = config.findConfigFile(new ProfileSource[] { ProfileSource.AppProfile }, "Engine.XML");
		String xml = new String(Files.readAllBytes(engine.toPath()), UTF_8).replaceAll("<HotspotHostName>[^<]*</HotspotHostName>",
				"<HotspotHostName>" + url + "</HotspotHostName>");
		Files.write(engine.toPath(), xml.getBytes(UTF_8));
		config.loadConfig();
	}

	/** Answers every request with the status and body given, after noting "METHOD path?query body" in requests. */
	public static HttpHandler answer(int status, String body, Queue<String> requests) {
		return exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), UTF_8));
			byte[] bytes = body.getBytes(UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		};
	}

	/** A hotspot as the directory server lists it (a HOTEL in London, PopID "pop-" and UID "uid-" with the name). */
	public static String hotspotJson(String ssid, String name, String accessType, double distance) {
		return "{\"SSID\":\"" + ssid + "\",\"SiteName\":\"" + name + "\",\"MapSearchName\":\"" + name + "\",\"Latitude\":51.51,"
				+ "\"Longitude\":-0.12,\"SiteAddress\":\"1 High St\",\"City\":\"London\",\"State\":\"\",\"Country\":\"UK\","
				+ "\"SiteType\":\"HOTEL\",\"MediaAccessType\":\"" + accessType + "\",\"distance\":" + distance + ",\"PopID\":\"pop-"
				+ name + "\",\"UID\":\"uid-" + name + "\"}";
	}

	/** Writes an offline hotspot database (table Hotspots) holding rows of the COLUMNS values. */
	public static void writeHotspotDb(File file, Object[]... rows) {
		file.getParentFile().mkdirs();
		file.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE Hotspots (_id INTEGER PRIMARY KEY, SSID TEXT, SiteName TEXT, Latitude REAL, Longitude REAL,"
				+ " SiteAddress TEXT, City TEXT, State TEXT, Country TEXT, SiteType TEXT, MediaAccessType TEXT, MapSearchName TEXT)");
		for (Object[] row : rows) {
			ContentValues values = new ContentValues();
			for (int i = 0; i < COLUMNS.length; i++) {
				values.put(COLUMNS[i], String.valueOf(row[i]));
			}
			db.insert("Hotspots", null, values);
		}
		db.close();
	}

	/** Puts the device at the given place: the last known location of the network and GPS providers. */
	public static void setLocation(double latitude, double longitude) {
		LocationManager manager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			Location location = new Location(provider);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setTime(System.currentTimeMillis());
			Shadows.shadowOf(manager).setLastKnownLocation(provider, location);
		}
	}

	/** The offline hotspot database where the app keeps it. */
	public static File hotspotDbFile() {
		return new File(App.getContext().getApplicationInfo().dataDir + "/databases/hotspots.db");
	}

	/** Lets the main looper and the app's worker threads run until done, for at most about 10 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
