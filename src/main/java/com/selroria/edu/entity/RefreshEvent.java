/*
 * Event object that carries one refresh flag, set in the constructor. No getter reads it back.
 */
package com.selroria.edu.entity;

/**
 * 刷新事件的记录类.
 *
 */
public class RefreshEvent {

    private boolean refresh;

    public RefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
