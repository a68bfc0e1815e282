/*
 * Event that pairs a DownloadInfo with one of four state codes: START, STOP, COMPLETED or ERROR.
 * Both fields can be replaced through the setters.
 */
package com.selroria.edu.entity;

import com.calvelia.sdk.DownloadInfo;

/**
 * 下载事件的状态记录类.
 *
 *
 */
public class DownloadEvent {

    /**
     * type holds one of these four codes. The constructor does not check the value it is given.
     */
    public static final int START = 1;
    public static final int STOP = 2;
    public static final int COMPLETED = 3;
    public static final int ERROR = 4;

    private DownloadInfo downloadInfo;
    private int type;

    public DownloadEvent(DownloadInfo downloadInfo, int type) {
        this.downloadInfo = downloadInfo;
        this.type = type;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
