package about.items

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object IdResources {
    const val action = R.id.action
    const val container = R.id.container
    const val desc = R.id.desc
    const val icon = R.id.icon
    const val name = R.id.name
    const val subtitle = R.id.subtitle
    const val title = R.id.title
    const val version = R.id.version
    const val webView = R.id.webView
}
