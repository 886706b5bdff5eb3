package za.sollaRex.OpenMobile.cert;

import android.util.Log;

import java.util.Scanner;

/**
 * X509 Client certificate key.  All certificates (by RFC design) will have an
 * Issued By field and an Issued To field.  Therefore, the key is unique by
 * construction and cert renewals (or cert registrations), which share the same
 * Issued By/To value, will not propagate two copies of a certificate onto the
 * system.
 * 
 */
public final class CertKey
{
	public String issuedBy = null;
	public String issuedTo = null;

	/*
	 * Key will be constructed in one of two ways: 1. Constructed from a
	 * certificate, in which case the inputs are the certificate Issued By and
	 * Issued To field values. 2. Constructed from a canonical string, in which
	 * case the inputs are values retrieved from an INJDB query.
	 */

	CertKey(String issuedBy, String issuedTo)
	{
		if ((issuedBy == null) || (issuedTo == null))
		{
			Log.d("OM.CertKey", "CertKey(by, to): Issued by/Issued to is null");
			throw new RuntimeException("CertKey(): Invalid args");
		}

		this.issuedBy = issuedBy;
		this.issuedTo = issuedTo;
	}

	public CertKey(String canonical)
	{
		if (canonical == null)
		{
			Log.d("OM.CertKey", "CertKey(canonical): String is null");
			throw new RuntimeException("CertKey(): Invalid args");
		}

		Log.d("OM.CertKey", "CertKey(canonical): Input: " + canonical);
		Scanner s = new Scanner(canonical)
				.useDelimiter("<__iPass_Cert_Key_Delimiter__>");

		if (s.hasNext() == false)
		{
			Log.d("OM.CertKey", "CertKey(canonical): No Issued by");
			throw new RuntimeException("CertKey(): Invalid args");
		}

		this.issuedBy = s.next();

		if (s.hasNext() == false)
		{
			Log.d("OM.CertKey", "CertKey(canonical): No Issued to");
			throw new RuntimeException("CertKey(): Invalid args");
		}

		this.issuedTo = s.next();

		if (s.hasNext() == true)
		{
			Log.d("OM.CertKey", "CertKey(canonical): Extra arguments");
			throw new RuntimeException("CertKey(): Invalid args");
		}
	}

	/**
	 * Two keys are equal when the Issued By/To fields match, respectively.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		if (this == o)
			return true;
		if (o.getClass() == this.getClass())
			return equals((CertKey) o);
		return false;
	}

	public boolean equals(CertKey c)
	{
		if ((c == null) || (!this.issuedBy.equals(c.issuedBy))
				|| (!this.issuedTo.equals(c.issuedTo)))
			return false;
		return true;
	}

	/**
	 * Hash of the concatenated Issued By and Issued To fields
	 */
	@Override
	public int hashCode()
	{
		String str = new String(this.issuedBy + this.issuedTo);
		return str.hashCode();
	}

	/**
	 * Return the Canonical String representation of the CertKey. This
	 * representation is a concatenation of the Issued By and Issued To fields,
	 * delimited by an internal value. This method generates a string that is
	 * used to access the CertDb.
	 */
	public String toCanonicalString()
	{
		return new String(this.issuedBy + "<__iPass_Cert_Key_Delimiter__>"
				+ this.issuedTo);
	}

	@Override
	public String toString()
	{
		return "Issued By: " + this.issuedBy + "Issued To: " + this.issuedTo;
	}
}
