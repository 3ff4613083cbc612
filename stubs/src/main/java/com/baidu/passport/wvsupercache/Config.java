// Stand-in for the sign-in SDK's page cache (not rebuilt): its settings.
package com.baidu.passport.wvsupercache;

import android.content.Context;

public class Config {
    final Context context;
    final Config$IndexUrlProvider indexUrlProvider;
    final boolean debug;

    Config(Context context, Config$IndexUrlProvider indexUrlProvider, boolean debug) {
        this.context = context;
        this.indexUrlProvider = indexUrlProvider;
        this.debug = debug;
    }
}
