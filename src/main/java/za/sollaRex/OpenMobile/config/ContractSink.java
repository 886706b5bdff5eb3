/*
 * Receives a contract id and a preferred rate-selection LimitType from its caller.
 */
package za.sollaRex.OpenMobile.config;

import za.sollaRex.OpenMobile.Util.LimitType;

public interface ContractSink
{

    public abstract void setContractId(String s);

    public abstract void setPreferedRateSelectionType(LimitType limittype);
}
