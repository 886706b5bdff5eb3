/*
 * Holds the assessment settings: an on/off flag, score values for whitelist, blacklist, connection
 * history and network availability, and a list of confidence levels that map score ranges to a
 * value. Each nested object is created together with its owner, so a new instance already has a
 * full tree of zero scores, a false flag and an empty level list, with no null checks needed
 * before assigning fields.
 */
package com.cytaren.networkassess;

import com.cytaren.proguard.NonObfuscateable;

import java.util.ArrayList;

/**
 * NetworkAssessConfig used defines how the API shall behave. 
 *
 */
public class NetworkAssessConfig implements NonObfuscateable{
	
	public boolean enabled;
	/**
	 * Created eagerly, so configParams.blackList.yes.score can be assigned at once without
	 * building the chain first.
	 */
	public ConfigParams configParams = new ConfigParams();
	public ConfidenceLevels confidenceLevels = new ConfidenceLevels();

	public static class ConfigParams implements NonObfuscateable{

		public WhiteList whiteList = new WhiteList();
		public BlackList blackList = new BlackList();
		public ClientHistory clientHistory = new ClientHistory();
		public LocationInfo locationInfo = new LocationInfo();

		/**
		 * Holds three scores, one for each blacklist outcome (yes, no, none); WhiteList and
		 * NetworkAvailable have the same layout.
		 */
		public static class BlackList implements NonObfuscateable{

			public Yes yes = new Yes();
			public No no = new No();
			public None none = new None();

		}

		public static class WhiteList implements NonObfuscateable{
			
			public Yes yes = new Yes();
			public No no = new No();
			public None none = new None();

		}

		public static class ClientHistory implements NonObfuscateable{
			public ConnectionHistory connectionHistory = new ConnectionHistory();

			/**
			 * Five independent integer scores, one for each kind of connection-history result; all
			 * start at 0.
			 */
			public static class ConnectionHistory implements NonObfuscateable{
				
				public int positiveScore;
				public int negativeScore;
				public int pfpScore;
				public int unknownScore;
				public int noneScore;
				
			}
		}

		public static class LocationInfo implements NonObfuscateable{
			
			public NetworkAvailable networkAvailable = new NetworkAvailable();

			public static class NetworkAvailable implements NonObfuscateable{
				public Yes yes = new Yes();
				public No no = new No();
				public None none = new None();
			}

		}

		/**
		 * No, None and Yes each hold a single score and differ only in type, so each outcome has
		 * its own named slot.
		 */
		public static class No implements NonObfuscateable {
			public int score;
		}

		public static class None implements NonObfuscateable{
			public int score;
		}

		public static class Yes implements NonObfuscateable{
			public int score;
		}
		
	}

	/**
	 * 
	 * 
	 * An enumeration of confidence levels.
	 * Class holds a list of confidence level structures. 
	 *
	 */
	public static class ConfidenceLevels implements NonObfuscateable{

		/**
		 * Set independently of levels; nothing in this class changes it when the list grows or
		 * shrinks.
		 */
		public int size=0;
		/**
		 * Untyped list, so callers cast each element, normally to Level, when reading it.
		 */
		public ArrayList levels= new ArrayList();


		/**
		 * Returns the same list object the config holds, so adding to it changes this config
		 * directly.
		 */
		public ArrayList getLevels() {
				return levels;
		}

		public static class Level implements NonObfuscateable{
			
			public int maxScore;
			public int minScore;
			public int value;
			
			/**
			 * Takes max before min: new Level(100, 50, 2) gives minScore 50, maxScore 100 and
			 * value 2.
			 */
			public Level(int max,int min,int value)
			{
				this.maxScore = max;
				this.minScore = min;
				this.value = value;
			}

		}

	}

}
