package za.sollaRex.OpenMobile.conn;

/**
 * A network that carries the device's traffic (wifi or mobile data).
 */
public interface TransportNetwork
{
}
