package com.drabelix.sesame.ui

/**
 * Description: marks the list as having no more items
 */
internal class LoadMoreRunnable(private val listener: LoadingListener) : Runnable {

    override fun run() {
        listener.activity.mXrecyclerView!!.setNoMore(true)
        listener.activity.subjectDeatilAdapter!!.notifyDataSetChanged()
    }
}
