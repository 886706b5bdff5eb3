package za.sollaRex.OpenMobile.http2.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form parameters, URL-encoded as an application/x-www-form-urlencoded body.
 */
public final class FormParams {

    private final String encoded;

    public FormParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
            sb.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        encoded = sb.toString();
    }

    @Override
    public final String toString() {
        return encoded;
    }
}
