/*
 * Snapshot of cellular network details, taken once while the object is being built. The
 * constructor reads the cell ID, network country, device and subscriber IDs, SIM operator, network
 * type and roaming state from the shared TelephonyManager. The getters then return these stored
 * values without asking the TelephonyManager again, so the values can go stale.
 */
package za.sollaRex.OpenMobile.conn.mds;

import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import za.sollaRex.OpenMobile.conn.ConnectionInfo;
import za.sollaRex.OpenMobile.security.NetworkType;
import za.sollaRex.OpenMobile.services.ServiceLocator;

public final class MdsTelephonyInfo
    extends ConnectionInfo {
	public MdsTelephonyInfo(String s){
		super(NetworkType.MDS);
		mdsKey = s;
		TelephonyManager telephonymanager = ServiceLocator.getTelephonyManagerInstance();
		// When no TelephonyManager is available, every field keeps its Java default: null strings,
		// a network type of 0 and roaming set to false.
		if(telephonymanager != null)
		{
			CellLocation celllocation = telephonymanager.getCellLocation();
			// A null location gives an empty string. Because the check compares exact classes,
			// only GsmCellLocation and CdmaCellLocation yield an ID, and any other class,
			// subclasses included, leaves cellId null.
			if(celllocation == null)
				cellId = "";
			else
			if(celllocation.getClass().equals(android.telephony.gsm.GsmCellLocation.class))
				cellId = Integer.toString(((GsmCellLocation)celllocation).getCid());
			else
			if(celllocation.getClass().equals(android.telephony.cdma.CdmaCellLocation.class))
				cellId = Integer.toString(((CdmaCellLocation)celllocation).getBaseStationId());
			networkCountryIso = telephonymanager.getNetworkCountryIso();
			deviceId = telephonymanager.getDeviceId();
			subscriberId = telephonymanager.getSubscriberId();
			simOperator = telephonymanager.getSimOperator();
			simOperatorName = telephonymanager.getSimOperatorName();
			// The value is stored as the raw int constant from TelephonyManager and is not mapped
			// to a name.
			mdsNetworkType = telephonymanager.getNetworkType();
			roaming = telephonymanager.isNetworkRoaming();
		}
	}
	public final String getCellId()
	{
		return cellId;
	}
	public final String getDeviceId()
	{
		return deviceId;
	}
	public final int getMdsNetworkType()
	{
		return mdsNetworkType;
	}
	public final String getNetworkCountryIso()
	{
		return networkCountryIso;
	}
	public final String getSimOperator()
	{
		return simOperator;
	}
	public final String getSimOperatorName()
	{
		return simOperatorName;
	}
	public final String getSubscriberId()
	{
		return subscriberId;
	}
	public final boolean isRoaming()
	{
		return roaming;
	}

	private String cellId;
	private String deviceId;
	private String mdsKey;
	private int mdsNetworkType;
	private String networkCountryIso;
	private String simOperator;
	private String simOperatorName;
	private String subscriberId;
	private boolean roaming;
}
