/*
 * Holds the outcome of one test run: either a throughput figure or ping output, plus a success
 * flag. The server is attached afterwards with setServer.
 */
package za.sollaRex.OpenMobile.connectionquality;

import java.net.URL;

final class ServerResult {
    private URL server;
    private double bytesPerSecond;
    private boolean status;
    private String pingOutput;

    /*
     * Download/Upload result
     */
    protected ServerResult(double bytesPerSecond, boolean status) {
        this.bytesPerSecond = bytesPerSecond;
        this.status = status;
    }

    /*
     * Ping output
     */
    protected ServerResult(String output, boolean status) {
        this.pingOutput = output;
        this.status = status;
    }

    public final double getBytesPerSecond() {
        return bytesPerSecond;
    }

    public final String getPingOutput() {
        return pingOutput;
    }

    /**
     * Returns null until setServer has been called.
     */
    public final URL getServer() {
        return server;
    }

    public final boolean getStatus() {
        return status;
    }

    public final void setServer(URL _server) {
        server = _server;
    }
}
