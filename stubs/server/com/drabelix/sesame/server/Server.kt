/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on 127.0.0.1 that
 * keeps users, questions, orders, videos, posts and the rest in memory (uploads in its data
 * folder) and answers the app's index/... and answer/... calls from what it keeps.
 * Start: Server.main(port, dataDir); the app reaches it through -Dsesame.server=http://127.0.0.1:port/
 */
package com.drabelix.sesame.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.StandardCharsets.UTF_8

/** An answer other than success: code 3 sends the app to login, other codes show msg. */
class Reply(val code: Int, message: String) : Exception(message)

/** A success whose msg the app shows. */
class Ok(val msg: String, val data: Any?)

class Upload(val fileName: String, val bytes: ByteArray)

/** One request: its merged query, url-encoded and multipart parameters, and its files. */
class Call(val server: Server, val params: Map<String, String>, val files: Map<String, Upload>) {
    fun p(name: String) = params[name] ?: ""

    fun int(name: String) = p(name).toIntOrNull() ?: 0

    /** The user the token names; code 3 when it names none. */
    fun user(): User = server.store.userByToken(p("token")) ?: throw Reply(3, "请先登录")

    /** The user the token names, or null for a tourist ("", "123" or unknown). */
    fun userOrNull(): User? = server.store.userByToken(p("token"))

    /** Keeps an uploaded file under public/uploads and returns its path relative to the host. */
    fun save(part: String): String? {
        val file = files[part] ?: return null
        val ext = file.fileName.substringAfterLast('.', "bin").take(8)
        val name = "public/uploads/" + server.store.nextId() + "." + ext
        File(server.dataDir, name).apply { parentFile.mkdirs() }.writeBytes(file.bytes)
        return name
    }
}

class Server(val dataDir: File) {
    val store = Store(Seed.load())
    val routes = HashMap<String, (Call) -> Any?>()
    private val gson = GsonBuilder().serializeNulls().create()
    private var http: HttpServer? = null

    init {
        AccountApi.register(this)
        ProfileApi.register(this)
        HomeApi.register(this)
        TeacherApi.register(this)
        VideoApi.register(this)
        PayApi.register(this)
        OrderApi.register(this)
        WalletApi.register(this)
        QuizApi.register(this)
        ForumApi.register(this)
    }

    fun route(path: String, handler: (Call) -> Any?) {
        routes[path.lowercase()] = handler
    }

    /** Starts on the port (0: a free one) and returns the port. */
    fun start(port: Int): Int {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        // One call at a time, answered in the order they arrive.
        server.executor = java.util.concurrent.Executors.newSingleThreadExecutor()
        server.start()
        http = server
        return server.address.port
    }

    fun stop() {
        http?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.trimStart('/')
        val api = path.removePrefix("public/index.php/").lowercase()
        val handler = routes[api]
        if (handler == null) {
            val file = File(dataDir, URLDecoder.decode(path, "UTF-8")).takeIf { !path.contains("..") && it.isFile }
                ?: Seed.resource(path)
            if (file == null) {
                exchange.sendResponseHeaders(404, -1)
                return
            }
            val bytes = if (file is File) file.readBytes() else file as ByteArray
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
            return
        }
        val params = LinkedHashMap<String, String>()
        val files = HashMap<String, Upload>()
        parseQuery(exchange.requestURI.rawQuery, params)
        val body = exchange.requestBody.readBytes()
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(String(body, UTF_8), params)
        } else if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substringAfter("boundary=").trim('"'), params, files)
        }
        val envelope = LinkedHashMap<String, Any?>()
        try {
            val result = synchronized(store) { handler(Call(this, params, files)) }
            envelope["code"] = 1
            envelope["msg"] = if (result is Ok) result.msg else "成功"
            envelope["data"] = if (result is Ok) result.data else result
        } catch (reply: Reply) {
            envelope["code"] = reply.code
            envelope["msg"] = reply.message
            envelope["data"] = null
        }
        val bytes = gson.toJson(envelope).toByteArray(UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun parseQuery(query: String?, into: MutableMap<String, String>) {
        if (query.isNullOrEmpty()) return
        for (pair in query.split('&')) {
            if (pair.isEmpty()) continue
            val key = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
            into[key] = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
        }
    }

    companion object {
        /** Arguments: the port and the data folder. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.getOrNull(0)?.toInt() ?: 8080
            val server = Server(File(args.getOrNull(1) ?: "server-data"))
            server.start(port)
            println("Server on http://127.0.0.1:$port/")
        }
    }
}

/** multipart/form-data: text parts into params, file parts into files. */
object Multipart {
    fun parse(body: ByteArray, boundary: String, params: MutableMap<String, String>, files: MutableMap<String, Upload>) {
        val text = String(body, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary")) {
            val split = part.indexOf("\r\n\r\n")
            if (split < 0) continue
            val headers = part.substring(0, split)
            val content = part.substring(split + 4).removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            val bytes = content.toByteArray(Charsets.ISO_8859_1)
            if (fileName != null) files[name] = Upload(fileName, bytes) else params[name] = String(bytes, UTF_8)
        }
    }
}
