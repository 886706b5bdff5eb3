/*
 * Ordered list of AuthRecords plus an exclusive flag, with queries that look only at enabled
 * records. skipNonOffloadRecords and enableAllRecords change the enabled flags that
 * isContainsAuthMethod and requiresCredentialsVerification read, so the order of those calls
 * changes the answers.
 */
package za.sollaRex.OpenMobile.auth;

import java.util.ArrayList;
import java.util.List;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.security.ProviderType;

public final class AuthRecordList {

    final ArrayList<AuthRecord> records;
    private boolean exclusive;


    public AuthRecordList(List list, boolean exclusive) {
        this.records = new ArrayList();
        this.exclusive = exclusive;
        // A null list gives an empty list. The entries are copied into a new ArrayList, so later
        // changes to the source list do not reach this one.
        if (list != null) {
            this.records.addAll(list);
        }
        log();
    }

    public final void enableAllRecords() {
        for (AuthRecord next : this.records) {
            next.setEnabled(true);
        }
    }

    /**
     * Returns null for an index at or past the end; a negative index goes to ArrayList.get, which
     * throws.
     */
    public final AuthRecord get(int paramInt) {
        return paramInt < this.records.size() ? (AuthRecord) this.records.get(paramInt) : null;
    }

    public final boolean isContainsAuthMethod(ProviderType providerType) {
        for (AuthRecord next : this.records) {
            if (next.isEnabled() && next.getAuthMethod() == providerType) {
                return true;
            }
        }
        return false;
    }

    public final boolean isExclusive() {
        return this.exclusive;
    }

    public final void log() {
        int val = 0;
        for (AuthRecord record : this.records) {
            OmLog.d("OM.AuthRecordList", "Network: " + record.getNwRecord().getSsid() + "-" + "AuthRecord (" + val + ") => " + record.toString());
            val++;
        }
    }

    /**
     * True as soon as one enabled record needs credentials; disabled records are ignored even if
     * their method needs them.
     */
    public final boolean requiresCredentialsVerification() {
        for (AuthRecord next : this.records) {
            if (next.isEnabled() && next.requiresCreds()) {
                return true;
            }
        }
        return false;
    }

    public final void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public final int size() {
        return this.records.size();
    }
    
    /**
     * Disables each record whose network lacks forced auto-connect and leaves the others as they
     * are; it never re-enables a record.
     */
    public final void skipNonOffloadRecords() {
        for (AuthRecord next : this.records) {
            if (next.getNwRecord().isForcedAutoConnectEnabled()) {
                continue;
            }
            next.setEnabled(false);
        }
    }

}
