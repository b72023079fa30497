/*
 * Shows the changelog for the running app version in a bottom sheet and marks it as seen when the
 * sheet is dismissed. Subclasses fill items through addOptLog and addFixLog inside populateItems.
 * ensureLoaded calls populateItems lazily, only while the list is empty, and both show and
 * buildLogText go through it. show builds the dialog and its listeners once, then refills the rows
 * on every call. showOnce checks the per-version flag in ChangelogSetting first and reports back
 * without showing anything if the flag is set. The share button and a long press on the title both
 * export the markdown-style text from buildLogText.
 */
package app.changelog

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import app.dialog.FeedbackDialogs
import app.time.DateFormatter
import callback.ResultCallback

import com.google.android.material.bottomsheet.BottomSheetDialog

import java.util.Date

import name.sydalia.base.AppContext
import name.sydalia.base.AppUtils
import name.sydalia.base.BaseActivity
import name.sydalia.base.FileLogger
import name.sydalia.base.ThemeUtil
import name.sydalia.base.ToastUtil

import span.SpanParser
import name.sydalia.habit.R

/**
 * 更新日志对话框
 */
abstract class ChangelogDialog(
    // 必须为 activity
    mActivity: BaseActivity
) {
    val activity: BaseActivity = mActivity
    private var dialog: BottomSheetDialog? = null
    private var contentLayout: LinearLayout? = null
    private var titleView: TextView? = null
    private var shareView: TextView? = null
    private var feedbackView: TextView? = null
    protected val items = mutableListOf<ChangelogItem>()
    private val settings = ChangelogSetting()

    protected abstract fun populateItems()

    /**
     * Subclasses return true to add an Alpha warning line to the exported text.
     */
    open fun isAlpha() = false
    /**
     * Feeds the style of emphasized rows: white in dark mode, near-black otherwise.
     */
    open fun getTextColor(): String {
        return if (ThemeUtil.isDarkMode(AppContext.getContext())) {
            "#ffffff"
        } else {
            "#1a1a1a"
        }
    }

    protected fun addOptLog(content: String, emphasized: Boolean = false) {
        items.add(ChangelogItem(ChangelogType.TypeOpt, content, emphasized))
    }

    protected fun addFixLog(content: String, emphasized: Boolean = false) {
        items.add(ChangelogItem(ChangelogType.TypeFIX, content, emphasized))
    }

    protected abstract fun getDownloadUrl(): String
    protected abstract fun createFeedbackListener(): View.OnClickListener

    private fun fillLayout(layout: LinearLayout) {
        // Clears earlier rows first, because show refills the same layout on every call.
        layout.removeAllViews()
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.bottomMargin = AppUtils.dpToPx(10)
        items.forEach {
            layout.addView(buildItemView(it), layoutParams)
        }
    }

    fun showOnce(callback: ResultCallback<Any?>?) {
        // The flag is stored per version code, so it is true only after a sheet for this version
        // was dismissed; in that case the callback fires at once with null.
        if (hasShownChangelog()) {
            // 静默关闭-不可见
            callback?.onResult(null)
        } else {
            this.show(callback)
        }
    }

    private fun hasShownChangelog(): Boolean {
        return settings.hasShownChangelog(this.activity)
    }

    private fun shareLog() {
        FileLogger.sendText(this.activity, buildLogText())
        FeedbackDialogs.cancelDialog(this.activity, this.dialog)
    }

    private fun copyLog() {
        val text = buildLogText()
        AppUtils.copyToClipboard(this.activity, text)
        // Needs show to have built the layout first, otherwise contentLayout is null; copyLog is
        // only reached from the title long-press listener set up there.
        ToastUtil.showWithAction(this.contentLayout!!, "已复制", "发送") {
            FileLogger.sendText(this.activity, text)
        }
    }

    private fun ensureLoaded() {
        // An empty list means not loaded yet, so if populateItems adds nothing it runs again on
        // the next call.
        if (items.isNotEmpty()) {
            return
        }
        populateItems()
    }

    private fun buildLogText(): String {
        this.ensureLoaded()
        val sb = StringBuilder()
        // For example, with app name X and version 1.2, the first line is **X 1.2**, followed by a
        // quoted time line and a blank line.
        sb.append("**${AppUtils.getAppName(this.activity)} ${AppUtils.getVersionName(this.activity)}**")
        sb.append("\n")
        // The time is when the text is built, not when the release was made.
        sb.append("> 更新时间：${DateFormatter.formatSlashDateMinute(Date())}")
        sb.append("\n")
        sb.append("\n")

        if (this.isAlpha()) {
            sb.append(">**该版本为 Alpha 版，非稳定版**")
            sb.append("\n")
            sb.append("\n")
        }

        items.forEach {
            if (it.emphasized) {
                // No separator is added between the label and the content, so the spacing comes
                // from the label text itself.
                sb.append("- **" + it.type.label + it.content + "**")
            } else {
                sb.append("- " + it.type.label + it.content)
            }
            sb.append("\n")
        }

        sb.append("\n")
        sb.append("下载链接：${this.getDownloadUrl()}")
        sb.append("\n")

        return sb.toString()
    }

    private fun buildItemView(item: ChangelogItem): View {

        val rowLayout = LinearLayout(this.activity)

        // type
        val typeView = TextView(this.activity)
        // content
        val contentView = TextView(this.activity)
        rowLayout.addView(typeView)
        rowLayout.addView(contentView)

        typeView.text = item.type.label
        contentView.text = item.content

        // Emphasized rows replace the plain text with SpanParser markup that applies this color,
        // bold and a 14dp size.
        val style = """text-color:${this.getTextColor()};text-style:bold;text-size:14dp"""
        if (item.emphasized) {
            typeView.text = SpanParser.parse("{`${item.type.label}`<$style/>}")
            contentView.text = SpanParser.parse("{`${item.content}`<$style/>}")
        }
        typeView.gravity = Gravity.CENTER_VERTICAL
        contentView.gravity = Gravity.CENTER_VERTICAL
        return rowLayout
    }

    fun show(callback: ResultCallback<Any?>? = null) {
        this.ensureLoaded()
        // The dialog, its views and its listeners are built only once and then reused, so the
        // dismiss listener keeps the callback passed on that first call.
        if (this.dialog == null) {
            this.dialog = BottomSheetDialog(
                this.activity, R.style.BottomSheetTheme
            )
            val contentView = View.inflate(
                this.activity, R.layout.dialog_changelog, null
            )
            this.dialog!!.setContentView(contentView)
            contentLayout = contentView.findViewById(R.id.changelogContent)
            titleView = contentView.findViewById(R.id.changelogTitle)
            shareView = contentView.findViewById(R.id.changelogShare)
            feedbackView = contentView.findViewById(R.id.changelogFeedback)
            titleView?.text = "${AppUtils.getVersionName(this.activity)} ${
                this.activity.getString(R.string.changelog_title)
            }"
            shareView!!.setOnClickListener {
                this.shareLog()
            }
            feedbackView!!.setOnClickListener(
                this.createFeedbackListener()
            )
            titleView!!.setOnLongClickListener {
                this.copyLog()
                true
            }
            this.dialog!!.setOnDismissListener {
                // Any dismissal sets the shown flag for the current version code, which makes
                // later showOnce calls skip the sheet.
                settings.markChangelogShown(this.activity, true)
                callback?.onResult(null)
            }
        }
        // Rows are rebuilt from items on every show, after ensureLoaded at the top has filled
        // them.
        this.fillLayout(this.contentLayout!!)
        FeedbackDialogs.showDialogSafely(this.activity, this.dialog)
    }
}
