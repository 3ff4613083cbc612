// Stand-in for the host app's configuration: the forum server's address.
package com.baidu.tbadk;

public class TbConfig {
    public static String SERVER_ADDRESS = "http://localhost/";
}
