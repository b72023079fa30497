/*
 * Turns an OkHttp response into a result, or throws HttpException.
 */
package http;

import errors.HttpException;
import okhttp3.Response;

public interface ResponseHandler {

    Object handle(Response response) throws HttpException;
}
