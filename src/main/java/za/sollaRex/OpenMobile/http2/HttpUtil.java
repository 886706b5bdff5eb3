/*
 * Blocking HTTP GET helpers built on HttpURLConnection, plus a stream-to-text reader. HttpGet
 * returns the body as text and downloadFile streams it to a file. Both use a 4096-unit buffer,
 * 20-second timeouts, and log through OmLog.
 */
package za.sollaRex.OpenMobile.http2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import za.sollaRex.OpenMobile.Util.OmLog;

public final class HttpUtil {
    /**
     * Sends an HTTP GET to the provided URL and blocks until the response is fully read
     * 
     * @param strUrl URL to send
     * @return the HTTP response in String format, or null on failure
     */
    public static String HttpGet(String strUrl) {
        String SCHEME = "OM.HttpGet";
        OmLog.i(SCHEME, "HttpGet: " + strUrl);
        try {
            // 0x1000 is 4096 chars per read.
            final int BUFFER_SIZE = 0x1000;
            // Both timeouts are in milliseconds, so 20 seconds each.
            final int READ_TIMEOUT = 20000;
            final int CONNECT_TIMEOUT = 20000;

            URL url = new URL(strUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.connect();
           
            StringBuilder sb = new StringBuilder();
            int readCount = 0;
            char[] charBuffer = new char[BUFFER_SIZE];
            // No charset is given, so the body is decoded with the platform default charset. For
            // HTTP status 400 and above, getInputStream throws, and the method returns null
            // through the catch below.
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // read returns -1 at end of stream, which ends the loop; each pass appends only the
            // chars actually read.
            while((readCount = inputReader.read(charBuffer)) > 0) {
                sb.append(charBuffer, 0, readCount);
            }
            connection.disconnect();
            return sb.toString();

        } catch (Exception e) {
            OmLog.e(SCHEME, String.format("HttpGet url exception %s", e.getMessage()));
            return null;
        }
    }

    /**
     * Reads the stream line by line and appends "\n" after every line, including the last, so
     * "a\r\nb" becomes "a\nb\n". On an IOException the text read so far is returned. The caller's
     * stream is always closed here.
     */
    public static String convertStreamToString(InputStream is) {
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(isr);
        StringBuilder sbJSON = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sbJSON.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the underlying stream also ends reading through the wrapping readers.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sbJSON.toString();
    }

    /**
     * Sends an HTTP GET to the provided 'strUrl' download to 'outputFile' and
     * block until the file is completely downloaded
     * 
     * @param strUrl url to download
     * @param outputFile file to save to
     * @return true if successful
     */
    public static boolean downloadFile(String strUrl, String outputFile) {
        final String SCHEME = "OM.HttpGet";
        OmLog.i(SCHEME, "HttpGetToFile: " + strUrl + " " + outputFile);
        HttpURLConnection connection = null;
        boolean success = false;
        try {
            final int BUFFER_SIZE = 0x1000;
            final int READ_TIMEOUT = 20000;
            final int CONNECT_TIMEOUT = 20000;

            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.connect();

            // false means overwrite: an existing file is truncated, not appended to.
            FileOutputStream outStream = new FileOutputStream(outputFile, false);
            BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
            int readCount = 0;
            byte[] byteBuffer = new byte[BUFFER_SIZE];
            while((readCount = inputStream.read(byteBuffer)) > 0) {
                outStream.write(byteBuffer, 0, readCount);
            }
            outStream.close();
            inputStream.close();
            // Reached only after the whole body is written and both streams are closed, so true
            // means the file is complete.
            success = true;

        } catch (Exception e) {
            OmLog.e(SCHEME, String.format("HttpGet url exception %s", e.getMessage()));
        } finally {
            // Disconnect runs on success and failure; connection is null only if the failure
            // happened before openConnection returned.
            if(connection != null) {
                connection.disconnect();
            }
        }
        return success;
    }

}
