/*
 * Holds the display and connection flags that a policy assigns to one named network, together with
 * the parser that created it. The constructor sets the four boolean display flags to false.
 * Setters write each flag, but only doNotShow and sortToTop can be read back through getters.
 */
package za.sollaRex.OpenMobile.config;

/**
 * 
 * Describes a Network policy.
 * 
 */
public final class NetworkPolicy {
    final PolicyParser owner;
    String networkName;
    private boolean sortToTop;
    private boolean disableOthers;
    private String renamedNetwork;
    private boolean disableAutoConnect;
    private boolean doNotShow;
    private boolean showAsDisabled;
    private String annotation;
    
    /**
     * disableOthers starts as false, and renamedNetwork and annotation start as null, until their
     * setters are called.
     */
    public NetworkPolicy(PolicyParser parser, String name) {
        owner = parser;
        sortToTop = false;
        disableAutoConnect = false;
        doNotShow = false;
        showAsDisabled = false;
        networkName = name;
    }

    public final boolean getDoNoShow() {
        return doNotShow;
    }

    public final boolean getSortToTop() {
        return this.sortToTop;
    }

    public final void setAnnotation(String s) {
        annotation = s;
    }

    public final void setDisableAutoConnect(boolean b) {
        disableAutoConnect = b;
    }

    public final void setDisableOthers(boolean b) {
        disableOthers = b;
    }
    
    public final void setDoNotShow(boolean b) {
        doNotShow = b;
    }

    public final void setRenamedNetwork(String s) {
        renamedNetwork = s;
    }

    public final void setShowAsDisabled(boolean b) {
        showAsDisabled = b;
    }

    public final void setSortToTop(boolean b) {
        sortToTop = b;
    }
}
