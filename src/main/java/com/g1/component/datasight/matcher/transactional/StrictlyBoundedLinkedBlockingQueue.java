package com.g1.component.datasight.matcher.transactional;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A bounded task queue whose offer waits for room instead of refusing, so that an executor over
 * it never hands a task back to the submitting thread and runs tasks in submission order.
 */
public class StrictlyBoundedLinkedBlockingQueue extends LinkedBlockingQueue<Runnable> {
    private static final long serialVersionUID = 1L;

    public StrictlyBoundedLinkedBlockingQueue(int capacity) {
        super(capacity);
    }

    @Override
    public boolean offer(Runnable task) {
        try {
            // put waits for room, so a full queue never makes offer return false.
            put(task);
            return true;
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller; false reports the task as not queued.
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
