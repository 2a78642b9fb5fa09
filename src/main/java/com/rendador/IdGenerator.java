/*
 * A process-wide singleton, created lazily with double-checked locking on a volatile field, that
 * hands out increasing ints from an AtomicInteger. Because the counter starts at 999, the first
 * nextId returns 1000.
 */
package com.rendador;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {

    private volatile static IdGenerator instance;

    private IdGenerator() {}

    public static IdGenerator getInstance() {
        if (instance == null) {
            synchronized (IdGenerator.class) {
                if (instance == null) {
                    instance = new IdGenerator();
                }
            }
        }

        return instance;
    }

    private AtomicInteger counter = new AtomicInteger(999);

    public int nextId() {
        return counter.incrementAndGet();
    }
}
