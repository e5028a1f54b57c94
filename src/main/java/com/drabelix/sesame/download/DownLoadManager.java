/*
 * Runs each listed download on its own thread, keyed by task ID in mRunning, and reports every
 * step to one DownLoadListener on the main thread through post. A worker stops once its thread is
 * no longer the one mapped to its ID, which is how stopTask and stopAllTask end it. The task list,
 * the map and the saves share the manager's lock. A finished task is dropped from both the list
 * and the map; a failed or stopped one stays in the list and can be started again.
 */
package com.drabelix.sesame.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drabelix.sesame.download.dbcontrol.FileHelper;
import com.drabelix.sesame.download.dbcontrol.bean.SQLDownLoadInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list of file downloads over HTTP. Unfinished files grow in FileHelper's temp folder and,
 * with breakpoint support, resume from their size; finished ones move to the default folder and
 * leave the list. The list is kept in tasks.json, so it survives restarts.
 */
public class DownLoadManager {
    private final File mStore;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<SQLDownLoadInfo> mTasks;
    /**
     * Task ID to its worker thread; an entry here is what getAllTask reports as downloading and
     * what each worker polls through isRunning.
     */
    private final Map<String, Thread> mRunning = new HashMap<>();
    private DownLoadListener mListener;
    /**
     * Read by each worker when it begins: when this is off, the temp file is deleted first, so the
     * download starts at byte 0.
     */
    private boolean mSupportBreakpoint;

    public DownLoadManager(Context context) {
        mStore = new File(context.getFilesDir(), "tasks.json");
        List<SQLDownLoadInfo> saved = null;
        try {
            if (mStore.exists()) {
                // A missing or unparsable file leaves saved null, so the manager starts with an
                // empty list.
                saved = new Gson().fromJson(new String(Files.readAllBytes(mStore.toPath()), StandardCharsets.UTF_8),
                        new TypeToken<List<SQLDownLoadInfo>>() {
                        }.getType());
            }
        } catch (Exception ignored) {
        }
        mTasks = saved == null ? new ArrayList<SQLDownLoadInfo>() : saved;
    }

    /**
     * Rewrites the whole list as JSON; write errors are dropped, so the file can lag behind
     * memory.
     */
    private synchronized void save() {
        try {
            Files.write(mStore.toPath(), new Gson().toJson(mTasks).getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    /**
     * Linear match on task ID; null when none matches.
     */
    private SQLDownLoadInfo find(String taskId) {
        for (SQLDownLoadInfo info : mTasks) {
            if (info.getTaskID().equals(taskId)) {
                return info;
            }
        }
        return null;
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        mSupportBreakpoint = supportBreakpoint;
    }

    public void setAllTaskListener(DownLoadListener listener) {
        mListener = listener;
    }

    /** -1: the file is downloaded already; 0: the task is in the list already; 1: it can be added. */
    public int getAttachmentState(String taskId, String fileName, String path) {
        // The finished file is checked first, so a file already in the folder yields -1 even while
        // a task with that ID is listed.
        File file = new File(path == null ? FileHelper.getFileDefaultPath() : path, fileName);
        if (file.exists()) {
            return -1;
        }
        return find(taskId) != null ? 0 : 1;
    }

    public ArrayList<TaskInfo> getAllTask() {
        ArrayList<TaskInfo> all = new ArrayList<>();
        for (SQLDownLoadInfo info : mTasks) {
            TaskInfo task = new TaskInfo();
            task.setTaskID(info.getTaskID());
            task.setFileName(info.getFileName());
            task.setFileSize(info.getFileSize());
            task.setDownFileSize(info.getDownloadSize());
            // Copies are built, so changing a TaskInfo does not touch the stored entry.
            task.setOnDownloading(mRunning.containsKey(info.getTaskID()));
            all.add(task);
        }
        return all;
    }

    public void addTask(String taskId, String url, String fileName) {
        // A known ID keeps its stored URL and file name; the call then only starts it again.
        if (find(taskId) == null) {
            SQLDownLoadInfo info = new SQLDownLoadInfo();
            info.setTaskID(taskId);
            info.setUrl(url);
            info.setFileName(fileName);
            mTasks.add(info);
            save();
        }
        startTask(taskId);
    }

    public void startAllTask() {
        // Iterates a copy because a finishing worker removes its entry from mTasks.
        for (SQLDownLoadInfo info : new ArrayList<>(mTasks)) {
            startTask(info.getTaskID());
        }
    }

    public synchronized void startTask(String taskId) {
        final SQLDownLoadInfo info = find(taskId);
        if (info == null || mRunning.containsKey(taskId)) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        });
        // The thread is registered under the lock before it starts, so its first isRunning check
        // finds itself.
        mRunning.put(taskId, thread);
        thread.start();
    }

    public synchronized void stopTask(String taskId) {
        // Removing the entry is the stop signal: the worker sees it at its next isRunning check,
        // which comes after the current read returns.
        Thread thread = mRunning.remove(taskId);
        if (thread != null) {
            thread.interrupt();
        }
    }

    public synchronized void stopAllTask() {
        for (String taskId : new ArrayList<>(mRunning.keySet())) {
            stopTask(taskId);
        }
    }

    private synchronized boolean isRunning(SQLDownLoadInfo info) {
        // Identity test, so an old worker of a restarted task also reads false once a newer thread
        // holds the ID.
        return mRunning.get(info.getTaskID()) == Thread.currentThread();
    }

    private void post(final int what, final SQLDownLoadInfo info) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                // Codes: 0 start, 1 progress, 2 success, 3 stop, and anything else error (download
                // uses 4).
                switch (what) {
                    case 0:
                        mListener.onStart(info);
                        break;
                    case 1:
                        mListener.onProgress(info, mSupportBreakpoint);
                        break;
                    case 2:
                        mListener.onSuccess(info);
                        break;
                    case 3:
                        mListener.onStop(info, mSupportBreakpoint);
                        break;
                    default:
                        mListener.onError(info);
                        break;
                }
            }
        });
    }

    private void download(SQLDownLoadInfo info) {
        File tempDir = new File(FileHelper.getTempDirPath());
        FileHelper.newDirFile(tempDir);
        File temp = new File(tempDir, info.getTaskID());
        if (!mSupportBreakpoint) {
            temp.delete();
        }
        if (!isRunning(info)) {
            post(3, info);
            return;
        }
        post(0, info);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            // Bytes already on disk; with breakpoint support off, the file was deleted above, so
            // this is 0.
            long done = temp.length();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int status = connection.getResponseCode();
            // Any answer other than 206 means the server sent the whole file, so counting restarts
            // at 0 and the stream below overwrites instead of appending.
            if (status != HttpURLConnection.HTTP_PARTIAL) {
                done = 0;
            }
            if (status >= 400) {
                throw new java.io.IOException("HTTP " + status);
            }
            // Total size is the resumed part plus this response's length; for example, 4000 bytes
            // on disk and a 6000-byte partial answer give 10000.
            info.setFileSize(done + connection.getContentLength());
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp, done > 0)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    info.setDownloadSize(done);
                    // Progress is saved only when stopping; while the download runs, each chunk
                    // just posts code 1.
                    if (!isRunning(info)) {
                        save();
                        post(3, info);
                        return;
                    }
                    post(1, info);
                }
            }
            if (!isRunning(info)) {
                save();
                post(3, info);
                return;
            }
            File target = new File(FileHelper.getFileDefaultPath(), info.getFileName());
            FileHelper.newDirFile(target.getParentFile());
            // Moves the finished temp file to its file name in the default folder; a failed move
            // goes to the error path.
            if (!temp.renameTo(target)) {
                throw new java.io.IOException("cannot move " + temp);
            }
            synchronized (this) {
                mTasks.remove(info);
                mRunning.remove(info.getTaskID());
            }
            save();
            post(2, info);
        } catch (Exception e) {
            // An error only frees the ID, keeping the entry and its saved downloadSize for a later
            // start.
            synchronized (this) {
                mRunning.remove(info.getTaskID());
            }
            save();
            post(4, info);
        }
    }
}
