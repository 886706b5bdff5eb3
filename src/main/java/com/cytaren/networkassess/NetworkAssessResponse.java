/*
 * Holds one assessment result: a score, confidence level and text data.
 */
package com.cytaren.networkassess;

import com.cytaren.proguard.NonObfuscateable;

public class NetworkAssessResponse implements  NonObfuscateable{

		public int Score;
		public int confidenceLevel;
		public String data;
		
		
}
