/*
 * Adapts a one-argument lambda into a lifecycle Observer that passes each changed value straight
 * to that lambda.
 */
package name.sydalia.habit.main.add

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(
    val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun onChanged(obj: Any?) {
        function.invoke(obj)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*>) {
            return false
        }
        if (other !is FunctionAdapter) {
            return false
        }
        // Equal only to another Observer that is also a FunctionAdapter wrapping an equal
        // function, which keeps equals consistent with hashCode.
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
