/*
 * Typed response wrapper that counts as successful only when code equals 600.
 */
package name.sydalia.base.entity

data class CommonResult<T>(
        var data: T? = null,
        val code: Int? = 0,
        val msg: String? = ""
) {
    val isSuccess: Boolean
        get() = null != code && code == 600
}
