/*
 * Holds a titled description with an optional action shown beneath it.
 */
package about.items

data class Desc(
        val title: String,
        val desc: String,
        val action: Action?
) : AboutItem
