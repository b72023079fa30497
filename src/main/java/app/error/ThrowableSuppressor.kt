/*
 * Wraps Throwable.addSuppressed through reflection, looking the method up once in a holder object,
 * and does nothing when no matching public method is found. It also supplies the default Reporter
 * factory. The internal constructor means subclasses can only be declared inside this module.
 */
package app.error

import report.DefaultReporter
import report.Reporter

/**
 * 这是对 [Throwable.addSuppressed] 的封装
 */
abstract class ThrowableSuppressor internal constructor() {
    private object SuppressMethods {
        @JvmField
        val addSuppressedMethod = Throwable::class.java.methods.firstOrNull {
            (it.name == "addSuppressed")
                    && it.parameterTypes.singleOrNull() == Throwable::class.java
        }

        @JvmField
        val getSuppressedMethod = Throwable::class.java.methods.firstOrNull {
            it.name == "getSuppressed"
        }
    }

    /**
     * 记录对应异常
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressMethods.addSuppressedMethod?.let {
            it.invoke(cause, exception)
        }
    }

    /**
     * 创建默认的 [Reporter]
     */
    open fun createReporter(): Reporter = DefaultReporter()
}
