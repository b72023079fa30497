/*
 * Renders a ListRecommend entry as a titled column of app rows, each inflated from its own layout,
 * with its icon loaded by Glide from the icon string. Clicks go through a fixed fallback order:
 * the entry's own listener, then its url, then the app market page for its package name. When
 * showDivider is set, the whole block gets a divider background after its rows are added.
 */
package about.items

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import name.sydalia.base.AppUtils
import name.sydalia.habit.R

class RecommendListViewHolder(
        context: Context,
        val showDivider : Boolean = false
) : AboutViewHolder(context) {

    override fun layoutRes(): Int = R.layout.about_item_list

    override fun onViewCreated(view: View) {
    }

    override fun bind(item: Any) {
        bindRecommendList(item as ListRecommend)
    }

    fun createRecommendView(recommend: Recommend): View {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.about_item_recommend, null)
        val icon = view.findViewById<ImageView>(R.id.icon)
        val name = view.findViewById<TextView>(R.id.name)
        val desc = view.findViewById<TextView>(R.id.subtitle)

        name.text = recommend.name
        desc.text = recommend.desc

        Glide.with(context)
                .load(recommend.icon)
                .into(icon)

        // 点击推荐列表中的子项
        view.setOnClickListener {
            if (recommend.listener != null) {
                recommend.listener!!.onClick(it)
                return@setOnClickListener
            }

            if (recommend.url.isNotEmpty()) {
                AppUtils.openUrlWithOption(context, recommend.url, true)
                return@setOnClickListener
            }
            // Reached only with no listener and an empty URL.
            AppUtils.openMarket(context, recommend.packageName)
        }
        return view
    }

    fun bindRecommendList(data: ListRecommend) {
        val title = containerView!!.findViewById<TextView>(R.id.title)
        val container = containerView!!.findViewById<LinearLayout>(R.id.container)
        title.text = data.title
        // An empty recommendList leaves only the title shown.
        for (recommend in data.recommendList) {
            val recommendView = createRecommendView(recommend)
            container.addView(recommendView)
        }
        if (showDivider) containerView!!.setBackgroundResource(R.drawable.divider_background)
    }
}
