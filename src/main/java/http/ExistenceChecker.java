package http;

import errors.HttpException;
import okhttp3.Response;

/**
 * Does not throw {@link HttpException} when response
 * status code is {@code 404}, but returns
 * {@code false} instead.
 *
 * Otherwise throws if the response is not successful
 * and returns {@code true}.
 */
public class ExistenceChecker extends BaseResponseHandler {

    /**
     * A 404 counts as absence; any other failure still throws through throwIfUnsuccessful.
     */
    @Override
    public Boolean handle(Response response) throws HttpException {

        if(!response.isSuccessful() && response.code() == 404) {
            return Boolean.FALSE;
        } else {
            throwIfUnsuccessful(response);
            return Boolean.TRUE;
        }
    }
}
