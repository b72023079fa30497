/*
 * Observer that shows each emitted string as a toast through ToastUtil.
 */
package name.sydalia.base

import androidx.lifecycle.Observer

class StringObserver : Observer<String> {

    override fun onChanged(value: String) {
        ToastUtil.show(value)
    }
}
