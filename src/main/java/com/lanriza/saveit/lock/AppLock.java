/*
 * Abstract lock contract: subclasses decide lock state, PIN handling and class exemption, while
 * this base keeps a shared set of class names and a millisecond timeout starting at the default.
 */
package com.lanriza.saveit.lock;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public abstract class AppLock {
    /**
     * TimeUnit turns 15 minutes into 900000 ms.
     */
    public static final long defaultTimeout = TimeUnit.MINUTES.toMillis(15);

    protected HashSet<String> classNames = new HashSet<String>();
    protected long timeout = defaultTimeout;

    public void addClassName(Class<?> clazz) {
        String className = clazz.getName();
        // Names are fully qualified via Class.getName; the HashSet ignores repeats.
        classNames.add(className);
    }

    public abstract boolean isLocked();

    public abstract boolean isClassExempt(String className);

    public abstract boolean isClassLocked(String className);

    public abstract void enable();

    /**
     * Stores the PIN; null removes it, which turns the lock off.
     */
    public abstract void setPin(String pin);

    public abstract boolean checkPin(String pin);

    public abstract boolean isPasscodeSet();

    public abstract void setLocked(boolean locked);
}
