/*
 * A RecyclerView that, on each move event, compares the horizontal and vertical travel since the
 * previous touch event and, when the horizontal travel is larger, asks its parent not to intercept
 * the gesture before normal dispatch.
 */
package name.sydalia.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

/**
 * 横向滑动幅度大于纵向时，阻止父布局拦截触摸事件
 */
class HorizontalRecyclerView(context: Context, attrs: AttributeSet) :
        RecyclerView(context, attrs) {
    private var lastX = 0
    private var lastY = 0
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x.toInt()
                lastY = ev.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val currentX = ev.x.toInt()
                val currentY = ev.y.toInt()
                // Only the step since the last event counts: moving from (10,10) to (18,13) gives
                // 8 > 3, so the parent is blocked; equal distances do not block.
                if (Math.abs(currentX - lastX) > Math.abs(currentY - lastY)
                ) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                lastX = currentX
                lastY = currentY
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
