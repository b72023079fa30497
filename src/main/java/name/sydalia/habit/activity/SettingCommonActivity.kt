/*
 * Builds the common settings screen: the activity supplies the title and a SettingFragment, whose
 * preferences come from setting_common. The fragment looks up its preference widgets lazily by
 * key, so each lookup first runs inside bindListeners. bindListeners connects four entries: the
 * API category icon opens an explanation dialog, the API address entry opens an input dialog, the
 * archived-habits entry opens the habit list, and the API switch runs a check that needs a pro
 * user and a stored address. The switch check, the status text and the input dialog all read one
 * settings store, and only the dialog writes to it.
 */
package name.sydalia.habit.activity

import app.habit.util.AppActions
import android.view.View
import android.widget.CompoundButton
import androidx.preference.Preference
import app.dialog.CustomAlertDialog
import app.dialog.InputDialog
import app.dialog.TipEditText
import helper.InitCallback
import helper.SwitchCheckListener
import backup.TabConstants
import name.sydalia.account.pay.PayActivity
import name.sydalia.base.AppUtils
import name.sydalia.base.ToastUtil
import name.sydalia.base.pref.XCategoryUI
import name.sydalia.base.pref.XPreferenceUI
import name.sydalia.base.pref.XSwitchUI
import name.sydalia.pic.activity.BaseSettingNewActivity
import pay2.PayCenter
import name.sydalia.preference.SettingsStore
import name.sydalia.habit.R

class SettingCommonActivity : BaseSettingNewActivity<SettingCommonActivity.SettingFragment>() {

    override fun getTitleText(): String = getString(R.string.commonSettingsTitle)

    override fun createFragment(): SettingFragment = SettingFragment()

    class SettingFragment : BaseSettingNewActivity.BaseSettingFragment() {

        // Lazy, so the key lookup is put off until first use instead of running when the fragment
        // is constructed.
        private val autoPlaySwitch: XSwitchUI by lazy { findAutoPlaySwitch() }

        private val enableApiSwitch: XSwitchUI by lazy { findEnableApiSwitch() }

        private val apiAddressPref: XPreferenceUI by lazy { findApiAddressPref() }

        private val apiCategoryPref: XCategoryUI by lazy { findApiCategoryPref() }

        // Fetched once when the fragment is built; the switch check, the status text and the
        // address dialog all go through this same store.
        private val apiAddressStore: SettingsStore = AppActions.getSettingsStore()

        // Opens the address dialog and returns true, reporting the click as handled.
        private fun onApiAddressClicked(preference: Preference) = true.apply {
            showApiAddressDialog()
        }

        override fun getPreferenceResId(): Int = R.xml.setting_common

        override fun bindListeners() {
            apiCategoryPref.setIconClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    showApiInfoDialog()
                }

            })

            apiAddressPref.setOnPreferenceClickListener(this::onApiAddressClicked)

            // Opens the habit list on the archived tab; the !! throws if setting_common has no
            // archivedHabits key.
            findPreference<Preference>("archivedHabits")!!.setOnPreferenceClickListener {
                HabitListActivity.start(requireContext(), TabConstants.ARCHIVED)
                true
            }

            // Non-pro users get the pay tip and false without the store being read; pro users get
            // true only when an address is stored. Example: a pro user with an empty address sees
            // a toast, the address row plays its ripple, and false is returned.
            enableApiSwitch.setCheckListener(object : SwitchCheckListener {
                override fun onCheckedChanged(button: CompoundButton, checked: Boolean): Boolean {
                    val isPro = PayCenter.getInstance().isProUser
                    if (!isPro) {
                        PayActivity.showTip(listView)
                        return false
                    }
                    // enable is true when the address is null or empty, so here it marks the
                    // missing-address case.
                    val enable = apiAddressStore.apiAddress.isNullOrEmpty()
                    if (enable) {
                        ToastUtil.show("请先配置 API 地址")
                        apiAddressPref.applyRippleEffect()
                    }

                    return !enable
                }
            })

            // The status text is first filled when the address preference runs its init callback,
            // and again after each save in the dialog.
            apiAddressPref.setInitCallback(object : InitCallback {
                override fun onInit() {
                    refreshApiAddressSummary()
                }
            })
        }

        // Uses the same null-or-empty test as the switch check, so a blank address shows as not
        // configured.
        private fun refreshApiAddressSummary() {
            val enable = apiAddressStore.apiAddress.isNullOrEmpty()
            if (enable) {
                apiAddressPref.setStatus("尚未配置 API 地址")
            } else {
                apiAddressPref.setStatus("已配置")
            }
        }


        // Prefills the field with the stored address so an edit starts from the current value.
        private fun showApiAddressDialog() {
            InputDialog.InputDialogBuilder(requireContext())
                .setTitle("API 配置")
                .setHint("请粘贴你的记录 API")
                .setText(apiAddressStore.apiAddress)
                .setConfirmListener(object : InputDialog.OnInputConfirmListener {
                    override fun onConfirm(input: String, tipView: TipEditText, dialog: CustomAlertDialog) {
                        // Empty input sets an inline tip and returns before dismiss, leaving the
                        // dialog open for another try.
                        if (input.isEmpty()) {
                            tipView.setTip("输入不能为空")
                            return
                        }
                        // Saving first lets refreshApiAddressSummary read the new value, so a
                        // non-empty input flips the status to configured.
                        apiAddressStore.apiAddress = input.toString()
                        refreshApiAddressSummary()
                        dialog.dismiss()
                        ToastUtil.show("已配置")
                    }
                })
                .setCancelable(false)
                .setPositiveTextRes(R.string.confirm)
                .setNegativeTextDefault()
                .show()
        }

        // Fixed explanation dialog; its help button opens an external page through
        // AppUtils.openUrl with the hosting activity.
        private fun showApiInfoDialog() {
            CustomAlertDialog.Builder(requireContext())
                .setTitle("关于 API")
                .setMessage("这里用来进行 API 地址配置，只要该 API 地址支持 content 参数的解析，即可把打卡同步到该 API 对应的服务器，比如 inBox、flomo 笔记就支持这样的 API。")
                .setPositiveButtonToConfirm()
                .setHelpButton("了解更多", object : CustomAlertDialog.OnButtonClickListener {
                    override fun onClick(view: View, dialog: CustomAlertDialog) {
                        val url = "https://doc.example/inbox/api.html"
                        AppUtils.openUrl(requireActivity(), url)
                    }
                })
                .show()
        }


        // Each finder resolves one key from setting_common and asserts non-null, so a renamed or
        // removed key throws on first use of the matching lazy property.
        private fun findAutoPlaySwitch(): XSwitchUI {
            return findPreference("autoPlaySound")!!
        }

        private fun findEnableApiSwitch(): XSwitchUI {
            return findPreference("enableAPI")!!
        }

        private fun findApiAddressPref(): XPreferenceUI {
            return findPreference("apiAddress")!!
        }

        private fun findApiCategoryPref(): XCategoryUI {
            return findPreference("apiCategory")!!
        }
    }


}
