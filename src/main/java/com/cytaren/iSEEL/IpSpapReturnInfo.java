/*
 * Holds the result of a SPAP operation: an integer return code and four strings, all filled by one
 * setReturnInfo call and read back through getters. The static spapRetCodeToString turns a code
 * into text, and displayInfo prints every field to standard output with the password masked.
 */
package com.cytaren.iSEEL;

import com.cytaren.proguard.NonObfuscateable;

public class IpSpapReturnInfo implements NonObfuscateable
{
	/** SPAP Return Codes */
	public static final int SPAP_SUCCESS           	= 0;
	public static final int SPAP_INVALID_ALGORITHM   	= 1;
	public static final int SPAP_SYSTEM_ERROR        	= 2;
	public static final int SPAP_INVALID_INPUT       	= 3;
	public static final int SPAP_INVALID_CHECKSUM    	= 4;
	
	private int retCode;
	private String decodedPassword;
	private String eccString;
	private String point;
	private String encryptedPoint;
	
	/**
	 * Until setReturnInfo runs, retCode stays 0, which equals SPAP_SUCCESS, and every string stays
	 * null.
	 */
	public IpSpapReturnInfo()
	{
		
	}
	
	public int getRetCode()
	{
		return retCode;
	}
	
	public String getDecodedPassword()
	{
		return decodedPassword;
	}
	
	public String getEccString()
	{
		return eccString;
	}
	
	public String getPoint()
	{
		return point;
	}

	
	public String getEncryptedPoint()
	{
		return encryptedPoint;
	}
	
	/** 
	 * Sets the return information
	 */ 
	public void setReturnInfo(int retCode, String eccString, String decodedPassword, String point, String encryptedPoint)
	{
		// All five fields are replaced together; the parameters take eccString before
		// decodedPassword, so swapping those two arguments compiles but stores them in the wrong
		// fields.
		this.retCode = retCode;
		this.eccString = eccString;
		this.decodedPassword = decodedPassword;
		this.point = point;
		this.encryptedPoint = encryptedPoint;
	}

	/**
	 * Provides a human readable string for a SPAP return code.
	 * @param code - The value of the SPAP return code.
	 * @return - String representation of the return code.
	 */
	public static String spapRetCodeToString(int code)
	{
		String ret = null;
		
		// Never returns null: code 7, for example, falls to the default and yields "Unknown return
		// code 7".
		switch (code) {
			case 0:
				ret = new String("Success");
				break;
			case 1:
				ret = new String("Invalid Algorithm");
				break;
			case 2:
				ret = new String("General System Error");
				break;
			case 3:
				ret = new String("Invalid Input Parameter");
				break;
			case 4:
				ret = new String("Checksums Do Not Match");
				break;
			default:
				ret = new String("Unknown return code " + code);
				break;
		}
		
		return ret;
	}
	
	public void displayInfo()
	{
		System.out.println("IpSpapReturnInfo contents:");
		System.out.println("\t retCode = " + retCode);
		System.out.println("\t eccString = " + eccString);
		// the decoded password is never written out in clear text
		System.out.println("\t decodedPassword = " + (decodedPassword == null ? "null" : "****"));
		System.out.println("\t point = " + point);
		System.out.println("\t encryptedPoint = " + encryptedPoint);
	}
}
