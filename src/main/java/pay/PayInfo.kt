package pay

import com.google.gson.Gson
import name.sydalia.account.entity.Combo
import name.sydalia.account.entity.Service

/**
 * The pay page's configuration, read from the map the server sends at app start; with none, the
 * plan's defaults.
 */
class PayInfo(private val raw: Map<String, Any?>? = null) {
    var planCode: String = DEFAULT_PLAN_CODE
        private set
    var userName: String = ""
        private set
    var orderNo: String = ""
        private set
    var combos: Array<Combo>? = null
        private set
    var freeServices: Array<Service>? = null
        private set
    var proServices: Array<Service>? = null
        private set
    var payTip: PayTip? = null
        private set

    /**
     * This must stay below the property declarations. Initializers run in source order, and any
     * placed after it would overwrite what refresh read.
     */
    init {
        refresh()
    }

    /** Reads the configuration again from the map it was built with. */
    fun refresh() {
        // A missing key or a value that is not a string falls back to the default.
        planCode = raw?.get("planCode") as? String ?: DEFAULT_PLAN_CODE
        userName = raw?.get("userName") as? String ?: ""
        orderNo = raw?.get("orderNo") as? String ?: ""
        combos = read("combos", Array<Combo>::class.java)
        freeServices = read("freeServices", Array<Service>::class.java)
        proServices = read("proServices", Array<Service>::class.java)
        payTip = read("payTip", PayTip::class.java)
    }

    private fun <T> read(key: String, type: Class<T>): T? {
        // Null when the key is absent or maps to null.
        val value = raw?.get(key) ?: return null
        return try {
            // The value is re-read through a JSON tree because the map holds parsed JSON, not
            // typed objects. A value of the wrong shape gives null rather than an exception.
            gson.fromJson(gson.toJsonTree(value), type)
        } catch (e: Exception) {
            null
        }
    }

    /** The plan an order belongs to. */
    fun accountKey(): String = planCode

    /**
     * "PRO" when the map has no string orderName.
     */
    fun orderName(): String = raw?.get("orderName") as? String ?: "PRO"

    /** A note above the pay button, with a link when the tip has one. */
    class PayTip(val isAvailable: Boolean = false, val tipText: String = "", val tipLinkText: String = "", val link: String = "")

    /** A switchable notice of the pay page. */
    class Config(val enable: Boolean, val action: String, val tipTitle: String, val tipUrl: String?) {
        /**
         * Not part of the constructor; it is set after the notice is built.
         */
        var tipMessage: String = ""
    }

    companion object {
        const val DEFAULT_PLAN_CODE = "1001"
        private val gson = Gson()
    }
}
