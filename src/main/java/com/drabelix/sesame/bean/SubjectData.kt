/*
 * Serializable subject whose id and name are copied into mutable properties.
 */
package com.drabelix.sesame.bean

import java.io.Serializable

class SubjectData(id: String, sub_name: String) : Serializable  {
    var sub_name: String = sub_name
    var id: String = id
}
