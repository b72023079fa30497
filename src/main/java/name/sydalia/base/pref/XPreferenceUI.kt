/*
 * Shows a clickable preference row on pref_item with optional divider backgrounds, highlight,
 * arrow and a status text. Four flags are read from XML in init. Each bind re-finds the views,
 * applies the flags, routes container clicks to the preference click listener and runs the init
 * callback on the first bind only. setStatus, setDefaultBackground and applyRippleEffect act on
 * the views from the latest bind and do nothing before the first one.
 */
package name.sydalia.base.pref

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import helper.InitCallback

import helper.ViewBackgroundHelper

import app.util.ViewUtils
import name.sydalia.habit.R

class XPreferenceUI(context: Context, attr: AttributeSet?): Preference(context,attr){
    private val logTag = "XPreferenceUI"
    private var rootLayout: ConstraintLayout ?= null
    private var topDivider: View ?= null
    private var iconView: View ?= null
    private var titleView: TextView ?= null
    private var summaryView: TextView ?= null
    private var statusView: TextView ?= null
    private var arrowView: View ?= null
    private var badgeView: View ?= null

    private var showTopDivider: Boolean ?= false
    private var showBottomDivider: Boolean ?= false
    private var highlight: Boolean ?= false
    private var showArrow: Boolean ?= false
    private var initialized: Boolean = false
    private var initCallback: InitCallback ?= null

    init {
        setLayoutResource(R.layout.pref_item)

        val typeArray = context.obtainStyledAttributes(attr, R.styleable.preference_ui)
        showTopDivider = typeArray.getBoolean(R.styleable.preference_ui_top_divider, false)
        showBottomDivider = typeArray.getBoolean(R.styleable.preference_ui_bottom_divider, false)
        highlight = typeArray.getBoolean(R.styleable.preference_ui_highlight, false)
        showArrow = typeArray.getBoolean(R.styleable.preference_ui_show_arrow, false)
        typeArray.recycle()

    }

    /**
     * Has an effect only if called before the first bind: after it, initialized is true and onInit
     * is never called again.
     */
    fun setInitCallback(initCallback: InitCallback) {
        this.initCallback = initCallback
    }

    fun setDefaultBackground() {
        topDivider?.setBackgroundResource(R.drawable.bg_top)
    }

    /**
     * The text goes only to the currently bound view and is not kept, so a later bind does not
     * restore it.
     */
    fun setStatus(text: String) {
        statusView?.text = text
    }

    fun applyRippleEffect() {
        topDivider?.let { ViewUtils.playAnimation(it) }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        this.rootLayout = holder.findViewById(R.id.container) as ConstraintLayout?
        this.topDivider = holder.findViewById(R.id.top_divider)
        this.iconView = holder.findViewById(R.id.icon)
        this.titleView = holder.findViewById(android.R.id.title) as TextView?
        this.summaryView = holder.findViewById(android.R.id.summary) as TextView?
        this.statusView = holder.findViewById(R.id.value_text) as TextView?
        this.arrowView = holder.findViewById(R.id.arrow)
        this.badgeView = holder.findViewById(R.id.summary_top) as TextView?

        // Clicks go through the row container and only reach the click listener when the row is
        // enabled.
        this.rootLayout?.setOnClickListener {
            if (isEnabled) onPreferenceClickListener?.onPreferenceClick(this)
        }

        // Bottom sync runs before top sync and highlight runs last, all on topDivider, so when
        // several flags are set the later calls are applied on top of the earlier ones.
        if (showBottomDivider == true) ViewBackgroundHelper.syncBottom(this.topDivider)
        if (showTopDivider == true) ViewBackgroundHelper.syncTop(this.topDivider)

        if (highlight == true) ViewBackgroundHelper.highlight(this.topDivider)

        // Visibility is set both ways on every bind, so a recycled view does not keep another
        // row's arrow.
        arrowView?.let { ViewUtils.visible(it, showArrow == true) }

        if (!initialized) {
            initialized = true
            initCallback?.onInit()
        }
    }
}
