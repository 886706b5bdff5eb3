package za.sollaRex.OpenMobile.policy;

import za.sollaRex.OpenMobile.config.StoreInfoListener;

/**
 *This class is created to implement the StoreInfoListener interface.
 *
 */
final class PolicyStoreHandler implements StoreInfoListener{

    /**PolicyManager instance */
    final PolicyManager manager;
     
    /**
     * Constructor function to create an instance of the class
     * This constructor is not be called by any instance outside the outer class.
     */    
    PolicyStoreHandler(PolicyManager manager) {
        this.manager = manager;
    }

    /**
     * Adds the storeInfo to policy map 
     */
    @Override
    public final void addStoreInfo(String policyName, 
            String policyPrefix, 
            String storeName, 
            String policyMiddleTag) {
        manager.policies.put(policyName, new PolicyEntry(manager, policyName, policyPrefix, policyMiddleTag, storeName, (byte) 0));
    }

}
