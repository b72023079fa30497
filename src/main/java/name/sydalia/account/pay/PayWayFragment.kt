/*
 * Shows a bottom sheet where the user picks one of two pay options and, on confirm, writes the
 * choice into the shared PayViewModel's payType. A tap on either row is passed on to that row's
 * CheckBox. Each CheckBox's change handler marks its own label selected and unchecks the other
 * box, so at most one box stays checked. The confirm button checks the network first, then sets
 * payType from whichever box is checked and closes the sheet. The title text comes from the
 * "string2" argument that newInstance puts in.
 */
package name.sydalia.account.pay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import name.sydalia.base.AppContext
import name.sydalia.base.AppUtils
import name.sydalia.base.ToastUtil
import name.sydalia.habit.R
import payconfig.PayType
import viewmodel.PayViewModel

class PayWayFragment(private val vmPay: PayViewModel): BottomSheetDialogFragment() {

    companion object {
        fun newInstance(appName: String, payTitle: String, vmPay: PayViewModel): PayWayFragment {
            val args = Bundle()
            args.putString("string", appName)
            args.putString("string2", payTitle)
            val fragment = PayWayFragment(vmPay)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var tvTitle: TextView
    private lateinit var tvWxPay: TextView
    private lateinit var tvAliPay: TextView

    private lateinit var llWeChat: View
    private lateinit var llAliPay: View

    private lateinit var rbAliPay: CheckBox
    private lateinit var rbWxPay: CheckBox

    private lateinit var tvConfirm: Button

    private fun onWxLayoutClick(view: View) {
        // performClick toggles the box just as a user tap would, so the matching checked-change
        // handler runs and keeps the labels and boxes in step; onAliLayoutClick does the same for
        // the other row.
        rbWxPay.performClick()
    }

    private fun onAliLayoutClick(view: View) {
        rbAliPay.performClick()
    }

    /**
     * Acts only when the box becomes checked. Unchecking rbWxPay here fires onWxCheckedChanged
     * with false, which does nothing, so the two handlers never loop. Tapping a box that is
     * already checked unchecks it and leaves neither box checked.
     */
    private fun onAliCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked){
            tvAliPay.isSelected = true
            tvWxPay.isSelected = false
            rbWxPay.isChecked = false
        }
    }

    private fun onWxCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked){
            tvWxPay.isSelected = true
            tvAliPay.isSelected = false
            rbAliPay.isChecked = false
        }
    }

    private fun onConfirmClick(view: View) {
        // When offline, the toast shows and the sheet stays open with payType untouched. If
        // neither box is checked, nothing is written and the sheet still closes.
        if (!AppUtils.isNetworkAvailable(AppContext.context)){
            ToastUtil.showToastRes(R.string.network_unavailable)
            return
        }
        if (rbAliPay.isChecked){
            vmPay.payType.value = PayType.alipay
        }
        if (rbWxPay.isChecked){
            vmPay.payType.value = PayType.wepay
        }
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pay_way, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle = view.findViewById(R.id.tv_title)
        rbAliPay = view.findViewById(R.id.rb_ali_pay)
        rbWxPay = view.findViewById(R.id.rb_wx_pay)
        tvConfirm = view.findViewById(R.id.tv_confirm)
        tvAliPay = view.findViewById(R.id.tv_ali_pay)
        tvWxPay = view.findViewById(R.id.tv_wx_pay)
        llAliPay = view.findViewById(R.id.ll_ali_pay)
        llWeChat = view.findViewById(R.id.ll_we_chat)

        llWeChat.setOnClickListener { onWxLayoutClick(it) }
        llAliPay.setOnClickListener { onAliLayoutClick(it) }
        // The Ali label starts out selected; the boxes' checked state at this point is whatever
        // the inflated layout gives.
        tvAliPay.isSelected = true
        rbAliPay.setOnCheckedChangeListener { buttonView, isChecked -> onAliCheckedChanged(buttonView, isChecked) }
        rbWxPay.setOnCheckedChangeListener { buttonView, isChecked -> onWxCheckedChanged(buttonView, isChecked) }
        tvConfirm.setOnClickListener { onConfirmClick(it) }

        arguments?.run {
            val payTitle = getString("string2")
            if (payTitle != null) tvTitle.text = payTitle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which is why it sits in onCreate rather
        // than in the view callbacks.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }
}
