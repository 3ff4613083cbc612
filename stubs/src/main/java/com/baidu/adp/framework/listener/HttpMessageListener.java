// Stand-in for the host app's listener of HTTP answers.
package com.baidu.adp.framework.listener;

import com.baidu.adp.framework.message.HttpResponsedMessage;

public abstract class HttpMessageListener extends MessageListener<HttpResponsedMessage> {
    public HttpMessageListener(int cmd) {
        super(cmd);
    }
}
