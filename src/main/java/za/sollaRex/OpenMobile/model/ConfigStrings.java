/*
 * Groups the text fields of one configuration entry, each starting as an empty string rather than
 * null, with a back-reference to its holder.
 */
package za.sollaRex.OpenMobile.model;

public final class ConfigStrings {
    final ConfigHolder owner;
    public String name;
    public String value;
    public String label;
    public String command;
    public String nextCommand;

    public ConfigStrings(ConfigHolder holder) {
        // Set once at construction and never reassigned.
        owner = holder;
        name = "";
        value = "";
        label = "";
        command = "";
        nextCommand = "";
    }
}
