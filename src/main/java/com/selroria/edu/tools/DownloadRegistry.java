/*
 * Keeps one process-wide list of DownloadInfo entries behind a read-write lock, so threads can add
 * and remove entries while readers take snapshot copies. getInstance creates that single instance
 * on first use while holding the class lock.
 */
package com.selroria.edu.tools;

import com.calvelia.sdk.DownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DownloadRegistry {

    private List<DownloadInfo> downloads;
    private ReentrantReadWriteLock lock;
    private static DownloadRegistry instance = null;

    public static DownloadRegistry getInstance()
    {
        // Every call takes the class monitor, not only the first, so creation cannot run twice.
        synchronized(DownloadRegistry.class)
        {
            if(instance == null)
            {
                instance = new DownloadRegistry();
            }

            return instance;
        }
    }

    private DownloadRegistry(){
        downloads = new ArrayList<>();
        lock = new ReentrantReadWriteLock();
    }

    public void addDownload(DownloadInfo downloadInfo){
        lock.writeLock().lock();
        try{
            downloads.add(downloadInfo);
        }finally {
            lock.writeLock().unlock();
        }
    }

    public void removeDownload(DownloadInfo downloadInfo){
        lock.writeLock().lock();
        try{
            // remove drops only the first entry equal by equals, so an entry added twice needs two
            // removals.
            downloads.remove(downloadInfo);
        }finally {
            lock.writeLock().unlock();
        }
    }

    public List<DownloadInfo> getDownloads(){
        List<DownloadInfo> tempList = new ArrayList<>();
        lock.readLock().lock();
        try{
            // The copy is taken under the read lock, so callers can iterate or change it without
            // holding the lock; the DownloadInfo objects in it are shared with the registry.
            tempList = new ArrayList<>(downloads);
        } finally {
            lock.readLock().unlock();
        }
        return tempList;
    }
}
