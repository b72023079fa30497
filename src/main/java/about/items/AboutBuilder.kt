/*
 * Collects about-screen entries into the public items list in the order the add methods are
 * called. It also builds Action values whose listeners run later, on click. libraryAction asks the
 * caller to fill a private library list once, then on each click joins every entry's HTML and
 * shows it in a dialog. urlAction opens a link and then reports the action title back.
 */
package about.items

import android.app.Activity
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentManager
import name.sydalia.about.CustomWebViewDialog
import name.sydalia.base.AppUtils

open class AboutBuilder(private val activity: Activity) {
    val items = mutableListOf<AboutItem>()
    private val libraries = mutableListOf<LibraryItem>()

    fun addDesc(title: String, desc: String, action: Action?) {
        val item = Desc(title, desc, action)
        items.add(item)
    }

    fun addHeader(@DrawableRes icon: Int, desc: String, version: String) {
        val item = Header(icon, desc, version)
        items.add(item)
    }

    fun addActionList(title: String, actionList: kotlin.collections.List<Action>) {
        val item = List(title, actionList)
        items.add(item)
    }

    fun libraryAction(
            title: String,
            @StyleRes style: Int,
            fragmentManager: FragmentManager?,
            callback: ListCallback): Action? {
        // 当使用此action 时，必须有提供 fragmentManager
        if (fragmentManager == null) {
            return null
        }
        // Called once while the action is built, not on each click; repeated calls pass the same
        // list, so entries accumulate.
        callback.accept(libraries)
        return Action(title) {
            val builder = StringBuilder()
            for (library in libraries) {
                builder.append(library.toString())
            }
            // The HTML pieces are joined with no separator, and the dialog is shown with an empty
            // fragment tag.
            CustomWebViewDialog.newInstance(style, builder.toString()).show(fragmentManager, "")
        }
    }

    fun urlAction(title: String, url: String, callback: UrlCallback? = null): Action {
        return Action(title) {
            AppUtils.openUrl(activity, url)
            callback?.accept(title)
        }
    }

    /**
     * 构建 回调函数
     */
    interface ListCallback {
        /**
         * 返回开源库列表
         */
        fun accept(items: MutableList<LibraryItem>)
    }


    /**
     * 构建 回调函数
     */
    interface UrlCallback {
        /**
         * 链接被点击后，回调该 action 的标题
         */
        fun accept(from: String)
    }
}
