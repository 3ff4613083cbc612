// Stand-in for the sign-in SDK's page cache (not rebuilt): builds its settings.
package com.baidu.passport.wvsupercache;

import android.content.Context;

public class Config$Builder {
    private final Context context;
    private Config$IndexUrlProvider indexUrlProvider;
    private boolean debug;

    public Config$Builder(Context context) {
        this.context = context;
    }

    public Config$Builder setIndexUrlProvider(Config$IndexUrlProvider provider) {
        indexUrlProvider = provider;
        return this;
    }

    public Config$Builder debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public Config build() {
        return new Config(context, indexUrlProvider, debug);
    }
}
