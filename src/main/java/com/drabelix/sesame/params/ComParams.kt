package com.drabelix.sesame.params

object ComParams{
    var URL_BASE = "http://api.example/"
    /**
     * Fixed at object load; reassigning URL_BASE later leaves this unchanged.
     */
    var URL_BASE_NEW = URL_BASE+"public/index.php/"
    var APP_ID = "YOUR_WECHAT_APP_ID"

}
