package about.items

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object LayoutResources {
    const val itemDesc = R.layout.about_item_desc
    const val itemHeader = R.layout.about_item_header
    const val itemList = R.layout.about_item_list
    const val itemRecommend = R.layout.about_item_recommend
    const val dialogWebView = R.layout.dialog_web_view
}
