/*
 * Describes one menu entry with a display name, an optional icon and an integer id, plus mutable
 * flags and free-form attached data. The companion builds an item from string and drawable
 * resources.
 */
package name.sydalia.base.entity

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * 自定义
 */
class GDMenuItem(val itemName: String, val itemIcon: Drawable?, val itemId: Int = 0) {
    /** 是否显示下拉箭头, 默认不显示 */
    var hasSubMenu = false
    /** 是否是Pro专享*/
    var isPro: Boolean = false

    var isSelect: Boolean = false
    //是否显示"new",默认不显示
    var showTip = false
    // 自定义的附加数据
    var attachData: Any? = null

    // 是否生效
    var isEnable: Boolean = true

    companion object {
        fun toItem(context: Context, @StringRes nameRes: Int, @DrawableRes iconRes: Int, itemId: Int): GDMenuItem {
            // The !! throws if the drawable cannot be loaded, so items built here always carry an
            // icon.
            return GDMenuItem(context.getString(nameRes), ContextCompat.getDrawable(context, iconRes)!!, itemId)
        }
    }
}
