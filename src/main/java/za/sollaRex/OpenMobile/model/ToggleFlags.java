/*
 * Two mutable boolean flags, both false until set.
 */
package za.sollaRex.OpenMobile.model;

public final class ToggleFlags {
    public boolean enabled;
    public boolean visible;

    public ToggleFlags() {
        enabled = false;
        visible = false;
    }
}
