/*
 * A vertical LinearLayout that inflates an EditText and a tip TextView from tip_edit_text. Most
 * methods forward straight to the EditText. The tip starts hidden, and setTip shows it; none of
 * these methods hides it again.
 */
package app.dialog

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import name.sydalia.habit.R

class TipEditText @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attr, defStyleAttr) {

    lateinit var editText: EditText
    lateinit var tipView: TextView

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so
     * findViewById can find them. Both lateinit fields are set here, before any method can use
     * them.
     */
    init {
        orientation = VERTICAL
        //加载XML布局
        LayoutInflater.from(context)
            .inflate(R.layout.tip_edit_text, this, true)

        val root = findViewById<EditText>(R.id.edit_text)
        this.editText = root

        val tipView = findViewById<TextView>(R.id.tip_text)
        this.tipView = tipView
        tipView.visibility = View.GONE
    }

    @JvmOverloads
    fun setSelectionRange(left: Int, right: Int = -1) {
        right.let {
            if (it <= 0) {
                editText.setSelection(left)
            } else {
                editText.setSelection(left, it)
            }
        }
    }

    fun getSelectionStart(): Int {
        return editText.selectionStart
    }

    fun getText(): String {
        return editText.text.toString()
    }

    fun setText(text: String?) {
        editText.setText(text)
    }

    fun setTip(tipId: Int) {
        // Resolves the string resource, then shows it like the String overload.
        setTip(context.getString(tipId))
    }

    fun setTip(s: String) {
        this.tipView.text = s
        this.tipView.visibility = View.VISIBLE
    }

    fun setFilters(filters: Array<InputFilter?>?) {
        editText.filters = filters
    }

    fun setHint(s: String) {
        editText.hint = s
    }

    fun setTextSize(size: Float) {
        // The value is taken in sp units.
        editText.textSize = size
    }

    fun setMaxLines(maxLines: Int) {
        editText.maxLines = maxLines
    }
}
