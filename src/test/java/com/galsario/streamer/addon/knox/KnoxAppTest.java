/*
 * Checks that the application Robolectric creates from the manifest is KnoxApp. It also checks
 * that this one instance is both the BaseApplication and the AppController instance, that it sets
 * up ComponentManager, that it adds a FILE appender to the logback root logger, and that its
 * storage directory ends in "log".
 */
package com.galsario.streamer.addon.knox;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import com.allarex.pksafety.app.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.slf4j.LoggerFactory;

import lib.core.app.BaseApplication;
import lib.core.app.components.ComponentManager;

@RunWith(RobolectricTestRunner.class)
public class KnoxAppTest {

    @Test
    public void theOneApplicationStartsEveryPart() {
        // The cast fails if the manifest names a different application class.
        KnoxApp app = (KnoxApp) RuntimeEnvironment.getApplication();

        assertSame(app, BaseApplication.instance);
        assertSame(app, AppController.getInstance());
        assertNotNull(ComponentManager.instance);
        // The cast only holds while logback is the slf4j binding.
        Logger root = ((LoggerContext) LoggerFactory.getILoggerFactory()).getLogger(Logger.ROOT_LOGGER_NAME);
        assertNotNull(root.getAppender("FILE"));
        assertTrue(app.getStorageDir().getPath().endsWith("log"));
    }
}
