package za.sollaRex.OpenMobile.conn.wlan;

import za.sollaRex.OpenMobile.Util.StringUtils;

/**
 * Holds DHCP information, with the addresses kept in integer format.
 */
public final class DhcpInfo2
{
    /**
     * Construct the class using the int based ip address fields.
     * 
     * @param primaryDns
     * @param secondaryDns
     * @param gateway
     * @param ipAddress
     * @param leaseDuration
     * @param serverAddress
     */
    DhcpInfo2(int primaryDns, int secondaryDns, int gateway, int ipAddress,
            int leaseDuration, int serverAddress)
    {
        super();
        this.primaryDns = primaryDns;
        this.secondaryDns = secondaryDns;
        this.gateway = gateway;
        this.ipAddress = ipAddress;
        this.leaseDuration = leaseDuration;
        this.serverAddress = serverAddress;
    }


	/**
     * Ip address in integer format
     */
    int ipAddress;
    /**
     * Default gateway address in integer format
     */
    int gateway;
    /**
     * Primary dns server in integer format
     */
    int primaryDns;
    /**
     * Secondary dns server in integer format
     */
    int secondaryDns;
    /**
     * Dhcp server 
     */
    int serverAddress;
    /**
     * Lease duration
     */
    int leaseDuration;

    /**
     * @return Primary dns server in string format
     */
    public final String getDns1()
    {
        return StringUtils.ipAddressToString(primaryDns);
    }

    /**
     * @return Secondary dns server in string format
     */
    public final String getDns2()
    {
        return StringUtils.ipAddressToString(secondaryDns);
    }

    /**
     * @return Default gateway address in string format
     */
    public final String getGateway()
    {
        return StringUtils.ipAddressToString(gateway);
    }

    /**
     * @return Ip address in string format
     */
    public final String getIpAddress()
    {
        return StringUtils.ipAddressToString(ipAddress);
    }

   

    /**
     * @return Server address in string format
     */
    public final String getServerAddress()
    {
        return StringUtils.ipAddressToString(serverAddress);
    }

    @Override
    public final String toString()
    {
        StringBuffer b = new StringBuffer();
        b.append("---DHCP Info---");
        b.append(" dns1:").append(this.getDns1());
        b.append(" dns2:").append(this.getDns2());
        b.append(" gateway:").append(this.getGateway());
        b.append(" ip:").append(this.getIpAddress());
        b.append(" lease duration:").append(leaseDuration);
        b.append(" server:").append(this.getServerAddress());
        return b.toString();
    }
}
