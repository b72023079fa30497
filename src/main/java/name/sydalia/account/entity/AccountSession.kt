/*
 * Holds one account's session record, including subscription dates, and derives the plan state
 * from it. Every plan getter first parses combo_period_type through toComboTypeV2, so a forever
 * plan returns before any date is checked. Otherwise combo_end_date, in epoch milliseconds
 * compared with System.currentTimeMillis, decides the result, and -1 means no end date.
 */
package name.sydalia.account.entity

import logger.Logger
import app.time.DateFormatter
import app.util.DateUtils
import com.google.gson.annotations.SerializedName
import pay2.ProStatus

/**
 * 对应数据库的表字段
 */
data class AccountSession(@SerializedName("objectId") var _id: String = "",
                          val userid: String = "",
                          val appid: String = "",
                          val email: String = "",
                          var nickname: String = "",
                          var avatar: String = "",
                          val num: String = "",
                          val token: String = "",
                          val webDavAddress: String = "",
                          val webDavAccount: String = "",
                          val webDavPassword: String = "",
                          val combo_period_type: String? = "",
                          val state: Int = -1,//账户的状态
                          val combo_begin_date: Long = -1,//合同开始时间
                          val combo_end_date: Long = -1,//合同结束时间
                          val deviceId: String = "",
                          val errorPayType: Long = 0L,//错误类型
                          val errorTip: String = "",//错误提示语
                          val createdAt: Long = -1,
        			      val updatedAt: Long = -1) : java.io.Serializable {

    private fun toComboTypeV2(): ComboType {
        // Null, empty and unknown names all map to ComboType.none, so callers never see an
        // exception.
        if (combo_period_type == null){
            return ComboType.none;
        }
        if (combo_period_type.isEmpty()) {
            return ComboType.none;
        }
        return try {
            // valueOf needs the exact enum constant name and is case sensitive, so a name such as
            // "Forever" throws and falls back to none.
            ComboType.valueOf(combo_period_type)
        } catch (e: Exception) {
            ComboType.none
        }
    }

    /**
     * Gson fills _id from the JSON key "objectId", so this is that server id.
     */
    val sessionId: String
        get() = _id

    /**
     * Returns true whatever the fields hold.
     */
    fun needCheckProStatus():Boolean{
        return true;
    }

    /**
     * 获得截至日
     */
    val dealLineTime: String get() {
        if (toComboTypeV2() == ComboType.forever) {
            return ComboType.forever.getTimeTip()
        }
        // The default -1 means no end date is known, which is shown as "-" instead of a formatted
        // date.
        if (combo_end_date < 0L) {
            return "-";
        }
        return DateFormatter.formatSlashDate(combo_end_date);
    }

    /**
     * 获取显示名字
     * 优先显示 名字 再显示邮箱
     */
    fun getShowName(): String {
        // isBlank treats a whitespace-only nickname as missing; the email is returned even if it
        // is empty.
        if (nickname.isBlank()) {
            return email;
        }
        return nickname;
    }

    /**
     * 获得用户当前 PRO 状态
     */
    val status: ProStatus get() {
        if (toComboTypeV2() == ComboType.forever) {
            return ProStatus.proForever
        }

        if (combo_end_date < 0L) {
            return ProStatus.free
        }

        // An end date exactly equal to the current time is not less, so it still counts as
        // proDate.
        if (combo_end_date < System.currentTimeMillis()) {
            return ProStatus.proOverTime
        }
        Logger.debug("还没有过期:过期时间:${DateUtils.formatDateTime(combo_end_date)}")
        return ProStatus.proDate
    }

    //true 是 永久版本
    val isForever: Boolean get() {
        return toComboTypeV2().isForever();
    }

    val isPro: Boolean get() {
        if (toComboTypeV2() == ComboType.forever) {
            return true
        }

        // No -1 check here, so a missing end date is always in the past and gives false, just like
        // free.
        if (combo_end_date < System.currentTimeMillis()) {
            Logger.debug("已过期:${DateUtils.formatDateTime(combo_end_date)}")
            return false;
        }

        Logger.debug("还没有过期:过期时间:${DateUtils.formatDateTime(combo_end_date)}")
        return true;
    }

    override fun toString(): String {
        // Prints only ids, email and timestamps, leaving out the token and WebDAV fields.
        return "AccountSession(_id='$_id', userid='$userid', appid='$appid', email='$email', createdAt=$createdAt, updatedAt=$updatedAt)"
    }
}
