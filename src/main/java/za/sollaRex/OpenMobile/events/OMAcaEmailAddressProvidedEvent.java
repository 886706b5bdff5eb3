package za.sollaRex.OpenMobile.events;

public class OMAcaEmailAddressProvidedEvent extends OMEvent
{
    private String emailAddress = "";

    /**
     * Public constructor stores event data
     * @param emailAddress the provided email address
     */
    public OMAcaEmailAddressProvidedEvent(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }
}
