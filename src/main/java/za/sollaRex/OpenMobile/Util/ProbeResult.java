/*
 * Serializable holder for one probe's measurements: start and end times, three matrices, three
 * identifiers, a threshold, start and end data-usage snapshots and two lists. Every field is
 * public and mutable; the no-argument constructor fills them with zero or empty values, while the
 * other stores the given references as they are.
 */
package za.sollaRex.OpenMobile.Util;

import java.io.Serializable;
import java.util.ArrayList;

import za.sollaRex.OpenMobile.usage.NamedDataUsage;

public final class ProbeResult implements Serializable {
	public long startTime;
	public long endTime;
	public double[][] matrixA;
	public double[][] matrixB;
	public double[][] matrixC;
	public String primaryId;
	public String secondaryId;
	public String tertiaryId;
	public double threshold;
	public NamedDataUsage startPoint;
	public NamedDataUsage endPoint;
	public ArrayList pointList;
	public ArrayList sampleList;

	public ProbeResult() {
		// All matrix rows share the same zero row
		double[] zeros = { 0, 0, 0, 0, 0, 0, 0 };
		// Each matrix is 2 by 7, and because every row is the one zeros array, writing
		// matrixA[0][3] also changes matrixA[1][3] and the same cell in matrixB and matrixC.
		matrixA = new double[][] { zeros, zeros };
		matrixB = new double[][] { zeros, zeros };
		matrixC = new double[][] { zeros, zeros };
		primaryId = "";
		secondaryId = "";
		tertiaryId = "";
		threshold = 0;
		startPoint = new NamedDataUsage("", "", 0, 0);
		endPoint = new NamedDataUsage("", "", 0, 0);
		pointList = new ArrayList();
		sampleList = new ArrayList();
	}

	public ProbeResult(long start, long end, double[][] matrixa, double[][] matrixb, double[][] matrixc, String ssid, String binterface, String probeName, double thres, NamedDataUsage from, NamedDataUsage to, ArrayList allSessAndDurList, ArrayList sessionBreakList) {
		startTime = start; endTime = end; matrixA = matrixa; matrixB = matrixb;
		matrixC = matrixc; primaryId = ssid; secondaryId = binterface; tertiaryId = probeName;
		threshold = thres; startPoint = from; endPoint = to; pointList = allSessAndDurList;
		sampleList = sessionBreakList;
	}
}
