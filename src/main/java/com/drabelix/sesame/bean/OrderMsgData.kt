/*
 * Serializable message summary pairing a count with an inform list of Inform entries, which starts
 * empty and is non-null.
 */
package com.drabelix.sesame.bean

import java.io.Serializable
import java.util.ArrayList

class OrderMsgData : Serializable {
    var count: Int = 0
    var inform: List<Inform> = ArrayList()

    class Inform : Serializable {
        var id: Int = 0
        var time: String = ""
        var type: String = ""
        var order_id: String = ""
        var status: Int = 0
    }
}
