package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.Data.AccountChangeParams;

/**
 * Event that contains information related to a user changing an account
 * property.
 * 
 */
public class OMAccountChangeEvent extends OMAccountEvent
{
    /** The parameters associated with the account change. */
    private AccountChangeParams accountChangeParams;
    
    /**
     * Constructs a new OMAccountChangeEvent with the specified 
     * AccountChangeParams.
     * 
     * @param accountChangeParams the parameters associated with the 
     *                            account change
     */
    public OMAccountChangeEvent(AccountChangeParams accountChangeParams)    
    {
        super();      
        this.accountChangeParams = accountChangeParams;
    }
    
    /**
     * Returns the parameters associated with the account change.
     * 
     * @return the parameters associated with the account change
     */
    public AccountChangeParams getAccountChangeParams()
    {
        return accountChangeParams;
    }
}
