// Stand-in for the host app's HTTP task: a command, its URL and the class its answers are built as.
package com.baidu.tbadk.task;

import com.baidu.adp.framework.message.HttpResponsedMessage;

public class TbHttpMessageTask {
    private final int cmd;
    private final String url;
    private Class<? extends HttpResponsedMessage> responsedClass = HttpResponsedMessage.class;

    public TbHttpMessageTask(int cmd, String url) {
        this.cmd = cmd;
        this.url = url;
    }

    public int getCmd() {
        return cmd;
    }

    public String getUrl() {
        return url;
    }

    public void setResponsedClass(Class<? extends HttpResponsedMessage> responsedClass) {
        this.responsedClass = responsedClass;
    }

    public Class<? extends HttpResponsedMessage> getResponsedClass() {
        return responsedClass;
    }
}
