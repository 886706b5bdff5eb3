/*
 * Holds one set of login credentials, fixed at construction and exposed only through getters.
 */
package za.sollaRex.OpenMobile.conn;

/**
 * Immutable container class for basic login credentials.
 */
public final class Credentials
{
	private final String username;
	private final String customerPrefix;
	private final String password;
	private final String domain;
	
	/**
	 * Package-private, so only this package builds credentials; the argument order puts
	 * customerPrefix before username, which differs from the field order.
	 */
	Credentials(String customerPrefix, String username, String password, String domain)
	{
		this.username = username;
		this.customerPrefix = customerPrefix;
		this.password = password;
		this.domain = domain;
	}
	
	public String getCustomerPrefix()
	{
		return this.customerPrefix;
	}
	
	public String getDomain()
	{
		return this.domain;
	}
	
	public String getPassword()
	{
		return this.password;
	}
	
	public String getUsername()
	{
		return this.username;
	}
}
