/*
 * Declares an interface that has no methods.
 */
package za.sollaRex.OpenMobile.Update;

public interface UpdateCallback {
}
