/*
 * Checks that logging goes to a per-day file, and that configuring again with another storage
 * folder sends later lines only there. The test writes to the logger named "ST-AddOn", reads the
 * day's file back and counts the lines that match.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import com.galsario.streamer.addon.knox.KnoxApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class LogConfiguratorTest {
    final KnoxApp app = (KnoxApp) RuntimeEnvironment.getApplication();
    final Logger log = LoggerFactory.getLogger("ST-AddOn");

    static long linesWith(File dir, String text) throws Exception {
        // LocalDate prints as year-month-day, so the file name changes at midnight. readAllLines
        // throws if the day's file is missing.
        File today = new File(dir, "knox_" + LocalDate.now() + ".log");
        return Files.readAllLines(today.toPath()).stream().filter(line -> line.contains(text)).count();
    }

    @Test
    public void theAppLogsToTheDaysFileAndAMovedLogFolderTakesItsPlace() throws Exception {
        File first = app.getStorageDir();
        log.info("first line");
        assertEquals(1, linesWith(first, "first line"));

        File moved = new File(app.getCacheDir(), "shared");
        // Only getExternalFilesDir is overridden, so the new log folder is moved/log, while every
        // other call still goes to the app.
        Context storage = new ContextWrapper(app) {
            @Override
            public File getExternalFilesDir(String type) {
                return moved;
            }
        };
        new LogConfigurator(storage).configureFileLogging();
        log.info("second line");
        assertEquals(1, linesWith(new File(moved, "log"), "second line"));
        assertEquals(0, linesWith(first, "second line"));
    }
}
