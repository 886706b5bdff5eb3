/*
 * Writes one accumulator's XML as its own file under LOG/<accumulator name>/, running as a
 * CrashAwareThread or, through serializeSync, inline. Before writing, it caps the folder by
 * deleting ten files once the folder holds 50 or more. A tree without a "NetworkInfo" child is
 * appended to the registry's shared file instead.
 */
package za.sollaRex.OpenMobile.diagnostics;

import android.content.Context;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.Util.OmLog;

final class SerializerThread extends CrashAwareThread
{
    final CompositeAccumulator accumulator;
    final AccumulatorRegistry registry;

    public SerializerThread(AccumulatorRegistry registry, CompositeAccumulator acc)
    {
        super("OM.SerializerThread");
        this.registry = registry;
        this.accumulator = acc;
    }

    /**
     * Deletes the first ten entries in FileComparator order. The caller only invokes this with at
     * least 50 entries, so copyOfRange stays within the array.
     */
    private void deleteOldestFiles(String path)
    {
        File folder = new File(path);
        File[] listOfFiles = folder.listFiles();

        Arrays.sort(listOfFiles, new FileComparator(this));
        File[] toDelete = Arrays.copyOfRange(listOfFiles, 0, 10);
        int count = toDelete.length;

        for (int index = 0; index < count; ++index)
        {
            File file = toDelete[index];
            file.delete();
        }

    }

    @Override
    public final void run()
    {
        File fDir = App.getContext().getDir("LOG", Context.MODE_PRIVATE);
        // The per-name folder is created even when the output later falls back to the shared file.
        String folderPath = fDir.getPath() + "/" + this.accumulator.getName();
        File f = new File(folderPath);
        if (!f.exists())
        {
            f.mkdir();
        }

        int numFiles = f.listFiles().length;
        if (numFiles >= 50)
        {
            this.deleteOldestFiles(folderPath);
        }

        CompositeAccumulator net = this.accumulator.getAccumulator("NetworkInfo");
        if (net == null)
        {
            AccumulatorRegistry.writeAccumulatorToFile(this.accumulator);
        }
        else
        {
            String network = net.getValue("ssid");
            String date = this.accumulator.getValue("DeviceTime");
            String sessionId = this.accumulator.getValue("baseSessionId");
            // Missing values concatenate as "null". For example, ssid "Home", session "42" and
            // time "a/b" become "Home 42 a-b.xml", because the replace stops slashes from creating
            // subfolders.
            String fileName = network + " " + sessionId + " " + date + ".xml";
            String filePath = folderPath + "/" + fileName.replace("/", "-");
            File file = new File(filePath);

            try
            {
                // Without the append flag, a file with the same name is overwritten.
                FileWriter outFile = new FileWriter(file);
                BufferedWriter bw = new BufferedWriter(outFile);
                bw.write(this.accumulator.toString());
                bw.close();
            }
            catch (Exception ex)
            {
                OmLog.e("OM.DataAccumulator", ex.getMessage());
            }

        }
    }
}
