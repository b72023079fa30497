/*
 * Concrete changelog sheet that supplies this release's entries (two optimization items and one
 * fix), a fixed download link, and a feedback handler that opens a help page and records a
 * statistics event.
 */
package app.changelog.sheet

import android.view.View

import app.changelog.ChangelogDialog

import app.util.StatisticsEvents

import name.sydalia.base.AppUtils
import name.sydalia.base.BaseActivity

class ChangelogBottomSheet(mActivity: BaseActivity) : ChangelogDialog(
    mActivity
) {

    override fun populateItems() {
        this.addOptLog("积分增加动画")
        this.addOptLog("主页样式微调")
        this.addFixLog("一些 bug ")
    }

    override fun getDownloadUrl(): String {
        return "http://download.example/app"
    }

    override fun createFeedbackListener(): View.OnClickListener = View.OnClickListener {
        AppUtils.openUrl(
            this.activity,
            "https://help.example/feedback"
        )
        StatisticsEvents.trackAbout("changelog", "bottomsheet")
    }
}
