/*
 * Declares lifecycle callbacks and incoming-intent delivery for a presenter.
 */
package com.drabelix.sesame.base

import android.content.Intent

interface BasePresenter {
    fun onCreate()

    fun onStart()

    fun pause()

    fun onStop()

    fun attachIncomingIntent(intent: Intent)

}
