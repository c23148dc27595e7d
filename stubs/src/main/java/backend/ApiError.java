// Stand-in for the app's backend server, which can't be had here: an error reply.
package backend;

/**
 * Thrown by a handler to answer with an error envelope {code, msg, data: null}. A business error is
 * HTTP 200 with a non-zero code; an unknown or expired access token is HTTP 401.
 */
final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /** The envelope code of every business error. */
    static final int BUSINESS = 1;

    final int status;
    final int code;

    ApiError(int status, int code, String msg) {
        super(msg);
        this.status = status;
        this.code = code;
    }

    static ApiError business(String msg) {
        return new ApiError(200, BUSINESS, msg);
    }

    static ApiError badRequest(String msg) {
        return new ApiError(400, 400, msg);
    }

    static ApiError unauthorized() {
        return new ApiError(401, 401, "身份认证信息未提供或已过期");
    }
}
