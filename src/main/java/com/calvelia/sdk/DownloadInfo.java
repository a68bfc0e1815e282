/*
 * Holds one download's status, size, progress and a smoothed transfer speed. startRecord opens a
 * measuring window that stays open across calls until stopRecord clears it. record feeds each
 * chunk's byte count and reports when speed was recomputed. setStatus zeroes speed for statuses 4
 * through 7 and, for 4, sets downloadSize to size.
 */
package com.calvelia.sdk;

public final class DownloadInfo {
    String id;
    String name;
    long size;
    long downloadSize;
    private int status = 2;
    float speed = 0;
    long startTimeMillis = 0;
    long recentTimeMillis = 0;
    long totalDownloadBytes = 0;
    long recentDownloadBytes = 0;

    DownloadInfo() {
    }

    void startRecord() {
        if (startTimeMillis == 0) {
            speed = 0;
            startTimeMillis = recentTimeMillis = System.currentTimeMillis();
            totalDownloadBytes = 0;
            recentDownloadBytes = 0;
        }
    }

    void stopRecord() {
        startTimeMillis = 0;
        recentTimeMillis = 0;
        totalDownloadBytes = 0;
        recentDownloadBytes = 0;
        speed = 0;
    }

    // Updates the speed (KB/s) at most every 800 ms, weighting the overall average
    // at 0.4 and the recent interval at 0.6.
    boolean record(int increment) {
        totalDownloadBytes += increment;
        recentDownloadBytes += increment;

        long currentTimeMillis = System.currentTimeMillis();
        long offsetMillis = Math.abs(currentTimeMillis - recentTimeMillis);
        if (offsetMillis < 800) {
            return false;
        }

        recentTimeMillis = currentTimeMillis;
        // Example: 2,048,000 bytes over 4000 ms, with 819,200 of them in the last 800 ms, give
        // (512 × 0.4 + 1024 × 0.6) × 1000 / 1024 = 800 KB/s.
        speed = (totalDownloadBytes * 0.4f / (currentTimeMillis - startTimeMillis)
                + recentDownloadBytes * 0.6f / offsetMillis) * 1000 / 1024;

        recentDownloadBytes = 0;
        return true;
    }

    public long getSize() {
        return size;
    }

    void setStatus(int status) {
        this.status = status;

        switch (this.status) {
            case 4:
                speed = 0;
                downloadSize = size;
                break;

            case 5:
            case 6:
            case 7:
                speed = 0;
                break;

            default:
                break;
        }
    }

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    /**
     * Clamps downloadSize to size, then returns the whole percent times 100, from 0 to 10000: 512
     * of 1024 bytes gives 50, so 5000.
     */
    public int getProgress() {
        downloadSize = Math.min(downloadSize, size);
        return ((int)(100 * (double)downloadSize / size)) * 100;
    }

    public float getSpeed() {
        return speed;
    }


}
