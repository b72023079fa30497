/*
 * Shows a single-choice list preference as a row with the current entry's text and an arrow, and
 * changes the value through a popup menu anchored to that text. The value is read from and written
 * to BackupSetting under the preference key, without calling the base class's setValue, and
 * defaultValue is passed as the fallback when reading. Each bind re-finds the views, shows the
 * entry matching the stored value and applies the background and highlight flags read in init.
 * Choosing a menu item stores the matching entryValues item and updates the shown text.
 */
package name.sydalia.base.pref

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder

import name.sydalia.base.BackupSetting

import helper.InitCallback

import androidx.core.content.ContextCompat
import name.sydalia.habit.R

class XPreferenceListUI(context: Context, attr: AttributeSet?) : ListPreference(context, attr) {
	private var container: ConstraintLayout? = null
	private var valueView: TextView? = null
	private var topDivider: View? = null
	private var arrowView: ImageView? = null
	private var titleView: TextView? = null
	private var summaryTopView: TextView? = null
	private var summaryView: TextView? = null
	private var initialized: Boolean = false
	private var initCallback: InitCallback? = null
	private val store = BackupSetting()
	private val logTag = "XSelectSingleUI"
	/**
	 * Fallback passed to store reads at bind time; onGetDefaultValue assigns it the parsed XML
	 * default.
	 */
	private var defaultValue = ""
	private var topBackground: Boolean? = false
	private var bottomBackground: Boolean? = false
	private var highlight: Boolean? = false

	init {
		setLayoutResource(R.layout.pref_item)

		// The attributes are read once here, and every later bind reuses the three flags.
		val typeArray = context.obtainStyledAttributes(attr, R.styleable.list_ui)
		topBackground = typeArray.getBoolean(R.styleable.list_ui_top_background, false)
		bottomBackground = typeArray.getBoolean(R.styleable.list_ui_bottom_background, false)
		highlight = typeArray.getBoolean(R.styleable.list_ui_highlight, false)
		typeArray.recycle()
	}

	private fun setTopBackground() {
		topDivider?.setBackgroundResource(R.drawable.bg_top)
	}

	/**
	 * Paints the same topDivider view that setTopBackground uses, so with both flags set,
	 * bg_bottom is applied later in onBindViewHolder and is the one that shows.
	 */
	fun setBottomBackground() {
		topDivider?.setBackgroundResource(R.drawable.bg_bottom)
	}


	override fun onBindViewHolder(root: PreferenceViewHolder) {
		super.onBindViewHolder(root)
		container = root.findViewById(R.id.container) as ConstraintLayout?
		valueView = root.findViewById(R.id.value_text) as TextView?
		topDivider = root.findViewById(R.id.top_divider)
		arrowView = root.findViewById(R.id.arrow) as ImageView?
		titleView = root.findViewById(android.R.id.title) as TextView?
		summaryTopView = root.findViewById(R.id.summary_top) as TextView?
		summaryView = root.findViewById(android.R.id.summary) as TextView?

		arrowView?.setImageResource(R.drawable.ic_arrow)
		// The click listener is reattached on each bind; the popup only opens when the row is enabled.
		container?.setOnClickListener {
			if (isEnabled) showPopupMenu()
		}

		// A stored value missing from entryValues gives index -1 and falls back to the first
		// entry, e.g. stored "c" with values [a, b] shows entries[0].
		var currentValue = store.getString(key, defaultValue)
		var keys = entryValues
		val index = keys.indexOf(currentValue)
		val entry = entries[if (index < 0) 0 else index]
		valueView?.text = entry

		if (topBackground == true) {
			setTopBackground()
		}

		if (bottomBackground == true) {
			setBottomBackground()
		}

		if (highlight == true) {
			summaryTopView?.visibility = View.VISIBLE
			summaryTopView?.setText(R.string.summary_top_label)
			summaryTopView?.setTextColor(ContextCompat.getColor(context, R.color.summary_top_text))
			summaryTopView?.setBackgroundResource(R.drawable.bg_summary_top)
		}

		if (!initialized) {
			initialized = true
			initCallback?.onInit()
		}
	}

	override fun onGetDefaultValue(typeArray: TypedArray, index: Int): Any? {
		return super.onGetDefaultValue(typeArray, index).apply {
			defaultValue = this as String
		}
	}

	/**
	 * Menu item ids are entry indices, so picking the third item gives id 2, shows entries[2] and
	 * stores entryValues[2].
	 */
	private fun showPopupMenu() {
		val popupMenu = PopupMenu(context, valueView!!)
		val entries = this.entries
		entries.forEachIndexed { index, cs ->
			popupMenu.menu.add(0, index, index, cs)
		}
		popupMenu.setOnMenuItemClickListener {
			// Setting the text directly shows the choice at once; a later rebind reads it back
			// from store.
			notifyChanged()
			valueView?.text = this.entries[it.itemId]
			store.putString(key, entryValues[it.itemId].toString())
			true
		}
		popupMenu.show()
	}
}
