/*
 * Abstract base for named items that render and copy themselves.
 */
package za.sollaRex.OpenMobile.diagnostics;

public abstract class AccumulatorItem
{
	@Override
	public abstract String toString();

	public abstract String getName();

	@Override
	public abstract AccumulatorItem clone();
}
