// Stand-in for the WeChat SDK's api (named as the code calls it): arw installed?, arx supported
// level, b send a request, a hand an answer intent back to a handler, detach.
package com.a.a.b.g;

import android.content.Intent;

public interface a {
    boolean arw();

    int arx();

    boolean b(com.a.a.b.d.a req);

    boolean a(Intent intent, b handler);

    void detach();
}
