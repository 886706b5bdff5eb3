package za.sollaRex.OpenMobile.config;

import za.sollaRex.OpenMobile.Util.LocaleUtil;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMLocaleEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class LocaleChangeListener extends EventReceiver {
	final Config owner;
	LocaleChangeListener(Config owner) {
		super();
		this.owner = owner;
	}
	/* (non-Javadoc)
	 * @see za.sollaRex.OpenMobile.receivers.EventReceiver#onEvent(za.sollaRex.OpenMobile.events.OMEvent)
	 */
	@Override
	public final void onEvent(OMEvent event) {
		onEvent((OMLocaleEvent) event);
	}
	/**
	 * Reloads the localized resources and the configuration after a locale change
	 * 
	 * @param  event    the locale change event
	 */
	public final void onEvent(OMLocaleEvent event) {
		OmLog.info("OM.Config", "received local change");
		owner.loadLocalizeResource();
		owner.loadConfig(owner.inrSource);
		LocaleUtil.getInstance().adjustLocale(true);
	}

}
