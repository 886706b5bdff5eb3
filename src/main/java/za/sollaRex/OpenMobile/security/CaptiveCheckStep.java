package za.sollaRex.OpenMobile.security;

/**
 *  <p>This enumeration describe different stages of captive network check</p>
 */
public enum CaptiveCheckStep {
	
	/**
	 *  walled garden check step of captive portal login
	 */
	WALLED_GARDEN,
	
	/**
	 *   "am I on" test request step of captive portal login 
	 */
	AM_I_ON,
	
	/**
	 * captive portal login success
	 */
	LOGIN_SUCCESS
	
}
