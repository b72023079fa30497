/*
 * A one-button dialog that thanks the user after a PRO purchase.
 */
package name.sydalia.account

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Thanks the user once a purchase of PRO went through.
 */
class BuySuccessDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("购买成功")
            .setMessage("感谢支持，PRO 功能已开启。")
            .setPositiveButton("好的", null)
            .create()

    companion object {
        fun newInstance() = BuySuccessDialog()
    }
}
