/*
 * Builds the about screen by feeding an AboutBuilder a header, a description and two titled lists
 * of Action entries, then passing the builder's collected items to the AboutView in one call at
 * the end of onCreate. Each Action either opens a URL through the builder or calls one of the
 * private click handlers. Those handlers show a contact dialog, copy text to the clipboard, open
 * the feedback dialog, the changelog sheet or the store page, and most of them also record an
 * analytics event.
 */
package name.sydalia.habit.activity

import android.os.Bundle
import android.view.View
import about.items.AboutBuilder
import about.items.Action
import analytics.Analytics
import app.changelog.sheet.ChangelogBottomSheet
import app.dialog.CustomAlertDialog
import app.dialog.FeedbackDialogs
import res.AppConstants
import name.sydalia.about.AboutView
import name.sydalia.base.AppUtils
import name.sydalia.base.ToastUtil
import name.sydalia.habit.R

class AboutActivity : BaseHabitActivity() {

  lateinit var aboutView: AboutView
  lateinit var helper: AboutBuilder
  /**
   * Created once in onCreate and reused, so repeated taps on the changelog entry show this same
   * sheet instance.
   */
  lateinit var mChangeLog: ChangelogBottomSheet

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.setting_about)
    setActionBarState(true, AppUtils.getAppName(this))

    helper = AboutBuilder(this)
    aboutView = findViewById(R.id.aboutView)
    mChangeLog = ChangelogBottomSheet(this)

    helper.addHeader(R.drawable.ic_launch, getString(R.string.app_name), AppUtils.getVersionName(this))
    helper.addDesc(
      getString(R.string.indie_development), getString(R.string.indie_developer),
      helper.urlAction(getString(R.string.indie_developer_homepage), AppConstants.websiteUrl)
    )

    // 交流
    val groupItems: MutableList<Action> = ArrayList()
    // Plain Actions like this one wrap a click handler, while helper.urlAction builds entries that
    // open a web address.
    groupItems.add(
      Action(
        "微信群：用户交流",
        View.OnClickListener { v: View -> onJoinGroupClick(v) })
    )
    groupItems.add(
      Action(
        "公众号：示例账号",
        View.OnClickListener { v: View -> onCopyAccountClick(v) })
    )
    groupItems.add(helper.urlAction("博客：blog.example", "https://blog.example/"))
    helper.addActionList(getString(R.string.contact_with_me), groupItems)
    val items: MutableList<Action> = mutableListOf()
    items.add(
      Action(
        getString(R.string.report_bug),
        View.OnClickListener { v: View -> onReportIssueClick(v) })
    )
    items.add(
      Action(
        getString(R.string.change_log),
        View.OnClickListener { v: View -> onChangeLogClick(v) })
    )
    items.add(
      Action(
        getString(R.string.rate_key),
        View.OnClickListener { v: View -> onRateClick(v) })
    )
    items.add(
      helper.urlAction(
        getString(R.string.feedback_key),
        AppConstants.feedbackUrl
      )
    )
    // libraryAction may return null, and then the open-source entry is simply left out of the
    // list. LicenseListProvider supplies the libraries that entry lists.
    val libItem =
      helper.libraryAction(
        getString(R.string.open_source_key),
        resources.getColor(R.color.gray_bd),
        supportFragmentManager,
        LicenseListProvider()
      )
    libItem?.let {
      items.add(it)
    }

    items.add(
      helper.urlAction(
        "ICP备案号：京ICP备0000000000号-1A",
        "https://beian.miit.gov.cn/#/home"
      )
    )
    helper.addActionList(getString(R.string.app_key), items)

    // The 10 dp value is converted to pixels for the current screen density before it is passed
    // along with the items.
    aboutView.addItems(helper.items, AppUtils.dpToPx(10))
  }

  /**
   * The help button copies the contact ID to the clipboard and confirms with a toast, and the
   * positive button only confirms. No other state changes.
   */
  fun showContactDialog() {
    CustomAlertDialog.Builder(this)
      .setTitle("用户交流群")
      .setMessage("有任何疑问或者建议，欢迎在微信群反馈交流，具体请先添加作者微信，微信号：wx_example_01，备注：点亮")
      .setPositiveButtonToConfirm()
      .setHelpButton("复制微信号", object : CustomAlertDialog.OnButtonClickListener {
        override fun onClick(view: View, dialog: CustomAlertDialog) {
          AppUtils.copyToClipboard(this@AboutActivity, "wx_example_01")
          ToastUtil.show("已复制")
        }
      })
      .show()
  }

  /**
   * The handlers take the clicked View only to fit View.OnClickListener, and none of them read it.
   */
  private fun onJoinGroupClick(view: View) {
    showContactDialog()
  }

  private fun onCopyAccountClick(view: View) {
    AppUtils.copyToClipboard(this, "示例账号")
    ToastUtil.show("已复制名称到粘贴板")
  }

  private fun onReportIssueClick(view: View) {
    FeedbackDialogs.showFeedbackDialog(this, false)
    Analytics.trackEvent("issue")
  }

  private fun onChangeLogClick(view: View) {
    mChangeLog.show()
    Analytics.track("changelog", "about")
  }

  /**
   * Passes the running app's own package name, so the store opens this app's listing.
   */
  private fun onRateClick(view: View) {
    val packageName = this.packageName
    AppUtils.openMarket(this, packageName)
    Analytics.trackEvent("market")
  }
}
