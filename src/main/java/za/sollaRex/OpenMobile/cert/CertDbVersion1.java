/*
 * Holds one certificate registry row in memory (row id, issuer, subject, user name and certificate
 * bytes) and writes the four non-id values into a prepared SQLite statement. Values are set once
 * by the package-private constructor and read back through getters, each of which logs a debug
 * line before returning. bind is the only method that pushes data outward, and it binds parameters
 * in the fixed order issuer, subject, user name, certificate.
 */
package za.sollaRex.OpenMobile.cert;

import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import za.sollaRex.OpenMobile.Util.StringUtils;

/**
 * Encapsulates version 1 of the Certificate Registry DB
 * Table Name:    om_registration_table
 * Table Columns: id | issued_by | issued_to | uname | cert
 * 
 */
public final class CertDbVersion1 extends CertDb
{
    /**
     * toString prints this constant, so the reported version stays VERSION_1 whatever version the
     * constructor handed to the superclass.
     */
    private static final CertVersion defaultVersion = CertVersion.VERSION_1;
    private long     row       = -1;
    private String   issuedBy  = null;
    private String   issuedTo  = null;
    private String   uname     = null;
    private byte []  cert      = null;


    /**
     * Only code in the cert package can create rows; the version goes to CertDb while every field
     * is stored as given, nulls included.
     */
    CertDbVersion1(CertVersion version, long row, String by,
            String to, String uname, byte [] cert)
    {
    	super(version);
        Log.d("OM.CertDbVersion_1", "CertDbVersion_1()");
        this.row        = row;
        this.issuedBy   = by;
        this.issuedTo   = to;
        this.uname      = uname;
        this.cert       = cert;
    }

    /**
     * Parameter indexes 1 to 4 must match the placeholder order of the statement the caller
     * compiled; the row id is not bound, so it is left for the database to assign or for the
     * caller to use elsewhere.
     */
    @Override
    public final void bind(SQLiteStatement stmt)
    {
        Log.d("OM.CertDbVersion_1", "bind()");
        // Each string goes through StringUtils.null2Empty first, because
        // SQLiteStatement.bindString does not accept null.
        stmt.bindString(1, StringUtils.null2Empty(getIssuedBy()));
        stmt.bindString(2, StringUtils.null2Empty(getIssuedTo()));
        stmt.bindString(3, StringUtils.null2Empty(getUname()));
        stmt.bindBlob(4, getCert());
    }

    /**
     * Return certificate buffer
     * @return  buffer
     */
    @Override
    public final byte [] getCert()
    {
    	Log.d("OM.CertDbVersion_1", "getCert()");
        return this.cert;
    }

    /**
     * Return issuedBy
     * @return  issuedBy
     */
    public final String getIssuedBy()
    {
    	Log.d("OM.CertDbVersion_1", "getIssuedBy()");
        return this.issuedBy;
    }

    /**
     * Return issuedTo
     * @return  issuedTo
     */
    public final String getIssuedTo()
    {
    	Log.d("OM.CertDbVersion_1", "getIssuedTo()");
        return this.issuedTo;
    }

    /**
     * Return row id
     * @return  id
     */
    @Override
    public final long getRow()
    {
    	Log.d("OM.CertDbVersion_1", "getRow()");
        return this.row;
    }

    /**
     * Return uname
     * @return  uname
     */
    @Override
    public final String getUname()
    {
    	Log.d("OM.CertDbVersion_1", "getUname()");
        return this.uname;
    }

    /**
     * @see     Object#toString()
     */
    @Override
    public final String toString()
    {
        // The certificate bytes are left out of the text, and the version comes from
        // defaultVersion rather than the superclass.
        return "Row: " + this.row
            + " Issued By: " + this.issuedBy
            + " Issued To: " + this.issuedTo
            + " Uname: " + this.uname
            + " Version: " + CertDbVersion1.defaultVersion;
    }
}
