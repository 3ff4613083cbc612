// Stand-in for the cloud SDK's request parameters: the form fields of one POST.
package com.baidu.cloudsdk.common.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    final Map<String, String> params = new LinkedHashMap<String, String>();

    public RequestParams(Map<String, String> source) {
        params.putAll(source);
    }
}
