/*
 * Shows a bottom sheet whose tip text is the pay_wx_tip string formatted with the name passed to
 * newInstance under "fromWay". Its button copies a fixed text to the clipboard, shows a short
 * toast and closes the sheet.
 */
package name.sydalia.account.pay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import name.sydalia.base.AppUtils
import name.sydalia.base.ToastUtil
import name.sydalia.habit.R

class PayWxTipFragment: BottomSheetDialogFragment() {

    companion object {
        fun newInstance(appName: String): PayWxTipFragment {
            val args = Bundle()
            args.putString("fromWay", appName)
            val fragment = PayWxTipFragment()
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var tvPayTip: TextView
    lateinit var tvConfirm: Button

    private fun onCopyClick(view: View) {
        // requireActivity throws if the fragment is no longer attached, so this relies on the
        // sheet still being shown when the button is tapped.
        AppUtils.copyToClipboard(requireActivity(), "example_wechat_id")
        ToastUtil.show("已复制")
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pay_wx_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvPayTip = view.findViewById(R.id.tv_pay_tip)
        tvConfirm = view.findViewById(R.id.tv_wx_tip_confirm)
        // The "fromWay" argument is read only here; if no arguments were set, null is passed into
        // the format.
        tvPayTip.setText(getString(R.string.pay_wx_tip, arguments?.getString("fromWay")))
        tvConfirm.setOnClickListener { onCopyClick(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

}
