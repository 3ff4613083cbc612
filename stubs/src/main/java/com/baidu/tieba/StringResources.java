// Stand-in for the host app's shared texts.
package com.baidu.tieba;

public final class StringResources {
    public static String neterror = "网络不给力，请稍后重试";

    private StringResources() {}
}
