// Stand-in for the sign-in SDK's page cache (not rebuilt): where its index of pages is.
package com.baidu.passport.wvsupercache;

public interface Config$IndexUrlProvider {
    String getIndexUrl();
}
