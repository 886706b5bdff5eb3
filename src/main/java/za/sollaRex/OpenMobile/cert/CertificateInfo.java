package za.sollaRex.OpenMobile.cert;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Scanner;

import za.sollaRex.OpenMobile.Util.OmLog;

public final class CertificateInfo
{
	private X509Certificate certificate = null;
	private String          uname       = null;
	private String          prefix      = null;

	// Maximum prefix length
	private final int prefixMaxLength = 64;
	private byte []   certBytes = null;
	private File        file        = null;

	/**
	 * A file passes only if it is non-null, exists, is a regular readable file and ends in ".cer"
	 * or ".crt", case-sensitive.
	 */
	public static boolean check(File file)
	{
		boolean result = false;

		logEntry("check(): ");

		if (file == null)
			logExitDetail("check(): ", "File is null");
		else if (file.exists() == false)
			logExitDetail("check(): ", "File doesn't exist");
		else if (file.isFile() == false)
			logExitDetail("check(): ", "Not a file");
		else if ((file.canRead() == false))
			logExitDetail("check(): ", "File is not readable");
		else if (file.getName().endsWith(".cer")
				|| file.getName().endsWith(".crt"))
		{
			logExitDetail("check(): ", "File is OK");
			result = true;
		} else
			logExitDetail("check(): ", "File doesn't contain .cer/.crt extensions");

		return result;
	}

	CertificateInfo(byte [] bytes)
	{
		logEntry("Certificate(byte []): ");

		InputStream is = null;

		try
		{
			// Generate a certificate from the certificate bytes
			is = new ByteArrayInputStream(bytes);
			// The parsed certificate and the bytes are stored only when parsing succeeds. The
			// prefix is set in the finally block after this.
			this.certificate = (X509Certificate) CertificateFactory
					.getInstance("X.509").generateCertificate(is);
			this.certBytes = bytes;

		} catch (CertificateException e)
		{
			final String errorMsg = "getInstance()/generateCertificate() failed";
			logError("Certificate(byte []): ", errorMsg);
			logError("Certificate(byte []): ", e.getMessage());
			e.printStackTrace();
			throw new RuntimeException("TAG: " + errorMsg);
		} finally
		{
			close(is);
			setPrefix();
			logExit("Certificate(byte []): ");
		}
	}
	
	/**
	 * Return the certificate file properties
	 * 
	 * @param file
	 *            certificate File
	 * @exception RuntimeException
	 *                Certificate file is null, file does not exist,
	 *                it is not readable, or it does not have the appropriate
	 *                extension
	 */
	CertificateInfo(File file)
	{
		InputStream is = null, fis = null;

		logEntry("Certificate(): ");

		if (check(file) == false)
		{
			logError("Certificate(): ", "File is invalid");
			throw new RuntimeException("TAG: "
					+ new String("File is invalid"));
		}

		try
		{
			is = new FileInputStream(this.file = file);

			// Open the file again so that we can read-in all the bytes off the
			// input stream
			fis = new FileInputStream(file);

			// Generate a certificate from the certificate file
			int certLength = (int) file.length();

			this.certificate = (X509Certificate) CertificateFactory
					.getInstance("X.509").generateCertificate(is);

			// The buffer is sized from the file length, and the byte count from the single read is
			// only logged.
			this.certBytes = new byte [certLength];
			logDebug("Certificate(): ", "Read: " + fis.read(certBytes) + " bytes");

			// Now that we have all the information, set the prefix.
			setPrefix();
		} catch (FileNotFoundException e)
		{
			final String errorMsg = "File not found: " + file.getName();
			logError("Certificate(): ", errorMsg);
			logError("Certificate(): ", e.getMessage());
			e.printStackTrace();
			throw new RuntimeException("TAG: " + errorMsg);
		} catch (CertificateException e)
		{
			final String errorMsg = "getInstance()/generateCertificate() failed: "
					+ file.getName();
			logError("Certificate(): ", errorMsg);
			logError("Certificate(): ", e.getMessage());
			e.printStackTrace();
			throw new RuntimeException("TAG: " + errorMsg);
		} catch (IOException e)
		{
			final String errorMsg = "File read failed: " + file.getName();
			logError("Certificate(): ", errorMsg);
			logError("Certificate(): ", e.getMessage());
			e.printStackTrace();
			throw new RuntimeException("TAG: " + errorMsg);
		} finally
		{
			close(is);
			close(fis);
			logExit("Certificate(): ");
		}
	}

	/**
	 * Two certificates match only when both serial number and issuer DN are equal. This overloads
	 * rather than overrides Object.equals, so it is chosen only where the argument's static type
	 * is CertificateInfo.
	 */
	public boolean equals(CertificateInfo other)
	{
		boolean result = false;

		if (other != null)
		{
			// Comparison event #1: Compare certificate serial numbers
			boolean snMatch = certificate.getSerialNumber().compareTo(
					other.certificate.getSerialNumber()) == 0;

			// Comparison event #2: Compare cert issuer names
			boolean ipMatch = getIssuerName().equals(other.getIssuerName());

			OmLog.info("OM.Certificate", "Comparing certificate serial nums, certificate#1 serial num: "
			                           + certificate.getSerialNumber().toString(16)
			                           + ", certificate#2 serial num: "
			                           + other.certificate.getSerialNumber().toString(16)
			                           + " res = "+ snMatch);

			// Both the serial numbers and the issuer names must match
			result = (snMatch && ipMatch);
		}

		return result;
	}

	public byte [] getBytes()
	{
		// The stored array itself is returned, so changes made by the caller reach this object.
		logDebug("getBytes(): ", "Getting " + certBytes.length + " bytes");
		return this.certBytes;
	}

	public CertKey getCertKey()
	{
		// The issuer comes first and the subject second, matching the key built in match().
		return new CertKey(getIssuerName(), getSubjectName());
	}

	public File getFile()
	{
		return this.file;
	}

	/**
	 * Returns a formatted version of the IssuerName property
	 */
	public String getPrefix()
	{
		return this.prefix;
	}

	/**
	 * Return the user-name only if one was set
	 */
	public String getUname()
	{
		return this.uname;
	}

	/**
	 * X.509 v1 validity long
	 * 
	 * @return X.509 version validity long in milliseconds
	 */
	public long getValidFromLong()
	{
		// This is the notBefore time in milliseconds since the epoch.
		return this.certificate.getNotBefore().getTime();
	}

	/**
	 * Return X509 certificate object
	 * 
	 * @return X509 certificate
	 */
	public X509Certificate getX509Certificate()
	{
		return this.certificate;
	}

	/**
	 * Check certificate validity.
	 * 
	 * @return true if valid, false if not
	 */
	public boolean isValid()
	{
		return CertValidity.CERT_VALID == checkValidity();
	}

	/**
	 * Determine if the input argument keys match or not
	 */
	public boolean match(CertKey key)
	{
		if (key == null)
			return false;

		return new CertKey(getIssuerName(), getSubjectName()).equals(key);
	}

	/**
	 * Only the first call with a non-null name takes effect; later calls return false. Dots become
	 * spaces, so "a.b" is stored as "a b". A null argument throws while no name is set.
	 */
	public boolean setUname(String uname)
	{
		boolean result = false;
		if (this.uname == null)
		{
			this.uname = uname.replace(".", " ");
			logDebug("setUname(): ", "Setting Uname: " + this.uname);

			result = true;
		}

		return result;
	}

	/**
	 * Dump certificate data to string
	 * 
	 * @see Object#toString()
	 */
	@Override
	public String toString()
	{
		// The user name is appended only when one has been set.
		return new String(this.certificate.toString()

		+ ((this.uname != null) ? "\nUname: " + this.uname + "\n" : ""));
	}

	/**
	 * Internal getter method. Returns the issuer DN name.
	 */
	private String getIssuerName()
	{
		return this.certificate.getIssuerDN().getName();
	}

	/**
	 * Internal getter method. Returns the subject DN name.
	 */
	private String getSubjectName()
	{
		return this.certificate.getSubjectDN().getName();
	}

	/*
	 * **************************************************************************
	 * Support stuff
	 * *************************************************************************
	 */
	private static void close(InputStream is)
	{
		// A null stream is allowed, and a failed close is logged rather than rethrown.
		if (is == null)
			logExitDetail("close(): ", "Input stream is null");
		else
			try
			{
				is.close();
			} catch (IOException e)
			{
				logError("close(): ", "Unable to close InputStream");
				logError("close(): ", e.getMessage());
				e.printStackTrace();
			}
	}

	private static void logDebug(final String methodName, final String msg)
	{
		OmLog.debug("OM.Certificate", methodName + msg);
	}

	private static void logEntry(final String methodName)
	{
		OmLog.info("OM.Certificate", methodName + "Entry");
	}

	private static void logError(final String methodName, final String msg)
	{
		OmLog.error("OM.Certificate", methodName + msg);
	}

	private static void logExit(final String methodName)
	{
		OmLog.info("OM.Certificate", methodName + "Exit");
	}

	private static void logExitDetail(final String methodName, final String msg)
	{
		OmLog.info("OM.Certificate", methodName + "Exit: " + msg);
	}

	/**
	 * Utility method that reformats the Issuer portion of the supplied DN.
	 */
	private void setPrefix()
	{
		logEntry("setPrefix(): ");
		// The prefix is rebuilt when it is null or non-empty; only an empty prefix skips parsing.
		if ((prefix == null) || (prefix.length() != 0))
		{
			// Break up the string and obtain the CN portion

			// Starting with the fully composed DN output, split on the
			// comma-separated list

			String dn = new String(getIssuerName());
			// Splitting on every comma means a comma inside a value starts a new element.
			Scanner dnList = new Scanner(dn).useDelimiter(",");

			// Initialize the three components of interest
			String CN = null;
			String OU = null;
			String O = null;

			// Every element is scanned, so a later CN, OU or O element replaces an earlier one of
			// the same name.
			while (dnList.hasNext())
			{
				// Extract the next element
				String s = dnList.next();
				logDebug("setPrefix(): ", "Element: " + s);

				// Split this element on the equals-symbol
				Scanner eltList = new Scanner(s).useDelimiter("=");

				while (eltList.hasNext())
				{
					// Spaces are stripped from the attribute name before
					// comparing it
					final String attribute = eltList.next().replaceAll(" ", "");

					logDebug("setPrefix(): ", "Attribute: " + attribute);

					// An attribute with no '=' value is ignored.
					if (eltList.hasNext() == false)
						break;

					// Each check needs an exact, case-sensitive match of the whole name, so "O"
					// never matches "OU".
					if (matchesAttribute("CN", attribute) == true)
					{
						CN = eltList.next();

						logDebug("setPrefix(): ", "Found CN= " + CN);
						break;
					} else if (matchesAttribute("OU", attribute) == true)
					{
						OU = eltList.next();

						logDebug("setPrefix(): ", "Found OU= " + OU);
					} else if (matchesAttribute("O", attribute) == true)
					{
						O = eltList.next();

						logDebug("setPrefix(): ", "Found O= " + O);
					} else
					{
						final String data = eltList.next();

						logDebug("setPrefix(): ", "Skipping " + data);
					}
				}

				eltList.close();
			}

			dnList.close();

			// Without a CN, fall back to OU, then O, then the entire issuer DN

			if (CN == null)
			{
				// Without a CN, the OU is used first, then the O, then the whole issuer DN.
				if (OU != null)
					CN = OU;
				else if (O != null)
					CN = O;
				else
					CN = getIssuerName();
			}

			// Limit the size of the prefix.
			prefix = CN;

			if (prefix.length() > prefixMaxLength)
			{
				logDebug("setPrefix(): ", "Abbreviating prefix to " + prefixMaxLength
						+ " characters");
				// The kept length is one less than the limit; for example, a 100-character name
				// becomes its first 63 characters.
				prefix = prefix.substring(0, prefixMaxLength - 1);
			}

			logDebug("setPrefix(): ", "Prefix: " + this.prefix);
			logExit("setPrefix(): ");
		} else
		{
			logExitDetail("setPrefix(): ", "Prefix: " + this.prefix);
		}
	}

	private static boolean matchesAttribute(final String attribute1,
			final String attribute2)
	{
		// Comparing lengths first stops a shorter name from matching the start of a longer one.
		if (attribute1.length() == attribute2.length())
			return attribute1.regionMatches(0, attribute2, 0, attribute1.length());

		return false;
	}

	/**
	 * The certificate is checked against the current time, and each failure is mapped to its own
	 * CertValidity value.
	 */
	private CertValidity checkValidity()
	{
		logEntry("checkValidity(): ");
		try
		{
			certificate.checkValidity();
		} catch (CertificateExpiredException e)
		{
			logExitDetail("checkValidity(): ", "Cert expired");
			return CertValidity.CERT_EXPIRED;
		} catch (CertificateNotYetValidException e)
		{
			logExitDetail("checkValidity(): ", "Cert not valid yet");
			return CertValidity.CERT_NOT_YET_VALID;
		}

		logExitDetail("checkValidity(): ", "Cert valid");
		return CertValidity.CERT_VALID;
	}
}
