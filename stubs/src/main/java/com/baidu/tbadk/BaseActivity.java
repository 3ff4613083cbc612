// Stand-in for the host app's base screen: page context, toasts, sending messages through the
// MessageManager, window options, and the skin change that reaches a screen when it resumes.
package com.baidu.tbadk;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.Toast;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.HttpMessage;
import com.baidu.tbadk.core.TbadkCoreApplication;

public class BaseActivity<T> extends Activity {
    private final TbPageContext<T> pageContext = new TbPageContext<T>(this);
    private int skinType = -1;

    public TbPageContext<T> getPageContext() {
        return pageContext;
    }

    /** This stand-in has no swipe-back gesture to switch. */
    public void setSwipeBackEnabled(boolean enabled) {
    }

    public void setActivityBgTransparent() {
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void sendMessage(HttpMessage message) {
        MessageManager.getInstance().sendMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int current = TbadkCoreApplication.getInst().getSkinType();
        if (current != skinType) {
            skinType = current;
            onChangeSkinType(current);
        }
    }

    protected void onChangeSkinType(int skinType) {
    }
}
