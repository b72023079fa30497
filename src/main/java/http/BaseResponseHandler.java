package http;

import errors.HttpException;
import okhttp3.Response;

public abstract class BaseResponseHandler implements ResponseHandler {

    /**
     * Helper method for subclasses to reuse.
     * Throws a {@link HttpException} if
     * response is not successful.
     *
     * @param response {@link Response}
     * @throws HttpException
     */
    public void throwIfUnsuccessful(Response response) throws HttpException {
        if(!response.isSuccessful()) {
            // The message carries the request URL; the status code and reason are passed to the
            // exception separately.
            String msg = "Error contacting " + response.request().url();
            throw new HttpException(
                msg,
                response.code(),
                response.message()
            );
        }
    }
}
