/*
 * Builds the PRO purchase screen: account status, free and PRO service lists, a horizontal list of
 * combos, and the pay button. onCreateView takes a PayInfo snapshot from PayCenter, fills the
 * service lists and combos from it, and then observes PayViewModel. onActivityCreated then
 * subscribes to login events, loads the pay config and wires the clicks. Paying runs in two steps:
 * the pay button opens PayWayFragment with the shared view model, and a later payType emission
 * either starts the AliPayClient path through a chain of guards or shows the wepay tip. Selection
 * state lives in the isSelect flags of the Combo objects, which the adapter and the getters share.
 */
package name.sydalia.account.pay.ui.main

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DimensionUtils
import app.util.ResultCallback
import app.util.ViewUtils
import app.util.FileBackupExtensions
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import androidx.core.content.ContextCompat
import app.dialog.CustomAlertDialog
import event.EventCenter
import event.EventMessage
import androidx.core.graphics.ColorUtils
import logger.Logger
import name.sydalia.account.BuySuccessDialog
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.entity.Combo
import name.sydalia.account.entity.LoginFor
import name.sydalia.account.entity.Service
import name.sydalia.account.info.AccountInfoActivity
import name.sydalia.account.pay.PayWayFragment
import name.sydalia.account.pay.PayWxTipFragment
import name.sydalia.base.AppUtils
import name.sydalia.base.BaseVMFragment
import name.sydalia.base.ToastUtil
import name.sydalia.base.sheet.SheetTipFragment
import pay.AliPayClient
import pay2.ProStatus
import pay2.DataCleaner
import pay2.PayCenter
import name.sydalia.habit.R
import pay.PayInfo
import payconfig.PayType
import viewmodel.PayViewModel
import name.sydalia.account.wrap.LoginResult

/**
 * payMode is read only by isPayModeTwo; a value of 2 hides the account-more link for a logged-in
 * user.
 */
class PayFragment(private val payMode: Int = 1) : BaseVMFragment<PayViewModel>() {
    /**
     * These lateinit views are all assigned in onCreateView (btPay through tvPayTip), so any
     * callback that runs before that would throw UninitializedPropertyAccessException.
     */
    protected lateinit var btPay: Button
    protected lateinit var webView: WebView
    protected lateinit var llFreeList: LinearLayout
    protected lateinit var llProList: LinearLayout
    protected lateinit var llProNum: LinearLayout
    protected lateinit var tvProNoValue: TextView
    protected lateinit var rvComboList: RecyclerView

    protected lateinit var tvAccountValue: TextView

    protected lateinit var tvAccountStatus: TextView
    protected lateinit var tvComboPeriodValue: TextView
    protected lateinit var tvGuideLogin: TextView
    protected lateinit var tvAccountMore: TextView
    protected lateinit var tvReCheck: TextView
    protected lateinit var tvPayTip: TextView


    /**
     * The adapter gets combos.toList(), a new list that holds these same Combo objects, so
     * isSelect changes made through either are seen by both.
     */
    private var comboList: Array<Combo> = emptyArray()

    /**
     * Taken once in onCreateView; every read uses a safe call, so a null config gives empty
     * service lists and no combos.
     */
    private var config: PayInfo? = null
    /**
     * Set only by updateAccountUi: true for a non-null session, false for null. It gates
     * onReCheckClick and startAlipayPay.
     */
    private var loggedIn: Boolean = false
    private val tag = "PayFragment"

    /**
     * Kept as a field so the same instance is passed to EventCenter.observe and
     * EventCenter.unobserve.
     */
    private val loginObserver = Observer<EventMessage> { t -> onLoginEvent(t) }
    /**
     * Re-resolved on each access; this is the view model handed to PayWayFragment and asked for
     * isSessionValid before paying.
     */
    private val sharedViewModel: PayViewModel
        get() = requireViewModel()

    /**
     * Runs from onActivityCreated; updatePayButton may later replace the tvPayTip listener with
     * one that opens the tip link.
     */
    private fun bindClicks() {
        tvGuideLogin.setOnClickListener { onGuideLoginClick(it) }
        tvAccountMore.setOnClickListener { onAccountMoreClick(it) }
        tvReCheck.setOnClickListener { onReCheckClick(it) }
        tvPayTip.setOnClickListener { onPayTipClick(it) }
        btPay.setOnClickListener { onPayClick(it) }
    }

    private fun onGuideLoginClick(view: View) {
        PayCenter.startLogin(activity)
    }

    private fun onAccountMoreClick(view: View) {
        AccountInfoActivity.launch(view.context)
    }

    /**
     * tvReCheck shows the buy label when logged out and the reCheck label when logged in, set by
     * updateAccountUi, so the action matches the visible text.
     */
    private fun onReCheckClick(view: View) {
        if (loggedIn) {
            viewModel.reCheck(true)
        } else {
            showBuyNotice()
        }
    }

    private fun onPayTipClick(view: View) {
        showPayIssue()
    }

    /**
     * The button does not pay directly; the payment starts only when the picker leads the view
     * model to emit a payType.
     */
    private fun onPayClick(view: View) {
        showPayWayPicker()
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed; this is
     * called last in onCreateView, after every view field is assigned.
     */
    private fun observeViewModel() {
        viewModel.accountSession.observe(viewLifecycleOwner) { session ->
            onAccountChanged(session)
        }
        viewModel.buySuccess.observe(viewLifecycleOwner) { success ->
            onBuySuccess(success)
        }
        viewModel.payType.observe(viewLifecycleOwner) { payType ->
            onPayTypeChanged(payType)
        }
    }

    /**
     * Unlike onLoginSuccess and onLogoutSuccess, this path refreshes the pay button as well as the
     * account fields.
     */
    private fun onAccountChanged(session: AccountSession?) {
        updateAccountUi(session)
        updatePayButton(session)
    }

    /**
     * Each emission shows the dialog under the tag successTip in the child fragment manager; the
     * Boolean value is not inspected.
     */
    private fun onBuySuccess(success: Boolean) {
        val dialog = BuySuccessDialog.newInstance()
        dialog.show(childFragmentManager, "successTip")
    }

    /**
     * Two separate checks; any other PayType does nothing.
     */
    private fun onPayTypeChanged(payType: PayType) {
        if (payType == PayType.alipay) {
            startAlipayPay()
        }
        if (payType == PayType.wepay) {
            showWechatTip()
        }
    }

    /**
     * Only service rows with a non-blank url get this listener in fillServiceList, so url is
     * non-null here.
     */
    private fun onServiceClick(service: Service, view: View) {
        AppUtils.openUrl(requireActivity(), service.url!!)
    }

    /**
     * extra is cast to LoginResult without a check; any other type throws ClassCastException. With
     * shouldAutoPay, the button is clicked again after 500 ms, which reopens the pay-way picker.
     */
    private fun onLoginEvent(t: EventMessage) {
        if (t.action == "name.sydalia.account.loginSuccess") {
            val result = t.extra as LoginResult
            updateAccountUi(result.session)
            updatePayButton(result.session)
            if (result.shouldAutoPay) {
                ToastUtil.show("登录成功")
                btPay.postDelayed({ clickPayAfterLogin() }, 500)
            }
        }
    }

    /**
     * performClick goes through onPayClick, so the same picker opens as for a user tap.
     */
    private fun clickPayAfterLogin() {
        btPay.performClick()
    }

    companion object {
        fun create(payMode: Int): PayFragment {
            return PayFragment(payMode)
        }
    }

    /**
     * Shows one card per Combo and reports the tapped adapter position to onItemClick; it keeps no
     * selection state of its own.
     */
    private inner class ComboAdapter(
        private val items: List<Combo>,
        private val onItemClick: (Int) -> Unit
    ) : RecyclerView.Adapter<ComboAdapter.ComboViewHolder>() {

        inner class ComboViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * The root of item_pay_combo must be a MaterialCardView, or this cast throws.
             */
            val card = itemView as MaterialCardView
            val periodView: TextView = itemView.findViewById(R.id.tvPeriod)
            val amountView: TextView = itemView.findViewById(R.id.tvPrice)
            val strikeView: TextView = itemView.findViewById(R.id.tvOldPrice)
            val guideView: TextView = itemView.findViewById(R.id.tvComboGuide)
            val badgeView: Chip = itemView.findViewById(R.id.tvComboHeart)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComboViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_pay_combo, parent, false)
            return ComboViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Prices are stored in hundredths: an amount of 1990 becomes 1990f / 100 = 19.9, shown as
         * ¥19.9, and 1000 is shown as ¥10.0.
         */
        override fun onBindViewHolder(holder: ComboViewHolder, position: Int) {
            val combo = items[position]
            holder.periodView.text = combo.periodTitle
            holder.amountView.text = "¥" + combo.amount.toFloat() / 100
            val oldPriceVi = combo.strikePrice
            // A strikePrice of zero or less hides the old price; both branches set visibility
            // because holders are recycled.
            if (oldPriceVi > 0) {
                val spannableString = SpannableString("¥" + oldPriceVi.toFloat() / 100)
                spannableString.setSpan(
                    StrikethroughSpan(),
                    0,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.strikeView.visibility = View.VISIBLE
                holder.strikeView.text = spannableString
            } else {
                holder.strikeView.visibility = View.GONE
            }
            holder.guideView.text = combo.guide
            val badge = combo.badge
            if (!badge.isNullOrBlank()) {
                holder.badgeView.visibility = View.VISIBLE
                holder.badgeView.text = badge
                val primaryColor = ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.primary
                )
                // An alpha of 30 out of 255 gives a faint tint of the primary color behind the
                // badge chip.
                val bgColorWithAlpha = ColorUtils.setAlphaComponent(primaryColor, 30)
                holder.badgeView.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.primary_dark
                    )
                )
                holder.badgeView.chipBackgroundColor = ColorStateList.valueOf(bgColorWithAlpha)
            } else {
                holder.badgeView.visibility = View.GONE
            }
            // Both branches set the stroke, elevation and background, so a recycled card never
            // keeps the highlight of another item.
            if (combo.isSelect) {
                val primaryColor = ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.primary
                )
                holder.card.strokeColor = primaryColor
                holder.card.cardElevation = 4f
                holder.card.setCardBackgroundColor(Color.parseColor("#FFF3E0"))
            } else {
                holder.card.strokeColor = ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.surface_variant
                )
                holder.card.cardElevation = 2f
                holder.card.setCardBackgroundColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.surface
                    )
                )
            }
            // The position is captured at bind time; onComboSelected calls notifyItemChanged,
            // which rebinds the affected cards.
            holder.itemView.setOnClickListener { onItemClick(position) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The order matters: views are found first, then the config is read, then the service
        // lists and combos are filled, and the observers come last so their callbacks find the
        // views ready.
        val view: View = inflater.inflate(R.layout.fragment_pay, container, false)
        btPay = view.findViewById(R.id.btPay)
        webView = view.findViewById(R.id.webView)
        llFreeList = view.findViewById(R.id.llFreeList)
        llProList = view.findViewById(R.id.llProList)
        rvComboList = view.findViewById(R.id.rvPayment)
        tvAccountValue = view.findViewById(R.id.tvAccountValue)
        tvAccountStatus = view.findViewById(R.id.tvAccountStatus)
        llProNum = view.findViewById(R.id.llProNum)
        tvProNoValue = view.findViewById(R.id.tvProNoValue)
        tvReCheck = view.findViewById(R.id.tvReCheck)
        tvPayTip = view.findViewById(R.id.tvPayTip)
        ViewUtils.applyUnderline(tvReCheck)
        ViewUtils.applyUnderline(tvPayTip)
        tvComboPeriodValue = view.findViewById(R.id.tvComboPeriodValue)
        tvGuideLogin = view.findViewById(R.id.tvGuideLogin)
        tvAccountMore = view.findViewById(R.id.tvAccountMore)
        // Turns on JavaScript for the embedded WebView.
        webView.settings.setJavaScriptEnabled(true)
        config = PayCenter.getInstance().getPayInfo()
        // Logs the whole PayInfo snapshot as JSON through Gson.
        Logger.tag(tag).debug(AppUtils.getGson().toJson(config))
        bindServices()
        bindCombos()
        refreshConfig()
        observeViewModel()
        return view
    }

    /**
     * Pairs with EventCenter.observe in onActivityCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventCenter.unobserve(loginObserver)
    }

    /**
     * Refreshes only the account fields; the pay button is updated on the accountSession and
     * login-event paths.
     */
    override fun onLoginSuccess(session: AccountSession) {
        super.onLoginSuccess(session)
        updateAccountUi(session)
    }

    /**
     * With null combos, comboList stays empty, the RecyclerView gets no adapter and selectedCombo
     * stays null.
     */
    private fun bindCombos() {
        val combos: Array<Combo>? = config?.combos
        if (combos != null) {
            setComboList(combos)
        }
    }

    override fun onLogoutSuccess() {
        super.onLogoutSuccess()
        updateAccountUi(null)
    }

    private fun bindServices() {
        val freeServices = config?.freeServices
        val proServices = config?.proServices
        fillServiceList(llFreeList, freeServices, R.drawable.ic_round_clock_service)
        fillServiceList(llProList, proServices, R.drawable.ic_round_clock_wrench)
    }

    /**
     * removeAllViews runs first, so calling this again (as updateAccountUi does for PRO accounts)
     * replaces the rows instead of adding to them. The last row hides its divider line, and only
     * rows with a non-blank url show the link image and accept clicks.
     */
    private fun fillServiceList(
        parentLayout: LinearLayout,
        services: Array<Service>?,
        iconResId: Int
    ) {
        parentLayout.removeAllViews()
        services?.forEachIndexed { index, service ->
            val itemView = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_pay_service, null)
            val tvTitle = itemView.findViewById<TextView>(R.id.tvServiceTitle)
            val tvDesc = itemView.findViewById<TextView>(R.id.tvServiceDescription)
            val viewLine = itemView.findViewById<View>(R.id.viewServiceLine)
            val imageLink = itemView.findViewById<View>(R.id.img)
            if (index == services.size - 1) {
                viewLine.visibility = View.GONE
            }
            tvTitle.text = service.title
            tvDesc.text = service.desc
            if (service.url.isNullOrBlank()) {
                imageLink.visibility = View.GONE
            } else {
                imageLink.visibility = View.VISIBLE
                itemView.setOnClickListener { onServiceClick(service, it) }
            }
            parentLayout.addView(itemView)
        }
    }

    /**
     * Returns the first combo flagged isSelect, or null when none is flagged or the list is empty.
     */
    val selectedCombo: Combo?
        get() {
            for (combo in this.comboList) {
                if (combo.isSelect) {
                    return combo
                }
            }
            return null
        }

    /**
     * Same lookup as selectedCombo, but returns formatTitle() or an empty string when no combo is
     * selected.
     */
    val selectedComboTitle: String
        get() {
            var selectedCombo: Combo? = null
            for (combo in this.comboList) {
                if (combo.isSelect) {
                    selectedCombo = combo
                    break
                }
            }
            val title = selectedCombo?.formatTitle()
            return title ?: ""
        }

    fun isPayModeTwo(): Boolean {
        return payMode == 2
    }

    /**
     * Maps four known error codes to messages; any other code, including an empty string, is
     * returned unchanged.
     */
    fun translateError(error: String): String {
        when (error) {
            "order_payed" -> return "订单已支付，请联系开发者"
            "order_expire" -> return "订单过期，请联系开发者"
            "app_off" -> return "账号被冻结，请联系开发者"
            "fee_error" -> return "开发者账户余额不足，请联系开发者"
            else -> return error
        }
    }

    protected fun refreshConfig() {
        config?.refresh()
    }

    /**
     * The guards run in this order: payTip unavailable leads to the wepay tip; not logged in leads
     * to the login sheet; an empty email or no selected combo shows a toast; an invalid session
     * leads to the re-login prompt. Example: a logged-in user with no combo selected gets the
     * combo toast, and AliPayClient is never called.
     */
    fun startAlipayPay() {
        val tip = PayCenter.getInstance().getPayInfo().payTip
        if (tip != null && !tip.isAvailable) {
            showWechatTip()
            return
        }
        if (!loggedIn) {
            startLogin()
            return
        }
        val email = viewModel.currentEmail()
        if (email.isEmpty()) {
            ToastUtil.show("检查异常，请联系开发者")
            return
        }
        val combo = selectedCombo
        if (combo == null) {
            ToastUtil.show("请选择套餐类型")
            return
        }
        if (!sharedViewModel.isSessionValid()) {
            promptReLogin()
            return
        }
        AliPayClient.getInstance().pay(combo, email, object : ResultCallback<String?> {
            override fun onSuccess(result: String?) {
                onPaySuccess(result)
            }

            override fun onFailure(error: String?) {
                Logger.tag(tag).log("pay onFail: $error")
                ToastUtil.show("支付失败：" + translateError(error ?: ""))
            }

            // A helper on the anonymous callback object, called from onSuccess. It schedules the
            // paid-confirm dialog 2000 ms later and opens a non-null result as a scheme.
            fun onPaySuccess(result: String?) {
                tvGuideLogin.postDelayed({ showPaidConfirm() }, 2000)
                Logger.tag(tag).log("pay onSuccess")
                result?.let {
                    AppUtils.openScheme(requireActivity(), it)
                }
            }
        })
    }

    private fun setComboList(combos: Array<Combo>) {
        // comboList is assigned only here, and only when the config has combos; until then it is
        // empty and no combo is selected.
        this.comboList = combos
        // Orientation 0 is horizontal, so the combo cards scroll sideways.
        rvComboList.setLayoutManager(LinearLayoutManager(requireContext(), 0, false))
        val adapter =
            ComboAdapter(combos.toList()) { onComboSelected(combos, it) }
        rvComboList.setAdapter(adapter)
    }

    /**
     * Tapping the combo that is already selected does nothing. Otherwise every flag is cleared,
     * the new one is set, and only two rows are rebound. Example: with index 0 selected, tapping 2
     * notifies 0 and then 2; with nothing selected, previousIndex stays -1 and only the tapped
     * index is notified.
     */
    private fun onComboSelected(list: Array<Combo>, index: Int) {
        val selected = list[index]
        if (selected.isSelect) {
            return
        }
        var previousIndex = -1
        for (i in list.indices) {
            if (list[i].isSelect) {
                previousIndex = i
                break
            }
        }
        for (combo in list) {
            combo.isSelect = false
        }
        selected.isSelect = true
        if (previousIndex >= 0) {
            rvComboList.adapter?.notifyItemChanged(previousIndex)
        }
        rvComboList.adapter?.notifyItemChanged(index)
    }

    /**
     * Runs 2 s after a successful pay call, so the fragment may already be detached; the null
     * context check then skips the dialog. The positive button calls reCheck() without the true
     * argument that the manual re-check passes.
     */
    protected fun showPaidConfirm() {
        val context = this.context
        if (context != null) {
            CustomAlertDialog.Builder(context)
                .setTitle("是否已完成支付")
                .setPositiveButton(
                    "已支付"
                ) { view, dialog -> viewModel.reCheck() }
                .setNegativeButton("未支付")
                .show()
        }
    }

    /**
     * A fixed sheet at 0.27 height ratio; its button label appends config's userName, and tapping
     * it starts login with LoginFor.pay. The sheet is shown on context cast to FragmentActivity.
     */
    protected fun startLogin() {
        val tipFragment =
            SheetTipFragment.Builder(requireContext())
                .setTitle("登录提示")
                .setMessage("购买 PRO 版本前需要先进行登录操作，以便记录账号信息")
                .setHeightRatio(0.27f)
                .fixed()
                .build()
        tipFragment.action(
            "登录 " + config?.userName,
            SheetTipFragment.OnButtonClickListener { view, tipFragment ->
                PayCenter.startLogin(
                    activity,
                    LoginFor.pay
                )
            })
            .show(context as FragmentActivity)
    }

    /**
     * The closing line of the message includes config's userName.
     */
    fun showBuyNotice() {
        val name: String? = config?.userName
        val context = requireContext()
        CustomAlertDialog.Builder(context)
            .setTitle("购买须知")
            .setMessage(
                "升级 PRO 版本后，将会解锁所有 PRO 功能，后续开发的新功能将不会单独收费。\n"
                        + "\n"
                        + "登录账号可换设备使用，但同一时间只能有一台设备生效。\n"
                        + "\n"
                        + "PRO 版本为虚拟商品，不支持退款操作，请理性购买。\n"
                        + "\n"
                        + "请不要从不可靠的渠道获取激活码。\n"
                        + "\n"
                        + "非常感谢，" + name + " 因你的支持而更好~"
            )
            .setPositiveButtonToConfirm()
            .show()
    }

    /**
     * The help button copies the contact id to the clipboard and shows a toast.
     */
    fun showPayIssue() {
        val context = requireContext()
        CustomAlertDialog.Builder(context)
            .setTitle("支付遇到问题")
            .setMessage(
                "如果支付后超过 12 小时，PRO 版本未激活或者遇到其他问题，请微信联系：example_wechat"
            )
            .setPositiveButtonToConfirm()
            .setHelpButton(
                "复制微信号"
            ) { view1, dialog ->
                AppUtils.copyToClipboard(requireActivity(), "example_wechat")
                ToastUtil.show("已复制")
            }
            .show()
    }

    /**
     * Passes the order number (empty when config has none), the selected combo title and
     * sharedViewModel; with no fragmentManager nothing is shown. It uses the same tag, payTip, as
     * showWechatTip.
     */
    private fun showPayWayPicker() {
        val orderNo = config?.orderNo ?: ""
        val fragment = PayWayFragment.newInstance(orderNo, selectedComboTitle, sharedViewModel)
        fragmentManager?.let {
            fragment.show(it, "payTip")
        }
    }

    /**
     * On confirm, the steps run in order: refresh the PayCenter session, clear data through
     * DataCleaner, then start a pay-purpose login.
     */
    fun promptReLogin() {
        val context = requireContext()
        CustomAlertDialog.Builder(context)
            .setTitle("提示")
            .setMessage("登录信息异常，请重新登录")
            .setPositiveButton("重新登录") { view, dialog ->
                PayCenter.getInstance().refreshSession()
                DataCleaner.clearAll()
                PayCenter.startLogin(activity, LoginFor.pay)
            }
            .setNegativeButtonToCancel()
            .show()
    }

    /**
     * Shows the wepay tip for the config's order number, or for an empty string when there is
     * none.
     */
    private fun showWechatTip() {
        val orderNo = config?.orderNo ?: ""
        val dialog = PayWxTipFragment.newInstance(orderNo)
        fragmentManager?.let {
            dialog.show(it, "payTip")
        }
    }

    /**
     * A null account resets every field to the logged-out state and returns early. Otherwise the
     * email becomes copyable, the NO. number shows when present, and the status is filled in; a
     * PRO account also rebuilds the PRO service list from a fresh PayInfo.
     */
    private fun updateAccountUi(account: AccountSession?) {
        if (account == null) {
            tvGuideLogin.visibility = View.VISIBLE
            tvAccountMore.visibility = View.GONE
            loggedIn = false
            tvReCheck.text = getString(R.string.buy)
            tvAccountValue.text = "-"
            tvAccountValue.setCompoundDrawablesRelative(null, null, null, null)
            tvAccountValue.setOnClickListener(null)
            tvAccountStatus.text = "-"
            with(DimensionUtils) { tvAccountStatus.setTextColorRes(R.color.text_hint) }
            tvComboPeriodValue.text = "-"
            llProNum.visibility = View.GONE
            tvAccountStatus.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.warning
                )
            )
            tvAccountStatus.background = null
            return
        }
        loggedIn = true
        tvGuideLogin.visibility = View.GONE
        // Hidden when payMode is 2, shown otherwise.
        with(FileBackupExtensions) { tvAccountMore.setVisible(!isPayModeTwo()) }
        tvReCheck.text = getString(R.string.reCheck)
        tvAccountValue.text = account.email

        with(DimensionUtils) {
            tvAccountValue.setEndDrawable(
                R.drawable.ic_round_content_copy,
                16,
                4,
                R.color.text_hint
            )
        }

        tvAccountValue.setOnClickListener {
            onCopyEmail(account, it)
        }

        // Hidden first so that a later session with an empty num does not keep the previous number
        // visible.
        llProNum.visibility = View.GONE
        if (account.num.isNotEmpty()) {
            llProNum.visibility = View.VISIBLE
            tvProNoValue.text = "NO." + account.num
        }

        val status: ProStatus = account.status
        // A PRO status clears the status text view through setupEmptyView; other statuses show
        // statusText, in the accent color when highlighted.
        if (status.isPro) {
            ViewUtils.setupEmptyView(tvAccountStatus)
            val proServices = PayCenter.getInstance().getPayInfo().proServices
            fillServiceList(llProList, proServices, R.drawable.ic_round_clock_service)
        } else {
            tvAccountStatus.text = status.statusText
            if (status.highlighted) {
                with(DimensionUtils) { tvAccountStatus.setTextColorRes(R.color.accent) }
            }

        }
        tvComboPeriodValue.text = account.dealLineTime
    }

    /**
     * Casts context to Activity for the clipboard call, so this needs the fragment to be attached.
     */
    private fun onCopyEmail(account: AccountSession, it: View) {
        AppUtils.copyToClipboard(context as Activity, account.email.toString())
        ToastUtil.show("已复制")
    }

    /**
     * The button is disabled only when PayCenter reports PRO and the session is forever. Example:
     * a PRO user whose account is not forever keeps an enabled pay button. The payTip override
     * runs afterwards, so an unavailable tip replaces the button text in either state and points
     * tvPayTip at its link when tipText is non-empty.
     */
    private fun updatePayButton(account: AccountSession?) {
        val isPro = PayCenter.getInstance().isProUser
        if (isPro && account != null && account.isForever) {
            btPay.setEnabled(false)
            btPay.setText(R.string.proUser)
        } else {
            btPay.setEnabled(true)
            btPay.setText(R.string.pay)
        }
        val payTip = PayCenter.getInstance().getPayInfo().payTip
        if (payTip != null && !payTip.isAvailable) {
            btPay.text = "微信加好友购买"
            val tipText = payTip.tipText
            if (tipText != null && tipText.isNotEmpty()) {
                tvPayTip.text = payTip.tipLinkText
                tvPayTip.setOnClickListener {
                    onPayTipLinkClick(payTip, it)
                }
            }
        }
    }

    /**
     * A null link returns without opening anything.
     */
    private fun onPayTipLinkClick(payTip: pay.PayInfo.PayTip, it: View?) {
        val link = payTip.link ?: return
        AppUtils.openUrlWithOption(requireContext(), link, false)
    }

    /**
     * Subscribes to login events, then loads the pay config through the view model, then binds the
     * click listeners.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventCenter.observe(loginObserver)
        viewModel.loadPayConfig()
        bindClicks()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the same action string that onLoginEvent matches on.
        registerReceiverActions(listOf("name.sydalia.account.loginSuccess"))
    }
}
