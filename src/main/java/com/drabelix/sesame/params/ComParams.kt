package com.drabelix.sesame.params

object ComParams{
    /** The server; the system property sesame.server points the app at another one. */
    var URL_BASE = System.getProperty("sesame.server", "http://api.example/")
    /**
     * Fixed at object load; reassigning URL_BASE later leaves this unchanged.
     */
    var URL_BASE_NEW = URL_BASE+"public/index.php/"
    /** The hosts of course videos, applied answers' videos and forum avatars, each with its own property. */
    var URL_VIDEO = System.getProperty("sesame.video", "http://video.example/")
    var URL_VIDEO_CDN = System.getProperty("sesame.video-cdn", "http://video-cdn.example/")
    var URL_MEDIA = System.getProperty("sesame.media", "http://media.example/")
    var APP_ID = "YOUR_WECHAT_APP_ID"

}
