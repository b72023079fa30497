package name.sydalia.base.entity

import java.io.Serializable

/**
 * A page for the in-app browser: its title and address.
 */
interface IWebEntity : Serializable {
    fun title(): String

    /**
     * The address the in-app browser loads; title labels the page.
     */
    fun url(): String
}
