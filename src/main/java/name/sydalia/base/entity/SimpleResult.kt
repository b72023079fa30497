/*
 * Payload-free counterpart of CommonResult, where success likewise means code is exactly 600.
 */
package name.sydalia.base.entity

data class SimpleResult(
    val code: Int? = 0,
    val msg: String? = ""
) {
    val isSuccess: Boolean
        get() = null != code && code == 600
}
