/*
 * Mutable pair of a prefix string and a suffix string, tied to its owning AuthRecordBuilder.
 */
package za.sollaRex.OpenMobile.auth;

final class RateMap {

    final AuthRecordBuilder owner;
    String prefix;
    String suffix;


    RateMap(AuthRecordBuilder owner, String prefix, String suffix) {
        this.owner = owner;
        this.prefix = prefix;
        this.suffix = suffix;
    }

}
