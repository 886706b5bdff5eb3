/*
 * Static accessors for app-level settings. The push credentials, connectivity-check URL and its
 * expected response text, minimum signal level, DNS timeout and key-exchange URL format come from
 * Android resources. The two GCM URLs come from Config instead. Every getter reads through the
 * single static context, so setcontext must run before any of them or they throw a
 * NullPointerException. Values are looked up again on each call rather than cached.
 */
package za.sollaRex.OpenMobile.Util;

import android.content.Context;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.config.Config;

/**
 * Static class for easy access to application specific resources
 *
 */
public final class AppResources
{
	/**
	 * Shared by all getters and holds whichever context was last passed to setcontext.
	 */
	private static Context context;
	
	public static void setcontext(Context pContext){
	    context = pContext;
	}
	
	public static String getPushApiKey(){	
	    return context.getResources().getString(R.string.push_api_key);
	}

	
	public static String getPushSenderId()
	{
		return context.getResources().getString(R.string.push_sender_id);
	}
	
	
	public static String getGcmAckUrl(){	
	    return Config.getInstance(context).getGcmAcknowledgmentURL();
	}

	public static String getGcmRegistrationUrl(){	
	    return Config.getInstance(context).getGcmRegistrationURL();
	}
	
	
	public static String getAmIOnUrl(){	
	    return context.getResources().getString(R.string.am_i_on_url);
	}
	
	
	public static String getAmIOnResponse(){	
	    return context.getResources().getString(R.string.response_sub_string);
	}
	
	/** Minimum signal level from the resources */
	public static int getMinSignalLevel() {
		return context.getResources().getInteger(R.integer.min_signal_level);
	}
	
	/** RTN DNS config */
	public static int getRtnDnsResponseTimeout(){
		return context.getResources().getInteger(R.integer.rtn_dns_config_dnsresponse_timeout);
	}
	
	public static String getRtnKeyExchangeLoadBalanceUrlFormat(){
		return context.getResources().getString(R.string.rtn_key_exchange_load_balance_url_format); 
	}
	
	
	
}
