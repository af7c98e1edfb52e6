/*
 * Carries one int navigation item value, fixed at construction and read back through
 * getNavigationItem.
 */
package com.lanriza.saveit.events;

public class SelectNavigationDrawerItemEvent {

    int navigationItem;

    public SelectNavigationDrawerItemEvent(int navigationItem) {
        this.navigationItem = navigationItem;
    }

    public int getNavigationItem() {
        return navigationItem;
    }
}
