// Stand-in for the WeChat SDK's event handler (named as the code calls it).
package com.a.a.b.g;

public interface b {
    void a(com.a.a.b.d.a req);

    void a(com.a.a.b.d.b resp);
}
