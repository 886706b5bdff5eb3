/*
 * Keeps one process-wide table of named CompositeAccumulator trees and writes their XML dumps to
 * the app's private "LOG" directory. Callers get the table through getInstance, then register,
 * look up, replace or remove trees by name. serializeAccumulator chooses the output path: a
 * "ConnectionInfo" tree is cloned and handed to a background SerializerThread, and any other tree
 * is cloned and appended to the shared OMDiagnostic.xml on the calling thread.
 * writeAccumulatorToFile is also the fallback SerializerThread uses when a tree has no
 * "NetworkInfo" child.
 */
package za.sollaRex.OpenMobile.diagnostics;

import android.content.Context;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;

public final class AccumulatorRegistry
{
    private static AccumulatorRegistry instance = null;
    private HashMap accumulators;
    private final String fileName = "OMDiagnostic.xml";

    private AccumulatorRegistry()
    {
        this.accumulators = new HashMap();
    }

    /**
     * Appends the dump's XML to LOG/OMDiagnostic.xml. Once the file is over 2097152 bytes, it is
     * deleted and recreated before the write, so that dump starts a fresh file. Null input is
     * ignored. Any exception is printed and logged, never thrown.
     */
    static void writeAccumulatorToFile(CompositeAccumulator diagnosticDump)
    {
        try
        {
            if (diagnosticDump != null)
            {
                File fDir = App.getContext().getDir("LOG", Context.MODE_PRIVATE);
                String filePath = fDir.getPath() + "/" + "OMDiagnostic.xml";
                File f = new File(filePath);

                if (!f.exists())
                {
                    f.createNewFile();
                }
                else if (f.length() > 2097152L) // 2 MiB
                {
                    f.delete();
                    f.createNewFile();
                }

                FileWriter outFile = new FileWriter(f, true);

                BufferedWriter bw = new BufferedWriter(outFile);
                bw.write(diagnosticDump.toString());

                bw.close();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            OmLog.e("OM.DataAccumulator", ex.getMessage());
        }
    }

    /**
     * Lazy singleton, made under the class lock so that concurrent first calls create only one
     * registry.
     */
    public static synchronized AccumulatorRegistry getInstance()
    {
        if (instance == null)
        {
            instance = new AccumulatorRegistry();
        }

        return instance;
    }

    /**
     * Returns false without storing for null input, a name rejected by StringUtils.isNullOrEmpty,
     * or a name already present, so an existing entry is never overwritten here.
     */
    public final boolean addAccumulator(CompositeAccumulator accumulator)
    {
        boolean result = false;

        if (accumulator != null)
        {
            String key = accumulator.getName();

            if (StringUtils.isNullOrEmpty(key))
            {
                OmLog.e("OM.DataAccumulator", "Failed to add accumulator as it does not contain a name");
            }
            else if (this.accumulators.containsKey(key))
            {
                OmLog.e("OM.DataAccumulator", String.format("Failed to add accumulator %s as it already exists", key));
            }
            else
            {
                this.accumulators.put(key, accumulator);
                OmLog.i("OM.DataAccumulator", String.format("Added new accumulator %s", key));

                result = true;
            }
        }

        return result;
    }

    public final CompositeAccumulator getAccumulator(String accName)
    {
        return (CompositeAccumulator)this.accumulators.get(accName);
    }

    public final void removeAccumulator(String accName)
    {
        this.accumulators.remove(accName);
    }

    /**
     * When accName is absent, the tree is stored under acc.getName() rather than accName, and a
     * failed add is silently ignored. When accName is present, the entry is overwritten regardless
     * of acc's own name.
     */
    public final void replaceAccumulator(String accName, CompositeAccumulator acc)
    {
        if (!this.accumulators.containsKey(accName))
        {
            this.addAccumulator(acc);
        }
        else
        {
            this.accumulators.put(accName, acc);
            OmLog.i("OM.DataAccumulator", String.format("replaced %s accumulator with new instance", accName));
        }
    }

    /**
     * Each path works on a clone, so changes the caller makes to acc after this call do not reach
     * the written output.
     */
    public final void serializeAccumulator(CompositeAccumulator acc)
    {
        if (acc != null)
        {
            if (acc.getName().equals("ConnectionInfo"))
                new SerializerThread(this, acc.clone()).start();
            else
                writeAccumulatorToFile(acc.clone());
        }
        else
        {
            OmLog.e("OM.DataAccumulator", "Cannot serialize null accumulator");
        }
    }

    /**
     * Calling run directly does the SerializerThread work on the caller's thread, without cloning
     * acc.
     */
    public final void serializeSync(CompositeAccumulator acc)
    {
        (new SerializerThread(this, acc)).run();
    }
}
