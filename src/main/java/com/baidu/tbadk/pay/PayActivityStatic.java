/*
 * Maps PayActivityConfig to PayActivity in the application's intent registry when this class is
 * initialized.
 */
package com.baidu.tbadk.pay;

import com.baidu.tbadk.TbadkApplication;
import com.baidu.tbadk.core.atomData.PayActivityConfig;

public class PayActivityStatic {
    static {
        TbadkApplication.getInst().RegisterIntent(PayActivityConfig.class, PayActivity.class);
    }
}
