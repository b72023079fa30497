/*
 * A plain fragment that only inflates the fragment_pay_middle layout, with no state, listeners or
 * arguments of its own.
 */
package name.sydalia.account.pay.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import name.sydalia.habit.R

class PayMiddleFragment : Fragment() {

    companion object {
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View{

        return inflater.inflate(R.layout.fragment_pay_middle, container, false)
    }
}
