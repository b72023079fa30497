/*
 * An AppCompatCheckBox subclass that adds nothing and only passes the context and attributes
 * through.
 */
package name.sydalia.base.widget.ckbox

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatCheckBox

class MUICheckBox(context: Context, attrs: AttributeSet?) : AppCompatCheckBox(context, attrs)
