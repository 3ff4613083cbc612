// Stand-in for the cloud SDK's response handler: told of a POST's answer on the main thread.
package com.baidu.cloudsdk.common.http;

public class HttpResponseHandler {
    protected void onSuccess(int statusCode, String content) {
    }

    protected void onFailure(Throwable error, String content) {
    }
}
