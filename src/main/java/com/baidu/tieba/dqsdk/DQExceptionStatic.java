/*
 * Counts app crashes that come from the DQ SDK. When the class first loads, a static initializer
 * registers a listener for custom message 2016301. Whenever that message carries ExceptionData
 * whose info text contains the package marker, the listener increments the application's DQ crash
 * counter.
 */
package com.baidu.tieba.dqsdk;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.data.ExceptionData;

public class DQExceptionStatic {
    public static final String FATAL_ERROR_DQ = "com.baidu.dq";

    static {
        // Counts crashes whose info mentions the DQ SDK package.
        MessageManager.getInstance().registerListener(new CustomMessageListener(2016301) {
            @Override
            public void onMessage(CustomResponsedMessage<?> customResponsedMessage) {
                // The null and type checks guard the cast below, so messages with any other
                // payload are ignored.
                if (customResponsedMessage != null && customResponsedMessage.getData() != null && (customResponsedMessage.getData() instanceof ExceptionData)) {
                    String info = ((ExceptionData) customResponsedMessage.getData()).info;
                    if (info.contains(DQExceptionStatic.FATAL_ERROR_DQ)) {
                        TbadkCoreApplication.getInst().incDQCrashCount();
                    }
                }
            }
        });
    }
}
