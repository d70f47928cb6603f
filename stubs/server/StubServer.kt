// Stand-in for the app's backend server (replaces the real one): POST <base>/<method>, state in memory, seed data from seed.json.
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.math.*

private typealias Rec = MutableMap<String, Any?>

private class Fail(msg: String, val status: Int = 0) : Exception(msg)

/** A handler's answer when it needs more than data: the top-level token, extendData or extra keys. */
private class Out(val data: Any?, val token: String? = null, val extendData: Any? = null, val extra: Map<String, Any?> = emptyMap(), val error: String? = null)

private class Req(val p: Map<String, String>, val file: ByteArray?) {
    fun s(k: String) = p[k]?.trim() ?: ""
    fun i(k: String, d: Int = 0) = p[k]?.trim()?.toDoubleOrNull()?.toInt() ?: d
    fun d(k: String) = p[k]?.trim()?.toDoubleOrNull() ?: 0.0
    fun any(vararg k: String) = k.map { s(it) }.firstOrNull { it.isNotEmpty() } ?: ""
}

private fun rec(vararg p: Pair<String, Any?>): Rec = linkedMapOf(*p)
private fun Map<String, Any?>.str(k: String) = when (val v = this[k]) { null -> ""; is Double -> if (v % 1 == 0.0) v.toLong().toString() else v.toString(); else -> v.toString() }
private fun Map<String, Any?>.int(k: String) = str(k).toDoubleOrNull()?.toInt() ?: 0
private fun Map<String, Any?>.dbl(k: String) = str(k).toDoubleOrNull() ?: 0.0
private fun Map<String, Any?>.lng(k: String) = str(k).toDoubleOrNull()?.toLong() ?: 0L
private fun fail(msg: String, status: Int = 0): Nothing = throw Fail(msg, status)
private fun r2(x: Double) = Math.round(x * 100) / 100.0
private fun num(x: Double): Any = if (x % 1 == 0.0) x.toLong() else r2(x)

object StubServer {
    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).disableHtmlEscaping().create()
    private val rnd = SecureRandom()
    private var server: HttpServer? = null
    private var base = ""
    private var seed: Map<String, Any?> = emptyMap()
    private var seq = 1000
    private val tables = HashMap<String, MutableList<Rec>>()
    private val sessions = HashMap<String, String>()
    private val images = HashMap<Int, ByteArray>()
    private val codes = HashMap<String, Pair<String, Long>>()
    private val picks = HashMap<String, Int>()
    private val imPwds = HashMap<String, String>() // IM accounts outlive reset, like the IM stand-in
    private val routes = HashMap<String, Req.() -> Any?>()
    private val WT = linkedMapOf(5 to "现金钱包", 6 to "积分", 7 to "红包卡", 8 to "消费金", 9 to "幸运积分", 10 to "工资")

    /** Binds 127.0.0.1 on a free port and answers from the seed state; gives the base url. */
    @Synchronized
    fun start(): String {
        if (server != null) return base
        reset()
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        s.createContext("/") { x -> try { handle(x) } catch (e: Exception) { e.printStackTrace(); x.close() } }
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        s.start()
        server = s
        base = "http://127.0.0.1:${s.address.port}"
        return base
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Back to the seed state: every table, session, code and upload is dropped. */
    @Synchronized
    fun reset() {
        listOf(tables, sessions, images, codes, picks).forEach { it.clear() }
        seq = 1000
        val file = File(System.getProperty("stub.seed") ?: "stubs/server/seed.json")
        seed = gson.fromJson(file.readText(), object : TypeToken<Map<String, Any?>>() {}.type)
        @Suppress("UNCHECKED_CAST")
        seed.forEach { (k, v) -> if (v is List<*>) tables[k] = (v as List<Rec>).toMutableList() }
        tb("users").forEach { u -> (u.remove("wallets") as? Map<*, *>)?.forEach { (k, v) -> move("u:" + u.str("userId"), k.toString().toInt(), (v as Number).toDouble(), "SEED", "期初余额") } }
        val t0 = System.currentTimeMillis()
        tb("seckills").forEach { it["start_time"] = t0 + (it.dbl("startHours") * 3600000).toLong(); it["end_time"] = it.lng("start_time") + (it.dbl("hours") * 3600000).toLong() }
        tb("shops").forEach { s -> (s.remove("wallets") as? Map<*, *>)?.forEach { (k, v) -> move("s:" + s.str("shopId"), k.toString().toInt(), (v as Number).toDouble(), "SEED", "期初余额") } }
    }

    // ---- transport ----

    private fun handle(x: HttpExchange) {
        val body = x.requestBody.readBytes()
        val segs = x.requestURI.path.split('/').filter { it.isNotEmpty() }
        if (segs.size == 2 && segs[0] == "files") {
            val bytes = synchronized(this) { images[segs[1].substringBefore('.').toIntOrNull()] }
            if (bytes == null) x.sendResponseHeaders(404, -1) else {
                x.responseHeaders.add("Content-Type", if (bytes.size > 1 && bytes[1] == 'P'.code.toByte()) "image/png" else "image/jpeg")
                x.sendResponseHeaders(200, bytes.size.toLong())
                x.responseBody.use { it.write(bytes) }
            }
            x.close()
            return
        }
        val method = if ("im" in segs && "test" in segs) "imPwd" else segs.lastOrNull() ?: ""
        val req = parse(x, body)
        val json = synchronized(this) {
            val env = linkedMapOf<String, Any?>()
            try {
                val r = (routes[method] ?: fail("未知方法: $method")).invoke(req)
                val o = r as? Out ?: Out(r)
                env.putAll(mapOf("status" to 1, "msg" to "操作成功", "message" to "操作成功", "error" to o.error, "token" to o.token, "data" to o.data, "extendData" to o.extendData))
                env.putAll(o.extra)
            } catch (e: Exception) {
                if (e !is Fail) e.printStackTrace()
                val msg = e.message ?: e.toString()
                env.putAll(mapOf("status" to ((e as? Fail)?.status ?: 0), "msg" to msg, "message" to msg, "error" to msg))
            }
            gson.toJson(env)
        }
        val bytes = json.toByteArray(Charsets.UTF_8)
        x.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        x.sendResponseHeaders(200, bytes.size.toLong())
        x.responseBody.use { it.write(bytes) }
    }

    /** Query and body: form-encoded, multipart (the part with a filename is the upload), JSON, or a bare string under "_". */
    private fun parse(x: HttpExchange, body: ByteArray): Req {
        val p = LinkedHashMap<String, String>()
        var file: ByteArray? = null
        fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
        fun form(s: String?) = s?.split('&')?.forEach { kv -> val i = kv.indexOf('='); if (i > 0) p[dec(kv.substring(0, i))] = dec(kv.substring(i + 1)) }
        form(x.requestURI.rawQuery)
        val ct = x.requestHeaders.getFirst("Content-Type") ?: ""
        val text = String(body, Charsets.UTF_8)
        when {
            ct.startsWith("multipart/") -> String(body, Charsets.ISO_8859_1).split("--" + ct.substringAfter("boundary=").trim('"')).forEach { part ->
                val i = part.indexOf("\r\n\r\n")
                val name = Regex("(?<!file)name=\"([^\"]*)\"").find(part.take(max(i, 0)))?.groupValues?.get(1) ?: return@forEach
                val v = part.substring(i + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                if ("filename=" in part.take(i)) file = v else p[name] = String(v, Charsets.UTF_8)
            }
            ct.contains("json") -> gson.fromJson<Map<String, Any?>>(text, object : TypeToken<Map<String, Any?>>() {}.type)
                    ?.forEach { (k, v) -> if (v != null) p[k] = v as? String ?: gson.toJson(v) }
            ct.contains("urlencoded") || (ct.isEmpty() && '=' in text) -> form(text)
            text.isNotBlank() -> p["_"] = text.trim()
        }
        return Req(p, file)
    }

    private fun on(vararg names: String, h: Req.() -> Any?) = names.forEach { routes[it] = h }

    // ---- state helpers ----

    private fun tb(name: String) = tables.getOrPut(name) { ArrayList() }
    private fun id() = ++seq
    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
    private fun hex(n: Int) = (1..n).joinToString("") { "%02x".format(rnd.nextInt(256)) }
    private fun url(img: Int) = "$base/files/$img"

    private fun user(key: String) = if (key.isEmpty()) null else tb("users").find { it.str("userId") == key } ?: tb("users").find { it.str("phone") == key }
    private fun Req.me(): Rec = sessions[any("token", "_")]?.let { id -> tb("users").find { it.str("userId") == id } } ?: fail("登录失效", -1)
    private fun uid(u: Rec) = u.str("userId")
    private fun name(u: Rec) = u.str("nick_name").ifEmpty { uid(u) }
    private fun level(u: Rec) = (seed["levels"] as? Map<*, *>)?.get(u.int("levelId").toString())?.toString() ?: "普通会员"
    private fun login(u: Rec) = hex(16).also { sessions[it] = uid(u) }
    private fun im(u: Rec): Rec {
        if (u.str("imPwd").isEmpty()) u["imPwd"] = imPwds.getOrPut(uid(u)) { hex(6) }
        val id = "u_" + uid(u)
        return rec("userId" to id, "userPwd" to u["imPwd"], "user_id" to id, "user_pwd" to u["imPwd"])
    }

    private fun newUser(id: String, phone: String, pwd: String, parent: String, wx: String = "") = rec(
            "userId" to id, "phone" to phone, "loginPwd" to pwd, "payPwd" to "", "nick_name" to "", "sex" to 0, "custType" to "zxc", "levelId" to 1,
            "parentWorkerId" to (user(parent)?.let { uid(it) } ?: ""), "wx" to wx, "createTime" to now(), "collects" to ArrayList<String>()).also { tb("users").add(it) }

    private fun shopOf(u: Rec) = tb("shops").find { it.str("userId") == uid(u) }
    private fun myShop(u: Rec) = shopOf(u) ?: fail("尚未开通店铺")
    private fun shop(id: Any?) = tb("shops").find { it.str("shopId") == id?.toString() && id.toString().isNotEmpty() }
    private fun siteShop(webId: String) = tb("sites").find { it.str("webId") == webId }?.let { shop(it.str("shopId")) } ?: fail("站点不存在")
    private fun owner(u: Rec, shop: Boolean) = if (shop) "s:" + myShop(u).str("shopId") else "u:" + uid(u)

    private fun wallet(owner: String, wt: Int) = tb("wallets").find { it["owner"] == owner && it.int("wtId") == wt }
            ?: rec("owner" to owner, "walletId" to id(), "wtId" to wt, "walletName" to WT[wt], "name" to WT[wt], "balance" to 0.0,
                    "isVouchers" to (if (wt == 7) 1 else 0), "canWithdrawal" to (if (wt == 5) 1 else 0)).also { tb("wallets").add(it) }
    private fun bal(owner: String, wt: Int) = num(wallet(owner, wt).dbl("balance"))

    /** Changes a balance and writes the bill log row; a balance never goes below zero. */
    private fun move(owner: String, wt: Int, amount: Double, code: String, title: String, orderNo: String = "", payWay: String = "WALLET"): Rec {
        val w = wallet(owner, wt)
        val after = r2(w.dbl("balance") + amount)
        if (after < 0) fail(if (wt == 5) "余额不足" else WT[wt] + "不足")
        w["balance"] = after
        return rec("id" to id(), "owner" to owner, "wtId" to wt, "incomeWtId" to wt, "wtName" to WT[wt], "walletId" to w["walletId"], "orderNo" to orderNo,
                "trans_code" to code, "trans_name" to title, "pay_way" to payWay, "amount" to r2(amount), "balance" to after, "create_time" to now(),
                "remark" to title).also { tb("ledger").add(it) }
    }

    private fun page(list: List<Any?>, q: Req): Triple<List<Any?>, Int, Int> {
        val n = q.i("pageNum", 1).coerceAtLeast(1)
        val size = q.i("pageSize", 20).coerceAtLeast(1)
        return Triple(list.drop((n - 1) * size).take(size), n, size)
    }

    /** PageData: pageNo, totalPage/total_page, totalRecord/total_record, extras, results. */
    private fun pageData(list: List<Any?>, q: Req, extras: Map<String, Any?> = emptyMap()): Rec {
        val (rows, n, size) = page(list, q)
        val pages = (list.size + size - 1) / size
        return rec("pageNo" to n, "pageSize" to size, "totalRecord" to list.size, "total_record" to list.size, "totalPage" to pages, "total_page" to pages,
                "extras" to extras, "results" to rows)
    }

    /** PageData2: list and pages (plus pageNum, pageSize, total). */
    private fun pageData2(list: List<Any?>, q: Req): Rec {
        val (rows, n, size) = page(list, q)
        return rec("list" to rows, "pages" to (list.size + size - 1) / size, "pageNum" to n, "pageSize" to size, "total" to list.size)
    }

    private fun newCode(phone: String): String {
        if (phone.isEmpty()) fail("请先绑定手机")
        return "%06d".format(rnd.nextInt(1000000)).also { codes[phone] = it to System.currentTimeMillis() + 300000 }
    }

    private fun checkCode(phone: String, code: String) {
        val c = codes[phone]
        if (c == null || c.first != code || c.second < System.currentTimeMillis()) fail("验证码错误")
    }

    private fun newPassword(q: Req): String {
        val pwd = q.s("newPwd")
        if (pwd.isEmpty()) fail("请输入新密码")
        if (pwd != q.s("confirmNewPwd")) fail("两次输入的密码不一致")
        return pwd
    }

    private fun luhn(no: String) = no.length in 12..19 && no.reversed().mapIndexed { i, c -> (c - '0').let { if (i % 2 == 1) (it * 2).let { d -> if (d > 9) d - 9 else d } else it } }.sum() % 10 == 0
    private fun bin(no: String) = tb("bins").filter { no.startsWith(it.str("bin")) }.maxByOrNull { it.str("bin").length }

    // ---- views of the state ----

    private fun real(u: Rec): Rec? = @Suppress("UNCHECKED_CAST") (u["real"] as Rec?)
    private fun realPassed(u: Rec) = real(u)?.int("status") == 1

    private fun signedToday(id: String) = tb("signs").any { it.str("userId") == id && it.str("sign_date") == now().take(10) }

    private fun index(u: Rec): Rec {
        val id = uid(u)
        val o = "u:$id"
        val mine = tb("orders").filter { it.str("buyerUserId") == id && it["buyerDel"] != true }
        fun cnt(f: Int) = mine.count { it.int("flowStatus") == f }
        val shop = shopOf(u)
        val kids = tb("users").filter { it.str("parentWorkerId") == id }.map { uid(it) }
        return rec("account" to id, "displayName" to name(u), "levelId" to u.int("levelId"), "levelName" to level(u), "phone" to u["phone"],
                "isSign" to if (signedToday(id)) 1 else 0,
                "cashPurse" to bal(o, 5), "score" to bal(o, 6), "redcardBalance" to bal(o, 7), "consumePurse" to bal(o, 8), "salaryBalance" to bal(o, 10),
                "waitPay" to cnt(1), "waitSend" to cnt(2), "waitReceiving" to cnt(3), "selfTake" to mine.count { it.int("flowStatus") == 2 && it.int("deliverWay") == 2 },
                "teamNumber" to kids.size, "teamOrderNumber" to tb("orders").count { it.str("buyerUserId") in kids && it.int("flowStatus") in 2..4 },
                "headPic" to u["headPic"], "backgroundPic" to u["backgroundPic"], "partner" to u.int("partner"), "anchor" to u.int("anchor"),
                "shopId" to (shop?.str("shopId") ?: ""), "shopIsShow" to (shop != null), "shopCenter" to (shop != null), "shop_is_open" to (shop != null),
                "isWholesaler" to u.int("isWholesaler"), "wholesalerId" to u["wholesalerId"])
    }

    private fun shopHome(s: Rec) = rec("shopId" to s.str("shopId"), "shopName" to s["shopName"], "logoPicpath" to s["logoPicPath"], "phone" to s["phone"],
            "address" to s["address"], "city" to s["city"], "latitude" to s.str("latitude"), "longitude" to s.str("longitude"),
            "webHomepage" to s["webHompage"], "webId" to s.int("webId"))

    private fun goods(srcId: String) = tb("goods").find { it.str("srcId") == srcId && srcId.isNotEmpty() } ?: fail("商品不存在")

    private fun goodsById(goodsId: String) = tb("goods").find { it.str("goodsId") == goodsId && goodsId.isNotEmpty() } ?: fail("商品不存在")
    @Suppress("UNCHECKED_CAST")
    private fun collects(u: Rec) = u.getOrPut("collects") { ArrayList<String>() } as MutableList<String>

    private fun goodsView(g: Rec, u: Rec?): Rec {
        val v = LinkedHashMap(g)
        shop(g["shopId"])?.let { v["shop"] = shopHome(it); v["shop_name"] = it["shopName"] }
        u?.let { me -> picks[uid(me) + "|" + g.str("srcId")]?.let { pid -> v["pickedUp"] = tb("pickups").find { it.int("id") == pid } } }
        if (v["pickedUp"] == null && g.int("deliverWay") == 2) v["pickedUp"] = tb("pickups").find { it.str("shop_id") == g.str("shopId") }
        return v
    }

    private fun classTree(shopId: String) = tb("classes").filter { it.str("shop_id") == shopId }.let { all ->
        all.filter { it.int("parent_id") == 0 }.map { c -> rec("id" to c.int("id"), "name" to c["name"], "parent_id" to 0, "child_list" to all.filter { it.int("parent_id") == c.int("id") }) }
    }

    private fun typeNode(c: Rec, kids: List<Rec>?) = rec("thisObjs" to rec("id" to c.int("id"), "thisObj" to c), "childs" to kids)

    private fun banks(owner: String) = tb("banks").filter { it["owner"] == owner }
    private fun addresses(u: Rec) = tb("addresses").filter { it.str("userId") == uid(u) }
    private fun fullAddress(a: Rec) = listOf("province", "city", "area", "address").joinToString("") { a.str(it) }

    private fun order(no: String) = tb("orders").find { it.str("orderNo") == no && no.isNotEmpty() } ?: fail("订单不存在")
    private fun isBuyer(o: Rec, u: Rec) = o.str("buyerUserId") == uid(u)
    private fun isSaler(o: Rec, u: Rec) = shopOf(u)?.str("shopId") == o.str("shopId")
    private fun buyerOrder(q: Req, u: Rec) = order(q.any("orderNo", "order_id", "orderId")).also { if (!isBuyer(it, u)) fail("订单不存在") }
    private fun salerOrder(q: Req, u: Rec) = order(q.any("orderNo", "order_id", "orderId")).also { if (!isSaler(it, u)) fail("订单不存在") }
    private fun flow(o: Rec, f: Int) {
        o["flowStatus"] = f
        o["flowStatusName"] = listOf("", "待付款", if (o.int("deliverWay") == 2) "待提货" else "待发货", "待收货", "已收货", "已取消")[f]
    }

    private fun orderRows(u: Rec, saler: Boolean, q: Req) = tb("orders").filter {
        if (saler) isSaler(it, u) && it["salerDel"] != true else isBuyer(it, u) && it["buyerDel"] != true
    }.filter { q.s("status").isEmpty() || it.str("flowStatus") == q.s("status") || q.s("status") == "pickup" && it.int("flowStatus") == 2 && it.int("deliverWay") == 2 }.reversed()

    /** Cancels; a paid order is refunded to the buyer's wallet. Stock goes back. */
    private fun cancel(o: Rec) {
        val pay = tb("pays").find { it["payNo"] == o["payNo"] && it.int("status") == 1 }
        if (pay != null) {
            move("u:" + o.str("buyerUserId"), 5, pay.dbl("amount"), "REFUND", "订单退款", o.str("orderNo"))
            pay["status"] = 2
        }
        @Suppress("UNCHECKED_CAST")
        (o["goodsItems"] as List<Rec>).forEach { item ->
            tb("goods").find { it.str("srcId") == item.str("srcId") }?.let { it["goodsStock"] = it.int("goodsStock") + item.int("goodsNum") }
            tb("seckills").find { it.str("id") == item.str("seckillId") }?.let { it["stock"] = it.int("stock") + item.int("goodsNum") }
        }
        flow(o, 5)
    }

    private fun paid(o: Rec, pay: Rec) {
        pay["status"] = 1
        o["payTypeSystem"] = pay["payType"]
        flow(o, 2)
    }

    private fun saleRow(o: Rec, direct: String): Rec {
        val s = shop(o["shopId"])
        @Suppress("UNCHECKED_CAST")
        val items = o["goodsItems"] as List<Rec>
        return rec("web_id" to s?.int("webId"), "web_hompage" to s?.get("webHompage"), "shop_id" to o.str("shopId"), "shop_name" to o["salerName"],
                "shop_type_id" to s?.int("shopTypeId"), "direct" to direct, "nick_name" to o["buyerName"], "user_id" to o["buyerUserId"], "order_no" to o["orderNo"],
                "order_type" to o.int("orderType"), "original_amount" to o["originalAmount"], "create_time" to o["createTime"], "flow_status" to o.int("flowStatus"),
                "goods" to items.map { rec("goods_name" to it["goodsName"], "attribute" to it["attr"], "goods_num" to it.int("goodsNum"), "unit_price" to it["unitPrice"], "pf_path" to it["goodsPicPath"]) })
    }

    private fun held(u: Rec, wt: Int) = tb("cards").filter { it.str("userId") == uid(u) && it.int("wtId") == wt }.sumOf { it.int("cardNumber") }
    private fun giveCards(userId: String, wt: Int, n: Int) {
        val name = tb("cardTypes").find { it.int("wtId") == wt }?.get("wtName") ?: fail("卡券不存在")
        val row = tb("cards").find { it.str("userId") == userId && it.int("wtId") == wt }
                ?: rec("userId" to userId, "wtId" to wt, "wtName" to name, "cardNumber" to 0).also { tb("cards").add(it) }
        row["cardNumber"] = row.int("cardNumber") + n
        tb("cardLogs").add(rec("userId" to userId, "wtId" to wt, "number" to n, "create_time" to now()))
    }

    private fun expenseCard(c: Rec) = shop(c["shop_id"]).let { s ->
        rec("id" to c.int("id"), "isWtCard" to false, "balance" to c["balance"], "shop_id" to c.str("shop_id"), "shop_name" to s?.get("shopName"),
                "web_id" to s?.int("webId"), "web_hompage" to s?.get("webHompage"), "logo" to s?.get("logoPicPath"), "cardNumber" to 1)
    }

    private fun member(u: Rec) = rec("account" to uid(u), "user_id" to uid(u), "displayName" to name(u), "nick_name" to u["nick_name"], "phone" to u["phone"],
            "headPic" to u["headPic"], "head_pic" to u["headPic"], "levelId" to u.int("levelId"), "levelName" to level(u), "level_name" to level(u), "create_time" to u["createTime"])

    private fun content(kind: String, id: String) = tb("contents").find { it["kind"] == kind && (it.str("id") == id || it.str("srcId") == id) && id.isNotEmpty() } ?: fail("内容不存在")

    private fun seckill(id: String) = tb("seckills").find { it.str("id") == id && id.isNotEmpty() } ?: fail("秒杀活动不存在")
    private fun spike(k: Rec): Rec {
        val now = System.currentTimeMillis()
        val g = tb("goods").find { it.str("srcId") == k.str("srcId") }
        val status = if (now < k.lng("start_time")) 1 else if (now < k.lng("end_time") && k.int("stock") > 0) 2 else 0
        return rec("id" to k.int("id"), "srcId" to k.int("srcId"), "status" to status, "limit_num" to k.int("limit_num"), "price" to k["price"], "stock" to k.int("stock"),
                "current_time" to now, "start_time" to k["start_time"], "end_time" to k["end_time"], "goods_name" to g?.get("goodsName"), "goods_price" to g?.get("goodsPrice"), "pic_path" to g?.get("picPath"))
    }

    private fun visit(u: Rec?, shopId: String, url: String) {
        if (u != null && shopId.isNotEmpty()) tb("visits").add(rec("shop_id" to shopId, "userName" to name(u), "url" to url, "user" to rec("user_id" to uid(u), "phone" to u["phone"]), "create_time" to now()))
    }

    private fun dist(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val r = Math.toRadians(1.0)
        val a = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lng2 - lng1) * r / 2).pow(2)
        return r2(2 * 6371.0 * asin(sqrt(a)))
    }

    init {
        // ---- account and session ----
        on("register") {
            val phone = s("phone")
            if (!phone.matches(Regex("1\\d{10}"))) fail("手机号格式错误")
            if (user(phone) != null) fail("手机号已注册")
            if (s("userPwd").isEmpty()) fail("请输入密码")
            val token = login(newUser(phone, phone, s("userPwd"), s("parentWorkerId")))
            Out(token, token)
        }
        on("registerWx") {
            if (s("code").isEmpty()) fail("微信授权失败")
            val u = tb("users").find { it.str("wx") == s("code") } ?: newUser("wx" + id(), "", "", s("parentWorkerId"), s("code"))
            Out(im(u), login(u))
        }
        on("wx_login_app") {
            val u = tb("users").find { it.str("wx") == s("code") && s("code").isNotEmpty() } ?: fail("未注册")
            Out(im(u), login(u))
        }
        on("phoneLogin") {
            val u = user(s("userId"))
            if (u == null || u.str("loginPwd").isEmpty() || u.str("loginPwd") != s("userPwd")) fail("账号或密码错误")
            Out(null, login(u))
        }
        on("qryCustType") { val u = me(); Out(u.str("custType").ifEmpty { "zxc" }, any("token", "_")) }
        on("getHomePageByWebId") {
            val sh = siteShop(s("webId"))
            val token = s("token")
            rec("shop_id" to sh.str("shopId"), "user_id" to sh.str("userId"), "shop_name" to sh["shopName"], "web_id" to sh.int("webId"),
                    "web_homepage" to sh["webHompage"], "tokenIsValid" to (token.isEmpty() || sessions.containsKey(token)))
        }
        on("imPwd") { im(me()) }
        on("userRetrieveLoginPwd") {
            val u = user(s("userId")) ?: user(s("phone")) ?: fail("账号不存在")
            if (u.str("phone").isEmpty() || u.str("phone") != s("phone")) fail("手机号与账号不符")
            u["loginPwd"] = newPassword(this)
            null
        }
        on("sendSmsCode") { newCode(s("phone").ifEmpty { me().str("phone") }) }
        on("checkSmsCode") { checkCode(s("phone"), s("code")); null }
        on("userBindPhone") {
            val u = me()
            checkCode(s("phone"), s("code"))
            if (user(s("phone"))?.let { it !== u } == true) fail("手机号已被使用")
            u["phone"] = s("phone")
            null
        }

        // ---- profile ----
        on("userGetMyIndexInfo", "userGetMyIndexInfo2") { index(me()) }
        on("userGetBaseInfo") {
            val u = me()
            val r = real(u)
            val (text, open, alert, msg) = when (r?.int("status")) {
                1 -> listOf("已认证", true, false, "")
                2 -> listOf("认证失败", true, true, "审核失败：" + r.str("reason"))
                else -> listOf("未认证", true, false, "")
            }
            rec("hasPay" to u.str("payPwd").isEmpty(), "text" to text, "levelName" to level(u), "isOpenActivity" to open, "isAlert" to alert, "message" to msg,
                    "custCustomerVo" to rec("userId" to uid(u), "nick_name" to u["nick_name"], "phone" to u["phone"], "email" to u["email"], "sex" to u.int("sex"),
                    "sexName" to when (u.int("sex")) { 1 -> "男"; 2 -> "女"; else -> "" }, "pf_path" to u["headPic"]))
        }
        on("userModifyName") { if (s("userName").isEmpty()) fail("请输入昵称"); me()["nick_name"] = s("userName"); null }
        on("userBindEmail") { if (!s("userEmail").matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) fail("邮箱格式错误"); me()["email"] = s("userEmail"); null }
        on("userModifyLoginPwd") {
            val u = me()
            if (u.str("loginPwd") != s("oldPwd")) fail("原密码错误")
            u["loginPwd"] = newPassword(this)
            null
        }
        on("userModifyPayPwd") {
            val u = me()
            if (u.str("payPwd").isNotEmpty() && u.str("payPwd") != s("oldPwd")) fail("原支付密码错误")
            u["payPwd"] = newPassword(this)
            null
        }
        on("userRetrievePayPwd") {
            val u = me()
            if (u.str("phone").isEmpty() || u.str("phone") != s("phone")) fail("手机号与账号不符")
            u["payPwd"] = newPassword(this)
            null
        }
        on("userModifySex") { if (s("sex") !in listOf("1", "2")) fail("性别错误"); me()["sex"] = i("sex"); null }
        on("uploadImage") {
            me()
            val bytes = file ?: fail("没有图片")
            val id = id()
            images[id] = bytes
            rec("id" to id, "pf_path" to url(id), "url" to url(id), "pfPath" to url(id))
        }
        fun Req.picture(): String {
            val v = any("pic_id", "picId", "pf_id", "id", "headPic", "pf_path", "url")
            return v.toIntOrNull()?.let { if (images.containsKey(it)) url(it) else null } ?: v.ifEmpty { fail("没有图片") }
        }
        on("userModifyHeadPortrait") { val u = me(); u["headPic"] = picture(); u["headPic"] }
        on("userModifyBackgroundPic") {
            val u = me()
            u["backgroundPic"] = file?.let { f -> id().also { images[it] = f }.let { url(it) } } ?: picture()
            u["backgroundPic"]
        }
        on("userGetRealName") {
            val u = me()
            val r = real(u) ?: rec("phone" to u["phone"])
            val card = r.str("id_card")
            val phone = r.str("phone")
            LinkedHashMap(r).apply {
                put("isSuccess", r.int("status") == 1)
                put("hidePhone", if (phone.length > 7) phone.take(3) + "****" + phone.takeLast(4) else phone)
                put("hideIdCard", if (card.length > 8) card.take(4) + "*".repeat(card.length - 8) + card.takeLast(4) else card)
            }
        }
        on("userGetRealNameCode") { newCode(me().str("phone")) }
        on("userAddRealName") {
            val u = me()
            if (realPassed(u)) fail("已完成实名认证")
            if (s("name").isEmpty()) fail("请输入姓名")
            checkCode(u.str("phone"), s("code"))
            fun pic(k: String) = i(k).takeIf { images.containsKey(it) }
            val ok = s("id_card").matches(Regex("\\d{15}|\\d{17}[\\dXx]"))
            val r = rec("name" to s("name"), "id_card" to s("id_card").uppercase(), "phone" to u["phone"], "public_account" to s("public_account"),
                    "public_account_bank" to s("public_account_bank"), "public_account_name" to s("public_account_name"),
                    "id_card_f" to pic("id_card_f"), "id_card_b" to pic("id_card_b"), "id_card_f_pic_path" to pic("id_card_f")?.let { url(it) },
                    "id_card_b_pic_path" to pic("id_card_b")?.let { url(it) }, "status" to (if (ok) 1 else 2), "reason" to (if (ok) "" else "身份证号格式错误"))
            u["real"] = r
            if (!ok) fail("身份证号格式错误")
            null
        }
        on("userGetRealNameWithAddBank") { val u = me(); if (!realPassed(u)) fail("请先完成实名认证"); real(u)!!.str("name") }
        on("userGetApplyShopProgress") { val u = me(); tb("applies").any { it.str("userId") == uid(u) && it.int("status") == 0 } }
        on("userApplyShop") {
            val u = me()
            if (shopOf(u) != null || tb("applies").any { it.str("userId") == uid(u) && it.int("status") == 0 }) fail("已提交申请")
            if (s("shopName").isEmpty()) fail("请输入店铺名称")
            tb("applies").add(rec("id" to id(), "userId" to uid(u), "status" to 0, "create_time" to now()).apply { putAll(p - "token") })
            null
        }
        on("sign") {
            val u = me()
            if (signedToday(uid(u))) fail("今日已签到")
            val score = (seed["signReward"] as? Number)?.toInt() ?: 10
            tb("signs").add(rec("userId" to uid(u), "sign_date" to now().take(10), "score" to score))
            move("u:" + uid(u), 6, score.toDouble(), "SIGN", "签到奖励")
            null
        }
        on("signInfo") {
            val u = me()
            val mine = tb("signs").filter { it.str("userId") == uid(u) }.reversed()
            val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            val days = mine.map { it.str("sign_date") }.toSet()
            var day = System.currentTimeMillis().let { if (fmt.format(Date(it)) in days) it else it - 86400000 }
            var streak = 0
            while (fmt.format(Date(day)) in days) { streak++; day -= 86400000 }
            rec("is_sign" to (fmt.format(Date()) in days), "continuity" to streak, "type" to 0, "score" to mine.sumOf { it.int("score") },
                    "list" to mine.take(i("rows", 4)))
        }
        on("liveAuth") { val u = me(); u.int("anchor") == 1 || u.int("partner") == 1 }
        on("getUserRelatedAllThirdPartyMenu") { val u = me(); tb("thirdMenus").filter { it.str("custType").isEmpty() || it.str("custType") == u.str("custType") } }
        on("userGetTeamIndex") {
            val kids = tb("users").filter { it.str("parentWorkerId") == uid(me()) }
            rec("manageMember" to kids.count { it.int("levelId") >= 2 }.toString(), "commonMember" to kids.count { it.int("levelId") < 2 }.toString(), "teamNumber" to kids.size)
        }
        listOf("userGetManageMemberInfo" to true, "userGetCommonMemberInfo" to false).forEach { (m, manage) ->
            on(m) { pageData(tb("users").filter { it.str("parentWorkerId") == uid(me()) && (it.int("levelId") >= 2) == manage }.map { member(it) }, this) }
        }
        on("userCollectGoods") { val c = collects(me()); val g = any("goods_id", "goods_ids"); goodsById(g); if (g !in c) c.add(g); null }
        on("userCancelCollectGoods") { collects(me()).removeAll(any("goods_ids", "goods_id").split(',').toSet()); null }

        // ---- bank cards, wallets, withdrawals, bills ----
        on("validateAndCacheCardInfo") {
            val no = any("cardNo", "bankCardNo", "_").filter { it.isDigit() }
            if (!luhn(no)) fail("银行卡号有误")
            val b = bin(no)
            val credit = b?.str("cardType") == "CC"
            rec("validated" to true, "stat" to "ok", "bank" to (b?.str("bank") ?: ""), "bankName" to (b?.str("bankName") ?: ""), "cardType" to (if (credit) "CC" else "DC"),
                    "cardTypeName" to (if (credit) "信用卡" else "储蓄卡"), "bankCardType" to (if (credit) "信用卡" else "储蓄卡"))
        }
        listOf("userAddBank", "wlx_userAddBank", "heh_userAddBank", "shopAddBank").forEach { m ->
            on(m) {
                val u = me()
                val o = owner(u, m == "shopAddBank")
                val no = s("bankCardNo").replace(" ", "")
                val type = s("bankCardType")
                if (s("bName").isEmpty() || no.isEmpty()) fail("请填写完整")
                if (type != "支付宝" && type != "对公账户" && !luhn(no)) fail("银行卡号有误")
                if (m != "shopAddBank") {
                    if (!realPassed(u)) fail("请先完成实名认证")
                    if (type != "对公账户" && real(u)!!.str("name") != s("bName")) fail("持卡人须与实名认证姓名一致")
                }
                if (banks(o).any { it.str("bank_card_no") == no }) fail("该卡已添加")
                tb("banks").add(rec("id" to id(), "owner" to o, "b_name" to s("bName"), "bank_card_no" to no, "bank_name" to s("bankName").ifEmpty { bin(no)?.str("bankName") ?: "" },
                        "bank_card_type" to type.ifEmpty { "储蓄卡" }, "is_default_card" to (if (banks(o).isEmpty()) 1 else 0)))
                null
            }
        }
        on("userBankList") { banks(owner(me(), false)) }
        on("shopBankList") { banks(owner(me(), true)) }
        fun Req.myBank(): Rec {
            val u = me()
            val mine = listOfNotNull("u:" + uid(u), shopOf(u)?.let { "s:" + it.str("shopId") })
            return tb("banks").find { it.int("id") == i("id") && it["owner"] in mine } ?: fail("银行卡不存在")
        }
        on("userSettingDefaultBank") { val b = myBank(); banks(b.str("owner")).forEach { it["is_default_card"] = if (it === b) 1 else 0 }; null }
        on("userDeleteBank") {
            val b = myBank()
            tb("banks").remove(b)
            if (b.int("is_default_card") == 1) banks(b.str("owner")).firstOrNull()?.set("is_default_card", 1)
            null
        }
        fun withdrawInfo(o: String, who: String, auto: Boolean): Rec {
            val b = banks(o).find { it.int("is_default_card") == 1 }
            return rec("bankId" to (b?.int("id") ?: 0), "bankCardNo" to (b?.str("bank_card_no") ?: ""), "bankName" to b?.get("bank_name"),
                    "bankCardType" to b?.get("bank_card_type"), "userName" to who, "isAutoSettle" to auto, "cashMoney" to bal(o, 5))
        }
        on("userGetWithdrawCashList") { val u = me(); withdrawInfo("u:" + uid(u), real(u)?.str("name") ?: name(u), u["isAutoSettle"] == true) }
        on("shopGetWithdrawCashList") { val sh = myShop(me()); withdrawInfo("s:" + sh.str("shopId"), sh.str("shopName"), sh["isAutoSettle"] == true) }
        fun Req.wallets(o: String) = WT.keys.map { wallet(o, it) }.filter { w -> listOf("isVouchers", "canWithdrawal").all { s(it).isEmpty() || w.str(it) == s(it) } }
                .map { LinkedHashMap(it).apply { put("balance", num(it.dbl("balance"))) } }
        on("walletCardList") { wallets(owner(me(), false)) }
        on("shopWalletList") { wallets(owner(me(), true)) }
        on("shopAutoWithdrawCash") { myShop(me())["isAutoSettle"] = s("isAutoSettle") == "Y"; null }
        on("withdrawlApply") {
            val u = me()
            val o = owner(u, s("wdApplicantButype") == "SHOP")
            val amount = d("wdAmount")
            val w = tb("wallets").find { it["owner"] == o && it.str("walletId") == s("wdWalletid") } ?: fail("钱包不存在")
            val b = banks(o).find { it.str("id") == s("wdBankId") } ?: fail("请选择提现银行卡")
            if (w.int("canWithdrawal") != 1) fail("该钱包不可提现")
            if (amount < 100) fail("提现金额不能少于100元")
            move(o, w.int("wtId"), -amount, "WITHDRAW", "提现")
            tb("withdrawals").add(rec("id" to id(), "owner" to o, "walletId" to w["walletId"], "bankId" to b["id"], "amount" to amount, "status" to 0, "create_time" to now()))
            null
        }
        fun Req.bills(o: String) = tb("ledger").filter { r ->
            r["owner"] == o && (s("incomeWtId").isEmpty() || r.str("wtId") == s("incomeWtId")) && (s("pay_way").isEmpty() || r.str("pay_way").equals(s("pay_way"), true)) &&
                    (s("trans_code").isEmpty() || r.str("trans_code").equals(s("trans_code"), true)) && r.str("create_time").filter { it.isDigit() }.startsWith(s("trans_date")) &&
                    (s("search_text").isEmpty() || listOf("orderNo", "trans_name", "remark").any { r.str(it).contains(s("search_text")) })
        }.reversed()
        on("myCustBillListPage") { pageData2(bills(owner(me(), false)), this) }
        on("myShopBillListPage") { pageData2(bills(owner(me(), true)), this) }
        on("shopOrderBillList") {
            val u = me()
            val mine = listOfNotNull("u:" + uid(u), shopOf(u)?.let { "s:" + it.str("shopId") })
            tb("ledger").filter { s("orderNo").isNotEmpty() && it.str("orderNo") == s("orderNo") && it["owner"] in mine }
        }
        on("userGetBalanceList2") {
            val u = me()
            val o = "u:" + uid(u)
            rec("cashPurse" to bal(o, 5), "score" to bal(o, 6), "redcardBalance" to bal(o, 7), "consumePurse" to bal(o, 8), "luckyPoints" to bal(o, 9),
                    "salesCardNum" to tb("cards").count { it.str("userId") == uid(u) && it.int("cardNumber") > 0 })
        }

        // ---- cards and tickets ----
        on("custCardGroupedList2") {
            val u = me()
            tb("cards").filter { it.str("userId") == uid(u) && it.int("cardNumber") > 0 }.map { rec("id" to it.int("wtId"), "isWtCard" to true, "wtId" to it.int("wtId"), "wtName" to it["wtName"], "cardNumber" to it.int("cardNumber")) } +
                    tb("expenseCards").filter { it.str("userId") == uid(u) && it.dbl("balance") > 0 }.map { expenseCard(it) }
        }
        fun cardsOf(u: Rec) = tb("expenseCards").filter { (it.str("userId") == uid(u) || it.str("shop_id") == shopOf(u)?.str("shopId")) && it.dbl("balance") > 0 }
        on("shopGetExpenseCardList") { cardsOf(me()).map { expenseCard(it) } }
        on("shopExpenseCardConversion") {
            val u = me()
            val c = cardsOf(u).find { it.str("id") == s("id") } ?: fail("卡券不存在或余额为0")
            val o = if (c.str("shop_id") == shopOf(u)?.str("shopId")) "s:" + c.str("shop_id") else "u:" + uid(u)
            move(o, 5, c.dbl("balance"), "CONVERT", "卡券兑现")
            c["balance"] = 0.0
            null
        }
        on("passToCard") {
            val u = me()
            val to = user(s("targetUserId")) ?: fail("用户不存在")
            val n = i("cardNumber")
            if (to === u) fail("不能转赠给自己")
            if (n < 1 || n > held(u, i("wtId"))) fail("卡券数量不足")
            giveCards(uid(u), i("wtId"), -n)
            giveCards(uid(to), i("wtId"), n)
            null
        }
        on("passOnCardCreate") {
            val u = me()
            val per = i("cardNumber")
            val batch = i("batchNumber")
            if (per < 1 || batch < 1) fail("请输入数量")
            if (per * batch > held(u, i("wtId"))) fail("卡券数量不足")
            giveCards(uid(u), i("wtId"), -per * batch)
            val wpfId = id().toString()
            tb("packets").add(rec("wpfId" to wpfId, "userId" to uid(u), "wtId" to i("wtId"), "perPerson" to per, "remaining" to batch, "claimed" to ArrayList<String>()))
            Out(rec("wpfId" to wpfId), extra = mapOf("wpfId" to wpfId))
        }
        on("claimCardPacket") {
            val u = me()
            val k = tb("packets").find { it.str("wpfId") == any("wpfId", "id") } ?: fail("卡券包不存在")
            @Suppress("UNCHECKED_CAST") val claimed = k["claimed"] as MutableList<String>
            if (uid(u) in claimed) fail("已领取")
            if (k.int("remaining") < 1) fail("已领完")
            k["remaining"] = k.int("remaining") - 1
            claimed.add(uid(u))
            giveCards(uid(u), k.int("wtId"), k.int("perPerson"))
            k.int("perPerson")
        }

        // ---- goods, classes ----
        on("shopGetPartner") { myShop(me()).str("factoryShopId").isNotEmpty() }
        on("factDisOrderCounts") { val sh = myShop(me()); tb("orders").count { it.str("shopId") == sh.str("shopId") && it.int("flowStatus") == 2 } }
        on("shopGetGoodsTypeList") {
            val all = tb("categories")
            all.filter { it.int("parent_id") == 0 }.map { c -> typeNode(c, all.filter { it.int("parent_id") == c.int("id") }.map { typeNode(it, null) }) }
        }
        on("getFactoryInfo") {
            val f = shop(myShop(me())["factoryShopId"]) ?: fail("未加入工厂")
            rec("shop_id" to f.str("shopId"), "user_id" to f.str("userId"), "shop_name" to f["shopName"])
        }
        on("getClassListByFactory") { classTree(shopOf(user(s("targetUserId")) ?: fail("工厂不存在"))?.str("shopId") ?: fail("工厂不存在")) }
        on("shopGetPcShopInClassList") { classTree(myShop(me()).str("shopId")) }
        on("shopGetShopInClassList") { classTree(siteShop(any("web_id", "webId")).str("shopId")) }
        on("shopGetPcBaseInfo") { shopHome(myShop(me())) }
        on("getGoodsInfoById") { val sh = myShop(me()); goods(s("srcId")).also { if (it.str("shopId") != sh.str("shopId")) fail("商品不存在") } }
        on("saveGoodsInfo") {
            val shop = myShop(me())
            val old = if (s("srcId").isEmpty()) null else goods(s("srcId")).also { if (it.str("shopId") != shop.str("shopId")) fail("商品不存在") }
            val price = d("goodsPrice")
            if (s("goodsName").isEmpty()) fail("请输入商品名称")
            if (price <= 0) fail("商品价格须大于0")
            if (i("goodsProfit") + i("distribute") + (old?.int("platform_profit") ?: 0) > 10000) fail("分润比例之和不能超过100%")
            val g = old ?: rec("srcId" to id(), "shopId" to shop.str("shopId"), "webId" to shop.int("webId"), "createTime" to System.currentTimeMillis(), "goodsNums" to 0,
                    "sourceGoodid" to "-1", "isApply" to 0, "platform_profit" to 0, "deliverWay" to 1).also { it["goodsId"] = "G" + it["srcId"]; tb("goods").add(it) }
            val pics = p.filterKeys { it.contains("pic", true) }.values.flatMap { it.split(',') }.mapNotNull { it.trim().toIntOrNull() }.filter { images.containsKey(it) }
            p.forEach { (k, v) -> if (k !in setOf("token", "srcId", "factoryBuid") && '[' !in k && !k.contains("pic", true)) g[k] = v.toLongOrNull() ?: v.toDoubleOrNull()?.takeIf { '.' in v } ?: v }
            g["goodsTypeIds"] = listOf(i("goodsTypeIds[0]"), i("goodsTypeIds[1]"))
            g["goodsTypeId"] = i("goodsTypeIds[1]")
            g["mobile"] = s("mobile") == "true"
            g["editTime"] = System.currentTimeMillis()
            if (s("factoryBuid").isNotEmpty()) g["factoryBuid"] = s("factoryBuid")
            if (pics.isNotEmpty()) {
                g["picList"] = pics.map { rec("id" to it, "pfPath" to url(it)) }
                g["picPath"] = url(pics[0])
                g["picId"] = pics[0]
            }
            g["srcId"]
        }
        on("getGoodsDetail") {
            val u = sessions[s("token")]?.let { user(it) }
            val k = if (s("seckillId").isEmpty()) null else seckill(s("seckillId"))
            val g = goods(k?.str("srcId") ?: s("srcId"))
            visit(u, g.str("shopId"), "goods?id=" + g.str("srcId"))
            val v = goodsView(g, u).apply { if (k != null) put("goodsSeckill", spike(k)) }
            Out(v, extra = mapOf("collect" to (u != null && g.str("goodsId") in collects(u))))
        }
        on("shopSeckillList") { tb("seckills").filter { s("shopId").isEmpty() || it.str("shop_id") == s("shopId") }.map { spike(it) }.filter { s("status").isEmpty() || it.str("status") == s("status") } }
        on("nearbyShopList") {
            val lat = s("lat").toDoubleOrNull()
            val lng = s("lng").toDoubleOrNull()
            val key = any("searchKeyWords", "keyword")
            val area = Regex("(00)+$").replace(s("code"), "")
            val rows = tb("shops").filter { sh ->
                (s("shopTypeId").isEmpty() || sh.str("shopTypeId") == s("shopTypeId")) && sh.str("areaCode").startsWith(area) &&
                        (key.isEmpty() || listOf("shopName", "address").any { sh.str(it).contains(key) })
            }.map { sh -> shopHome(sh).apply { if (lat != null && lng != null) put("distance", dist(lat, lng, sh.dbl("latitude"), sh.dbl("longitude"))) } }
            pageData(rows.sortedBy { it.dbl("distance") }, this)
        }
        @Suppress("UNCHECKED_CAST")
        fun shopCollects(u: Rec) = u.getOrPut("shopCollects") { ArrayList<String>() } as MutableList<String>
        on("userDelCollectShop") { shopCollects(me()).remove(s("webId")); null }
        on("userCollectShopList") { pageData(shopCollects(me()).reversed().mapNotNull { w -> tb("sites").find { it.str("webId") == w }?.let { shop(it["shopId"]) }?.let { shopHome(it) } }, this) }
        on("shopVisitLogList") { val sh = myShop(me()); pageData(tb("visits").filter { it.str("shop_id") == sh.str("shopId") }.reversed(), this) }
        on("shopGoodsList") {
            val shopId = if (any("webId", "web_id").isEmpty()) "" else siteShop(any("webId", "web_id")).str("shopId")
            val ids = s("goodsClassIds").split(',').filter { it.isNotBlank() }.map { it.trim() }
            val classIds = tb("classes").filter { it.str("name") == s("className") }.map { it.str("id") }
            val types = tb("categories").filter { it.str("name") == s("className") }.map { it.int("id") }
            val rows = tb("goods").filter { g ->
                val cls = g.str("shop_in_class_id")
                val typeIds = (g["goodsTypeIds"] as? List<*>).orEmpty().map { it.toString().toDoubleOrNull()?.toInt() }
                g.int("isOnsale") == 1 && (s("goodsModel").isEmpty() || g.str("goodsModel") == s("goodsModel")) && (shopId.isEmpty() || g.str("shopId") == shopId) && (any("keyword", "searchKeyWords").let { k -> k.isEmpty() || g.str("goodsName").contains(k) }) &&
                        (ids.isEmpty() || cls in ids || typeIds.any { it.toString() in ids } || tb("classes").find { it.str("id") == cls }?.str("parent_id") in ids) &&
                        (s("className").isEmpty() || cls in classIds || typeIds.any { it in types })
            }
            pageData(rows.map { goodsView(it, null) }, this)
        }

        // ---- orders and pay ----
        on("createOrder") {
            val u = me()
            val k = if (s("seckillId").isEmpty()) null else seckill(s("seckillId"))
            val g = goods(k?.str("srcId") ?: s("srcId"))
            val n = i("goodsNum", 1).coerceAtLeast(1)
            if (g.int("isOnsale") != 1) fail("商品已下架")
            if (g.int("goodsStock") < n) fail("库存不足")
            if (k != null) {
                @Suppress("UNCHECKED_CAST")
                val bought = tb("orders").filter { isBuyer(it, u) && it.int("flowStatus") != 5 }.flatMap { it["goodsItems"] as List<Rec> }.filter { it.str("seckillId") == k.str("id") }.sumOf { it.int("goodsNum") }
                if (spike(k)["status"] != 2) fail("秒杀未开始或已结束")
                if (n > k.int("stock")) fail("秒杀库存不足")
                if (k.int("limit_num") in 1 until bought + n) fail("超出限购数量")
                k["stock"] = k.int("stock") - n
            }
            val sh = shop(g["shopId"]) ?: fail("店铺不存在")
            g["goodsStock"] = g.int("goodsStock") - n
            val no = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date()) + id()
            val price = k?.dbl("price") ?: g.dbl("goodsPrice")
            val way = g.int("deliverWay").takeIf { it > 0 } ?: 1
            val item = rec("goodsId" to g["goodsId"], "srcId" to g.int("srcId"), "goodsName" to g["goodsName"], "goodsNum" to n, "unitPrice" to price,
                    "unitPrice2" to g.int("scorePrice"), "amount" to r2(price * n), "amount2" to g.int("scorePrice") * n, "originalAmount" to r2(price * n),
                    "goodsPicPath" to g["picPath"], "goodsUnit" to g["goodsUnits"], "orderNo" to no, "orderTypeName" to "普通订单", "seckillId" to k?.int("id"))
            val postage = if (way == 2) 0.0 else (g["freight"] as? Map<*, *>)?.get("freight")?.toString()?.toDoubleOrNull() ?: 0.0
            val room = if (way != 2) null else (picks[uid(u) + "|" + g.str("srcId")]?.let { id -> tb("pickups").find { it.int("id") == id } } ?: tb("pickups").find { it.str("shop_id") == sh.str("shopId") })
            val total = r2(price * n + postage)
            tb("orders").add(rec("orderNo" to no, "orderType" to 1, "orderTypeName" to "普通订单", "createTime" to now(), "shopId" to sh.str("shopId"),
                    "salerName" to sh["shopName"], "salerUserId" to sh.str("userId"), "salerWebId" to sh.str("webId"), "salerPhone" to sh["phone"], "salerAddress" to sh["address"],
                    "salerWebHomepage" to sh["webHompage"], "salerLogo" to sh["logoPicPath"], "buyerUserId" to uid(u), "buyerName" to name(u), "deliverWay" to way,
                    "deliverWayList" to listOf(way), "goodsItems" to listOf(item), "postage" to postage, "originalAmount" to total, "originalAmount2" to g.int("scorePrice") * n,
                    "shouldPayment" to total, "shouldPayment2" to g.int("scorePrice") * n, "salesRoom" to room, "pickupVo" to room).also { flow(it, 1) })
            no
        }
        on("userGetDefaultAddress") { val a = addresses(me()); a.find { it.int("is_default") == 1 } ?: a.firstOrNull() }
        on("getOrderFormOptions") {
            val o = buyerOrder(this, me())
            if (o.int("flowStatus") != 1) fail("订单已支付或已取消")
            o
        }
        on("createPay") {
            val u = me()
            val o = buyerOrder(this, u)
            if (o.int("flowStatus") != 1) fail("订单已支付或已取消")
            o["buyerRemark"] = s("buyerRemark")
            if (s("addressId").isNotEmpty()) {
                val a = addresses(u).find { it.str("id") == s("addressId") } ?: fail("收货地址不存在")
                o.putAll(mapOf("shippingRecieveman" to a["c_name"], "shippingTel" to a["phone"], "shippingAddress" to fullAddress(a)))
            } else if (o.int("deliverWay") == 1 && o["shippingAddress"] == null) fail("请选择收货地址")
            val type = s("payType").uppercase().ifEmpty { "WALLET" }
            val wallet = type in setOf("WALLET", "BALANCE", "CASH")
            val amount = o.dbl("originalAmount")
            val payNo = "P" + System.currentTimeMillis() + id()
            val pay = rec("payNo" to payNo, "orderNo" to o["orderNo"], "amount" to amount, "payType" to type, "status" to 0).also { tb("pays").add(it) }
            o["payNo"] = payNo
            val mode = when {
                amount == 0.0 -> 4.also { paid(o, pay) }
                wallet && u.str("phone").isEmpty() -> 6
                wallet && u.str("payPwd").isEmpty() -> 5
                wallet -> 4
                else -> 1
            }
            Out(rec("openMode" to mode, "amount" to amount, "payType" to type, "orderNo" to o["orderNo"], "payNo" to payNo, "redirectUrl" to if (type.startsWith("WX")) "{\"prepayid\":\"$payNo\"}" else ""), extra = mapOf("payNo" to payNo))
        }
        on("callbackWallet") {
            val u = me()
            val pay = tb("pays").find { it.str("payNo") == s("payNo") } ?: fail("支付单不存在")
            val o = order(pay.str("orderNo"))
            if (!isBuyer(o, u)) fail("支付单不存在")
            if (pay.int("status") != 0 || o.int("flowStatus") != 1) fail("订单已支付或已取消")
            if (u.str("payPwd").isEmpty()) fail("请先设置支付密码")
            if (u.str("payPwd") != s("payPwd")) fail("支付密码错误")
            move("u:" + uid(u), 5, -pay.dbl("amount"), "PAY", "购物支付", o.str("orderNo"))
            paid(o, pay)
            rec("orderNo" to o["orderNo"], "payNo" to pay["payNo"], "amount" to pay["amount"])
        }
        on("orderListPageByBuyer") { pageData2(orderRows(me(), false, this), this) }
        on("orderListPageBySaler") { pageData2(orderRows(me(), true, this), this) }
        on("orderDetailByBuyer") { buyerOrder(this, me()) }
        on("orderDetailBySaler") { salerOrder(this, me()) }
        on("cancelOrder2") {
            val u = me()
            val o = order(s("orderNo"))
            if (isBuyer(o, u) && o.int("flowStatus") == 1 || isSaler(o, u) && o.int("flowStatus") == 2) cancel(o) else fail("当前订单不能取消")
            null
        }
        on("cancelOrder3") {
            val u = me()
            val o = order(s("orderNo"))
            if ((isBuyer(o, u) || isSaler(o, u)) && o.int("flowStatus") == 2) cancel(o) else fail("当前订单不能退货")
            null
        }
        on("confirmReceipt") {
            val o = buyerOrder(this, me())
            if (o.int("flowStatus") != 3) fail("当前订单不能确认收货")
            flow(o, 4)
            if (tb("pays").any { it["payNo"] == o["payNo"] && it.int("status") == 1 })
                move("s:" + o.str("shopId"), 5, o.dbl("originalAmount"), "SETTLE", "订单结算", o.str("orderNo"))
            null
        }
        on("sendoutGoods") {
            val o = salerOrder(this, me())
            if (o.int("flowStatus") != 2) fail("当前订单不能发货")
            if (s("buType") != "SHOP" && o.int("deliverWay") == 1 && s("expressNo").isEmpty()) fail("请输入快递单号")
            o["sendOut"] = rec("expressNo" to s("expressNo"), "expressCompany" to s("expressCompany"))
            flow(o, 3)
            null
        }
        on("delOrderByBuyer") { val o = buyerOrder(this, me()); if (o.int("flowStatus") < 4) fail("当前订单不能删除"); o["buyerDel"] = true; null }
        on("delOrderBySaler") { val o = salerOrder(this, me()); if (o.int("flowStatus") < 4) fail("当前订单不能删除"); o["salerDel"] = true; null }
        on("buyId2GroupId") { Out(null, extendData = (tb("groups").find { it.str("buyId") == s("id") } ?: fail("拼团不存在"))["groupId"]) }

        // ---- addresses and pickup points ----
        on("userAddressList") { addresses(me()).sortedByDescending { it.int("is_default") } }
        on("userAddAddress") {
            val u = me()
            if (s("c_name").isEmpty() || s("address").isEmpty()) fail("请填写完整")
            if (!s("phone").matches(Regex("1\\d{10}"))) fail("手机号格式错误")
            val first = addresses(u).isEmpty()
            if (i("is_default") == 1) addresses(u).forEach { it["is_default"] = 0 }
            tb("addresses").add(rec("id" to id(), "userId" to uid(u), "c_name" to s("c_name"), "phone" to s("phone"), "province" to s("province"), "city" to s("city"),
                    "area" to s("area"), "address" to s("address"), "is_default" to (if (first || i("is_default") == 1) 1 else 0)))
            null
        }
        fun Req.myAddress(): Rec = addresses(me()).find { it.str("id") == s("id") } ?: fail("收货地址不存在")
        on("userSettingDefaultAddress") { val a = myAddress(); addresses(me()).forEach { it["is_default"] = if (it === a) 1 else 0 }; null }
        on("userDeleteAddress") {
            val a = myAddress()
            tb("addresses").remove(a)
            if (a.int("is_default") == 1) addresses(me()).firstOrNull()?.set("is_default", 1)
            null
        }
        on("pickeds") {
            val u = sessions[s("token")]?.let { user(it) }
            val src = any("src_id", "goods_id")
            val g = tb("goods").find { it.str("srcId") == src || it.str("goodsId") == src } ?: fail("商品不存在")
            val lat = s("lat").toDoubleOrNull() ?: 0.0
            val lng = s("lng").toDoubleOrNull() ?: 0.0
            val def = u?.let { picks[uid(it) + "|" + g.str("srcId")] }
            val all = tb("pickups").filter { it.str("shop_id") == g.str("shopId") }.map { LinkedHashMap(it).apply { put("distance", dist(lat, lng, it.dbl("lat"), it.dbl("lng"))); put("def", 0) } }
                    .sortedBy { it.dbl("distance") }
            val d = all.find { it.int("id") == def }?.apply { put("def", 1) }
            pageData(all.filter { it !== d }, this, if (d == null) emptyMap() else mapOf("default_picked" to d))
        }
        on("pickedDefault") {
            val u = me()
            val g = goods(s("src_id"))
            if (tb("pickups").none { it.str("id") == s("id") && it.str("shop_id") == g.str("shopId") }) fail("自提点不存在")
            picks[uid(u) + "|" + g.str("srcId")] = i("id")
            null
        }

        // ---- help ----
        on("publicGetFrequentlyAskedQuestionTypeList") { tb("faqTypes").filter { s("module").isEmpty() || it.str("module") == s("module") }.sortedBy { it.int("sort") } }
        on("publicGetFrequentlyAskedQuestionSecondaryList") {
            val type = tb("faqTypes").find { it.str("id") == s("id") } ?: fail("分类不存在")
            LinkedHashMap(type).apply { put("question_list", tb("faqs").filter { it.str("type_id") == s("id") }) }
        }
        on("publicGetFrequentlyAskedQuestion") {
            val q = tb("faqs").find { it.str("id") == s("id") } ?: fail("问题不存在")
            q["views"] = q.int("views") + 1
            q
        }
        on("addLeaveMessage") {
            val u = me()
            if (s("content").isEmpty()) fail("请输入留言内容")
            tb("messages").add(rec("id" to id(), "userId" to uid(u), "account" to uid(u), "module" to i("module"), "module_name" to (if (i("module") == 2) "商家" else "用户"),
                    "content" to s("content"), "create_time" to System.currentTimeMillis()))
            null
        }
        on("ShopGetLeaveMessage") {
            val u = me()
            pageData(tb("messages").filter { it.str("userId") == uid(u) && (s("module") !in listOf("1", "2") || it.str("module") == s("module")) }.reversed(), this)
        }

        // ---- shop centre, partners, sales ----
        on("shopGetMyIndexInfo2") {
            val sh = myShop(me())
            val sales = tb("orders").filter { it.str("shopId") == sh.str("shopId") && it["salerDel"] != true }
            fun cnt(f: Int) = sales.count { it.int("flowStatus") == f }
            rec("shopId" to sh.str("shopId"), "shopName" to sh["shopName"], "account" to sh["account"], "shopTypeId" to sh.int("shopTypeId"), "webHompage" to sh["webHompage"],
                    "isFactory" to (sh["isFactory"] == true), "isPartner" to (sh["isPartner"] == true), "waitPay" to cnt(1), "waitSend" to cnt(2), "waitReceiving" to cnt(3),
                    "money" to bal("s:" + sh.str("shopId"), 5), "logoPicPath" to sh["logoPicPath"], "is_live" to sh.int("is_live"),
                    "isFoodShop" to (sh["isFoodShop"] == true), "isHairdressing" to (sh["isHairdressing"] == true), "isDistribution" to (sh["isDistribution"] == true))
        }
        on("findNotice") {
            val sh = shopOf(me())
            tb("notices").filter { it.str("shop_id").isEmpty() || it.str("shop_id") == sh?.str("shopId") }.reversed().take(i("rows", 10))
        }
        on("getUserRelatedAllThirdPartyShopMenu") { val sh = myShop(me()); tb("thirdShopMenus").filter { it.str("shop_id").isEmpty() || it.str("shop_id") == sh.str("shopId") } }
        on("partnerList") {
            val sh = myShop(me())
            val kids = tb("shops").filter { it.str("parentShopId") == sh.str("shopId") }.map { it.str("shopId") }
            val rows = tb("orders").filter { it.int("flowStatus") in 2..4 && (it.str("shopId") == sh.str("shopId") || it.str("shopId") in kids) }.reversed()
                    .map { saleRow(it, if (it.str("shopId") == sh.str("shopId")) "直" else "间") }
                    .filter { r -> (s("keyword").isEmpty() || listOf("shop_name", "nick_name", "user_id", "order_no").any { r.str(it).contains(s("keyword")) }) && r.str("create_time") >= s("start_time") }
            pageData(rows, this, mapOf("total_amount" to r2(rows.sumOf { it.dbl("original_amount") })))
        }
        on("effectList") {
            val sh = shopOf(me())?.str("shopId")
            val rows = tb("orders").filter { it.str("shopId") == sh && it.int("flowStatus") in 2..4 && when (s("status")) { "2" -> it.int("flowStatus") == 2; "3" -> it.int("flowStatus") > 2; else -> true } }
                    .reversed().map { saleRow(it, "直") }.filter { r -> s("keyword").isEmpty() || listOf("nick_name", "user_id", "order_no").any { r.str(it).contains(s("keyword")) } }
            pageData(rows, this)
        }

        // ---- content, live, IM, update ----
        on("getSourceDetailBySrcId") {
            val a = tb("articles").find { it.str("srcId") == s("srcId") } ?: return@on goodsView(goods(s("srcId")), null)
            a["viewTimes"] = a.int("viewTimes") + 1
            a
        }
        on("newsList") {
            pageData(tb("articles").filter { (s("webId").isEmpty() || it.str("webId") == s("webId")) && (s("sdCode").isEmpty() || it.str("sdCode") == s("sdCode")) }.reversed(), this)
        }
        on("yyVita") { content("vita", s("id")) }
        on("loongVideo") { content("video", s("id")) }
        on("loongPlan") { content("plan", s("id")) }
        on("vodInfo") { content("vod", s("srcId")) }
        on("ptDetail") { content("group", s("group_id")) }
        on("getShopInfoByWebId") {
            val sh = siteShop(s("webId"))
            val u = sessions[s("token")]?.let { user(it) }
            visit(u, sh.str("shopId"), "home?webId=" + s("webId"))
            // the user's browsing record (浏览记录), latest last
            if (u != null) shopCollects(u).run { remove(s("webId")); add(s("webId")) }
            shopHome(sh).apply { put("webHomepage", s("webHomepage").ifEmpty { this["webHomepage"] }) } }
        on("forecastDetails") { tb("lives").find { it.str("id") == s("id") } ?: fail("直播预告不存在") }
        on("getYYm3u8") { Out(null, extendData = (tb("rooms").find { it.str("roomId") == s("roomId") } ?: fail("直播间不存在"))["url"]) }
        on("updateApkPath") {
            val last = tb("packages").filter { it.str("web_id") == s("web_id") || it.str("web_id").isEmpty() }.maxByOrNull { it.int("version_code") }
            val newer = last != null && last.int("version_code") > i("version_code")
            rec("update" to if (newer) "Yes" else "No", "new_version" to last?.str("version"), "apk_file_url" to last?.get("apk_file_url"), "update_log" to last?.get("update_log"),
                    "target_size" to last?.get("target_size"), "new_md5" to last?.get("new_md5"), "constraint" to (last?.get("constraint") == true))
        }
    }
}
