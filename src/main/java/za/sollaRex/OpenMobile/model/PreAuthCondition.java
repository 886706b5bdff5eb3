package za.sollaRex.OpenMobile.model;

public final class PreAuthCondition {
    public String id;
    public String state;
    public String type;
    public String value;
    public String path;

    public PreAuthCondition() {
        id = "";
        state = "";
        type = "";
        value = "";
        path = "";
    }
}
