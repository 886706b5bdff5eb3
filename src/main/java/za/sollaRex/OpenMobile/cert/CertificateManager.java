/*
 * Keeps an in-memory table of certificates grouped by issuer/subject key, each group a list of
 * CertificateInfo, plus a queue of certificates registered but not yet installed, and mirrors both
 * in two databases. The single instance from getInstance must be given a Context through
 * initialize, which opens both databases and rebuilds the table and queue from them; nearly every
 * other instance method calls checkInitialized and throws before that. Registration parses
 * .cer/.crt files, gives each a generated uname and queues it. Once a certificate is installed,
 * addInstalledCert moves it from the queue and registry database into the table and certificate
 * database. Lookups return the first matching, currently valid certificate in a key's list.
 */
package za.sollaRex.OpenMobile.cert;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;

public final class CertificateManager
{

    /**
     * Maps a CertKey to a LinkedList of CertificateInfo; entries are added by add and by
     * restoreFromDb, and a key whose list is found empty is removed on lookup.
     */
    private Map certTable;              // Contains the list of certificates. Indexed by Issued by/to
    private static CertificateManager instance;
    private Context context;
    /**
     * Placed between a certificate's prefix and the numeric suffix when building its uname.
     */
    private final String suffixSeparator;
    private boolean initialized;
    private ApplicationPrefs suffixGenerator;
    /**
     * Passed to both databases on initialize and to CertDbFactory for every row built, so rows are
     * always created in this one format.
     */
    private final CertVersion dbVersion;
    private CertificateDb certDb;
    private CertRegistryDb registryDb;
    /**
     * Certificates registered for install but not yet confirmed installed; each entry has a
     * matching row in registryDb.
     */
    private LinkedList pendingCerts;
    private boolean debug;      // Controls which debug logs are printed
    private int initialCapacity;


    /**
     * Starts with an empty table and queue, so certTable is non-null at once; checkInitialized
     * still fails until initialize sets suffixGenerator.
     */
    private CertificateManager()
    {
        debug = true;
        initialCapacity = 16;
        context = null;
        certTable = null;
        suffixSeparator = "_i";
        initialized = false;
        suffixGenerator = null;
        dbVersion = CertVersion.VERSION_1;
        certDb = null;
        registryDb = null;
        pendingCerts = null;
        logEntry("CertificateManager(): ");
        certTable = (Map) new HashMap();
        pendingCerts = (LinkedList) new LinkedList();
        logExit("CertificateManager(): ");
    }


    /**
     * Lazily creates the single instance on first call; the caller must still call initialize
     * before using the instance methods.
     */
    public static CertificateManager getInstance()
    {
        if(null == instance)
        {
            logMessage("getInstance(): ", "Allocating new instance");
            instance = new CertificateManager();
        }
        return instance;
    }


    /**
     * Returns null when the file has the right suffix but cannot be parsed; an IOException for a
     * wrong suffix is logged and rethrown.
     */
    public static CertKey getKey(File f)
        throws IOException
    {
        logEntry("getKey(): ");
        CertKey key = null;
        CertificateInfo cert = null;
        try
        {
            cert = getCert(f);
        }
        catch(IOException e)
        {
            logExitMessage("getKey(): ", e.getMessage());
            throw e;
        }

        if(null == cert)
        {
            logExitMessage("getKey(): ", "Unable to generate cert from file");
        }
        else {
            logMessage("getKey(): ", "Found valid key for: " + f);
            key = cert.getCertKey();
            logExitMessage("getKey(): ", "Returned key: " + key);
        }
        return key;
    }


    /**
     * Returns null for a null file or when CertificateInfo construction throws a RuntimeException,
     * but throws IOException when the name ends in neither ".cer" nor ".crt" (the check is
     * case-sensitive).
     */
    public static CertificateInfo getCert(File f)
        throws IOException
    {
        logEntry("getCert(File): ");
        CertificateInfo cert = null;

        if(null == f)
        {
            logExitMessage("getCert(File): ", "File is null");
        }
        else {
         // get filename and verify it is a valid cert
            String name = f.getName();
            if(name.endsWith(".cer") != true &&
               name.endsWith(".crt") != true)
            {
                throw new IOException("Invalid cert filename suffix");
            }
            try
            {
                cert = new CertificateInfo(f);
                logMessage("getCert(File): ", "Was able to instantiate cert: " + f);
            }
            catch(RuntimeException e)
            {
                logMessage("getCert(File): ", e.getMessage());
                e.printStackTrace();
                logExitMessage("getCert(File): ", "Unable to instantiate cert: " + f);
                // Parsing failures are swallowed here, so callers must treat null as "not a
                // certificate".
                return cert;
            }
            logExit("getCert(File): ");
        }
        return cert;
    }


    /**
     * Parses raw certificate bytes; a null array or a RuntimeException from CertificateInfo gives
     * null instead of an exception.
     */
    public static CertificateInfo getCert(byte buf[])
    {
        logEntry("getCert(byte[]): ");
        CertificateInfo cert = null;

        if(null == buf)
        {
            logExitMessage("getCert(byte[]): ", "Array is null");
        }
        else {
            try
            {
                cert = new CertificateInfo(buf);
                logMessage("getCert(byte[]): ", "Was able to instantiate cert");
            }
            catch(RuntimeException e)
            {
                logMessage("getCert(byte[]): ", e.getMessage());
                e.printStackTrace();
                logExitMessage("getCert(byte[]): ", "Unable to instantiate cert");
                return cert;
            }
            logExit("getCert(byte[]): ");
        }
        return cert;
    }


    public final synchronized String getValidCertUname(CertKey subject)
    {
        logEntry("getValidCertUname(): ");
        checkInitialized();
        String uname = null;

        if(null == subject)
        {
            logExitMessage("getValidCertUname(): ", "Key is null");
        }
        else {
            printCertTable(certTable);
            if(null == certTable.get(subject))
            {
                logExitMessage("getValidCertUname(): ", "Key not found: " + subject);
            }
            else if(true == ((LinkedList) certTable.get(subject)).isEmpty())
            {
             // remove key because its List is empty
                logExitMessage("getValidCertUname(): ", "List is empty. Removing key");
                // Dropping the empty list keeps later lookups on this key in the "not found"
                // branch.
                certTable.remove(subject);
            }
            else {
                CertificateInfo cert = findCert(subject, (LinkedList) certTable.get(subject));
                if(null != cert)
                {
                    uname = "keystore://CACERT_" + cert.getUname();
                }
                printCertTable(certTable);
                logExitMessage("getValidCertUname(): ", "Exit: Uname = " + ((null == uname) ? "NULL. NO MATCH FOUND!" : uname));
            }
        }
        return uname;
    }


    /**
     * Returns the first certificate in the key's list that matches the key and is currently valid,
     * or null; an empty list also removes the key from the table.
     */
    public final synchronized CertificateInfo getValidCert(CertKey subject)
    {
        logEntry("getValidCert(): ");
        checkInitialized();
        CertificateInfo cert = null;

        if(null == subject)
        {
            logExitMessage("getValidCert(): ", "Key is null");
        }
        else {
            printCertTable(certTable);
            if(null == certTable.get(subject))
            {
                logExitMessage("getValidCert(): ", "Key not found: " + subject);
            }
            else if(true == ((LinkedList) certTable.get(subject)).isEmpty())
            {
             // remove key because its List is empty
                logExitMessage("getValidCert(): ", "List is empty. Removing key");
                certTable.remove(subject);
            }
            else {
                cert = findCert(subject, (LinkedList) certTable.get(subject));
            }
        }
        return cert;
    }


    /**
     * Walks the list in its stored order, so which certificate wins depends on how the list was
     * last sorted; null inputs give null.
     */
    private synchronized CertificateInfo findCert(CertKey subject, LinkedList list)
    {
        CertificateInfo cert = null;
        Object o;
        logEntry("findCert(): ");
        checkInitialized();

        if(null == list || null == subject)
        {
            logExitMessage("findCert(): ", (null == list) ? "Exit: List is null" : "Exit: Key is null");
            return null;
        }

     // iterate through list. Check each cert's timewindow. Return the first found
        ListIterator iter = list.listIterator();
        while(iter.hasNext())
        {
            o = iter.next();
            cert = (CertificateInfo) o;
         // try matching the subject, then check if it is valid
            if(true == cert.match(subject))
            {
                if(true == cert.isValid())
                {
                    logMessage("findCert(): ", "Found entry: " + cert.toString());
                    break;
                }
            }
            // Reset on every miss so that, when the loop ends without a break, the last
            // certificate examined is not returned.
            cert = null;
        }
        logExit("findCert(): ");
        return cert;
    }


    /**
     * Adds a certificate to the table and writes it to the certificate database, then returns its
     * key. A certificate equal to one already in the list returns the existing key without
     * touching the list or the database; a new key gets a fresh list first.
     */
    public final synchronized CertKey add(CertificateInfo cert)
    {
        CertKey key = null;
        logEntry("add(Certificate): ");
        checkInitialized();

        if(null == cert)
        {
            logExitMessage("add(Certificate): ", "Exit: Cert is null");
            return null;
        }

     // create key from cert
        key = cert.getCertKey();

     // if this is a new key, add a list to the table. Otherwise, try updating the list
        printCertTable(certTable);
        if(false == certTable.containsKey(key))
        {
            if(true != debug)
            {
                logMessage("add(Certificate): ", "Adding list for Issued by/to: " + key.toString());
            }
            // After this put the key always has a list, so the add below can go ahead for both new
            // and existing keys.
            certTable.put(key, new LinkedList());   // add a new list here
        }
     // check if we have this entry already in the list
        else if(true == findMatch(cert, (LinkedList) certTable.get(key)))
        {
            logExitMessage("add(Certificate): ", "Cert is already registered");
            return key;
        }

     // key should exist at this point. Retrieve list and add the cert
        if(false == ((LinkedList) certTable.get(key)).add(cert))
        {
            key = null;
        }
     // have we added it?
        if(true != debug)
        {
            logMessage("add(Certificate): ", "Adding to key: " + key.toString());
            logMessage("add(Certificate): ", "Adding cert: " + cert.toString());
        }
     // sort the list
        Collections.sort((List) certTable.get(key), new CertValidFromComparator(this));
        printCertTable(certTable);
     // now insert into the DB
        commitCert(certDb, key, cert);
        logExit("add(Certificate): ");

        return key;
    }


    /**
     * Confirms that a queued certificate has been installed. The queued copy equal to cert (not
     * cert itself) is moved, so the uname chosen at registration is kept. Returns true only if
     * that copy was found and removed from the queue.
     */
    public final synchronized boolean addInstalledCert(CertificateInfo cert)
    {
        boolean rc = false;
        logEntry("addInstalledCert(): ");
        checkInitialized();

        if(null == pendingCerts || null == cert)
        {
            logExitMessage("addInstalledCert(): ", (null == cert) ? "Cert is null" : "Pending cert list is null");
            return rc;
        }
     // iterate through list, matching registered vs installed cert, as defined in .equals in CertificateInfo. If we find a match, remove the entry
        CertificateInfo pending = null;
        Iterator iter = pendingCerts.iterator();
        while(iter.hasNext())
        {
            CertificateInfo candidate = (CertificateInfo) iter.next();
            if(true == candidate.equals(cert))
            {
                logMessage("addInstalledCert(): ", "Found cert: " + cert.getFile());
                pending = candidate;
                break;
            }
        }

        if(null != pending)
        {
            // Adding before the removals means a database failure in add throws before the
            // certificate leaves the queue or the registry.
            add(pending);   // add to generic list of certificates
            if(true == pendingCerts.remove(pending))
            {
                rc = true;
            }
            // Deletes the registry row so the certificate is not queued again by restoreRegFromDb
            // after the next initialize.
            removeCert(registryDb, pending.getCertKey(), pending);  // remove from registry table
        }

        logExitMessage("addInstalledCert(): ", (false == rc) ? "Unable to remove cert" : "");
        return rc;
    }


    /**
     * Returns the head of the install queue without removing it; it stays first until
     * addInstalledCert removes it, so repeated calls give the same certificate.
     */
    public final synchronized CertificateInfo getNextCertToInstall()
    {
        logEntry("getNextCertToInstall(): ");
        checkInitialized();
        CertificateInfo cert = null;

     // get first element
        if(true == needToInstallCerts())
        {
            cert = (CertificateInfo) pendingCerts.getFirst();
            if(null == cert)
            {
                logExitMessage("getNextCertToInstall(): ", "Couldn't find registry entry");
                cert = null;
            }
            else {
                logExitMessage("getNextCertToInstall(): ", (null == cert) ? "Unable to get registered cert" : "");
            }
        }
        else {
            logExitMessage("getNextCertToInstall(): ", "No registered certs");
        }
        return cert;
    }


    /**
     * Runs only once; later calls just log. suffixGenerator is set before restoreFromDb because
     * that method and addToTable call checkInitialized, which needs it non-null.
     */
    public final synchronized void initialize(Context c)
    {
        logEntry("initialize(): ");
        LinkedList linkedlist;
        if(true == initialized)
        {
            logExitMessage("initialize(): ", "Already initialized");
        }
        else {
            context = c;
            suffixGenerator  = ApplicationPrefs.getInstance(context);
            certDb           = CertificateDb.getInstance();
            certDb.initialize(context, dbVersion);
            registryDb       = CertRegistryDb.getInstance();
            registryDb.initialize(context, dbVersion);
         // read from database
            Map map = restoreFromDb();
            // An empty certificate database gives null here, so the empty table made by the
            // constructor is kept.
            if(null != map)
            {
                certTable = map;
                printCertTable(certTable);
            }
         // try and read registered certs
            linkedlist = restoreRegFromDb();
            // restoreRegFromDb always returns a list, possibly empty, so pendingCerts stays
            // non-null after initialization.
            pendingCerts = linkedlist;
            initialized = true;
            logExit("initialize(): ");
        }
      return;
    }


    /**
     * True while at least one registered certificate is still waiting for addInstalledCert.
     */
    public final boolean needToInstallCerts()
    {
        boolean rc = false;
        logEntry("needToInstallCerts(): ");
        checkInitialized();
        if(false == pendingCerts.isEmpty())
        {
            rc = true;
            logMessage("needToInstallCerts(): ", "Outstanding certs to be installed");
        }
        logExit("needToInstallCerts(): ");
        return rc;
    }


    /**
     * Registers every file that CertFileFilter accepts in the directory; a plain file is passed
     * straight to registerCertFileForInstall. It stops at the first failure, and files registered
     * before that stay queued and in the registry database.
     */
    public final synchronized boolean registerCertDirForInstall(File dir)
    {
        boolean rc = false;
        File f;
        logEntry("registerCertDirForInstall(): ");
        checkInitialized();

        if(null == dir)
        {
            logExitMessage("registerCertDirForInstall(): ", "Directory is null");
            return rc;
        }
        if(false == dir.isDirectory())
        {
            logExitMessage("registerCertDirForInstall(): ", "Not a directory. Try installing as a file");
            return registerCertFileForInstall(dir);
        }

     // get a file list
        String list[] = dir.list(new CertFileFilter(this));
        // File.list gives null on an I/O error, which returns false, but an empty directory gives
        // an empty array, so the loop is skipped and rc becomes true.
        if(null != list)
        {
            for(int i = 0; i < list.length; i++)
            {
                f = new File(dir + "/" + list[i]);
                if(false == registerCertFileForInstall(f))
                {
                    logExitMessage("registerCertDirForInstall(): ", "Failed to register file: " + f);
                    return false;
                }
            }
            rc = true;
            logExitMessage("registerCertDirForInstall(): ", "Registered files in: " + dir);
        }
        else {
            logExitMessage("registerCertDirForInstall(): ", "No files in directory");
        }
        return rc;
    }


    /**
     * Queues one certificate file for install and records it in the registry database. Returns
     * true both when it is newly queued and when an equal certificate is already installed or
     * already queued; returns false for a null file, a wrong suffix or an unparsable file.
     */
    public final synchronized boolean registerCertFileForInstall(File f)
    {
        boolean rc = false;

        logEntry("registerCertFileForInstall(): ");
        checkInitialized();

     // verify file again
        if(null == f)
        {
            logExitMessage("registerCertFileForInstall(): ", "File is null");
            return rc;
        }
        logMessage("registerCertFileForInstall(): ", "Registering file: " + f);
     // retieve key sop that we can access list
        CertificateInfo cert = null;
        try
        {
            cert = getCert(f);
        }
        catch(IOException e)
        {
            logExitMessage("registerCertFileForInstall(): ", e.getMessage());
            return rc;
        }
        if(null == cert)
        {

            logExitMessage("registerCertFileForInstall(): ", "Unable to create cert. File: " + f);
            return rc;
        }

     // no need to register if certs is already installed.
        if(true == findMatch(cert, (LinkedList) certTable.get(cert.getCertKey())))
        {
            logExitMessage("registerCertFileForInstall(): ", "Cert is already installed. File: " + f);
            return true;
        }

     // check if certificate is already registeroed
        CertificateInfo temp = null;
        Iterator iter = pendingCerts.iterator();
        while(iter.hasNext())
        {
            temp = (CertificateInfo) iter.next();
            if(true == cert.equals(temp))
            {
                logExitMessage("registerCertFileForInstall(): ", "Already registered file: " + f);
                return true;
            }
        }
        // Each new registration gets a uname from the certificate's prefix and the
        // preference-provided suffix; the uname is stored in the registry row and kept when the
        // certificate is later installed.
        String uname = appendSuffix(cert.getPrefix());
        cert.setUname(uname);

     // add to database
        commitCert(registryDb, cert.getCertKey(), cert);

        logExit("registerCertFileForInstall(): ");
        rc = pendingCerts.add(cert);
        return rc;
    }


    /**
     * Rebuilds a key-to-list table from every certificate database row, or returns null when the
     * database is empty. Rows that addToTable rejects are logged and skipped, but a row whose
     * bytes fail to parse throws.
     */
    private synchronized Map restoreFromDb()
    {
        Map map = null;
        CertDbList list = null;
        logEntry("restoreFromDb(): ");
        checkInitialized();


     // we really don't need to do much here --> query database
        list = certDb.query();
        if(true == list.isEmpty())
        {
            logExitMessage("restoreFromDb(): ", "Nothing returned from db");
            return map;
        }
        map = new HashMap(initialCapacity);
        CertDb cert = null;

     // Iterate through each entry and add to map
        for(Iterator iterator = list.iterator(); iterator.hasNext(); )
        {
            cert = (CertDb) iterator.next();
            logMessage("restoreFromDb(): ", "Adding db entry: " + cert);
          // coerce into our internal representation of a Certificate
            if(false == addToTable(map, cert))
            {
                logMessage("restoreFromDb(): ", "Unable to add entry");
            }
        }
        logExit("restoreFromDb(): ");
        return map;
    }


    /**
     * Rebuilds the install queue in the order the registry database returns its rows, restoring
     * each stored uname; rows whose bytes cannot be parsed are skipped.
     */
    private synchronized LinkedList restoreRegFromDb()
    {
        LinkedList regCerts = (LinkedList) new LinkedList();
        logEntry("restoreRegFromDb(): ");
        checkInitialized();
        CertificateInfo cert = null;

     // we really don't need to do much here --> query database
        CertDbList list = registryDb.query();
        if(true == list.isEmpty())
        {
            logExitMessage("restoreRegFromDb(): ", "Nothing returned from db");
            return regCerts;
        }

     // Iterate through each entry and add to map
        for(Iterator iterator = list.iterator(); iterator.hasNext(); )
        {
            CertDb dbCert = (CertDb) iterator.next();
          // coerce into our internal representation of a Certificate
            cert = getCert(dbCert.getCert());
            if(null == cert)
            {
                logMessage("restoreRegFromDb(): ", "Unable to create cert from db entry: " + dbCert);
                continue;
            }
            logMessage("restoreRegFromDb(): ", "Adding db entry: " + dbCert);
            cert.setUname(dbCert.getUname());
            if(false == regCerts.add(cert))
            {
                logMessage("restoreRegFromDb(): ", "Unable to add entry");
            }
        }
        logExit("restoreRegFromDb(): ");
        return regCerts;
    }


    /**
     * Joins prefix, separator and the current suffix, e.g. prefix "abc" with suffix 7 gives
     * "abc_i7".
     */
    private synchronized String appendSuffix(String prefix)
    {
        logEntry("appendSuffix(): ");
        checkInitialized();
        long suffix = suffixGenerator.getSuffix();
        logMessage("appendSuffix(): ", "Current suffix: " + suffix);

        String suffixedPrefix = prefix + suffixSeparator + suffix;
        logExitMessage("appendSuffix(): ", "Uname: " + suffixedPrefix);

        return suffixedPrefix;
    }


    /**
     * The target database is a parameter, so add uses this with the certificate database and
     * registration with the registry database. The row is built with id -1L, the key's
     * issuedBy/issuedTo, the uname and the encoded bytes; a RuntimeException from insert is logged
     * and rethrown as a new RuntimeException with the same message.
     */
    private synchronized void commitCert(CertificateDb certDb, CertKey subject, CertificateInfo cert)
    {
        logEntry("commit(): ");
        checkInitialized();

     // create DB instance
        CertDb cert2 = CertDbFactory.getDb(dbVersion, -1L, subject.issuedBy, subject.issuedTo, cert.getUname(), cert.getBytes());
        if(null == cert2)
        {
            logExitMessage("commit(): ", "Failed to generate a db entry");
        }
        else {
            logMessage("commit(): ", "Adding entry into DB");

            try
            {
                certDb.insert(cert2);
            }
            catch(RuntimeException e)
            {
            logExitMessage("commit(): ", e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
            }
        logExit("commit(): ");
        }
    }


    /**
     * Builds a row the same way as commitCert and asks the given database to delete it; insert and
     * delete share this row format.
     */
    private synchronized void removeCert(CertificateDb certDb, CertKey subject, CertificateInfo cert)
    {
        logEntry("remove(db): ");
        checkInitialized();

     // create DB instance
        CertDb cert2 = CertDbFactory.getDb(dbVersion, -1L, subject.issuedBy, subject.issuedTo, cert.getUname(), cert.getBytes());
        if(null == cert2)
        {
            logExitMessage("remove(db): ", "Failed to generate a db entry");
        }
        else {
            logMessage("remove(db): ", "Removing entry from DB");

            try
            {
                certDb.delete(cert2);
            }
            catch(RuntimeException e)
            {
                logExitMessage("remove(db): ", e.getMessage());
                e.printStackTrace();
                throw new RuntimeException(e.getMessage());
            }
        logExit("remove(db): ");
        }
    }


    /**
     * Variant of add used while restoring: it fills the given map rather than certTable, copies
     * the uname from the database row and writes nothing back to the database. Returns true when
     * the certificate was added or an equal one was already present.
     */
    private synchronized boolean addToTable(Map table, CertDb dbElement)
    {
        CertKey key = null;
        logEntry("add(Map, Certificate): ");
        checkInitialized();

        if(null == table || null == dbElement)
        {
            logExitMessage("add(Map, Certificate): ", (null == table) ? "Exit: Table is null" : "Exit: dbElement is null");
            return false;
        }

     // create our own representation of a database element
        CertificateInfo cert = null;
        try
        {
            byte buf[] = dbElement.getCert();
            cert = new CertificateInfo(buf);
        }
        catch(RuntimeException e)
        {
            logExitMessage("add(Map, Certificate): ", e.getMessage());
            e.printStackTrace();
            // An unparsable row aborts the whole restore, unlike restoreRegFromDb, which skips
            // such rows.
            throw new RuntimeException(e.getMessage());
        }

     // create key from cert
        key = cert.getCertKey();

     // if this is a new key, add a list to the table. Otherwise, try updating the list
        printCertTable(table);
        if(false == table.containsKey(key))
        {
            if(true != debug)
            {
                logMessage("add(Map, Certificate): ", "Adding list for Issued by/to: " + key.toString());
            }
            table.put(key, new LinkedList());   // add a new list here
        }
     // check if we have this entry already in the list
        else if(true == findMatch(cert, (LinkedList) table.get(key)))
        {
            logExitMessage("add(Map, Certificate): ", "Cert is already registered");
            return true;
        }

     // key should exist at this point. Retrieve list and add the cert as well as the uname
        cert.setUname(dbElement.getUname());
        if(false == ((LinkedList) table.get(key)).add(cert))
        {
            return false;
        }
     // have we added it?
        if(true != debug)
        {
            logMessage("add(Map, Certificate): ", "Adding to key: " + key.toString());
            logMessage("add(Map, Certificate): ", "Adding cert: " + cert.toString());
        }
     // sort the list
        Collections.sort((List) table.get(key), new CertListComparator(this));
        printCertTable(table);

        logExit("add(Map, Certificate): ");
        return true;
    }


    /**
     * Instance always counts as initialized only once initialize has set suffixGenerator, because
     * certTable is created by the constructor and instance by getInstance.
     */
    private synchronized void checkInitialized()
    {
        if( (instance == null) || (certTable == null) || (suffixGenerator == null))
        {
            throw new RuntimeException("TAG: isInitialized(): Not initialized");
        }
    }


    /**
     * Reports whether any certificate in the list is equal to subject under
     * CertificateInfo.equals; a null list or subject gives false.
     */
    private synchronized boolean findMatch(CertificateInfo subject, LinkedList list)
    {
        boolean found = false;
        Object o;
        logEntry("findMatch(): ");
        checkInitialized();

        if(null == list || null == subject)
        {
            logExitMessage("findMatch(): ", (null == list) ? "Exit: List is null" : "Exit: Cert is null");
            return found;
        }

     // iterate through list.
        ListIterator iter = list.listIterator();
        logMessage("findMatch(): ", "List length: " + list.size());

     // check if there is a match and return
        while(iter.hasNext())
        {
            o = iter.next();

            if(false == ((CertificateInfo) o).equals(subject))
            {
            }
            else {
                logMessage("findMatch(): ", "Found matching certificate");
                found = true;
                break;
            }
        }
        logExit("findMatch(): ");
        return found;
    }


    /**
     * Dumps each key and its certificates to the debug log, only when debug is set; the loop ends
     * when the iterator runs out.
     */
    private synchronized void printCertTable(Map table)
    {
        checkInitialized();
        if(false == debug)
        {
            return;
        }

        Iterator iter = table.entrySet().iterator();
        Map.Entry entry;
      // read each row and iteratoe over its list. Print each node
        do
        {
            if(false == iter.hasNext())
            {
                break;
            }
            entry = (Map.Entry) iter.next();
            logMessage("debugCertTablePrettyPrint(): ", "- - - - - - - - - - - - - - -");
            logMessage("debugCertTablePrettyPrint(): ", ((CertKey) entry.getKey()).toString());
            logMessage("debugCertTablePrettyPrint(): ", "-----------------------------");
            printCertList((LinkedList) entry.getValue());
        } while(true);
    }


    /**
     * Numbers certificates from 0 in list order; a null list prints nothing.
     */
    private synchronized void printCertList(LinkedList list)
    {
        checkInitialized();
        if(list != null)
        {
            ListIterator iter = list.listIterator();
            Object obj;
            int counter = 0;
            while(iter.hasNext())
            {
                obj = iter.next();
                String printMe = ((CertificateInfo) obj).toString();
                logMessage("debugListPrettyPrint(): ", "Certificate " + counter + "\n");
                logMessage("debugListPrettyPrint(): ", printMe);
                logMessage("debugListPrettyPrint(): ", "\n*****************************\n");
                counter++;
            }
        }
    }


    /**
     * All log output goes through OmLog.debug under one tag, with the method label placed before
     * the message.
     */
    private static void logMessage(String source, String message)
    {
        OmLog.debug("OM.CertificateManager", source + message);
    }


    private static void logEntry(String msg)
    {
        msg = msg + "Entry";
        OmLog.debug("OM.CertificateManager", msg);
    }


    private static void logExit(String msg)
    {
        msg = msg + "Exit";
        OmLog.debug("OM.CertificateManager", msg);
    }


    private static void logExitMessage(String source, String cargo)
    {
        logMessage(source, "Exit: " + cargo);
    }


}
