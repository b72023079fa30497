/*
 * Routes OkHttp logging-interceptor lines to the HttpLogInfo tag, sending lines that start with {"
 * through the JSON formatter and the rest as plain messages.
 */
package net.alvanex;

import logger.Logger;

import okhttp3.logging.HttpLoggingInterceptor;

@SuppressWarnings("unused")
public class HttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        if (message.startsWith("{\"")) Logger.tag("HttpLogInfo").json(message);
        else Logger.tag("HttpLogInfo").log(message);
    }
}
