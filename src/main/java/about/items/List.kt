/*
 * Groups a titled sequence of actions rendered as one list block.
 */
package about.items

data class List(
    val title: String,
    val actionList: kotlin.collections.List<Action>
) : AboutItem
