/*
 * Shows unfinished download tasks with a progress bar and keeps them current through a
 * DownLoadListener registered on the DownLoadManager. Building the adapter takes the manager's
 * task list, registers the listener and calls startAllTask. Progress events copy sizes into the
 * matching TaskInfo, errors clear its onDownloading flag, and success removes the task from the
 * list and sends a "com.action.update" broadcast. Every handled event redraws the whole list.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.download.DownLoadListener
import com.drabelix.sesame.download.DownLoadManager
import com.drabelix.sesame.download.TaskInfo
import com.drabelix.sesame.download.dbcontrol.bean.SQLDownLoadInfo

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar

class DownloadingAdapter(context: Context, downloadManager: DownLoadManager) : RecyclerView.Adapter<DownloadingAdapter.ViewHolder>() {
    // Declared before the init block so the listener is set up when it is registered
    var downLoadListener: DownLoadListener = object : DownLoadListener {
        override fun onStart(sqlDownLoadInfo: SQLDownLoadInfo?) {

        }

        override fun onStop(sqlDownLoadInfo: SQLDownLoadInfo?, supportBreakpoint: Boolean) {

        }

        // Matches the event to a row by taskID and stops at the first match, so an unknown id
        // changes nothing.
        override fun onError(sqlDownLoadInfo: SQLDownLoadInfo?) {
            for (taskInfo in allList!!) {
                if (taskInfo.taskID == sqlDownLoadInfo!!.taskID) {
                    taskInfo.onDownloading = false
                    notifyDataSetChanged()
                    break
                }
            }
        }

        override fun onSuccess(sqlDownLoadInfo: SQLDownLoadInfo?) {
            Log.d("cj", "onSuccess=====>>>")
            for (taskInfo in allList!!) {
                if (taskInfo.taskID == sqlDownLoadInfo!!.taskID) {
                    // The loop exits right after the removal, so the iterator never advances over
                    // the changed list.
                    allList!!.remove(taskInfo)
                    notifyDataSetChanged()
                    val intent = Intent()
                    // Announces a finished task to any receiver registered for this action.
                    intent.setAction("com.action.update")
                    mContext!!.sendBroadcast(intent)
                    break
                }
            }
        }


        override fun onProgress(sqlDownLoadInfo: SQLDownLoadInfo?, supportBreakpoint: Boolean) {
            for (taskInfo in allList!!) {
                if (taskInfo.taskID == sqlDownLoadInfo!!.taskID) {
                    // Sizes are written onto the TaskInfo the list holds, and the redraw then
                    // reads progress from that object.
                    taskInfo.downFileSize = sqlDownLoadInfo!!.downloadSize
                    taskInfo.setFileSize(sqlDownLoadInfo!!.getFileSize())
                    notifyDataSetChanged()
                    break
                }
            }
        }
    }

    var mContext: Context? = null
    var mDownloadManager: DownLoadManager? = null
    var allList: ArrayList<TaskInfo>? = null

    init {
        this.mContext = context
        this.mDownloadManager = downloadManager
        // allList is assigned before the listener is registered and the tasks started, because
        // every callback iterates allList!! and would throw while it was still null.
        allList = mDownloadManager!!.allTask;
        mDownloadManager!!.setAllTaskListener(downLoadListener)
        mDownloadManager!!.startAllTask()

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadingAdapter.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_downloading_layout, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return allList!!.size
    }

    override fun onBindViewHolder(holder: DownloadingAdapter.ViewHolder, position: Int) {
        holder.tvName.text = allList!!.get(position).fileName
        // In-progress rows carry no time, so the field is hidden rather than left empty.
        holder.tvTime.visibility = View.GONE
        // A task at progress 42 shows "已下载42%", and the bar is set to the same value.
        holder.tvProgress.text = "已下载" + allList!!.get(position).progress.toString() + "%"
        holder.progressBar.progress = allList!!.get(position).progress
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        val tvProgress: TextView = itemView.findViewById(R.id.tv_progress)
        var progressBar: ZzHorizontalProgressBar = itemView.findViewById(R.id.progressBar)
    }
}
