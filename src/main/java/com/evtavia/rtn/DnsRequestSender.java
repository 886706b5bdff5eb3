package com.evtavia.rtn;

import java.net.InetAddress;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Sends an RTN message as a DNS query for the host name the message is encoded in,
 * and returns the addresses of the answer as the reply.
 */
final class DnsRequestSender {

    final Boolean sendDNSRequest(final String message, int timeout, StringBuilder reply) throws InterruptedException {
        final InetAddress[][] answer = new InetAddress[1][];
        Thread lookup = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    answer[0] = InetAddress.getAllByName(message);
                } catch (Exception e) {
                    OmLog.error("OM.DnsRequestSender", "DNS lookup failed: ", e.getMessage());
                }
            }
        }, "OM.DnsRequestSender");
        lookup.start();
        lookup.join(timeout);
        InetAddress[] addresses = answer[0];
        if (addresses == null) {
            OmLog.info("OM.DnsRequestSender", "no DNS reply within ", String.valueOf(timeout), " ms");
            return false;
        }
        for (int i = 0; i < addresses.length; i++) {
            reply.append(i > 0 ? "," : "").append(addresses[i].getHostAddress());
        }
        return true;
    }
}
