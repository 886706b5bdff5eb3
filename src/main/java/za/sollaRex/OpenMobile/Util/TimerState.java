/*
 * Static state shared by the background timer logic; BackgroundTimerTask sets inBackground when it
 * fires.
 */
package za.sollaRex.OpenMobile.Util;

import java.util.Timer;
import java.util.TimerTask;

final class TimerState {
	
	static Timer timer	=	null;
	static boolean inBackground	=	false;
	static TimerTask timerTask =	null;
}
