/* Stand-in for the provider's servers that the app talks to (res/raw/serverconfig.xml names them all at
 * one address): the profile server (login, update check, profile finder, bundle download, dialer id,
 * user authorization, activation confirm records), the activation server's pages (/activate, /code: for a
 * code it knows, the activation data encrypted for the key the app posts), the data collector (SQM client,
 * connection, quality and false positive records), the push registration server (registration, acknowledgement) and the hotspot
 * directory (hotspots near a place, user reports, the offline database, the Google map key of the hotspot finder; its
 * hotspots are stubs/provider/hotspots.json, and offlineData-All.db3 holds the same and more as tools/mkraw.sh writes it),
 * the speed test servers (the download resource that the bundle's ConnectionsProfiler.XML names, of its
 * DownloadSizeMB, and the upload) and RTN (the ECDH key exchange, in the plain form of the RTN library's stand-in
 * com/evtavia/rtn/ShadowRTNJniHelper, and the CDB upload of the RTN records).
 * It serves one profile bundle (by default the bundled res/raw/open_mobile_profile.zip) and answers in the
 * forms the app's parsers read; it keeps what it received (received(path), registrations, rtnKeys) and prints
 * each request. Not served: RTN's DNS messages and the CFC registration check (/cfc). */
package provider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.xml.sax.helpers.DefaultHandler;

public final class ProviderServer {
    private static final File RAW = new File("src/main/res/raw");
    private static final File HOTSPOTS = new File("stubs/provider");
    /** The activation codes the activation server knows: code -> {username, password, domain, PIN} of the principal. */
    private static final Map<String, String[]> ACTIVATION_CODES = Collections.singletonMap("OM-2026-0001",
            new String[] { "alice", "alice-pw", "openmobile", "1234" });

    private final HttpServer server;
    private final String base;
    private final byte[] bundle;
    private final String bundleName = "open_mobile_profile.zip";
    private final Map<String, byte[]> bundleFiles = new HashMap<String, byte[]>();
    private String profileId;
    private String profileVersion;
    /** directory id -> {version, file name} of the directories the bundle holds */
    private final Map<String, String[]> directories = new LinkedHashMap<String, String[]>();
    private final Set<String> sessions = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final AtomicInteger lastDialerId = new AtomicInteger(100000);
    private final Map<String, List<String>> received = new ConcurrentHashMap<String, List<String>>();
    /** push registrations: install guid -> registration token */
    public final Map<String, String> registrations = new ConcurrentHashMap<String, String>();
    private final List<JSONObject> hotspots = new ArrayList<JSONObject>();
    /** the provider's key for Google's map services, which the hotspot finder asks for (/getmapkey) */
    public final String mapKey = "om-map-key-1";
    /** RTN keys agreed: client meta (dialer id) -> shared secret */
    public final Map<String, byte[]> rtnKeys = new ConcurrentHashMap<String, byte[]>();

    /** Starts the stand-in at the port serverconfig.xml names, serving the bundled profile. */
    public static ProviderServer start() throws IOException {
        return new ProviderServer(configuredPort(), bundledProfile());
    }

    /** The port of 127.0.0.1 that serverconfig.xml names for the provider's servers. */
    public static int configuredPort() throws IOException {
        String config = new String(Files.readAllBytes(new File(RAW, "serverconfig.xml").toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<ProfileServer>http://127\\.0\\.0\\.1:(\\d+)/").matcher(config);
        if (!m.find()) {
            throw new IOException("serverconfig.xml names no port on 127.0.0.1");
        }
        return Integer.parseInt(m.group(1));
    }

    public static byte[] bundledProfile() throws IOException {
        return Files.readAllBytes(new File(RAW, "open_mobile_profile.zip").toPath());
    }

    public ProviderServer(int port, byte[] profileBundle) throws IOException {
        bundle = profileBundle;
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bundle));
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            byte[] data = zip.readAllBytes();
            bundleFiles.put(e.getName(), data);
            String text = new String(data, StandardCharsets.UTF_8);
            Matcher p = Pattern.compile("<Profile [^>]*id=\"([^\"]*)\"[\\s\\S]*?<Version>([^<]*)</Version>").matcher(text);
            Matcher d = Pattern.compile("<NetworkDirectory [^>]*id=\"([^\"]*)\" [^>]*version=\"([^\"]*)\"").matcher(text);
            if (p.find()) {
                profileId = p.group(1);
                profileVersion = p.group(2);
            } else if (d.find()) {
                directories.put(d.group(1), new String[] { d.group(2), e.getName() });
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        handle("/profile/login", "POST", (ex, text) -> login(form(text)));
        handle("/profile/update", "GET", (ex, text) -> sessions.contains(cookie(ex)) ? update(text) : reply(403, "not logged in"));
        handle("/profile/find", "GET", (ex, text) -> update(text));
        handle("/profile/bundle/", "GET", (ex, text) -> download(ex.getRequestURI().getPath().substring("/profile/bundle/".length())));
        handle("/profile/dialerid", "POST", (ex, text) -> profileId.equals(first(form(text), "profileid"))
                ? reply(200, "dialer_id=" + lastDialerId.incrementAndGet()) : reply(404, "unknown profile"));
        handle("/profile/authorize", "GET", (ex, text) -> reply(200, "<authorizationResponse><result>"
                + (profileId.equals(first(form(text), "profileid")) ? "Authorized" : "Rejected") + "</result></authorizationResponse>"));
        for (String path : new String[] { "/profile/activation", "/sqm/client", "/sqm/connection", "/sqm/quality", "/sqm/falsepositive" }) {
            handle(path, "POST", (ex, text) -> wellFormed(text) ? reply(200, "") : reply(400, "malformed record"));
        }
        handle("/activate", "POST", (ex, text) -> activationPage(form(text)));
        handle("/code", "POST", (ex, text) -> activationPage(form(text)));
        handle("/push/register", "POST", (ex, text) -> register(text));
        handle("/push/ack", "POST", (ex, text) -> acknowledge(text));
        for (Object hotspot : (JSONArray) JSONValue.parse(new String(Files.readAllBytes(new File(HOTSPOTS, "hotspots.json").toPath()),
                StandardCharsets.UTF_8))) {
            hotspots.add((JSONObject) hotspot);
        }
        handle("/gethotspots", "GET", (ex, text) -> reply(200, nearby(form(text)).toJSONString()));
        handle("/getsampledhotspots", "GET", (ex, text) -> reply(200, nearby(form(text)).toJSONString()));
        handle("/submituserhotspotreport", "POST", (ex, text) -> JSONValue.parse(first(form(text), "userhotspotreport")) instanceof JSONObject
                ? reply(200, "Received") : reply(400, "malformed report"));
        handle("/getmapkey", "GET", (ex, text) -> reply(200, "{\"MapKey\":\"" + mapKey + "\"}"));
        Matcher t = Pattern.compile("<ManualTest [^>]*DownloadSizeMB=\"(\\d+)\"[^>]*>([^<]*)<").matcher(
                new String(bundleFiles.getOrDefault("ConnectionsProfiler.XML", new byte[0]), StandardCharsets.UTF_8));
        if (t.find()) {
            byte[] download = new byte[Integer.parseInt(t.group(1)) * 1024 * 1024];
            handle("/speedtest/" + t.group(2), "GET", (ex, text) -> new Reply(200, download));
        }
        handle("/speedtest/upload", "POST", (ex, text) -> reply(200, ""));
        handle("/getofflinedata", "GET", (ex, text) -> offlineData(first(form(text), "region"), ex.getRequestHeaders().getFirst("Range")));
        handle("/rtn/keyexchange", "POST", (ex, text) -> rtnKeyExchange(form(text)));
        handle("/rtn/cdbupload", "POST", (ex, text) -> text.startsWith("json=") && JSONValue.parse(text.substring(5)) instanceof JSONObject
                ? reply(200, "") : reply(400, "malformed records"));
        server.start();
    }

    /** One answer to a request: status, body and the headers to add. */
    private static final class Reply {
        final int status;
        final byte[] body;
        final Map<String, String> headers = new HashMap<String, String>();

        Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    /** Answers a request, given its body (POST) or query (GET). */
    private interface Answer {
        Reply answer(HttpExchange exchange, String text) throws Exception;
    }

    private void handle(String path, String method, Answer answer) {
        server.createContext(path, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String text = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery()
                        : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                received.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<String>())).add(String.valueOf(text));
                Reply r;
                try {
                    r = method.equals(ex.getRequestMethod()) ? answer.answer(ex, text) : reply(405, method + " only");
                } catch (Exception e) {
                    r = reply(500, String.valueOf(e));
                }
                System.out.println("provider: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.status);
                for (Map.Entry<String, String> h : r.headers.entrySet()) {
                    ex.getResponseHeaders().add(h.getKey(), h.getValue());
                }
                ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
                OutputStream out = ex.getResponseBody();
                out.write(r.body);
                out.close();
            }
        });
    }

    /** What the server received at path, in order: request bodies, or the query of a GET. */
    public List<String> received(String path) {
        List<String> list = received.get(path);
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    public String url() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private static Reply reply(int status, String body) {
        return new Reply(status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static String cookie(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        Matcher m = Pattern.compile("session=([^;\\s]+)").matcher(header == null ? "" : header);
        return m.find() ? m.group(1) : "";
    }

    private static String first(Map<String, List<String>> form, String name) {
        return form.containsKey(name) ? form.get(name).get(0) : "";
    }

    /** The fields of a form body or query: name -> values. */
    private static Map<String, List<String>> form(String text) throws IOException {
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        for (String pair : (text == null ? "" : text).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.computeIfAbsent(pair.substring(0, eq), k -> new ArrayList<String>())
                        .add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** Profile login: "profileid=<id>.V<version>&pin=<pin>"; a known profile gets a session cookie. */
    private Reply login(Map<String, List<String>> form) {
        String id = first(form, "profileid").replaceFirst("\\.V[^.]*$", "");
        if (!profileId.equals(id)) {
            return reply(404, "unknown profile");
        }
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        Reply r = reply(200, "");
        r.headers.put("Set-Cookie", "session=" + session + "; Path=/");
        return r;
    }

    /**
     * Update check (and profile finder): compares the client's profile "<id>.V<version>" and directories
     * ("phonebookid=<id>.V<version>") with the bundle served, and lists what differs as resources to download.
     */
    private Reply update(String query) throws IOException {
        Map<String, List<String>> form = form(query);
        String[] client = first(form, "profileid").split("\\.V", 2);
        if (!profileId.equals(client[0])) {
            return reply(404, "unknown profile");
        }
        Map<String, String> clientDirectories = new HashMap<String, String>();
        for (String dir : form.getOrDefault("phonebookid", new ArrayList<String>())) {
            String[] idVersion = dir.split("\\.V", 2);
            clientDirectories.put(idVersion[0], idVersion.length > 1 ? idVersion[1] : "");
        }
        StringBuilder job = new StringBuilder("<UpdateResponse><Job>");
        if (client.length < 2 || !profileVersion.equals(client[1])) {
            job.append(resource("Profile", true, bundleName));
            if (bundleFiles.containsKey("CMPolicy.XML")) {
                job.append(resource("Policy", false, "CMPolicy.XML"));
            }
        }
        for (Map.Entry<String, String[]> dir : directories.entrySet()) {
            if (!dir.getValue()[0].equals(clientDirectories.get(dir.getKey()))) {
                job.append(resource("Directory", false, dir.getValue()[1]));
            }
        }
        return reply(200, job.append("</Job></UpdateResponse>").toString());
    }

    private String resource(String name, boolean compressed, String file) {
        return "<Resource Name=\"" + name + "\" Compressed=\"" + compressed + "\"><URL>" + base + "/profile/bundle/" + file + "</URL></Resource>";
    }

    /** The bundle itself, or one file of it. */
    private Reply download(String file) {
        byte[] data = bundleName.equals(file) ? bundle : bundleFiles.get(file);
        return data == null ? reply(404, "no such file") : new Reply(200, data);
    }

    /**
     * Activation page (activation server, activation code): for a known "code", the inputs "activationData" (the
     * ActivationData XML: profile id, PIN, the update job naming the bundle and its directories, the principal's credentials, padded with
     * spaces and AES/ECB encrypted, base64) and "decryptKey" (the AES key RSA/PKCS1 encrypted with the posted X.509
     * "key", base64), which the app's page bridge reads; for any other code, the same inputs empty.
     */
    private Reply activationPage(Map<String, List<String>> form) throws Exception {
        String[] principal = ACTIVATION_CODES.get(first(form, "code"));
        String data = "";
        String key = "";
        if (principal != null) {
            String job = new String(update("profileid=" + profileId).body, StandardCharsets.UTF_8)
                    .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            StringBuilder xml = new StringBuilder("<ActivationData><Result><Profile><ProfileID>" + profileId + "</ProfileID><Pin>"
                    + principal[3] + "</Pin><JobData>" + job + "</JobData></Profile><Principal><Username>" + principal[0]
                    + "</Username><Password>" + principal[1] + "</Password><Domain>" + principal[2] + "</Domain></Principal></Result></ActivationData>");
            while (xml.length() % 16 != 0) {
                xml.append(' ');
            }
            KeyGenerator aes = KeyGenerator.getInstance("AES");
            aes.init(128);
            SecretKey secret = aes.generateKey();
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secret);
            data = Base64.getEncoder().encodeToString(cipher.doFinal(xml.toString().getBytes(StandardCharsets.UTF_8)));
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(first(form, "key")))));
            key = Base64.getEncoder().encodeToString(cipher.doFinal(secret.getEncoded()));
        }
        return reply(200, "<html><body><form><input type=\"hidden\" id=\"activationData\" value=\"" + data + "\"/>"
                + "<input type=\"hidden\" id=\"decryptKey\" value=\"" + key + "\"/></form></body></html>");
    }

    private static boolean wellFormed(String xml) {
        try {
            DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            parser.setErrorHandler(new DefaultHandler());
            parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Push registration (JSON from GCM/GcmRequestJson): keeps the install's registration token. */
    private Reply register(String json) {
        Object parsed = JSONValue.parse(json);
        JSONObject record = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
        String token = (String) record.get("regToken");
        String guid = (String) record.get("guid");
        if (token == null || token.isEmpty() || guid == null) {
            return reply(400, "regToken and guid wanted");
        }
        registrations.put(guid, token);
        return reply(200, "");
    }

    /**
     * RTN key exchange: "value" holds the client's EC public key (x, y in hex, P-256); agrees the key (ECDH) with a new
     * key pair of its own, keeps it, and answers its public key as action 9 (SERVER_ECCDH_X_Y).
     */
    private Reply rtnKeyExchange(Map<String, List<String>> form) throws Exception {
        List<String> xy = form.getOrDefault("value", new ArrayList<String>());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair pair = generator.generateKeyPair();
        ECPublicKey own = (ECPublicKey) pair.getPublic();
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(pair.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(
                new ECPoint(new BigInteger(xy.get(0), 16), new BigInteger(xy.get(1), 16)), own.getParams())), true);
        rtnKeys.put(first(form, "meta"), agreement.generateSecret());
        return reply(200, "action=9&data=" + own.getW().getAffineX().toString(16) + "," + own.getW().getAffineY().toString(16));
    }

    /** Push acknowledgement: the jobs a registered token has seen. */
    private Reply acknowledge(String json) {
        Object parsed = JSONValue.parse(json);
        JSONObject ack = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
        boolean known = registrations.containsValue(ack.get("regToken"));
        return known && ack.get("jobs") instanceof JSONArray ? reply(200, "") : reply(404, "unknown registration");
    }

    /**
     * The hotspots within "radius" miles of "lat"/"lng", of the site types asked for ("sitetype", space-separated) and
     * with "keyword" in their name, nearest first with their "distance" in miles: page "page" (from 1) of "limit".
     */
    private JSONArray nearby(Map<String, List<String>> query) {
        double lat = Double.parseDouble(first(query, "lat"));
        double lng = Double.parseDouble(first(query, "lng"));
        List<String> types = Arrays.asList(first(query, "sitetype").split(" "));
        String keyword = first(query, "keyword").toLowerCase();
        double radius = Double.parseDouble(first(query, "radius"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject hotspot : hotspots) {
            double miles = miles(lat, lng, ((Number) hotspot.get("Latitude")).doubleValue(), ((Number) hotspot.get("Longitude")).doubleValue());
            if (miles <= radius && (!query.containsKey("sitetype") || types.contains(hotspot.get("SiteType")))
                    && ((String) hotspot.get("SiteName")).toLowerCase().contains(keyword)) {
                JSONObject near = new JSONObject(hotspot);
                near.put("distance", miles);
                found.add(near);
            }
        }
        found.sort(Comparator.comparingDouble(hotspot -> (Double) hotspot.get("distance")));
        int limit = Integer.parseInt(first(query, "limit"));
        int from = query.containsKey("page") ? (Integer.parseInt(first(query, "page")) - 1) * limit : 0;
        JSONArray page = new JSONArray();
        page.addAll(found.subList(Math.min(from, found.size()), Math.min(from + limit, found.size())));
        return page;
    }

    /** Great-circle distance in miles. */
    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The offline hotspot database of a region, zipped, with its MD5 sum; from the offset a "Range: bytes=<n>-" asks for. */
    private Reply offlineData(String region, String range) throws IOException, NoSuchAlgorithmException {
        File db = new File(HOTSPOTS, "offlineData-" + region + ".db3");
        if (region.isEmpty() || !db.exists()) {
            return reply(404, "no such region");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        ZipEntry entry = new ZipEntry(db.getName());
        entry.setTime(db.lastModified());
        zip.putNextEntry(entry);
        zip.write(Files.readAllBytes(db.toPath()));
        zip.close();
        byte[] data = bytes.toByteArray();
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        Reply r = new Reply(from > 0 ? 206 : 200, Arrays.copyOfRange(data, Math.min(from, data.length), data.length));
        r.headers.put("X-Md5-Sum", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data))));
        return r;
    }
}
