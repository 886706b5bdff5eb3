/*
 * Declares an empty final class that has no fields or methods.
 */
package za.sollaRex.OpenMobile;

public final class ConstantsHolder {
}
