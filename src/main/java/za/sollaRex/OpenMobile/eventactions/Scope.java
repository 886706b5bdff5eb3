/*
 * Visibility levels for an action; the factory uses ANY when no scope is given.
 */
package za.sollaRex.OpenMobile.eventactions;

enum Scope {
    PRIVATE,
    
    PARTNER,
    
    ANY,
}
