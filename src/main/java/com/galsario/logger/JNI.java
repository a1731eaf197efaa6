package com.galsario.logger;

import androidx.annotation.Keep;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Keep
public class JNI {

    /**
     * Every message arriving from native code goes to the single ST-Log logger, so that logger's
     * level filters all of it.
     */
    private static final Logger sLogger = LoggerFactory.getLogger("ST-Log");

    // Maps an Android log priority to the matching logger level; other priorities are dropped
    @Keep
    public static void log(int priority, String log) {
        switch (priority) {
        case 2: // VERBOSE
            sLogger.trace(log);
            break;
        case 3: // DEBUG
            sLogger.debug(log);
            break;
        case 4: // INFO
            sLogger.info(log);
            break;
        case 5: // WARN
            sLogger.warn(log);
            break;
        case 6: // ERROR
            sLogger.error(log);
            break;
        default:
            break;
        }
    }
}
