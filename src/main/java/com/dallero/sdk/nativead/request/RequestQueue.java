/*
 * FIFO wrapper over a LinkedList. On an empty queue, peek returns null and removeHead returns
 * false, so callers need no emptiness checks.
 */
package com.dallero.sdk.nativead.request;

import java.util.LinkedList;
import java.util.Queue;

public class RequestQueue {
    private Queue<SystemRequest> items;

    public RequestQueue() {
        items = new LinkedList<>();
    }

    public boolean offer(SystemRequest request) {
        return items != null && items.offer(request);
    }

    public SystemRequest peek() {
        if (items != null && !items.isEmpty()) {
            return items.peek();
        }
        return null;
    }

    public boolean removeHead() {
        return items != null && !items.isEmpty() && items.poll() != null;
    }

    public int size() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }
}
