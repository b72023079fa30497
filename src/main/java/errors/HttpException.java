/*
 * Turns a failed HTTP answer into an IOException that keeps the status code and reason phrase
 * readable apart from the message.
 */
package errors;

import java.io.IOException;

/**
 * An HTTP request that the server answered with a failure status.
 */
public class HttpException extends IOException {
    private final int statusCode;
    private final String responsePhrase;

    public HttpException(String message, int statusCode, String responsePhrase) {
        // For example, "Upload failed", 404 and "Not Found" give "Upload failed (404 Not Found)".
        super(message + " (" + statusCode + " " + responsePhrase + ")");
        this.statusCode = statusCode;
        this.responsePhrase = responsePhrase;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponsePhrase() {
        return responsePhrase;
    }
}
