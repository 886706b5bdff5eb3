/*
 * Pairs a label with a ConfigStrings set that points back to this holder.
 */
package za.sollaRex.OpenMobile.model;

public final class ConfigHolder {
    public ConfigStrings config;
    public String label;

    public ConfigHolder() {
        config = new ConfigStrings(this);
        label = "";
    }
}
