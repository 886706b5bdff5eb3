/*
 * Groups conditions by identifier and tags the group with an order and a ResultType. add creates
 * each Condition with a back-reference to this rule, hasIdentifier finds a condition by
 * identifier, and hasValue searches the other way, from a value to the identifier whose EQ
 * condition holds it.
 */
package za.sollaRex.OpenMobile.network.status;

import java.util.HashMap;
import java.util.Iterator;

import za.sollaRex.OpenMobile.Util.NumberParser;

public final class MatchRule
{
	private int			order;
	private HashMap		identifiers;
	private ResultType	type;

	public MatchRule(String order, ResultType type)
	{
		this.order = NumberParser.getInteger(order);
		identifiers = new HashMap();
		this.type = type;
	}

	public final void add(String identifier, String value, String operator)
	{
		// The first condition for an identifier wins; a later add with the same identifier is
		// ignored.
		if (!identifiers.containsKey(identifier))
		{
			Condition condition = new Condition(this, operator, value);
			identifiers.put(identifier, condition);
		}
	}

	public final int getOrder()
	{
		return order;
	}

	public final ResultType getType()
	{
		return type;
	}

	public final Condition hasIdentifier(String identifier)
	{
		return identifiers.containsKey(identifier) ? (Condition) identifiers.get(identifier) : null;
	}

	public final String hasValue(String value)
	{
		String key = null;
		// HashMap iteration order is unspecified, so if several identifiers match, which one is
		// returned is not fixed.
		for (Iterator iterator = identifiers.entrySet().iterator(); iterator.hasNext();)
		{
			java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
			key = (String) entry.getKey();
			Condition condition = (Condition) entry.getValue();
			// Each stored condition needs a non-null operator and value here, or a
			// NullPointerException is thrown; a null argument matches nothing.
			if (condition.getOperator().equals("EQ") && condition.getValue().equals(value))
				return key;
		}

		return null;
	}
}
