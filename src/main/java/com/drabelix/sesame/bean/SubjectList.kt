/*
 * Wraps a list of SubjectData in a property that stays reassignable.
 */
package com.drabelix.sesame.bean

class SubjectList(data: List<SubjectData>) {
    var data = data
}
