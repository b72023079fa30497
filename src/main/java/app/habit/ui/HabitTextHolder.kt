/*
 * Fills a habit's title, description and archive marker into the given views. An empty description
 * shows placeholder text, and a null archive view is skipped.
 */
package app.habit.ui

import android.view.View
import android.widget.TextView
import name.sydalia.habit.entity.PHabit

class HabitTextHolder(val titleView: TextView,val descView:TextView,val archiveView: TextView?) {

    fun bind(item:PHabit){
        titleView.text = item.title
        descView.text =  if (item.desc.isNullOrEmpty()) "暂无描述" else item.desc
        archiveView?.visibility = if(item.isArchives) View.VISIBLE else View.GONE
    }
}
