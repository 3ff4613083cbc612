// Stand-in for the host app's HTTP answer message: the HTTP status, the server's error code and
// message, and a hook that decodes the body off the main thread.
package com.baidu.adp.framework.message;

public class HttpResponsedMessage extends ResponsedMessage {
    private int statusCode;
    private int error;
    private String errorString;

    public HttpResponsedMessage(int cmd) {
        super(cmd);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    /** Decodes the answer's body; called on the worker thread for a 200 answer. */
    public void decodeInBackGround(int cmd, byte[] data) throws Exception {
    }
}
