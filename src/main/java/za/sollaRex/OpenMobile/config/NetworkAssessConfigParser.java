/*
 * Fills one NetworkAssessConfig from XML pull-parser events. On each start tag, processXml
 * compares the current element path with fixed path arrays and copies the element's attributes,
 * parsed as integers, into the matching config field. Enabled sets the on/off flag, each Level
 * element appends one confidence level, and each ConfigParams leaf sets one score. Results build
 * up in the single assessConfig instance across calls, so getAssessConfig should be read after the
 * whole document has gone through processXml.
 */
package za.sollaRex.OpenMobile.config;

import com.cytaren.networkassess.NetworkAssessConfig;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.Util.NumberParser;
import za.sollaRex.OpenMobile.Util.OmLog;

public final class NetworkAssessConfigParser extends XmlConfigReader {
	/**
	 * Shared result object, created once per parser; feeding a second document through the same
	 * parser adds more levels to this instance and overwrites its scores.
	 */
	NetworkAssessConfig assessConfig = new NetworkAssessConfig();

	private final String configTag = "NetworkAssessConfig";

	private final String enabledTag = "Enabled";
	private final String confidenceLevelsTag = "ConfidenceLevels";
	private final String levelTag = "Level";

	private final String maxScoreAttribute = "MaxScore";
	private final String minScoreAttribute = "MinScore";
	private final String valueAttribute = "Value";

	private final String configParamsTag = "ConfigParams";
	private final String whiteListTag = "WhiteList";
	private final String blackListTag = "BlackList";
	private final String clientHistoryTag = "ClientHistory";
	private final String connectionHistoryTag = "ConnectionHistory";
	private final String locationInfoTag = "LocationInfo";
	private final String networkAvailableTag = "NetworkAvailable";
	private final String scoreAttribute = "Score";
	private final String yesValue = "Yes";
	private final String noValue = "No";
	private final String noneValue = "None";
	private final String positiveValue = "Positive";
	private final String negativeValue = "Negative";
	private final String unknownValue = "Unknown";
	private final String pfpValue = "PFP";

	/**
	 * Each path lists element names from the root down, and the last name in a score path is the
	 * element whose Score attribute is read; for example
	 * NetworkAssessConfig/ConfigParams/WhiteList/Yes sets whiteList.yes.score.
	 */
	private final String[] enabledPath = new String[] {
			this.configTag, this.enabledTag };
	private final String[] whiteListYesPath = new String[] {
			this.configTag, this.configParamsTag, this.whiteListTag,
			this.yesValue };
	private final String[] whiteListNoPath = new String[] {
			this.configTag, this.configParamsTag, this.whiteListTag, this.noValue };
	private final String[] whiteListNonePath = new String[] {
			this.configTag, this.configParamsTag, this.whiteListTag,
			this.noneValue };
	private final String[] blackListYesPath = new String[] {
			this.configTag, this.configParamsTag, this.blackListTag,
			this.yesValue };
	private final String[] blackListNoPath = new String[] {
			this.configTag, this.configParamsTag, this.blackListTag, this.noValue };
	private final String[] blackListNonePath = new String[] {
			this.configTag, this.configParamsTag, this.blackListTag,
			this.noneValue };
	private final String[] positiveHistoryPath = new String[] {
			this.configTag, this.configParamsTag, this.clientHistoryTag,
			this.connectionHistoryTag, this.positiveValue };
	private final String[] negativeHistoryPath = new String[] {
			this.configTag, this.configParamsTag, this.clientHistoryTag,
			this.connectionHistoryTag, this.negativeValue };
	private final String[] unknownHistoryPath = new String[] {
			this.configTag, this.configParamsTag, this.clientHistoryTag,
			this.connectionHistoryTag, this.unknownValue };
	private final String[] pfpHistoryPath = new String[] { this.configTag,
			this.configParamsTag, this.clientHistoryTag,
			this.connectionHistoryTag, this.pfpValue };
	private final String[] noneHistoryPath = new String[] { this.configTag,
			this.configParamsTag, this.clientHistoryTag,
			this.connectionHistoryTag, this.noneValue };
	private final String[] networkAvailableYesPath = new String[] {
			this.configTag, this.configParamsTag, this.locationInfoTag,
			this.networkAvailableTag, this.yesValue };
	private final String[] networkAvailableNoPath = new String[] {
			this.configTag, this.configParamsTag, this.locationInfoTag,
			this.networkAvailableTag, this.noValue };
	private final String[] networkAvailableNonePath = new String[] {
			this.configTag, this.configParamsTag, this.locationInfoTag,
			this.networkAvailableTag, this.noneValue };
	/**
	 * Matches every Level element under ConfidenceLevels, so repeated Level elements each add one
	 * list entry.
	 */
	private final String[] confidenceLevelPath = new String[] {
			this.configTag, this.confidenceLevelsTag, this.levelTag };

	public NetworkAssessConfigParser() {
	}

	public final NetworkAssessConfig getAssessConfig() {
		return this.assessConfig;
	}

	/**
	 * With a null namespace, XmlPullParser matches the attribute by name without checking its
	 * namespace; an absent attribute yields null.
	 */
	public final String getAttributeValue(XmlPullParser parser,
			String attributeName) {
		return parser.getAttributeValue(null, attributeName);
	}

	/**
	 * Only START_TAG events carry data here: end tags, text and all other events go to the default
	 * branch and change nothing. The if-chain tests paths in order, and at most one branch runs
	 * per tag. Returns true for every event.
	 */
	final boolean processXml(XmlPullParser parser) throws XmlPullParserException {
		switch (parser.getEventType()) {
		default:
			break;
		case XmlPullParser.START_TAG:
			if (isCurrentPath(enabledPath)) {
				// An Enabled element first turns the flag on, and only a Value equal to no in any
				// letter case (No, NO) turns it back off, so Value="Yes" or any other text leaves
				// it enabled.
				this.assessConfig.enabled = true;
				String value = getAttributeValue(parser, valueAttribute);
				if (value.equalsIgnoreCase("no")) {
					this.assessConfig.enabled = false;
					OmLog.i("OM.NetworkAssessConfig",
							"Network Assess Config is disabled");
				}
			} else if (isCurrentPath(confidenceLevelPath)) {
				String maxScoreStr = getAttributeValue(parser, maxScoreAttribute);
				String minScoreStr = getAttributeValue(parser, minScoreAttribute);
				String valueStr = getAttributeValue(parser, valueAttribute);
				int minScore = NumberParser.getInteger(minScoreStr);
				int maxScore = NumberParser.getInteger(maxScoreStr);
				int value = NumberParser.getInteger(valueStr);
				// Level takes max before min, the reverse of the reads above; for example
				// MaxScore=100 MinScore=60 Value=3 becomes Level(100, 60, 3).
				this.assessConfig.confidenceLevels.getLevels()
						.add(new NetworkAssessConfig.ConfidenceLevels.Level(
								maxScore, minScore, value));
				// size is kept in step with the list by hand, with one increment per added Level,
				// so any other code that adds levels must do the same.
				this.assessConfig.confidenceLevels.size++;
			} else if (isCurrentPath(whiteListYesPath)) {
				// NumberParser turns the Score text into an int; a later element on the same path
				// overwrites the earlier score.
				int score = NumberParser.getInteger(getAttributeValue(
						parser, scoreAttribute));
				this.assessConfig.configParams.whiteList.yes.score = score;
			} else if (isCurrentPath(whiteListNoPath)) {
				int score = NumberParser.getInteger(getAttributeValue(
						parser, scoreAttribute));
				this.assessConfig.configParams.whiteList.no.score = score;
			} else if (isCurrentPath(whiteListNonePath)) {
				int score = NumberParser.getInteger(getAttributeValue(
						parser, scoreAttribute));
				this.assessConfig.configParams.whiteList.none.score = score;
			} else if (isCurrentPath(blackListYesPath)) {
				int score = NumberParser.getInteger(getAttributeValue(
						parser, scoreAttribute));
				this.assessConfig.configParams.blackList.yes.score = score;
			} else if (isCurrentPath(blackListNoPath)) {
				int score = NumberParser.getInteger(getAttributeValue(
						parser, scoreAttribute));
				this.assessConfig.configParams.blackList.no.score = score;
			} else if (isCurrentPath(blackListNonePath)) {
				int score = NumberParser.getInteger(getAttributeValue(
						parser, scoreAttribute));
				this.assessConfig.configParams.blackList.none.score = score;
			} else if (isCurrentPath(positiveHistoryPath)) {
				int score = NumberParser.getInteger(getAttributeValue(
						parser, scoreAttribute));
				// Connection history holds five outcome scores, one for each child element name
				// under ConnectionHistory.
				this.assessConfig.configParams.clientHistory
						.connectionHistory.positiveScore = score;
			} else if (isCurrentPath(negativeHistoryPath)) {
				int score = NumberParser.getInteger(getAttributeValue(
						parser, scoreAttribute));
				this.assessConfig.configParams.clientHistory
						.connectionHistory.negativeScore = score;
			} else if (isCurrentPath(unknownHistoryPath)) {
				int score = NumberParser.getInteger(getAttributeValue(
						parser, scoreAttribute));
				this.assessConfig.configParams.clientHistory
						.connectionHistory.unknownScore = score;
			} else if (isCurrentPath(pfpHistoryPath)) {
				int score = NumberParser.getInteger(getAttributeValue(
						parser, scoreAttribute));
				this.assessConfig.configParams.clientHistory
						.connectionHistory.pfpScore = score;
			} else if (isCurrentPath(noneHistoryPath)) {
				int score = NumberParser.getInteger(getAttributeValue(
						parser, scoreAttribute));
				this.assessConfig.configParams.clientHistory
						.connectionHistory.noneScore = score;
			} else if (isCurrentPath(networkAvailableYesPath)) {
				// LocationInfo/NetworkAvailable uses the same Yes/No/None layout as the white and
				// black lists, one level deeper.
				int score = NumberParser.getInteger(getAttributeValue(
						parser, scoreAttribute));
				this.assessConfig.configParams.locationInfo
						.networkAvailable.yes.score = score;
			} else if (isCurrentPath(networkAvailableNoPath)) {
				int score = NumberParser.getInteger(getAttributeValue(
						parser, scoreAttribute));
				this.assessConfig.configParams.locationInfo
						.networkAvailable.no.score = score;
			} else if (isCurrentPath(networkAvailableNonePath)) {
				int score = NumberParser.getInteger(getAttributeValue(
						parser, scoreAttribute));
				this.assessConfig.configParams.locationInfo
						.networkAvailable.none.score = score;
			}
		}
		return true;
	}
}
