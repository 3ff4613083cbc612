// Stand-in for the host app's crash record: the crash's text.
package com.baidu.tbadk.core.data;

public class ExceptionData {
    public String info;
}
