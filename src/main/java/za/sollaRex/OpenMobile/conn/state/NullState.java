package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.statemachine.State;

/**
 * An empty state that does nothing.
 */
public final class NullState extends State
{
  protected NullState() { super(null,null); }
}
