/*
 * Serializable grade record whose nullable grades list nests sub-grades of the same shape, one
 * level deep.
 */
package com.drabelix.sesame.bean

import java.io.Serializable

class GradeData : Serializable {
    var id: Int = 0
    var grade_name: String = ""
    var pid: String = ""
    var grades: List<Grades>? =null

    class Grades : Serializable {
        var id: Int = 0
        var grade_name: String = ""
        var pid: String = ""
    }
}
