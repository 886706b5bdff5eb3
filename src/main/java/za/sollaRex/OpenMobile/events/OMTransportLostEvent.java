package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.conn.TransportNetwork;

public class OMTransportLostEvent extends OMEvent
{
    private TransportNetwork transportNetwork;

    /**
     * Constructs a new transport lost event.
     * 
     * @param transportNetwork the transport network that is now lost
     */
    public OMTransportLostEvent(TransportNetwork transportNetwork)
    {
        super();
        
        this.transportNetwork = transportNetwork;
    }
    
    /**
     * Returns the transport network that is now lost.
     * 
     * @return the transport network that is now lost
     */
    public TransportNetwork getTransportNetwork()
    {
        return transportNetwork;
    }

}
