/*
 * Shows the purchase screen in a single container fragment and offers static entry points for
 * reaching it. launch puts a fromWay extra on the intent, and onCreate reads it back with the same
 * default of 1 and hands it to PayFragment. showTip raises a snackbar whose button routes back
 * through launch.
 */
package name.sydalia.account.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import name.sydalia.habit.R
import name.sydalia.account.pay.ui.main.PayFragment
import name.sydalia.base.BaseActivity
import name.sydalia.base.ToastUtil
import pay2.PayCenter

class PayActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        // The title thanks existing pro users and asks everyone else to buy; the rest of the setup
        // is the same in both cases.
        if (PayCenter.getInstance().isProUser()) {
            setActionBarState(true, getString(R.string.thank_for_using_pro))
        } else {
            setActionBarState(true, getString(R.string.action_buy_pro))
        }
        clearActionBarElevation()
        setDefaultNavigationBar()
        val from = intent.getIntExtra("fromWay", 1)
        // This runs only on first creation. After a recreation the fragment manager restores the
        // existing PayFragment, and replacing it again would build a fresh one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, PayFragment.create(from))
                .commit()
        }
    }

    override fun getPageName(): String {
        return "支付"
    }

    companion object {
        fun onPayClick(context: Context, view: View) {
            launch(context)
        }

        fun showTip(view: View, msg: String? = "", action: Runnable? = null) {
            val context = view.context
            var tip = msg
            // A null or blank message falls back to the royalty text, so callers may leave msg
            // out.
            if (msg.isNullOrBlank()) {
                tip = context.getString(R.string.royalty_message)
            }
            val btnText = context.getString(R.string.action_support_pro)
            //3.5秒后执行传入的回调
            view.postDelayed(action, 3500)
            ToastUtil.showSnackbar(view, tip, btnText) { view ->
                onPayClick(context, view)
            }
        }

        fun launch(context: Context, fromWay: Int = 1) {
            val intent = Intent(context, PayActivity::class.java)
            intent.putExtra("fromWay", fromWay)
            context.startActivity(intent)
        }
    }
}
