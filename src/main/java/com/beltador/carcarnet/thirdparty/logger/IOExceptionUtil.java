/*
 * Each call opens the file in append mode, writes one line and closes it, so nothing stays open
 * between calls. Because the method is synchronized, lines from two threads never interleave.
 * Failures are printed and swallowed, so the caller never sees them.
 */
package com.beltador.carcarnet.thirdparty.logger;

import com.beltador.carcarnet.util.FileStorage;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends a line "time tag: message" to the log file in FileStorage.logDir.
 */
public class IOExceptionUtil {

    /**
     * logDir is joined to the file name with no separator added, so it must end with one.
     */
    private static final String logFile = FileStorage.logDir + "ioexception.log";

    public static synchronized void writeLog(String tag, String msg) {
        FileWriter writer = null;
        try {
            FileStorage.createDirectory(FileStorage.logDir);
            writer = new FileWriter(logFile, true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
