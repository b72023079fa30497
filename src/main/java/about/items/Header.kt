/*
 * Carries the icon resource, description and version string for the header.
 */
package about.items

import androidx.annotation.DrawableRes

data class Header(
        @DrawableRes
        val icon: Int,
        val desc: String,
        val version: String
) : AboutItem
