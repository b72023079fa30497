/*
 * Describes one recommended app; url is set after construction and steers clicks.
 */
package about.items

import android.view.View

/**
 * 推荐项
 */
data class Recommend(
    val name: String,
    val desc: String,
    val icon: String,
    val packageName: String,
    val listener: View.OnClickListener? = null
) : AboutItem {
    var url: String = ""
}
