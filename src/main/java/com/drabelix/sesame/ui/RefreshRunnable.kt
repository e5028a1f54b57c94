package com.drabelix.sesame.ui

/**
 * Description: refreshes the list and ends the refresh animation
 */
class RefreshRunnable(private val listener: LoadingListener) : Runnable {

    override fun run() {
        listener.activity.subjectDeatilAdapter!!.notifyDataSetChanged()
        listener.activity.mXrecyclerView!!.refreshComplete()
    }
}
