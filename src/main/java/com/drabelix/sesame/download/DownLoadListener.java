/*
 * Callbacks for download events, each receiving the affected download's SQLDownLoadInfo; progress
 * and stop also carry a flag.
 */
package com.drabelix.sesame.download;

import com.drabelix.sesame.download.dbcontrol.bean.SQLDownLoadInfo;

public interface DownLoadListener {

    void onStart(SQLDownLoadInfo downloadInfo);

    void onSuccess(SQLDownLoadInfo downloadInfo);

    void onError(SQLDownLoadInfo downloadInfo);

    void onProgress(SQLDownLoadInfo downloadInfo, boolean isProgress);

    void onStop(SQLDownLoadInfo downloadInfo, boolean isStop);


}
