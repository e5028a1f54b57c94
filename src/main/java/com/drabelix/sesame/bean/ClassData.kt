/*
 * Builds a three-level tree in which ClassData holds Class2 entries and Class2 holds Class3
 * entries.
 */
package com.drabelix.sesame.bean

import java.io.Serializable

class ClassData : Serializable {
    var id: Int = 0
    var name: String = ""
    var name1: String = ""
    var name2: String = ""
    var data: List<Class2>? = null

    /**
     * Every nested level must be Serializable too, or Java serialization of the tree fails.
     */
    class Class2 : Serializable {
        var id: Int = 0
        var name: String = ""
        var data: List<Class3>? = null
    }

    class Class3 : Serializable {
        var id: Int = 0
        var name: String = ""
    }
}
