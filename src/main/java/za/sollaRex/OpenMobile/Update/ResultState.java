/*
 * Four values for an outcome: none, processing, succeeded, failed.
 */
package za.sollaRex.OpenMobile.Update;

public enum ResultState {
    NONE,
    PROCESSING,
    SUCEEDED,
    FAILED
}
