/*
 * Carries the inputs for one network assessment: the network name, integer whitelist, blacklist
 * and geocode values, a confidence level and a list of past connection records held in
 * ClientHistory.
 */
package com.cytaren.networkassess;

import com.cytaren.proguard.NonObfuscateable;

import java.util.ArrayList;

public class NetworkAssessParams implements NonObfuscateable{
		
		public String networkName;
		public int whiteList;
		public int blackList;
		public ClientHistory clientHistory = new ClientHistory();
		public int geocodeInfo;
		public int dirConfidenceLevel;

		public static class ClientHistory implements NonObfuscateable{

			/**
			 * Kept apart from connectionHistory; adding records does not update this count.
			 */
			public int connectionHistoryCount=0;
			public ArrayList<ConnectionHistory> connectionHistory=new ArrayList<ConnectionHistory>();

			/**
			 * Returns the live list, typed raw, so writes through it change this object.
			 */
			public ArrayList getHistoryList() {
				return connectionHistory;
			}

			/**
			 * 
			 *
			 * Stores client's connection history
			 */
			public static class ConnectionHistory implements NonObfuscateable{

				public String connectionDate;
				public int connectionStatus;
				public int connectionStatusCode;
				public int rtnStatus;
				/**
				 * Takes its arguments in field order: date, status, status code, return status.
				 */
				public ConnectionHistory(String connectionDate, int connectionStatus, int connectionStatusCode, int rtnStatus)
				{
					this.connectionDate = connectionDate;
					this.connectionStatus = connectionStatus;
					this.connectionStatusCode = connectionStatusCode;
					this.rtnStatus = rtnStatus;
				}

			}
		}

}
