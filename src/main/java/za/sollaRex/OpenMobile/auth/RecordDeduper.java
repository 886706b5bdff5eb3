/*
 * Holds records grouped under RecordPriority keys in recordsByPriority and merges them into one
 * list without duplicates.
 */
package za.sollaRex.OpenMobile.auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RecordDeduper {

    final AuthRecordBuilder owner;
    Map recordsByPriority;

    RecordDeduper(AuthRecordBuilder owner) {
        this.owner = owner;
        this.recordsByPriority = new HashMap();
    }

    /**
     * Walks the priorities in enum order, High, Normal, Low, and keeps only the first record for
     * each toString text. For example, a record whose text appears under both High and Low is kept
     * once, in the High position. A priority with no list is skipped.
     */
    final List dedupeRecords() {
        ArrayList records = new ArrayList();
        Set existingRecords = new HashSet();
        for (RecordPriority priority : RecordPriority.values()) {
            ArrayList recordsForPriority = (ArrayList)this.recordsByPriority.get(priority);
            if (recordsForPriority != null) {
                for (Object object : recordsForPriority) {
                    String recordString = object.toString();
                    if (existingRecords.contains(recordString)) continue;
                    records.add(object);
                    existingRecords.add(recordString);
                }
            }
        }
        return records;
    }

}
