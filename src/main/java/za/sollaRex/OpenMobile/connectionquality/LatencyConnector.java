/*
 * Measures TCP connect times without blocking. connect starts a non-blocking connect for each
 * LatencyRequest and timestamps it. The run loop waits on a Selector, records the end time when a
 * connect completes, and stores any error on the request. Requests reach the selector thread
 * through a synchronized pending list followed by a wakeup, because channels are registered only
 * from inside the loop. halt stops the loop after its current pass and closes the selector.
 */
package za.sollaRex.OpenMobile.connectionquality;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;

final class LatencyConnector extends CrashAwareThread {
	/**
	 * Guarded by its own monitor; filled by connect and drained by run.
	 */
	LinkedList pendingRequests;
	Selector selector;
	volatile boolean stopped;
	
	LatencyConnector() throws IOException {
		super("OM.Connector");
		this.stopped = false;
		this.pendingRequests = new LinkedList();
		this.selector = Selector.open();
	}
	
	/**
	 * wakeup makes a blocked select return, so the loop sees stopped.
	 */
	final void halt() {
		this.stopped = true;
		this.selector.wakeup();
	}
	
	final void connect(final LatencyRequest latencyRequest) {
		SocketChannel channel = null;
		try {
			channel = SocketChannel.open();
			channel.configureBlocking(false);
			final boolean connected = channel.connect(latencyRequest.address);
			latencyRequest.channel = channel;
			latencyRequest.startTime = System.currentTimeMillis();
			// An immediate connect counts as zero latency.
			if (connected) {
				latencyRequest.endTime = latencyRequest.startTime;
				channel.close();
			}
			else {
				final LinkedList pendingRequests = this.pendingRequests;
				synchronized (pendingRequests) {
					this.pendingRequests.add(latencyRequest);
				}
				this.selector.wakeup();
			}
		}
		catch (IOException ex) {
			if (channel != null) {
				try {
					channel.close();
				}
				catch (IOException ignored) {}
			}
			// On failure the request gets the error and keeps an end time of 0.
			latencyRequest.error = ex;
		}
	}
	
	@Override
	public final void run() {
		while (true) {
			try {
				do {
					if (this.selector.select() > 0) {
						final Iterator<SelectionKey> iterator = this.selector.selectedKeys().iterator();
						while (iterator.hasNext()) {
							final SelectionKey selectionKey = iterator.next();
							iterator.remove();
							final LatencyRequest latencyRequest = (LatencyRequest)selectionKey.attachment();
							final SocketChannel socketChannel = (SocketChannel)selectionKey.channel();
							try {
								// finishConnect returns false while the connect is still pending,
								// leaving the key registered for the next select.
								if (socketChannel.finishConnect()) {
									selectionKey.cancel();
									latencyRequest.endTime = System.currentTimeMillis();
									socketChannel.close();
								}
							}
							catch (IOException ex) {
								socketChannel.close();
								latencyRequest.error = ex;
							}
						}
					}
					final LinkedList pendingRequests = this.pendingRequests;
					synchronized (pendingRequests) {
						while (this.pendingRequests.size() > 0) {
							final LatencyRequest latencyRequest2 = (LatencyRequest)this.pendingRequests.removeFirst();
							try {
								// 8 is the connect-ready interest set
								latencyRequest2.channel.register(this.selector, 8, latencyRequest2);
							}
							catch (IOException ex2) {
								latencyRequest2.channel.close();
								latencyRequest2.error = ex2;
							}
						}
					}
				} while (!this.stopped);
				this.selector.close();
				return;
			}
			catch (IOException ex3) {
				ex3.printStackTrace();
			}
		}
	}
}
