// Stand-in for the host app's listener of in-process messages.
package com.baidu.adp.framework.listener;

import com.baidu.adp.framework.message.CustomResponsedMessage;

public abstract class CustomMessageListener extends MessageListener<CustomResponsedMessage<?>> {
    public CustomMessageListener(int cmd) {
        super(cmd);
    }
}
