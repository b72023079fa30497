/*
 * Chooses how one throwable is recorded as suppressed by another. It uses the platform method when
 * the SDK level is known to be at least 19, and otherwise hands the call to the parent class.
 */
package errors.compat

import app.error.ThrowableSuppressor

/**
 * 在sdk版本未知或 >= 19的情况下调用[java.lang.Throwable.addSuppressed]，
 * 否则交给父类处理
 */
abstract class SuppressAwareHandler : ThrowableSuppressor() {
    /**
     * An unknown level counts as new enough, so outside Android the platform method is used.
     */
    private fun isAtLeastSdk(build: Int) = BuildVersion.sdkInt.let {  it == null || it >= build}

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private object BuildVersion{
        // 通过反射读取SDK_INT，读取失败或不是正数时为null
        val sdkInt: Int? by lazy {
            try {
                Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
            } catch (e:Throwable){
                null
            }?.takeIf { it > 0 }
        }
    }
}
