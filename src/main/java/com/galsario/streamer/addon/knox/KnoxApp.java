/*
 * Application class that turns on file logging in attachBaseContext, which runs before onCreate,
 * and reports the logging directory as its storage directory.
 */
package com.galsario.streamer.addon.knox;

import android.content.Context;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.dalrimex.appmanager.SamsungApplication;
import app.log.LogConfigurator;

public class KnoxApp extends SamsungApplication {
    private static final Logger logger = LoggerFactory.getLogger("ST-AddOn");

    /**
     * Set in attachBaseContext; getStorageDir and startHelper throw NullPointerException if called
     * before that.
     */
    private LogConfigurator helper;

    public File getStorageDir() {
        return helper.getLogDir();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        this.helper = new LogConfigurator(this);
        helper.configureFileLogging();
    }

    /**
     * Runs configureFileLogging again after the call already made in attachBaseContext.
     */
    public void startHelper() {
        helper.configureFileLogging();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        logger.trace("");
    }
}
