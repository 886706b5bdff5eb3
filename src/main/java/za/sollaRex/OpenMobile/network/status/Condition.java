/*
 * One operator and value test that a MatchRule stores under an identifier; it also keeps a
 * package-visible link back to the rule that created it.
 */
package za.sollaRex.OpenMobile.network.status;

public final class Condition
{
	final MatchRule	rule;
	private String	operator;
	private String	value;

	public Condition(MatchRule rule, String operator, String value)
	{
		this.rule = rule;
		this.operator = operator;
		this.value = value;
	}

	public final String getOperator()
	{
		return operator;
	}

	public final String getValue()
	{
		return value;
	}
}
