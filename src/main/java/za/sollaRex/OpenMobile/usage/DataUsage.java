package za.sollaRex.OpenMobile.usage;

import android.net.TrafficStats;

import java.io.Serializable;

/**
 * Bytes sent and received; updateFromOs() reads the device totals from TrafficStats.
 */
public class DataUsage implements Serializable {
	private long bytesTx;
	private long bytesRx;

	public DataUsage() {
	}

	public DataUsage(long bytesTx, long bytesRx) {
		this.bytesTx = bytesTx;
		this.bytesRx = bytesRx;
	}

	public final void updateFromOs() {
		bytesTx = TrafficStats.getTotalTxBytes();
		bytesRx = TrafficStats.getTotalRxBytes();
	}

	public final long getBytesTx() {
		return bytesTx;
	}

	public final long getBytesRx() {
		return bytesRx;
	}

	public final long getTotalBytes() {
		return bytesTx + bytesRx;
	}

	public final void setBytesTx(long bytesTx) {
		this.bytesTx = bytesTx;
	}

	public final void setBytesRx(long bytesRx) {
		this.bytesRx = bytesRx;
	}

	@Override
	public String toString() {
		return String.format("tx=%d rx=%d", bytesTx, bytesRx);
	}
}
