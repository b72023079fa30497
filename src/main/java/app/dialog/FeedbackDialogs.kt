/*
 * Builds and shows alert dialogs through CustomAlertDialog.Builder, and guards cancelling or
 * showing a dialog against an Activity that is finishing or destroyed. buildDialog is the shared
 * builder: buildAndShowDialog and showPositiveDialog go through it, and it turns positive and
 * negative clicks into the ButtonCallback codes. showFeedbackDialog assembles its own builder
 * instead, picking one of two message and button sets by autoClose. It then adds a help button
 * that dumps logs on an IO coroutine and shares them from the main dispatcher. The object keeps no
 * state between calls.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.AppUtils
import name.sydalia.base.FileLogger
import name.sydalia.base.ToastUtil
import name.sydalia.base.data.WebDavLogSetting

object FeedbackDialogs {

    /**
     * Returns null when context is null, and every later step uses a safe call or a builder !=
     * null check, so a null context gives null instead of throwing. An empty negativeText, title
     * or message is skipped. The positive button is added even when positiveText is empty.
     * JvmOverloads gives Java callers a version without cancelable, which then defaults to true.
     */
    @JvmOverloads
    fun buildDialog(
        context: Context?,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String,
        callback: ButtonCallback?,
        cancelable: Boolean = true
    ): CustomAlertDialog.Builder? {
        var builder: CustomAlertDialog.Builder? = null
        if (context != null) {
            builder = CustomAlertDialog.Builder(context)
        }
        // A positive click reports BUTTON_TYPE_REQUIRED (1). With a null callback the click
        // reports nothing.
        builder?.setPositiveButton(positiveText, CustomAlertDialog.OnButtonClickListener { view, dialog ->
            callback?.onButtonClick(ButtonCallback.BUTTON_TYPE_REQUIRED)
        })
        if (negativeText.isNotEmpty() && builder != null) {
            builder.setNegativeButton(negativeText, CustomAlertDialog.OnButtonClickListener { view, dialog ->
                callback?.onButtonClick(ButtonCallback.BUTTON_TYPE_OPTIONAL)
            })
        }
        if (title.isNotEmpty() && builder != null) {
            builder.setTitle(title)
        }
        if (message.isNotEmpty() && builder != null) {
            builder.setMessage(message)
        }
        builder?.setCancelable(cancelable)
        return builder
    }

    /**
     * Returns without doing anything if either argument is null, or if context is an Activity that
     * is finishing or destroyed. A non-Activity context always reaches cancel().
     */
    fun cancelDialog(context: Context?, dialog: Dialog?) {
        if (context == null || dialog == null) {
            return
        }
        if (context is Activity) {
            val act = context
            if (act.isFinishing || act.isDestroyed) {
                //如果Activity被销毁
                return
            }
        }
        dialog.cancel()
    }

    /**
     * Uses the same guard as cancelDialog. Any exception from show() is caught and printed, so it
     * never reaches the caller.
     */
    fun showDialogSafely(context: Context?, dialog: Dialog?) {
        if (context == null || dialog == null) {
            return
        }
        if (context is Activity) {
            val act = context
            if (act.isFinishing || act.isDestroyed) {
                return
            }
        }
        try {
            dialog.show()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun showPositiveDialog(
        context: Context,
        title: String,
        message: String,
        positiveText: String,
        callback: ButtonCallback?
    ) {
        // The empty negativeText makes buildDialog leave out the negative button, and cancelable
        // keeps its default of true.
        buildAndShowDialog(context, title, message, positiveText, "", callback)
    }

    @JvmOverloads
    fun buildAndShowDialog(
        context: Context?,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String,
        callback: ButtonCallback?,
        cancelable: Boolean = true
    ) {
        val builder = buildDialog(
            context, title, message,
            positiveText, negativeText, callback, cancelable
        )
        // setCancelable(false) alone still leaves touch-outside cancelling as a separate setting,
        // so it is switched off here too. This path has no Activity-state check and no try/catch,
        // unlike showDialogSafely.
        if (!cancelable) {
            builder?.setCanceledOnTouchOutside(false)
        }
        val dialog = builder?.create()
        dialog?.show()
    }

    /**
     * The first builder offers mail and market buttons. When autoClose is false it is replaced by
     * a second builder whose negative button copies an id to the clipboard. Either way the help
     * button is added last and the dialog is shown.
     */
    fun showFeedbackDialog(context: Context, autoClose: Boolean) {
        val appName = AppUtils.getAppName(context)
        var builder = CustomAlertDialog.Builder(context)
            .setTitle("意见反馈")
            .setMessage(
                "如果你有一些问题或者好的建议，可以发邮件与我交流（推荐），也可以去酷安市场 " +
                        appName + " 主页反馈，再次感谢你对 " + appName + " 的支持"
            )
            .setPositiveButton("邮件反馈", CustomAlertDialog.OnButtonClickListener { view, dialog ->
                val title = "$appName 意见反馈 ${AppUtils.getVersionName(context)}"
                // The subject is app name, the fixed text and the version name. For example,
                // "Habit" at version "1.2" gives "Habit 意见反馈 1.2". The body is empty.
                FileLogger.sendMail(context, title, "")
            })
            .setNegativeButton("去市场反馈", CustomAlertDialog.OnButtonClickListener { view, dialog -> AppUtils.openMarket(context, context.packageName) })
        if (!autoClose) {
            builder = CustomAlertDialog.Builder(context)
                .setTitle("意见反馈")
                .setMessage(
                    "如果你有一些问题或者好的建议，可以发邮件与我交流（推荐），也可以加开发者微信：example_wx_id，再次感谢你对 "
                            + appName + " 的支持"
                )
                .setPositiveButton("邮件反馈", CustomAlertDialog.OnButtonClickListener { view, dialog ->
                    val title = "$appName 意见反馈 ${AppUtils.getVersionName(context)}"
                    FileLogger.sendMail(context, title, "")
                })
                .setNegativeButton("复制微信", CustomAlertDialog.OnButtonClickListener { view, dialog ->
                    AppUtils.copyToClipboard(context as Activity, "example_wx_id")
                    ToastUtil.show("已复制")
                })
        }
        builder.setHelpButton("发送日志", CustomAlertDialog.OnButtonClickListener { view, dialog ->
            val dumper = WebDavLogSetting()
            // dumpLogs runs on the IO dispatcher, so the dump stays off the main thread. The
            // result is then passed to a Main-dispatcher coroutine, which shares it under the name
            // "app.log".
            GlobalScope.launch(Dispatchers.IO) {
                val logs = dumper.dumpLogs()
                GlobalScope.launch(Dispatchers.Main) {
                    FileLogger.shareLog(context, "app.log", logs)
                }
            }
        })
        builder.show()
    }

    //根据对话框的按钮类型采取的不同措施
    interface ButtonCallback {
        /**
         * buildDialog only ever passes BUTTON_TYPE_REQUIRED or BUTTON_TYPE_OPTIONAL here.
         */
        fun onButtonClick(button: Int)

        companion object {
            const val BUTTON_TYPE_REQUIRED = 1 //点击了positive按钮
            const val BUTTON_TYPE_OPTIONAL = 2 //点击了negative按钮
        }
    }
}
