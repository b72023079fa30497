/*
 * Supplies tagged BaseLogger instances configured with no thread info, method offset 0 and method
 * count 4, whose isLoggable override answers false for every level and tag.
 */
package net.alvanex;

import logger.BaseLogger;
import logger.LoggerConfig;

@SuppressWarnings("unused")
public abstract class LogFactory {

    public static BaseLogger newLogger(String tag) {
        LoggerConfig config = LoggerConfig.newBuilder()
                .showThreadInfo(false).methodOffset(0).methodCount(4).tag(tag)
                .build();
        // logging through this adapter is always disabled
        return new BaseLogger(config) {
            @Override
            public boolean isLoggable(int level, String tag) {
                return false;
            }
        };
    }

}
