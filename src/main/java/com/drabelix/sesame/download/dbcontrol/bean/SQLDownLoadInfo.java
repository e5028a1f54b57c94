/*
 * The download state that DownLoadManager keeps in its list and stores in tasks.json through Gson,
 * one object per task ID.
 */
package com.drabelix.sesame.download.dbcontrol.bean;

/** The stored state of one download, handed to every DownLoadListener callback. */
public class SQLDownLoadInfo {
    private String taskID;
    private String url;
    private String fileName;
    /**
     * Set when the server answers: the bytes already on disk plus the response's length.
     */
    private long fileSize;
    /**
     * Bytes in the temp file so far, updated after every chunk.
     */
    private long downloadSize;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }
}
