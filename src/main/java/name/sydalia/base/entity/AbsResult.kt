/*
 * Holds a message, a success flag and a nullable typed payload.
 */
package name.sydalia.base.entity

open class AbsResult<T> constructor(var msg: String = "", var isSuccess: Boolean = false) {

    var mData: T? = null

}
