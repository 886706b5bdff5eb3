/*
 * Builds an SQM client record as an XML fragment from the string attributes held in the inherited
 * attribute table, and names the private file it belongs in. getFormattedRecord reads values by
 * key, wraps each in its own tag and joins them inside clientList/client. addAttribute drops
 * absent or empty values, so optional environment tags simply disappear. Both file-name methods
 * resolve to the same path.
 */
package za.sollaRex.OpenMobile.sqm;

import android.content.Context;

import java.io.File;

import za.sollaRex.OpenMobile.Util.StringUtils;

public final class SqmClientRecord extends AttributeTable implements SqmRecord {
    private String recType;
    private String subRecType;

    /**
     * Appends "<key>value</key>" plus a newline only when the value is non-null and non-empty; for
     * example, key os with value android gives "<os>android</os>\n".
     */
    protected final void addAttribute(final StringBuffer sb, final String s) {
        final String s2 = this.getAttribute(s);
        if (s2 != null && s2.length() > 0) {
            sb.append(String.format("<%s>%s</%s>\n", s, s2, s));
        }
    }

    @Override
    public final boolean appendFile() {
        return false;
    }

    @Override
    public final boolean containsAttribute(final String key) {
        return this.containsKey(key);
    }

    /**
     * Two records are equal when their toString output matches, and null is never equal.
     */
    @Override
    public final synchronized boolean equals(final Object o) {
        return o != null && this.toString().equals(o.toString());
    }

    @Override
    public final String getAtrributeValue(final String s) {
        return (String) this.get(s);
    }

    @Override
    public final String getFileName(final Context context) {
        // context.getDir with MODE_PRIVATE creates the app-private "SQM" directory if it is
        // absent.
        return new File(context.getDir("SQM", Context.MODE_PRIVATE), "sqm_client.xml").toString();
    }

    @Override
    public final String getFormattedRecord(final Context context) {
        final String s = "";
        final String s2 = "";
        // clientId and timestamp are emitted even when missing, in which case String.format writes
        // "null".
        final String s3 = String.format("<clientId timestamp=\"%s\">%s</clientId>", this.getAttribute("timestamp"), this.getAttribute("clientId"));
        final String attribute = this.getAttribute("companyId");
        String companyId = "";
        if (!StringUtils.isNullOrEmpty(attribute)) {
            companyId = String.format("<companyId>%s</companyId>", attribute);
        }
        final Object[] array = new Object[1];
        final StringBuffer sb = new StringBuffer(256);
        this.addAttribute(sb, "locale");
        this.addAttribute(sb, "os");
        this.addAttribute(sb, "osVersion");
        array[0] = sb.toString();
        final String format = String.format("<environment>%s</environment>", array);
        final String format2 = String.format("<installId>%s</installId>", this.getAttribute("installid"));
        final String format3 = String.format("<products><product>%s %s</product></products>", this.getRawAttribute("product"), this.getRawAttribute("productcomponents"));
        final String format4 = String.format("<profiles>%s</profiles>", this.getRawAttribute("profiles"));
        final String format5 = this.getRawAttribute("networkDirectories");
        // networkDirectories and, below, hostDevice fall back to the empty strings s and s2, so
        // their tags are left out when the raw value is null or empty.
        final String formatter = !StringUtils.isNullOrEmpty(format5)
                ? String.format("<networkDirectories>%s</networkDirectories>", format5) : s;
        final String hostDevice = this.getRawAttribute("hostDevice");
        // The eight parts are joined with single spaces, so each omitted optional tag leaves only
        // an extra space.
        return String.format("<clientList><client>%s %s %s %s %s %s %s %s</client></clientList>", s3, companyId, format, format2, format3, format4, formatter,
                !StringUtils.isNullOrEmpty(hostDevice) ? String.format("<hostDevice>%s</hostDevice>", hostDevice) : s2);
    }

    @Override
    public final String getRecType() {
        return this.recType;
    }

    @Override
    public final String getSQMLogFileName(final Context context) {
        // The SQM log goes to the same file that getFileName returns.
        return this.getFileName(context);
    }

    @Override
    public final String getSubRecType() {
        return this.subRecType;
    }

    public final void setRecType(final String recType) {
        this.recType = recType;
    }
}
