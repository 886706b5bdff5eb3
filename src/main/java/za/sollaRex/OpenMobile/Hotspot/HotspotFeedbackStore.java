/*
 * Keeps hotspot feedback as one text file in the app's private "Temp" directory and registers for
 * connectivity events. readFromDisk and writeToDisk resolve the same file under context.getDir, so
 * they share one stored value. Failures are logged and turned into an empty string or false, never
 * thrown.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;

public final class HotspotFeedbackStore {

    Context context;


    public HotspotFeedbackStore(Context context) {
        this.context = context;
    }

    /**
     * Builds the same path that writeToDisk builds inline, so both methods must keep the directory
     * and file name in step.
     */
    static String getFeedbackPath(Context context) {
        return (new File(context.getDir("Temp", Context.MODE_PRIVATE), "hsf_feedback.json")).toString();
    }

    final String readFromDisk() {
        String strResult = "";

        try {
            StringBuilder builder = new StringBuilder(1024);
            char[] inputBuffer = new char[1024];
            BufferedReader reader = new BufferedReader(new FileReader(getFeedbackPath(context)));
            int num;

            // read returns -1 at end of file, which ends the loop; each pass appends up to 1024
            // characters.
            while ((num = reader.read(inputBuffer)) > 0) {
                builder.append(inputBuffer, 0, num);
            }

            reader.close();
            String content = builder.toString();
            // Assigned only after a full read; if the file is missing or the read fails, the
            // method returns "".
            strResult = content;
        } catch (Exception ex) {
            OmLog.e(
                    "OM.HotspotReportHelper",
                    String.format("Exception in readFromDisk %s",
                            new Object[] { ex.getMessage() }));
        }

        return strResult;
    }

    final boolean writeToDisk(String str) {
        boolean bResult = false;

        try {
            File filePath = new File(context.getDir("Temp", Context.MODE_PRIVATE),
                    "hsf_feedback.json");
            // FileWriter without an append flag truncates the file, so each call replaces the
            // earlier content.
            BufferedWriter writer = new BufferedWriter(new FileWriter(
                    filePath.toString()));
            writer.write(str);
            writer.close();
            OmLog.d("OM.HotspotReportHelper", "write to disk: " + str);
            bResult = true;
        } catch (Exception ex) {
            OmLog.e(
                    "OM.HotspotReportHelper",
                    String.format("Exception in writeToDisk %s",
                            new Object[] { ex.getMessage() }));
        }
        return bResult;
    }

    public final void initialize() {
        // Passes this store to the receiver when subscribing to OMConnectivityEvent.
        EventCenter.getInstance().subscribe(OMConnectivityEvent.class, new ConnectivityEventReceiver(this));
    }

}
