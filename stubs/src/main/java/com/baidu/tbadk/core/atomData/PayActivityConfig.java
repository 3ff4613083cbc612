// Stand-in for the host app's launch config of the pay screen; plug-ins map it to their activity.
package com.baidu.tbadk.core.atomData;

public class PayActivityConfig {
}
