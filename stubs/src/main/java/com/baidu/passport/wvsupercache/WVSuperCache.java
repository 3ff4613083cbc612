// Stand-in for the sign-in SDK's page cache (not rebuilt): keeps its settings and fetches nothing.
// getCacheData(url) answers the page stored for that address (query left out) in the cache folder,
// a file named by the URL-encoded address under the app's files/wvsupercache, else null.
package com.baidu.passport.wvsupercache;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class WVSuperCache {
    private static Config config;

    private WVSuperCache() {}

    public static void init(Config value) {
        config = value;
    }

    public static File getCacheFile(String url) throws Exception {
        int query = url.indexOf('?');
        String page = query < 0 ? url : url.substring(0, query);
        return new File(new File(config.context.getFilesDir(), "wvsupercache"), URLEncoder.encode(page, "UTF-8"));
    }

    public static String getCacheData(String url) throws Exception {
        if (config == null || url == null) {
            return null;
        }
        File file = getCacheFile(url);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }
}
