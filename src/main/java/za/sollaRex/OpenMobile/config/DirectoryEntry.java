/*
 * Holds a named entry tied to its owning GeneralConfig, with two flags that only the constructor
 * sets and the getters read.
 */
package za.sollaRex.OpenMobile.config;

final class DirectoryEntry
{

    public DirectoryEntry(GeneralConfig generalConfig, String directoryName, boolean displayEnabled, boolean enabled)
    {
        owner = generalConfig;
        name = directoryName;
        this.displayEnabled = displayEnabled;
        this.enabled = enabled;
    }

    public final boolean isDisplayEnabled()
    {
        return displayEnabled;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Package-visible so classes in this package can reach the owning config directly.
     */
    final GeneralConfig owner;
    private String name;
    private boolean displayEnabled;
    private boolean enabled;
}
