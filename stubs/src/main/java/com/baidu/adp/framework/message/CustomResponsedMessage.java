// Stand-in for the host app's in-process message: a command and its data.
package com.baidu.adp.framework.message;

public class CustomResponsedMessage<T> extends ResponsedMessage {
    private final T data;

    public CustomResponsedMessage(int cmd, T data) {
        super(cmd);
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
