package za.sollaRex.OpenMobile.http;

import java.nio.charset.Charset;

public final class UrlEncoder
{
  private static String ALLOWED = "-._~:/?#[]@!$&'()*+,;=%";

  // percent-encodes every character that may not stand in a URI, keeping its structure
  public final String encodeUrl(String url)
  {
    StringBuilder sb = new StringBuilder();
    for (byte b : url.getBytes(Charset.forName("UTF-8"))) {
      int c = b & 0xff;
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || ALLOWED.indexOf(c) >= 0)
        sb.append((char)c);
      else
        sb.append(String.format("%%%02X", c));
    }
    return sb.toString();
  }
}
