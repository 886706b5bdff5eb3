package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.conn.TransportNetwork;

public class OMTransportAvailableEvent extends OMEvent
{
    private TransportNetwork transportNetwork;

    /**
     * Constructs a new transport available event.
     * 
     * @param transportNetwork the transport network that is now available
     */
    public OMTransportAvailableEvent(TransportNetwork transportNetwork)
    {
        super();
        
        this.transportNetwork = transportNetwork;
    }
    
    /**
     * Returns the transport network that is now available.
     * 
     * @return the transport network that is now available
     */
    public TransportNetwork getTransportNetwork()
    {
        return transportNetwork;
    }
}
