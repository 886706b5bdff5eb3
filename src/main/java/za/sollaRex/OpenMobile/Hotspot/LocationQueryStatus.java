/*
 * Possible states of a location query: location services off, no offline database, or ready.
 */
package za.sollaRex.OpenMobile.Hotspot;

public enum LocationQueryStatus {
  LOCATION_SERVICES_DISABLED,
  OFFLINE_DATABASE_NOT_PRESENT,
  READY_FOR_QUERY
}
