// Stand-in for the cloud SDK's asynchronous HTTP client: a real form POST on a worker thread, with
// the user agent set, whose answer reaches the handler on the main thread (2xx: onSuccess, else
// onFailure).
package com.baidu.cloudsdk.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import standin.FormPost;

public class AsyncHttpClient {
    private volatile String userAgent;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void post(Context context, final String url, final RequestParams params, final HttpResponseHandler handler) {
        final String agent = userAgent;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final FormPost answer = FormPost.post(url, params.params, agent);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (answer.status / 100 == 2) {
                                handler.onSuccess(answer.status, answer.body);
                            } else {
                                handler.onFailure(new IOException("HTTP " + answer.status), answer.body);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(e, null);
                        }
                    });
                }
            }
        }).start();
    }
}
