/*
 * Keeps a ViewTagState on each view under stateTagKey, creating it the first time it is asked for.
 * A visibility flag is kept under a separate key. The reset helpers walk a view tree and reset
 * every state they reach.
 */
package view.tags

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.children
import name.sydalia.habit.R

/**
 * description: 保存一些在View上的Tag
 */
val stateTagKey = R.id.state_tag

val visibleTagKey = R.id.visible_tag

// 重置该View自身及其所有子孙View上的Tag
fun View.resetViewTree(){
    // allViews includes this view itself. A view without a state gets one created here, so a reset
    // also attaches tags.
    for (item in allViews){
        val tag = item.getOrCreateTag()
        tag.reset()
    }
}

// 只重置直接子View上的Tag
fun ViewGroup.resetGroupTree(){
    for (item in children){
        val tag = item.getOrCreateTag()
        tag.reset()
    }
}

/**
 * Later calls return the same instance that is stored on the view.
 */
fun View.getOrCreateTag(): ViewTagState{
    val state = getTag(stateTagKey) as ViewTagState?
    if (state != null){
        return state
    }else{
        return ViewTagState().also { setTag(stateTagKey, it) }
    }
}

fun View.setViewFlag(visible: Boolean){
    setTag(visibleTagKey, visible)
}
