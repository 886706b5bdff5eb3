/*
 * A raw HashMap subtype that adds no behaviour; its keys and values are untyped.
 */
package za.sollaRex.OpenMobile.config;

import java.util.HashMap;

@SuppressWarnings("rawtypes")
public final class NetworkRecordMap extends HashMap // not threadsafe
{
}
