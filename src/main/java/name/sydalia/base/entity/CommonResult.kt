package name.sydalia.base.entity

data class CommonResult<T>(
        var data: T? = null,
        val code: Int? = 0,
        val msg: String? = ""
) {
    /**
     * Only code 600 counts as success; null, the default 0 and every other code fail.
     */
    fun isSuccess(): Boolean {
        return null != code && code == 600
    }
}
