/*
 * Holds EAP settings for one network: protocol, inner and outer identity, and a CA certificate,
 * all fixed at construction. The server-certificate validation flag is set separately and starts
 * false. WifiNetwork.clone reads the package-private fields directly to build a copy, then copies
 * the flag through its accessor.
 */
package za.sollaRex.OpenMobile.config;

public final class EapConfig
{
  private boolean validateServerCertificate;
  String certificate;
  String innerIdentity;
  String outerIdentity;
  String protocol;

  public EapConfig(String protocol, String innerIdentity, String outerIdentity, String certificate)
  {
    this.protocol = protocol;
    this.innerIdentity = innerIdentity;
    this.outerIdentity = outerIdentity;
    this.certificate = certificate;
  }

  /**
   * Static and independent of any instance, it always returns the same constant.
   */
  public static String getAuthenticationMethod()
  {
    return "OCR";
  }

  public final String getCertificate()
  {
    return this.certificate;
  }

  public final String getInnerIdentity()
  {
    return this.innerIdentity;
  }

  public final boolean getIsValidateServerCertificate()
  {
    return this.validateServerCertificate;
  }

  public final String getOuterIdentity()
  {
    return this.outerIdentity;
  }

  public final String getProtocol()
  {
    return this.protocol;
  }

  public final void setValidateServerCertificate(boolean validateServerCertificate)
  {
    this.validateServerCertificate = validateServerCertificate;
  }

  /**
   * Leaves out the validation flag; WifiNetwork.toString appends this text inside its own block.
   */
  public final String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("\n   Protocol             = ").append(this.protocol);
    sb.append("\n   Inner Identity       = ").append(this.innerIdentity);
    sb.append("\n   Outer Identity       = ").append(this.outerIdentity);
    sb.append("\n   CA certificate       = ").append(this.certificate);
    return sb.toString();
  }
}
