/*
 * Holds one label as an id paired with its lab_name text.
 */
package com.drabelix.sesame.bean

class LabelData {
    var id:Int=0
    var lab_name:String=""
}
