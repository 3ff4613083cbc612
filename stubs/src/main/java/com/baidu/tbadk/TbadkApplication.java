// Stand-in for the host app's Application: its context, the signed-in account and the map from a
// screen's config class to the activity that plug-ins register for it.
package com.baidu.tbadk;

import android.content.Context;

import com.baidu.tbadk.core.TbadkCoreApplication;

import java.util.HashMap;
import java.util.Map;

public class TbadkApplication extends TbadkCoreApplication {
    private static String currentAccount;
    private final Map<Class<?>, Class<?>> intents = new HashMap<Class<?>, Class<?>>();

    public static TbadkApplication getInst() {
        return (TbadkApplication) TbadkCoreApplication.getInst();
    }

    public Context getContext() {
        return this;
    }

    public static String getCurrentAccount() {
        return currentAccount;
    }

    public static void setCurrentAccount(String account) {
        currentAccount = account;
    }

    public void RegisterIntent(Class<?> config, Class<?> activity) {
        intents.put(config, activity);
    }

    public Class<?> getIntentClass(Class<?> config) {
        return intents.get(config);
    }
}
