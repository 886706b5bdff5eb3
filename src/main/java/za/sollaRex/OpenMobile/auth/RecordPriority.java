/*
 * Priority levels whose declaration order, High to Low, sets the order in which RecordDeduper
 * merges records.
 */
package za.sollaRex.OpenMobile.auth;

enum RecordPriority {
    High,
    Normal,
    Low
}
