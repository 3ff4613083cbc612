// Stand-in for the WeChat SDK's base request (named as the code calls it).
package com.a.a.b.d;

public abstract class a {
    public abstract int getType();
}
