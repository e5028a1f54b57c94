// Part of the stand-in for the app's backend server, which can't be had (see Server.kt).
package com.drabelix.sesame.server

import com.google.gson.Gson

/** The reference data no call creates, from seed.json beside this file, and its pictures under static/. */
class Seed {
    class Node {
        var id = 0
        var name = ""
        var name1 = ""
        var name2 = ""
        var data = listOf<Node>()
    }

    var classes = listOf<Node>()
    var columns = mapOf<String, List<String>>()
    var contact = mapOf<String, String>()
    var banners = listOf<Map<String, Any>>()
    var articles = listOf<Map<String, Any>>()
    var labels = listOf<Map<String, Any>>()
    var banks = listOf<Map<String, Any>>()
    var papers = listOf<Map<String, Any>>()
    var courseware = listOf<Map<String, Any>>()

    fun nodes(): List<Node> = classes.flatMap { listOf(it) + it.data + it.data.flatMap { g -> g.data } }

    fun nodeName(id: Int) = nodes().firstOrNull { it.id == id }?.name ?: ""

    companion object {
        fun load(): Seed {
            val seed = Gson().fromJson(Seed::class.java.getResourceAsStream("/seed.json")!!.reader(Charsets.UTF_8), Seed::class.java)
            seed.banners = seed.banners.map(::whole)
            seed.articles = seed.articles.map(::whole)
            seed.labels = seed.labels.map(::whole)
            seed.banks = seed.banks.map(::whole)
            seed.papers = seed.papers.map(::whole)
            seed.courseware = seed.courseware.map(::whole)
            return seed
        }

        /** Gson reads every JSON number of a map as a Double; whole numbers go back to Int. */
        @Suppress("UNCHECKED_CAST")
        private fun whole(map: Map<String, Any>): MutableMap<String, Any> = map.mapValuesTo(LinkedHashMap()) { (_, v) ->
            when (v) {
                is Double -> if (v == Math.floor(v)) v.toInt() else v
                is Map<*, *> -> whole(v as Map<String, Any>)
                is List<*> -> v.map { if (it is Map<*, *>) whole(it as Map<String, Any>) else if (it is Double && it == Math.floor(it)) it.toInt() else it }
                else -> v
            }
        }

        /** A picture that ships with the seed, served under public/seed/. */
        fun resource(path: String): ByteArray? =
            if (path.startsWith("public/seed/") && !path.contains("..")) Seed::class.java.getResourceAsStream("/static/$path")?.readBytes() else null
    }
}
