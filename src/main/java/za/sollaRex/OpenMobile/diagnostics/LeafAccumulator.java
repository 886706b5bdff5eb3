/*
 * Holds one name and value pair and renders it as a single XML-style element, such as
 * <status>ok</status> followed by a newline.
 */
package za.sollaRex.OpenMobile.diagnostics;

public final class LeafAccumulator extends AccumulatorItem
{
    private String name;
    private String value;

    public LeafAccumulator(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    @Override
    public final LeafAccumulator clone()
    {
        return new LeafAccumulator(this.name, this.value);
    }

    @Override
    public final String getName()
    {
        return this.name;
    }

    public final String getValue()
    {
        return this.value;
    }

    @Override
    public final String toString()
    {
        StringBuffer output = new StringBuffer();
        output.append("<").append(this.name).append(">");
        // A null value is replaced with an empty string in the field itself, so getValue returns
        // "" from then on.
        if (this.value == null)
        {
            this.value = "";
        }

        output.append(this.value);
        output.append("</").append(this.name).append(">\n");
        return output.toString();
    }
}
