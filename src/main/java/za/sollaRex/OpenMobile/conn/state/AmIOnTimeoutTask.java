/*
 * Timer task that reports an AmIOn attempt timeout to its owning state, which then retries or
 * fails.
 */
package za.sollaRex.OpenMobile.conn.state;

import java.util.TimerTask;

final class AmIOnTimeoutTask extends TimerTask {
	final AmIOnState owner;
	
	AmIOnTimeoutTask(AmIOnState owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		this.owner.onAmIOnTimeout();
	}
}
