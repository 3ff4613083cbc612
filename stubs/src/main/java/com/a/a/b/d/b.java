// Stand-in for the WeChat SDK's base response (named as the code calls it): errCode, czP the
// error text.
package com.a.a.b.d;

public class b {
    private final int type;
    public int errCode;
    public String czP;

    public b(int type, int errCode, String errStr) {
        this.type = type;
        this.errCode = errCode;
        this.czP = errStr;
    }

    public int getType() {
        return type;
    }
}
