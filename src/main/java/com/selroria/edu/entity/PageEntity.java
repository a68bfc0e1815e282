package com.selroria.edu.entity;

import java.io.Serializable;

/**
 * Paging block of a list reply: the number of pages and whether this page is the last one.
 */
public class PageEntity implements Serializable {

    private int totalPageSize;
    private boolean last;

    public int getTotalPageSize() {
        return totalPageSize;
    }

    public boolean isLast() {
        return last;
    }
}
