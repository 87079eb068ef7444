/*
 * Backs a spinner with a hint row at position 0, followed by labels from one string array. getItem
 * returns entries from a parallel values array, shifted by one. ComboField sets selectedPosition
 * on each selection, and the drop-down then colours that row with the theme's primary colour and
 * shows its icon. The closed spinner uses a secondary colour for the hint and black for every
 * other row.
 */
package com.jaltevio.sso.data.email.fields

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.sso.AttrResources
import app.sso.IdResources
import app.sso.LayoutResources
import app.sso.ColorResources

class HintAdapter(private val context: Context, resValues: Int,
                  resLabelValues: Int, hint: Int): BaseAdapter() {

    /**
     * Holds the hint first and then each label, so the count is the number of labels plus one.
     */
    private val items = ArrayList<String>()
    /**
     * Not shifted: values[i - 1] pairs with items[i], so this array must be at least as long as
     * the labels array, or getItem throws.
     */
    private val values: Array<CharSequence>
    /**
     * Starts on the hint row, which styleRow and setIconVisibility never mark as selected.
     */
    private var selectedPosition: Int = 0
    private var primaryColor: Int = 0

    init {

        items.add(context.getString(hint))
        for (item in context.resources.getTextArray(resLabelValues)) {
            items.add(item.toString())
        }
        values = context.resources.getTextArray(resValues)

        applyPrimaryColor()
    }

    private fun applyPrimaryColor() {
        // Resolves colorPrimary from the theme once, during init; the id is read before recycle
        // releases the array.
        val attributes = this.context.theme.obtainStyledAttributes(
                intArrayOf(
                        AttrResources.colorPrimary
                )
        )
        // -1 means the theme defines no colorPrimary, so ColorResources.colorPrimary is used instead.
        var colorResource = attributes.getResourceId(0, -1)
        attributes.recycle()
        if (colorResource == -1) {
            colorResource = ColorResources.colorPrimary
        }
        primaryColor = ContextCompat.getColor(this.context, colorResource)
    }


    /**
     * Renders the closed spinner, reusing the recycled view when one is given. The colour is set
     * on every call because a reused view keeps its old colour.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var myView = view
        if (myView == null) {
            myView = LayoutInflater.from(context).inflate(LayoutResources.jaltevio_sso_row_hint_chooser_resume, parent, false)
        }

        val header =this.items[position]
        val textView = myView!!.findViewById(IdResources.tv_trinity_mirror_chooser_text) as TextView
        textView.text = header

        var colorValue = android.R.color.black
        if (position == 0) {
            colorValue = ColorResources.textColorSecondary
        }
        textView.setTextColor(ResourcesCompat.getColor(context.resources, colorValue, context.theme))

        return myView
    }

    override fun getItem(position: Int): Any {
        // Position 0 is the hint row and has no value
        if (position == 0) {
            return ""
        }
        return  this.values[position - 1]
    }

    override fun getDropDownView(position: Int, view: View?, parent: ViewGroup): View {

        var myView = view
        if (myView == null) {
            myView = LayoutInflater.from(context).inflate(LayoutResources.jaltevio_sso_row_hint_chooser, parent, false)
        }

        val text = myView!!.findViewById(IdResources.tv_trinity_mirror_chooser_text) as TextView
        val icon = myView.findViewById(IdResources.iv_trinity_mirror_chooser_icon) as AppCompatImageView

        text.text = this.items[position]
        styleRow(position, text)
        setIconVisibility(position, icon)

        return myView
    }

    /**
     * Ids are the positions themselves, so the hint row has id 0.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return this.items.size
    }

    private fun styleRow(position: Int, text: TextView) {

        // Order matters: position 0 is tested first, so the hint keeps the secondary colour even
        // when selectedPosition is 0.
        when (position) {
            0 -> text.setTextColor(ContextCompat.getColor(context, ColorResources.textColorSecondary))
            this.selectedPosition -> text.setTextColor(this.primaryColor)
            else -> text.setTextColor(ContextCompat.getColor(context, android.R.color.black))
        }
    }

    fun setSelectedPosition(pos: Int) {
        selectedPosition = pos
    }

    private fun setIconVisibility(position: Int, icon: AppCompatImageView) {

        // Reset first, because a recycled row may still show the icon from an earlier position.
        icon.visibility = View.GONE

        if (position == this.selectedPosition
                && position != 0) {
            icon.visibility = View.VISIBLE
        }
    }

    companion object

}
