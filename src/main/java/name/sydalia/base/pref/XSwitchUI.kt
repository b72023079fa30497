/*
 * Switch preference on pref_switch whose checked state lives in the bound SwitchButton and in
 * BackupSetting under the preference key, since isChecked and setChecked forward to the button
 * rather than to SwitchPreference's own state. Each bind restores the button from store with
 * defaultValue as the fallback, reattaches the change handler and applies the background and badge
 * flags. A user toggle reaches onCheckedChanged, where an optional SwitchCheckListener either
 * approves it, which stores it, or refuses it, which flips the button back. Clicks on the top
 * divider view are forwarded to the button.
 */
package name.sydalia.base.pref

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference

import name.sydalia.base.BackupSetting

import name.sydalia.base.widget.switchbutton.SwitchButton

import helper.InitCallback
import helper.SwitchCheckListener
import helper.ViewBackgroundHelper

import logger.Logger

import androidx.core.content.ContextCompat
import name.sydalia.habit.R

class XSwitchUI(context: Context, attr: AttributeSet?) : SwitchPreference(context, attr) {

	private val logTag = "XSwitchUI"
	private var initialized: Boolean = false
	private var initCallback: InitCallback? = null
	private var checkListener: SwitchCheckListener? = null

	private var summaryView: TextView? = null
	private var switchButton: SwitchButton? = null
	private var topDivider: View? = null
	private val store = BackupSetting()
	/**
	 * Fallback passed to store reads at bind time; init reads it from the default_value attribute.
	 */
	private var defaultValue = false
	private var titleView: TextView? = null
	private var summaryTopView: TextView? = null

	/**
	 * 默认配置
	 */
	private var topBackground: Boolean? = false
	private var bottomBackground: Boolean? = false
	private var highlight: Boolean? = false
	private var showSummaryTop: Boolean? = false

	/**
	 * switch button检测
	 */
	override fun isChecked() = switchButton?.isChecked ?: false

	/**
	 * 设置switch button的状态
	 */
	override fun setChecked(checked: Boolean) {
		// Before the first bind switchButton is null and the call is dropped; nothing here writes
		// to store.
		switchButton?.setChecked(checked)
	}


	init {
		setLayoutResource(R.layout.pref_switch)
		val typeArray = context.obtainStyledAttributes(attr, R.styleable.switch_ui)
		topBackground = typeArray.getBoolean(R.styleable.switch_ui_top_background, false)
		bottomBackground = typeArray.getBoolean(R.styleable.switch_ui_bottom_background, false)
		highlight = typeArray.getBoolean(R.styleable.switch_ui_highlight, false)
		showSummaryTop = typeArray.getBoolean(R.styleable.switch_ui_show_summary_top, false)
		defaultValue = typeArray.getBoolean(R.styleable.switch_ui_default_value, false)
		typeArray.recycle()
	}

	public override fun onBindViewHolder(root: PreferenceViewHolder) {
		super.onBindViewHolder(root)
		topDivider = root.findViewById(R.id.top_divider)
		switchButton = root.findViewById(R.id.switch_button) as SwitchButton?
		titleView = root.findViewById(android.R.id.title) as TextView?
		summaryTopView = root.findViewById(R.id.summary_top) as TextView?
		summaryView = root.findViewById(android.R.id.summary) as TextView?

		this.topDivider?.setOnClickListener(this::onRootClick)
		Logger.tag(logTag).log("key $key mDefaultValue is $defaultValue")
		// Restored with no change listener attached (a recycled row may still hold another
		// preference's), so loading the saved state does not count as a user change.
		switchButton?.setOnCheckedChangeListener(null)
		switchButton?.isChecked = store.getBoolean(key, defaultValue)

		switchButton?.setOnCheckedChangeListener(this::onCheckedChanged)
		if (topBackground == true) {
			topDivider?.let { ViewBackgroundHelper.syncTop(it) }
		}
		if (bottomBackground == true) {
			topDivider?.let { ViewBackgroundHelper.syncBottom(it) }
		}
		if (highlight == true) {
			topDivider?.let { ViewBackgroundHelper.highlight(it) }
		}
		if (showSummaryTop == true) {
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

	private fun onRootClick(v: View?) {
		switchButton?.performClick()
	}

	/**
	 * Read on every change, so it can be set or replaced at any time after construction.
	 */
	fun setCheckListener(listener: SwitchCheckListener) {
		checkListener = listener
	}

	private fun onCheckedChanged(btn: CompoundButton, isChecked: Boolean) {
		// When the row is disabled the change is neither stored nor reverted.
		if (!isEnabled) return
		// A null listener approves every change; otherwise only a true result stores it. For
		// example, switching on when the listener returns false puts the button back to off and
		// leaves store unchanged.
		if (checkListener == null || checkListener?.onCheckedChanged(btn, isChecked) == true) {
			store.putBoolean(key, isChecked)
		} else {
			// Reverting with the listener detached, so a refused change is not asked again.
			switchButton?.setOnCheckedChangeListener(null)
			switchButton?.setChecked(!isChecked)
			switchButton?.setOnCheckedChangeListener(this::onCheckedChanged)
		}
	}

	/**
	 * Puts the parsed default in defaultValue and returns it unchanged to the base class; the cast
	 * assumes a boolean default.
	 */
	override fun onGetDefaultValue(typeArray: TypedArray, index: Int): Any? {
		return super.onGetDefaultValue(typeArray, index).apply {
			defaultValue = this as Boolean
		}
	}

	// Intentionally left empty.
	override fun onClick() {

	}

}
