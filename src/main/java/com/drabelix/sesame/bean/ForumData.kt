/*
 * Models a forum post as a mutable record whose comment list holds Comment items, each carrying
 * its own list of Replay items, giving a three-level tree.
 */
package com.drabelix.sesame.bean

import java.util.ArrayList

class ForumData {
    var id: Int = 0
    var time: Long = 0
    var user_id: Int = 0
    var user_type: Int = 0
    var title: String = ""
    var des: String = ""
    var user_name: String = ""
    var user_img: String = ""
    var pic: List<String>? = ArrayList()
    var com_num: String = ""
    var tea_name: String = ""
    /**
     * Nullable but empty by default, as are pic and reply, so callers check for null before
     * iterating.
     */
    var comment: List<Comment>? = ArrayList()

    class Comment {
        var id: Int = 0
        var user_img: String = ""
        var com_con: String = ""
        var tea_name: String = ""
        var com_time: Long = 0
        var reply: List<Replay>? = ArrayList()
    }


    class Replay {
        var id: Int = 0
        var user_img: String = ""
        var tea_name: String = ""
        var reply_time: String = ""
        var reply_con: String = ""
    }
}
