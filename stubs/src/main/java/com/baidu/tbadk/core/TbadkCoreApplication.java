// Stand-in for the host app's core Application: the instance, the skin type and the DQ crash count.
package com.baidu.tbadk.core;

import android.app.Application;

public class TbadkCoreApplication extends Application {
    private static TbadkCoreApplication inst;
    private int skinType;
    private int dqCrashCount;

    public TbadkCoreApplication() {
        inst = this;
    }

    public static TbadkCoreApplication getInst() {
        return inst;
    }

    public int getSkinType() {
        return skinType;
    }

    /** Changes the skin; each host screen applies it when it comes to the front. */
    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public void incDQCrashCount() {
        dqCrashCount++;
    }

    public int getDQCrashCount() {
        return dqCrashCount;
    }
}
