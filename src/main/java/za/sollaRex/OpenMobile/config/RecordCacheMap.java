/*
 * Untyped HashMap that adds no members. IpassNwListCache keys it by "ssid:encryption".
 */
package za.sollaRex.OpenMobile.config;

import java.util.HashMap;

public final class RecordCacheMap extends HashMap
{
}
