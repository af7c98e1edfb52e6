/*
 * Exposes its package-private int page field through getPage.
 */
package com.lanriza.saveit.events;

public class PageSelectedEvent {

    int page;

    public int getPage() {
        return page;
    }
}
