/*
 * Tells a record-creator thread whether to build a record or upload stored ones.
 */
package za.sollaRex.OpenMobile.sqm;

enum RecordAction {
	CREATE, UPLOAD;
}
