/*
 * Untyped result holding a message, a success flag, any payload and a numeric code that defaults
 * to CODE_NONE.
 */
package name.sydalia.base.entity

open class ActionResult constructor(var msg: String = "", var isSuccess: Boolean = false) {
    var mData: Any? = null
    var code = CODE_NONE
    companion object{
        val CODE_NONE = 1
        val ERROR_NO_CONFGI_WEBDAV  = 2
        val CODE_NOT_EXIST  = 3
    }

    /**
     * Leaves out mData and code.
     */
    override fun toString(): String {
        return "ActionResult(msg='$msg', isSuccess=$isSuccess)"
    }
}
