/*
 * Sets up logback so that log output at DEBUG and above also goes to a daily rolling file.
 * configureFileLogging chooses the folder and skips the rest when that folder is already in use.
 * Otherwise it builds a rolling appender with its policy and encoder and swaps it in for any
 * earlier appender named FILE on the root logger. The chosen folder is kept in logDir, which
 * getLogDir returns and which stays null until configureFileLogging first gets past the
 * destination check.
 */
package app.log;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogConfigurator {
    private static final Logger LOG = LoggerFactory.getLogger("ST-AddOn");

    private final Context context;
    private File logDir;

    public LogConfigurator(Context context) {
        LOG.trace("");
        this.context = context;
    }

    public File getLogDir() {
        return this.logDir;
    }

    public void configureFileLogging() {
        if (isLoggingDisabled())
            return;

        final LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Root is set to DEBUG on every call, even when the destination check below returns early.
        loggerContext.getLogger("ROOT").setLevel(Level.DEBUG);

        File logDir = new File(context.getExternalFilesDir(null), "log");

        // On Android 10 (Q) and below, with write permission granted, logs go to a folder on
        // shared external storage instead of the app's own external files folder; a failed mkdirs
        // is only logged, and the folder is still used.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q &&
                (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            logDir = new File(Environment.getExternalStorageDirectory() + File.separator + "examplevendor/streamer/addon/");
            if (!logDir.exists() && !logDir.mkdirs()) {
                LOG.error("Failed to create external log dir '{}'", logDir);
            }
        }

        // no need to config on the same destination
        if (logDir.equals(this.logDir)) {
            return;
        }
        this.logDir = logDir;

        // The name must be FILE, because the swap below finds the previous appender by that name.
        final RollingFileAppender<ILoggingEvent> appFile = new RollingFileAppender<>();
        appFile.setContext(loggerContext);
        appFile.setName("FILE");
        appFile.setAppend(true);

        final TimeBasedRollingPolicy rollingPolicy = new TimeBasedRollingPolicy();
        rollingPolicy.setContext(loggerContext);
        rollingPolicy.setMaxHistory(6); // keep last 6 days
        rollingPolicy.setParent(appFile);
        // The %d{yyyy-MM-dd} token makes the policy roll the file over once per calendar day, and
        // each day's file carries its date in the name.
        rollingPolicy.setFileNamePattern(logDir.getAbsolutePath() + File.separator + "knox_%d{yyyy-MM-dd}.log");
        // Each part is started before it is handed to the appender, and the appender itself is
        // started last, once it has its policy and encoder.
        rollingPolicy.start();
        appFile.setRollingPolicy(rollingPolicy);

        final PatternLayoutEncoder ple = new PatternLayoutEncoder();
        ple.setContext(loggerContext);
        // The level is cut to its first letter, the logger name to eight characters and the thread
        // name to six, with shorter ones padded so the columns line up.
        ple.setPattern(""
                        + "%date %.-1level/%-8.-8logger "
                        + "[%-6.-6thread] "
                        + "%class{0}::%method %msg%n"
        );
        ple.start();
        appFile.setEncoder(ple);
        appFile.start();

        // The appender of the previous destination is detached by its name and closed.
        final Appender<ILoggingEvent> oldFile = loggerContext.getLogger("ROOT").getAppender("FILE");
        loggerContext.getLogger("ROOT").detachAppender("FILE");
        loggerContext.getLogger("ROOT").addAppender(appFile);
        // On the first call there is no old appender; later, stopping it closes the file of the
        // previous folder.
        if (oldFile != null)
            oldFile.stop();
    }

    public boolean isLoggingDisabled() {
        // Always false, so configureFileLogging never skips its work.
        return false;
    }

}
