/*
 * Pairs a name with a reflected Field for an EnterpriseConfigHelper owner; the constructor sets
 * only the name, leaving field null.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import java.lang.reflect.Field;

final class ReflectedField
{
    String name;
    Field field;
    final EnterpriseConfigHelper owner;

    ReflectedField(final EnterpriseConfigHelper owner, String name)
    {
        super();
        this.owner = owner;
        this.name = name;
        return;
    }
}
