package com.drabelix.sesame.params

object ComParams{
    /** The server; the system property sesame.server points the app at another one. */
    var URL_BASE = System.getProperty("sesame.server", "http://api.example/")
    /**
     * Fixed at object load; reassigning URL_BASE later leaves this unchanged.
     */
    var URL_BASE_NEW = URL_BASE+"public/index.php/"
    var APP_ID = "YOUR_WECHAT_APP_ID"

}
