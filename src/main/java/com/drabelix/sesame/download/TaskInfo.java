/*
 * A snapshot of one download, built by getAllTask, holding sizes in bytes and whether a worker was
 * running for it at that moment.
 */
package com.drabelix.sesame.download;

/** One row of the download list. */
public class TaskInfo {
    private String taskID;
    private String fileName;
    private String filePath;
    private boolean onDownloading;
    private long fileSize;
    /**
     * Bytes written so far, counting any resumed part.
     */
    private long downFileSize;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isOnDownloading() {
        return onDownloading;
    }

    public boolean getOnDownloading() {
        return onDownloading;
    }

    public void setOnDownloading(boolean onDownloading) {
        this.onDownloading = onDownloading;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }

    /** Percent downloaded, 0 while the size is unknown. */
    public int getProgress() {
        // The product is taken in long before dividing, so large files don't overflow; for
        // example, 512 of 2048 bytes gives 25, and the cast drops any fraction.
        return fileSize <= 0 ? 0 : (int) (downFileSize * 100 / fileSize);
    }
}
