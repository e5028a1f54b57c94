/*
 * Extends Response with a nullable payload of caller-chosen type T.
 */
package com.drabelix.sesame.bean

class ResponseInfo<T> : Response(){
    var data: T? = null
}
