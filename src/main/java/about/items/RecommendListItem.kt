package about.items

/** The recommended-apps block, under the name the profile page uses; RecommendListViewHolder binds it. */
typealias RecommendListItem = ListRecommend
