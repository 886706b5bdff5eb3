/*
 * Singleton that hooks into provisioning events and starts the app's service components the first
 * time provisioning succeeds. Creating the instance registers it with a ProvisionListener. init()
 * runs data migration separately from that callback.
 */
package za.sollaRex.OpenMobile.startup;

import android.content.Context;

import com.evtavia.rtn.RtnManager;

import za.sollaRex.OpenMobile.ProvisionEventListener;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.DataMigrator;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.IpassNwListCache;
import za.sollaRex.OpenMobile.conn.wlan.FalsePositiveHandler;
import za.sollaRex.OpenMobile.events.OMProvisionEvent;
import za.sollaRex.OpenMobile.policy.PolicyManager;
import za.sollaRex.OpenMobile.receivers.ProvisionListener;
import za.sollaRex.OpenMobile.services.ServiceLocator;
import za.sollaRex.OpenMobile.sqm.SqmHelper;
import za.sollaRex.OpenMobile.sqm.SQMClientHelper;
import za.sollaRex.OpenMobile.sqm.SqmConnectionHelper;

public final class ClientInitializer extends ProvisionEventListener {

	private static ClientInitializer instance;

	private String tag;

	/**
	 * Field initializers such as initialized = false run before this body, so the registry set
	 * here is not overwritten afterward.
	 */
	private ClientInitializer() {
		this.tag = "OM.ClientInitializer";

		this.eventRegistry = new ProvisionListener();
		this.eventRegistry.register(this);
	}

	/**
	 * Created lazily on first call; later calls return the same instance.
	 */
	public static ClientInitializer getInstance() {
		if (null == instance) {
			instance = new ClientInitializer();

		}
		return instance;
	}

	private ProvisionListener eventRegistry;

	private SqmConnectionHelper sqmHelper;

	private FalsePositiveHandler wlanManager;

	private RtnManager rtnManager = null;

	private PolicyManager dataManager;

	boolean initialized = false;

	public final void init() {
		DataMigrator migrator = DataMigrator.getInstance(App.getContext());
		migrator.init();
	}

	@Override
	public final void onProvisionCallback(OMProvisionEvent e) {
		// Failed provisioning skips all setup, but the superclass callback still runs below.
		if (isProvisionSuccessful(e.getOperationState(),
				e.getResult())) {
			Context context = App.getContext();
			// Activated means the stored activation state equals 2.
			boolean activated = ApplicationPrefs
					.getInstance(context).getAppActivatedState() == 2;
			// Component setup runs once per instance; later successful callbacks skip it.
			if (!initialized) {

				OmLog.i(tag, "activate");
				// Constructed only for its constructor's effect, since the instance is not kept.
				new SQMClientHelper(context);
				this.sqmHelper = ServiceLocator.getSQMConnectionHelper();
				SqmHelper.getInstance(context);
				wlanManager = FalsePositiveHandler.getInstance();
				wlanManager.initialize(context);
				this.rtnManager = RtnManager.getInstance(context);
				// Fill Ipass NW List Cache
				IpassNwListCache.getInstance(context).initialize();

				// Policy Manager entry point
				dataManager = PolicyManager.getInstance();
				dataManager.initialize(context);
				this.initialized = true;
			}

			// Unlike the one-time setup above, this runs on every successful callback while
			// activated.
			if (activated) {
				SqmHelper.getInstance(context).initReceiver();
			}
		}
		super.onProvisionCallback(e);
	}

}
