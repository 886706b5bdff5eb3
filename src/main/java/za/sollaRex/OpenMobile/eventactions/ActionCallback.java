/*
 * Single-method callback that an action invokes once it has finished executing.
 */
package za.sollaRex.OpenMobile.eventactions;

interface ActionCallback {
    
    void actionExecuted();
    
}
