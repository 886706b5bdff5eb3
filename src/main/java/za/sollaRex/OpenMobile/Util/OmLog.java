package za.sollaRex.OpenMobile.Util;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Minimal logging implementation that mimics the android Log functions. Every loggable statement is written to the
 * system log and to a rotating log file.
 */
public final class OmLog {

    /** Diagnostic/troubleshooting log, used for statements vital to diagnostics, contains only a few log files */
    private static PrintWriter troubleshootWriter = null;
    /** Main log file */
    private static PrintWriter logWriter = null;
    /** Main log file name */
    private static String logFileName = "om1.txt";
    /** Log file name in Ixvirio mode */
    private static String dsLogFileName = "ds1.txt";
    /** Backup log file name */
    private static String backupLogFileName = "om2.txt";
    /** Backup log file name in Ixvirio mode */
    private static String dsBackupLogFileName = "ds2.txt";
    /** Log level NONE */
    public static final int LOG_NONE = 8;
    /** Log level VERBOSE */
    public static final int LOG_VERBOSE = 2;
    /** Log level DEBUG */
    public static final int LOG_DEBUG = 3;
    /** Log level INFO */
    public static final int LOG_INFO = 4;
    /** Log level WARN */
    public static final int LOG_WARN = 5;
    /** Log level ERROR */
    public static final int LOG_ERROR = 6;
    /** Log level to write */
    private static int logLevel = LOG_DEBUG;
    /** Wrote X amount of log calls */
    private static int logWriteCount = 0;
    /** Format for datestamp on log entries */
    private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);
    /** Log file for current */
    private static CopyableFile currentLog;
    /** Log file for backup */
    private static CopyableFile backupLog;
    /** Diagnostic/troubleshooting log */
    private static CopyableFile troubleshootLog;
    /** Wrote X amount of troubleshooting calls */
    private static int troubleshootWriteCount = 0;
    /** Troubleshooting backup */
    private static CopyableFile troubleshootBackup;
    /** Text to speech */
    static TextToSpeech tts;
    /** Context provided on createInstance */
    private static Context appContext;

    /** Returns the character used in the log line that indicates log level. */
    private static char levelChar(int level) {
        return (level >= 2 && level <= 6) ? "__vdiwE".charAt(level) : '?';
    }

    private static String joinMessages(Object... msgParts) {
        StringBuilder sb = new StringBuilder();
        if (msgParts != null) {
            for (Object part : msgParts) {
                if (part != null) {
                    sb.append(part).append(" ");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Write a message to the log and to the write-through.
     *
     * @param level Log level
     * @param tag Debug string
     * @param msg Message to add to log
     */
    private static synchronized void writeLog(int level, String tag, String msg) {
        try {
            if (isLoggable(level)) {
                if (msg == null)
                    msg = "";
                Log.println(level, tag, "" + msg);

                Date d;
                StringBuilder sb;
                String prefix;
                if (logWriter != null) {
                    d = new Date();
                    sb = new StringBuilder(timestampFormat.format(d));
                    sb.append(" ").append(android.os.Process.myPid());
                    sb.append("/").append(Thread.currentThread().getId());
                    sb.append("/").append(levelChar(level));
                    sb.append("/").append(tag);
                    prefix = sb.toString();

                    logWriter.println(prefix + " " + msg);
                    logWriteCount++;
                    if (0 == (logWriteCount % 100)) {
                        logWriter.flush();
                        if (currentLog.length() > 2000000L) {
                            logWriter.close();
                            // Swap files
                            CopyableFile swap = currentLog;
                            currentLog = backupLog;
                            backupLog = swap;
                            logWriter = new PrintWriter(new FileWriter(currentLog, false));
                        }

                        // Move the easywifi log to its backup once it grows too large
                        CopyableFile wifiLogFile = new CopyableFile(StoragePaths.omDirPath + "easywifi.txt");
                        if (wifiLogFile.exists() && wifiLogFile.length() > 500000) {
                            try {
                                CopyableFile bckWifiLogFile = new CopyableFile(StoragePaths.omDirPath + "easywifi_bak.txt");
                                bckWifiLogFile.copyFile(wifiLogFile);
                                wifiLogFile.delete();
                            } catch (Exception ex) {
                                e("Log", ex.getMessage());
                            }
                        }
                    }
                }
                else {
                    Log.println(level, "OM", "File handle is null");
				}
            }
        } catch (Exception e) {
            Log.println(level, "OM", tag + "(" + Thread.currentThread().getId() + ") log exception " + e.getMessage());
		}
    }

    private static synchronized void writeTroubleshoot(boolean doReg, String tag, String msg) {
        try {
            if (doReg)
                writeLog(LOG_INFO, tag, msg);

            if (isLoggable(LOG_INFO)) {
                if (null != troubleshootWriter) {
                    String lmsg;
                    if (null == msg)
                        lmsg = "";
                    else
                        lmsg = msg;

                    Date d;
                    StringBuilder sb;
                    String prefix;
                    d = new Date();
                    sb = new StringBuilder(timestampFormat.format(d));
                    sb.append(" ").append(android.os.Process.myPid());
                    sb.append("/").append(Thread.currentThread().getId());
                    sb.append("/").append(levelChar(LOG_INFO));
                    sb.append("/").append(tag);
                    prefix = sb.toString();

                    if (null != troubleshootWriter) {
                        troubleshootWriter.println(prefix + " " + lmsg);

                        troubleshootWriteCount++;
                        if (0 == (troubleshootWriteCount % 100)) {
                            troubleshootWriter.flush();
                            if (troubleshootLog.length() > 1000000L) {
                                troubleshootWriter.close();
                                // Swap files
                                CopyableFile swap = troubleshootLog;
                                troubleshootLog = troubleshootBackup;
                                troubleshootBackup = swap;
                                troubleshootWriter = new PrintWriter(new FileWriter(troubleshootLog, false));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e(tag, e.getMessage());
        }
    }

    /**
     * Is log loggable?
     *
     * @param level Log level to check against
     * @return Log level is above level setting?
     */
    private static boolean isLoggable(int level) {
        return level >= logLevel && level != LOG_NONE && logLevel != LOG_NONE;
    }

    /**
     * Close current log
     */
    public static void close() {
        if (null != logWriter) {
            try {
                if (null != troubleshootWriter) {
                    try {
                        troubleshootWriter.flush();
                        troubleshootWriter.close();
                    } catch (Exception e) {
                        e("OM.Log", e.getMessage());
                    }
                    troubleshootWriter = null;
                }
                logWriter.flush();
                logWriter.close();
            } catch (Exception ex) {
                Log.e("OM.Log", ex.getMessage());
            }
            logWriter = null;
        }
    }

    /**
     * Create instance of log
     *
     * @param context Application context to use
     * @param omMode The Open Mobile / Ixvirio mode
     */
    public static void createInstance(Context context, boolean omMode) {
        appContext = context;
        if (!omMode) {
            logFileName = dsLogFileName;
            backupLogFileName = dsBackupLogFileName;
        }
        File logDir = context.getDir("LOG", Context.MODE_PRIVATE);
        
        // two files working as secondary/backup, in case primary files gets greater than predefined size
        CopyableFile runLog1 = new CopyableFile(logDir + new String("/") + logFileName);
        CopyableFile runLog2 = new CopyableFile(logDir + new String("/") + backupLogFileName);

        try {
            if (runLog1.lastModified() >= runLog2.lastModified()) {
                currentLog = runLog1;
                backupLog = runLog2;
            } else {
                currentLog = runLog2;
                backupLog = runLog1;
            }
            logWriter = new PrintWriter(new FileWriter(currentLog, true));
        } catch (Exception ex) {
            Log.e("OM.Log", "Error opening log file " + ex.getMessage());
        }

        if (omMode) { // Open Mobile mode?
            logDir = context.getDir("LOG", Context.MODE_PRIVATE);
            // similar to above two file emcompassing log
            CopyableFile troubleLog1 = new CopyableFile(logDir + new String("/troubleshoot1.LOG"));
            CopyableFile troubleLog2 = new CopyableFile(logDir + new String("/troubleshoot2.LOG"));

            try {
                if (troubleLog1.lastModified() >= troubleLog2.lastModified()) {
                    troubleshootLog = troubleLog1;
                    troubleshootBackup = troubleLog2;
                } else {
                    troubleshootLog = troubleLog2;
                    troubleshootBackup = troubleLog1;
                }
                troubleshootWriter = new PrintWriter(new FileWriter(troubleshootLog, true));
            } catch (Exception ex) {
                e("OM.Log", "Error opening troubleshoot log file " + ex.getMessage());
            }
        }
    }

    /**
     * Debug level to print to log file
     *
     * @param tag Debug string
     * @param msgParts Text to add
     */
    public static void d(String tag, Object... msgParts) {
        writeLog(LOG_DEBUG, tag, joinMessages(msgParts));
    }

    /**
     * Error level to print to log file
     *
     * @param tag Debug string
     * @param msgParts Text to add
     */
    public static void e(String tag, Object... msgParts) {
        writeLog(LOG_ERROR, tag, joinMessages(msgParts));
    }

    /**
     * Force the buffer to be saved to the file.
     */
    public static void flush() {
        if (logWriter != null)
            logWriter.flush();
    }

    /**
     * Force the diagnostic buffer to be saved to the file.
     */
    public static void flushTS() {
        if (troubleshootWriter != null)
            troubleshootWriter.flush();
    }

    /**
     * Returns the current globally set log level
     *
     * @return Current log level
     */
    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * Returns a string representation of a stack trace.
     *
     * @param tr The exception.
     * @return String
     */
    public static String getStackTraceString(Exception tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * Returns a standard tag string for a given class. The tag is "OM." followed by the terminal name of the passed
     * object's class.
     *
     * @param context
     *            The Object that is the context for logging.
     * @return String
     */
    public static String getTag(Object context) {
        String name = context.getClass().getName();
        int dot = name.lastIndexOf(".");
        if (dot != -1)
            name = name.substring(dot + 1);
        return "OM." + name;
    }

    /**
     * Info level to print to log file
     *
     * @param tag Debug string
     * @param msgParts Text to add
     */
    public static void i(String tag, Object... msgParts) {
        writeLog(LOG_INFO, tag, joinMessages(msgParts));
    }

    /**
     * Add troubleshoot messages to the diagnostic log.
     *
     * @param tag Debug string
     * @param msgParts Text to add
     */
    public static void logDiagInfo(String tag, Object... msgParts) {
        writeTroubleshoot(false, tag, joinMessages(msgParts));
    }

    /**
     * Add troubleshoot messages to the diagnostic log as well as normal log.
     *
     * @param tag Debug string
     * @param msgParts Text to add
     */
    public static void logDiagInfoEx(String tag, Object... msgParts) {
        writeTroubleshoot(true, tag, joinMessages(msgParts));
    }

    /**
     * Explicit level log
     *
     * @param level Log level to write
     * @param tag Debug string
     * @param msgParts Message to write
     */
    public static void logEx(int level, String tag, Object... msgParts) {
        writeLog(level, tag, joinMessages(msgParts));
    }

    /**
     * Emails the log file
     *
     * @param context Application Context of calling code
     */
    public static void send(Context context) {
        try {
            LogSender logSender = new LogSender();
            logSender.sendLog(context);

        } catch (Exception e) {
            OmLog.e("OM.Log", "Exception: " + e.getMessage());
        }
    }

    /**
     * Set log level to print
     * 
     * @param newLevel Level to print
     */
    public static void setLogLevel(int newLevel) {
        logLevel = newLevel;
        i("OM.Log", "setting log level to " + Integer.toString(logLevel));
        if (logLevel == LOG_VERBOSE) {
            tts = new TextToSpeech(appContext, new TtsInitListener());
        }
        else if (tts != null) {
            tts.shutdown();
        }
    }

    /** Add a marker to the log from an UI event.
     * @param tag Log tag to write
     * @param msgParts Text message to write or indicate for simple marker
     */
    public static void ui(String tag, Object msgParts) {
        writeLog(LOG_INFO, tag, "<UI> " + joinMessages(msgParts));
    }

    /**
     * Verbose level to print to log file
     *
     * @param tag Debug string
     * @param msgParts Text to add
     */
    public static void v(String tag, Object... msgParts) {
        writeLog(LOG_VERBOSE, tag, joinMessages(msgParts));
    }

    /**
     * Warn level to print to log file
     *
     * @param tag Debug string
     * @param msgParts Text to add
     */
    public static void w(String tag, Object... msgParts) {
        writeLog(LOG_WARN, tag, joinMessages(msgParts));
    }

    /** Same as {@link #d}. */
    public static void debug(String tag, Object... msgParts) {
        d(tag, msgParts);
    }

    /** Same as {@link #e}. */
    public static void error(String tag, Object... msgParts) {
        e(tag, msgParts);
    }

    /** Same as {@link #i}. */
    public static void info(String tag, Object... msgParts) {
        i(tag, msgParts);
    }

    /** Same as {@link #ui}. */
    public static void logUi(String tag, Object msgParts) {
        ui(tag, msgParts);
    }

    /** Same as {@link #v}. */
    public static void verbose(String tag, Object... msgParts) {
        v(tag, msgParts);
    }

    /** Same as {@link #w}. */
    public static void warn(String tag, Object... msgParts) {
        w(tag, msgParts);
    }
}
