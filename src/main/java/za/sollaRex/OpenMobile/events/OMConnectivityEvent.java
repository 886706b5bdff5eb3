/*
 * Carries a connectivity state, a network type string and an origin, and flattens them into a
 * Parcel and back. writeToParcel writes an int, a string and an int in that order, and the Parcel
 * constructor must read the same sequence. Enums travel as ordinals, with -1 standing for null.
 */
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
	/**
	 * Defaults to APP for the two-argument constructor. The Parcel constructor overwrites this
	 * default with whatever was parceled.
	 */
	private OriginType						source	= OriginType.APP;

	public OMConnectivityEvent(Parcel in)
	{
		int state = in.readInt();
		// A -1 ordinal, written for a null state, restores null. For example, a written 2 maps
		// back to ConnectivityState.values()[2].
		connectionState = state >= 0 ? ConnectivityState.values()[state] : null;
		networkType = in.readString();
		int origin = in.readInt();
		source = origin >= 0 ? OriginType.values()[origin] : null;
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
		dest.writeInt(connectionState != null ? connectionState.ordinal() : -1);
		dest.writeString(networkType);
		dest.writeInt(source != null ? source.ordinal() : -1);
	}
}
