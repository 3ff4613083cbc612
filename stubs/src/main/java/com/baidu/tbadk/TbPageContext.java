// Stand-in for the host app's page context: the activity behind a page.
package com.baidu.tbadk;

import android.app.Activity;

public class TbPageContext<T> {
    private final Activity activity;

    TbPageContext(Activity activity) {
        this.activity = activity;
    }

    public Activity getPageActivity() {
        return activity;
    }
}
