// Stand-in for the host app's answer message: one command number.
package com.baidu.adp.framework.message;

public abstract class ResponsedMessage {
    private final int cmd;

    protected ResponsedMessage(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }
}
