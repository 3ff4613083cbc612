// Stand-in for the host app's message listener: listens to one command.
package com.baidu.adp.framework.listener;

import com.baidu.adp.framework.message.ResponsedMessage;

public abstract class MessageListener<T extends ResponsedMessage> {
    private final int cmd;

    protected MessageListener(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    public abstract void onMessage(T message);
}
