package za.sollaRex.OpenMobile.policy;

/**
 * Class for representing entries of policies map.<BR>
 * Contains the policy identifier prefix, middle (the store name), and suffix
 */
final class PolicyEntry {
    /**PolicyManager instance */
    final PolicyManager manager;

    /**policy name */
    private String key = null;
    /**policy identifier prefix string */
    String prefix = null;
    /**policy identifier suffix string */
    String suffix = null;
    /**policy identifier middle string */
    String middle;

    private PolicyEntry(PolicyManager manager, String key, String prefix, String suffix, String middle) {
        this.manager = manager;
        this.key = key;
        this.prefix = prefix;
        this.suffix = suffix;
        this.middle = middle;
    }

    PolicyEntry(PolicyManager manager, String key, String prefix, String suffix, String middle, byte b) {
        this(manager, key, prefix, suffix, middle);
    }

}
