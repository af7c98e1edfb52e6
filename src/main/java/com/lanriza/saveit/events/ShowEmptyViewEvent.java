/*
 * Field-less marker event; its type is the only information it carries.
 */
package com.lanriza.saveit.events;

public class ShowEmptyViewEvent {
    public ShowEmptyViewEvent() {
    }
}
