// Stand-in for the WeChat SDK's pay request (type 5, named as the code calls it): appId, czZ the
// partner id, cAa the prepay id, cAb the nonce, cAc the timestamp, cAd the package, sign.
package com.a.a.b.f;

public class a extends com.a.a.b.d.a {
    public String appId;
    public String czZ;
    public String cAa;
    public String cAb;
    public String cAc;
    public String cAd;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }
}
