/*
 * Mutable working entry tied to an AuthRecordBuilder. It pairs a Wi-Fi network with a priority
 * that starts as Normal and a prefix and suffix that start as null.
 */
package za.sollaRex.OpenMobile.auth;

import za.sollaRex.OpenMobile.config.WifiNetwork;

final class RecordCandidate {

    final AuthRecordBuilder owner;

    RecordPriority priority;
    String selectedPrefix;
    String selectedSuffix;
    WifiNetwork network;


    RecordCandidate(AuthRecordBuilder owner, WifiNetwork network) {
        this.owner = owner;
        this.priority = RecordPriority.Normal;
        this.selectedPrefix = null;
        this.selectedSuffix = null;
        this.network = network;
    }

}
