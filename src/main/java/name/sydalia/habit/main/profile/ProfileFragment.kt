/*
 * Builds the profile screen, where each row opens an activity, a URL or a feedback dialog, and
 * most of them log an event. Account state arrives three ways: the session LiveData,
 * onLoginSuccess and onLogoutSuccess. All three go through updateUserInfo, which sets the labels
 * and the loggedIn flag that onUserInfoClick reads. Recommended apps are shown by a
 * RecommendListViewHolder attached to flOtherApp in onCreateView and filled when otherApp emits.
 * The order of calls matters: onCreateView binds views and starts both loads, and
 * onActivityCreated attaches the observers that deliver the results.
 */
package name.sydalia.habit.main.profile

import pay2.AccountRepository
import logger.Logger
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import res.AppConstants
import clicklistener.ClickListener
import app.dialog.FeedbackDialogs
import app.main.MainViewModel
import name.sydalia.account.AccountFormActivity
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.info.AccountInfoActivity
import name.sydalia.account.pay.PayActivity
import name.sydalia.base.AppUtils
import name.sydalia.base.BaseVMFragment
import name.sydalia.base.FileLogger
import name.sydalia.base.ToastUtil
import name.sydalia.habit.activity.AboutActivity
import name.sydalia.habit.activity.DebugActivity
import name.sydalia.habit.activity.SettingCloudActivity
import name.sydalia.habit.activity.SettingCommonActivity
import name.sydalia.habit.activity.SettingDataActivity
import about.items.ListRecommend
import about.items.RecommendListViewHolder
import viewmodel.ProfileViewModel
import name.sydalia.habit.R

class ProfileFragment : BaseVMFragment<ProfileViewModel>() {

  private lateinit var tvImportExport: TextView

  private lateinit var tvAbout: TextView

  private lateinit var tvOpinion: TextView

  private lateinit var llPro: View

  private lateinit var tvSettingCommon: TextView

  private lateinit var tvCloudSync: TextView

  private lateinit var tvHelp: TextView

  private lateinit var tvQa: TextView

  private lateinit var tvUserInfo: TextView

  private lateinit var tvDebugInfo: TextView

  private lateinit var tvVersion: TextView

  private lateinit var tvUpdateTime: TextView

  private lateinit var tvProStatus: TextView

  private lateinit var otherAppVC: RecommendListViewHolder

  private lateinit var flOtherApp: FrameLayout
  private lateinit var profileVm: MainViewModel

  /**
   * Written only by updateUserInfo; it stays false until a session arrives, so an earlier tap
   * opens the login form.
   */
  private var loggedIn = false

  private fun onOpinionClick(view: View) {
    activity?.run {
      FeedbackDialogs.showFeedbackDialog(this, false)
    }
    Logger.logProfileEvent("opinion")
  }
  private fun onUserInfoClick(view: View) {
    // For example, a session with an email sets loggedIn to true, so the tap opens
    // AccountInfoActivity; after a logout or a null session it opens AccountFormActivity. Both
    // branches log the same event name.
    if (loggedIn) {
      startActivity(Intent(activity, AccountInfoActivity::class.java))
      Logger.logProfileEvent("userinfo")
    } else {
      startActivity(Intent(activity, AccountFormActivity::class.java))
      Logger.logProfileEvent("userinfo")
    }
  }

  private fun onHelpClick(view: View) {
    AppUtils.openUrl(requireActivity(), AppConstants.helpUrl())
    Logger.logProfileEvent("help")
  }

  private fun onQaClick(view: View) {
    AppUtils.openUrl(requireActivity(), AppConstants.qaUrl())
    Logger.logProfileEvent("qa")
  }

  private fun onCloudSyncClick(view: View) {
    startActivity(Intent(activity, SettingCloudActivity::class.java))
    Logger.logProfileEvent("云同步")
  }

  private fun onImportExportClick(view: View) {
    startActivity(Intent(activity, SettingDataActivity::class.java))
    Logger.logProfileEvent("导入导出")
  }

  private fun onProClick(view: View) {
    PayActivity.launch(requireContext())
    Logger.logProfileEvent("查看Pro")
  }

  private fun onAboutClick(view: View) {
    startActivity(Intent(activity, AboutActivity::class.java))
    Logger.logProfileEvent("about")
  }

  private fun onSettingCommonClick(view: View) {
    startActivity(Intent(activity, SettingCommonActivity::class.java))
    Logger.logProfileEvent("commonSetting")
  }

  private fun onDebugClick(view: View) {
    startActivity(Intent(activity, DebugActivity::class.java))
  }

  /**
   * 监听 LiveData 的变化
   */
  private fun observeViewModel() {

    val vm = requireViewModel()

    // Observers use viewLifecycleOwner, so observeViewModel must run after onCreateView, as it
    // does from onActivityCreated.
    vm.otherApp.observe(viewLifecycleOwner,
      Observer {
        bindOtherApps(it)
      })
    vm.session.observe(viewLifecycleOwner,
      Observer {
        onSessionChanged(it)
      })

  }

  private fun bindOtherApps(inst: ListRecommend?) {
    // otherAppVC is created in initOtherAppView during onCreateView, before any observer is
    // attached, so it is initialized before bind is called.
    otherAppVC.bind(inst!!)
  }

  /**
   * Shares updateUserInfo with the login and logout callbacks, so each source leaves the views in
   * the same state.
   */
  private fun onSessionChanged(session: AccountSession?) {
    updateUserInfo(session)
  }


  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

    val rootView = inflater.inflate(R.layout.layout_profile_fragment, container, false)

    tvImportExport = rootView.findViewById(R.id.tv_import_export)

    tvAbout = rootView.findViewById(R.id.tv_about)

    tvOpinion = rootView.findViewById(R.id.tv_opinion)

    llPro = rootView.findViewById(R.id.ll_pro)

    tvSettingCommon = rootView.findViewById(R.id.tv_setting_common)

    tvCloudSync = rootView.findViewById(R.id.tv_cloud_sync)

    tvUserInfo = rootView.findViewById(R.id.tv_user_info)

    tvHelp = rootView.findViewById(R.id.tv_help)

    tvQa = rootView.findViewById(R.id.tv_qa)

    tvProStatus = rootView.findViewById(R.id.tv_pro_status)

    tvUpdateTime = rootView.findViewById(R.id.tv_update_time)

    tvVersion = rootView.findViewById(R.id.tv_version)

    tvDebugInfo = rootView.findViewById(R.id.tv_debug_info)


    flOtherApp = rootView.findViewById(R.id.fl_other_app)


    // Requested before observers are attached in onActivityCreated; LiveData still delivers the latest value once
    // the observer starts, so the session is not lost.
    viewModel.loadAccount()
    // The version label needs tvVersion, which was assigned above.
    setupVersionInfo()
    bindClickListeners(rootView)
    // Must follow the lookup of flOtherApp, because the holder is attached to that layout.
    initOtherAppView()
    return rootView
  }

  /**
   *  View onClick事件监听
   */
  private fun bindClickListeners(rootView: View) {
    // The cloud sync row is looked up straight from the root view rather than from a stored field.
    rootView.findViewById<View>(R.id.ll_cloud_sync).setOnClickListener { onCloudSyncClick(it) }
    tvImportExport.setOnClickListener { onImportExportClick(it) }
    llPro.setOnClickListener { onProClick(it) }
    tvAbout.setOnClickListener { onAboutClick(it) }
    tvSettingCommon.setOnClickListener { onSettingCommonClick(it) }
    tvDebugInfo.setOnClickListener { onDebugClick(it) }
    // Method references pass the clicked View, just like the lambdas above.
    tvOpinion.setOnClickListener(this::onOpinionClick)
    tvUserInfo.setOnClickListener(this::onUserInfoClick)
    tvHelp.setOnClickListener(this::onHelpClick)
    tvQa.setOnClickListener(this::onQaClick)
  }

  /**
   * 更新用户信息
   */
  private fun updateUserInfo(session: AccountSession?) {
    // There are three outcomes: a Pro session, a non-Pro session, and no session, which resets the
    // labels and clears loggedIn.
    if (session != null) {
      tvUserInfo.setText(session!!.email)
      loggedIn = true
      if (session!!.isPro) {
        tvProStatus.setText("已升级")
      } else {
        tvProStatus.setText("去升级")
      }
    } else {
      tvUserInfo.setText("登录或注册")
      tvProStatus.setText("")
      loggedIn = false
    }
  }

  private fun initOtherAppView() {
    otherAppVC = RecommendListViewHolder(requireContext(), true)
    otherAppVC.attachTo(flOtherApp)
    // The result is shown only once observeViewModel subscribes to otherApp in onActivityCreated;
    // LiveData then delivers the latest value.
    requireViewModel().loadOtherApps()
  }

  /**
   * Updates the labels at once, without waiting for the session LiveData to emit.
   */
  override fun onLoginSuccess(session: AccountSession) {
    super.onLoginSuccess(session)

    updateUserInfo(session)
  }

  private fun setupVersionInfo() {
    tvVersion.setText(
      AppUtils.getVersionName(requireContext())
    )

    tvUpdateTime.setText("更新于 2025/11/28")
    tvVersion.setOnClickListener(object : ClickListener() {
      override fun onViewClick(v: View) {
        // The device id is copied to the clipboard. The toast's action passes the same id to
        // FileLogger.send.
        val deviceId = AccountRepository().getDeviceId()
        AppUtils.copyToClipboard(requireActivity(), deviceId)
        ToastUtil.showWithAction(tvVersion, "已复制", "发送") {
          FileLogger.send(requireContext(), deviceId)
        }
      }
    })
  }

  override fun onLogoutSuccess() {
    super.onLogoutSuccess()

    // Passing null sets the logged-out labels and makes the next user-info tap open the login
    // form.
    updateUserInfo(null)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    observeViewModel()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val act = activity
    // Scoped to the activity, so this instance is shared with anything else that uses the same
    // activity's ViewModelStore.
    profileVm = ViewModelProvider(act as ViewModelStoreOwner).get(MainViewModel::class.java)
  }


}
