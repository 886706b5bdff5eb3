package za.sollaRex.OpenMobile.Util;

import java.util.concurrent.TimeUnit;

/**
 * A class to track elapsed time in seconds.
 */
public final class ElapsedTimer {
	private long startNanos;
	private long stopNanos;
	private long elapsedNanos;
	private boolean running;

	/**
	 * Get the elapsed time in seconds between start() and stop().
	 */
	public final long getElapsedTimeSecs() {
		if (running)
			elapsedNanos = System.nanoTime() - startNanos;
		else
			elapsedNanos = stopNanos - startNanos;

		return TimeUnit.NANOSECONDS.toSeconds(elapsedNanos);
	}

	/**
	 * Start timing.
	 */
	public final synchronized void start() {
		startNanos = System.nanoTime();
		running = true;
	}

	/**
	 * Stop timing.
	 */
	public final synchronized void stop() {
		stopNanos = System.nanoTime();
		running = false;
	}
}
