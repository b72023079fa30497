/*
 * Adapts a lambda into a LiveData Observer whose equality and hash follow the wrapped function.
 */
package name.sydalia.habit.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>,
	FunctionAdapter {
	override fun onChanged(value: T) {
		function.invoke(value)
	}

	override fun getFunctionDelegate(): Function<*> = function


	override fun equals(other: Any?): Boolean {
		// Any FunctionAdapter observer is compared by its delegate, so two wrappers around one
		// lambda are equal.
		if (other is Observer<*> && other is FunctionAdapter) {
			return getFunctionDelegate() == other.getFunctionDelegate()
		}
		return false
	}

	override fun hashCode() = getFunctionDelegate().hashCode()
}
