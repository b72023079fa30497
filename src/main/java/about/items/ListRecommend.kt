/*
 * Groups a titled set of recommended apps rendered as one list.
 */
package about.items

data class ListRecommend(
        val title: String,
        val recommendList: kotlin.collections.List<Recommend>
) : AboutItem
