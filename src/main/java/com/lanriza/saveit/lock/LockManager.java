/*
 * Process-wide holder for one AppLock: getInstance lazily creates the single manager under a class
 * lock, and init must run before getAppLock returns a non-null lock.
 */
package com.lanriza.saveit.lock;

import android.app.Application;

public class LockManager {

    private volatile static LockManager instance;

    private AppLock appLock;

    /**
     * Accessor for safely achieving singleton.
     *
     */
    public static LockManager getInstance() {
        synchronized (LockManager.class) {
            if (instance == null) {
                instance = new LockManager();
            }
        }
        return instance;
    }

    public void init(Application application) {
        // Repeated init calls keep the first AppLockImpl but still call enable each time.
        if(appLock == null){
            appLock = new AppLockImpl(application);
        }
        appLock.enable();
    }

    public AppLock getAppLock(){
        return appLock;
    }

}
