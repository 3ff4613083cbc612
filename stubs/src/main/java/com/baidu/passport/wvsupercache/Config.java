// Stand-in for the sign-in SDK's page cache (not rebuilt): its settings, their builder and where its
// index of pages is.
package com.baidu.passport.wvsupercache;

import android.content.Context;

public class Config {
    final Context context;
    final IndexUrlProvider indexUrlProvider;
    final boolean debug;

    Config(Context context, IndexUrlProvider indexUrlProvider, boolean debug) {
        this.context = context;
        this.indexUrlProvider = indexUrlProvider;
        this.debug = debug;
    }

    public interface IndexUrlProvider {
        String getIndexUrl();
    }

    public static class Builder {
        private final Context context;
        private IndexUrlProvider indexUrlProvider;
        private boolean debug;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIndexUrlProvider(IndexUrlProvider provider) {
            indexUrlProvider = provider;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Config build() {
            return new Config(context, indexUrlProvider, debug);
        }
    }
}
