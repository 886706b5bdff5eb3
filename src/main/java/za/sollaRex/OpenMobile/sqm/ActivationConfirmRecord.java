package za.sollaRex.OpenMobile.sqm;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.Config;

public final class ActivationConfirmRecord extends AttributeTable {
	/**
	 * Returns the XML encoded value of the attribute whose type is passed as
	 * a parameter.
	 * 
	 * @param attributetype
	 *            The Attribute Type
	 * @return the escaped attribute value, or an empty string if it is not set.
	 */
	@Override
	public String getAttribute(String attributetype) {

		String returnStr = getRawAttribute(attributetype);
		returnStr = StringUtils.XmlEscape(returnStr);

		return returnStr;
	}

	private String formatMandatoryFields() {

		String bundleRequest = String.format(
			"<bundleRequest><bundleClass>%s</bundleClass><name>%s</name><platform>%s</platform><version>%s</version></bundleRequest>",
			getAttribute("bundleClass"),
			getAttribute("name"),
			getAttribute("platform"),
			getAttribute("version"));

		// the nai is sent inside the user element
		String principal = String.format(
			"<principal><email>%s</email><user><nai>%s</nai></user></principal>",
			getAttribute("email"),
			getAttribute("nai"));

		String returnStr = String.format(
			"<activationConfirmation>%s%s%s%s%s%s%s%s%s</activationConfirmation>",
			bundleRequest,
			String.format("<comments>%s</comments>", getAttribute("comments")),
			String.format("<companyId>%s</companyId>", getAttribute("companyId")),
			String.format("<guid>%s</guid>", getAttribute("guid")),
			String.format("<pin>%s</pin>", getAttribute("pin")),
			principal,
			String.format("<profileId>%s</profileId>", getAttribute("profileId")),
			String.format("<profileVersion>%s</profileVersion>", getAttribute("profileVersion")),
			String.format("<status>%s</status>", getAttribute("status")));

		return String.format("%s", returnStr);

	}

	/************************************************************ 
	 * Helper to send an Activation Confirmation record over HTTP *
	 ************************************************************/
	public void sendActivationConfirmRecord(RegistrationMode mode) {

		synchronized (this) {
			OmLog.i("OM.ActivationRecord", "sendHttpRequest with ActivationConfirmRecord");

			String dataToSend = formatMandatoryFields();

			String activationConfirmUri = Config.getInstance(App.getContext()).getActivationConfirmURL();

			ActivationConfirmCallback confirmCallback = new ActivationConfirmCallback(this, StoragePaths.appName);
			confirmCallback.getHttpClient().setContentType("text/xml");
			confirmCallback.sendHttpRequest(activationConfirmUri, 1, dataToSend);
		}
	}
}
