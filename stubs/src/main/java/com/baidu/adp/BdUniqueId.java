// Stand-in for the host app's unique id: a process-wide counter.
package com.baidu.adp;

import java.util.concurrent.atomic.AtomicInteger;

public final class BdUniqueId {
    private static final AtomicInteger NEXT = new AtomicInteger();
    private final int id;

    private BdUniqueId(int id) {
        this.id = id;
    }

    public static BdUniqueId gen() {
        return new BdUniqueId(NEXT.incrementAndGet());
    }

    public int getId() {
        return id;
    }
}
