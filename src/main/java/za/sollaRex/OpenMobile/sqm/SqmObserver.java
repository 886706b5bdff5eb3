/*
 * Declares an interface with no methods, so implementing it adds no obligations.
 */
package za.sollaRex.OpenMobile.sqm;

public interface SqmObserver {

}
