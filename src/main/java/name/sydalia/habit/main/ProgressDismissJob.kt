/*
 * Shows a loading tip with the result's message on the home view model, then clears it 1.5 seconds
 * later by posting to the toolbar.
 */
package name.sydalia.habit.main

import name.sydalia.base.entity.ActionResult
import name.sydalia.habit.entity.Wrap

class ProgressDismissJob(private val act: MainActivity, private val result: ActionResult) {
    fun start() {
        act.vmHome.progressStatus.value = Wrap.ProgressStatusTip(true, result.msg)
        //1.5 秒后自动隐藏加载状态
        act.toolbar.postDelayed({
            hideProgress(act)
        }, 1500)
    }

    companion object {
        /**
         * Can also be called directly to hide the tip at once; it sets an empty, non-loading tip.
         */
        fun hideProgress(act: MainActivity) {
            act.vmHome.progressStatus.value = Wrap.ProgressStatusTip(false, "")
        }
    }
}
