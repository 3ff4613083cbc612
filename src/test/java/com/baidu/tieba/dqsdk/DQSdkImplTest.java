/*
 * Checks, under Robolectric, what constructing DQSdkImpl sets up: the cashier reports normal with
 * its product number and WeChat ids, PayActivity becomes the intent class for PayActivityConfig
 * once PayActivityStatic is loaded, and after DQExceptionStatic is loaded a crash report whose
 * info names a com.baidu.dq frame raises the DQ crash count while one naming another frame leaves
 * it unchanged.
 */
package com.baidu.tieba.dqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.dq.DQCashier;
import com.baidu.dq.DQConfiguration;
import com.baidu.tbadk.TbadkApplication;
import com.baidu.tbadk.core.atomData.PayActivityConfig;
import com.baidu.tbadk.core.data.ExceptionData;
import com.baidu.tbadk.pay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DQSdkImplTest {

    @Test
    public void hostLoadsPlugin() throws Exception {
        new DQSdkImpl();
        assertTrue(DQCashier.getInstance().isNormal());
        DQConfiguration configuration = DQCashier.getInstance().getDqConfiguration();
        assertEquals("1000002", configuration.productNo);
        assertEquals("WX_APP_ID_PLACEHOLDER", configuration.wxAppId);
        assertEquals("WX_PARTNER_ID_PLACEHOLDER", configuration.wxPartnerId);

        // Class.forName runs the class's static initialiser, and the intent-class lookup just
        // below depends on that having happened, since nothing else in the test touches this
        // class.
        Class.forName("com.baidu.tbadk.pay.PayActivityStatic");
        assertEquals(PayActivity.class, TbadkApplication.getInst().getIntentClass(PayActivityConfig.class));

        Class.forName("com.baidu.tieba.dqsdk.DQExceptionStatic");
        // The check compares against this baseline rather than zero, so crashes already counted
        // earlier in the same process do not matter.
        int before = TbadkApplication.getInst().getDQCrashCount();
        // MessageManager.dispatch calls matching listeners synchronously, so the count can be read
        // on the very next line without idling the looper.
        MessageManager.getInstance().dispatch(new CustomResponsedMessage<ExceptionData>(2016301, crash("at com.baidu.dq.DQWebView.init")));
        assertEquals(before + 1, TbadkApplication.getInst().getDQCrashCount());
        // This info has no com.baidu.dq frame, so the count must stay at before + 1.
        MessageManager.getInstance().dispatch(new CustomResponsedMessage<ExceptionData>(2016301, crash("at com.baidu.tbadk.BaseActivity")));
        assertEquals(before + 1, TbadkApplication.getInst().getDQCrashCount());
    }

    private static ExceptionData crash(String info) {
        ExceptionData data = new ExceptionData();
        data.info = info;
        return data;
    }
}
