/*
 * Only checks that the response succeeded, throwing HttpException otherwise, and returns null.
 */
package http;

import errors.HttpException;
import okhttp3.Response;

public class VoidResponseHandler extends BaseResponseHandler {

    @Override
    public Void handle(Response response) throws HttpException {
        this.throwIfUnsuccessful(response);
        return null;
    }
}
