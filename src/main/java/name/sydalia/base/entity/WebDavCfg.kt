/*
 * Holds a WebDAV address, account and password; Gson names match the properties, and it is Java
 * Serializable.
 */
package name.sydalia.base.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WebDavCfg(
        @SerializedName("address")
        val address: String,
        @SerializedName("account")
        val account: String,
        @SerializedName("password")
        val password: String
) : Serializable {
}
