package za.sollaRex.OpenMobile.events;

import android.os.Parcel;
import android.os.Parcelable;

import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.security.ConnectivityState;

public class OMConnectivityEvent extends OMEvent
{
	public static final Parcelable.Creator	CREATOR	= new OMConnectivityEventCreator();

	private ConnectivityState					connectionState;
	private String							networkType;
	private OriginType						source	= OriginType.APP;

	public OMConnectivityEvent(Parcel in)
	{
		connectionState = ConnectivityState.values()[in.readInt()];
		networkType = in.readString();
	}

	public OMConnectivityEvent(ConnectivityState connectionState, String networkType)
	{
		this.connectionState = connectionState;
		this.networkType = networkType;
	}

	public OMConnectivityEvent(ConnectivityState connectionState, String networkType, OriginType source)
	{
		this.connectionState = connectionState;
		this.networkType = networkType;
		this.source = source;
	}

	public ConnectivityState getConnectionState()
	{
		return connectionState;
	}

	public String getNetworkType()
	{
		return networkType;
	}

	public OriginType getSource()
	{
		return source;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		if (connectionState != null)
			dest.writeInt(connectionState.ordinal());
		if (!StringUtils.isNullOrEmpty(networkType))
			dest.writeString(networkType);
	}
}
