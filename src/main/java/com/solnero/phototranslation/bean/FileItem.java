/*
 * Carries one history record shown by HistorySwipeAdapter: a name, a file path, a read time in
 * milliseconds and a size in bytes.
 */
package com.solnero.phototranslation.bean;

/**
 * One saved history record.
 */
public class FileItem {
    public String fileName;
    /**
     * Path and time together identify the row that DBManger.delete removes.
     */
    private String filePath;
    private long time;
    private long size;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
