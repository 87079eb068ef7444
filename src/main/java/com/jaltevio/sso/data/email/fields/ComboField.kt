/*
 * Wraps a spinner inside an inflated LinearLayout as a form field. Its value is the values-array
 * entry behind the chosen row, not the label the user sees. The factory inflates the layout,
 * builds a HintAdapter with a hint row at position 0 and picks a starting row. After that, the
 * instance keeps the adapter's selectedPosition in step with the spinner, so the drop-down can
 * mark the current row. Errors appear in a separate TextView.
 */
package com.jaltevio.sso.data.email.fields

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import app.sso.IdResources
import app.sso.LayoutResources
import com.jaltevio.sso.data.email.EmailField

class ComboField(linearLayout: LinearLayout, private val spinnerView: AppCompatSpinner, private val adapter: HintAdapter, private val errorView: TextView, fieldId: String ):
        FormFieldView<LinearLayout>(linearLayout, fieldId) {

    /**
     * Copies each spinner selection into the adapter and redraws the rows, so the drop-down
     * highlight and icon follow the user's choice.
     */
    private val selectionListener = object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>) {
        }

        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            adapter.setSelectedPosition(position)
            adapter.notifyDataSetChanged()
        }
    }

    init {
        spinnerView.onItemSelectedListener = selectionListener
    }

    /**
     * Returns to the hint row and resets the adapter highlight along with it.
     */
    override fun clear(): Unit {
        spinnerView.setSelection(0)
        adapter.setSelectedPosition(0)
        adapter.notifyDataSetChanged()
    }

    /**
     * selectedItem comes from HintAdapter.getItem, so this is a values-array entry, not the label
     * text.
     */
    override fun getValue(): String {
        return spinnerView.selectedItem.toString()
    }

    override fun clearError() {
        errorView.visibility = View.GONE

    }

    /**
     * Compares against values, not labels, and selects the first match; a value found nowhere
     * leaves the current selection unchanged.
     */
    override fun setValue(value: String) {
        val size = this.adapter.getCount()
        if (size > 0 ) {
            for (i in 0 until size) {
                if (this.adapter.getItem(i).toString() == value) {
                    spinnerView.setSelection(i)
                    adapter.setSelectedPosition(i)
                    break
                }
            }
        }
    }

    override fun showError(errorMessage: String) {
        errorView.text = errorMessage
        errorView.visibility = View.VISIBLE
    }

    companion object ComboFieldFactory {

        private fun createAdapter(context: Context, resValues: Int,
                          resLabelValues: Int, hint: Int): HintAdapter {
            return HintAdapter(context,
                    resValues, resLabelValues, hint)
        }

        /**
         * The layout is inflated without a parent because the caller attaches the view later. The
         * maxLength resource serves as both the prompt and the hint row, minLength as the values
         * array and maxLength2 as the labels.
         */
        @SuppressLint("InflateParams")
        fun create(context: Context, registerField: EmailField): FormFieldView<*> {
            val layoutSelection =
                    LayoutInflater.from(context).inflate(LayoutResources.jaltevio_sso_register_combo_field_def, null, false) as LinearLayout
            val comboAdapter = layoutSelection.findViewById(IdResources.spinner_trinity_mirror) as AppCompatSpinner
            comboAdapter.setPrompt(context.getString(registerField.maxLength))
            val adapter = createAdapter(context, registerField.minLength, registerField.maxLength2, registerField.maxLength)
            comboAdapter.adapter = adapter

            // The adapter's first row is the hint, so entries start at position 1
            if (registerField.hintRes >= 0) {
                // A negative hintRes leaves the spinner on the hint row; for example, hintRes 2
                // selects position 3, which is the third label.
                comboAdapter.setSelection(registerField.hintRes + 1)
            }
            val spinnerError = layoutSelection.findViewById(IdResources.tv_trinity_mirror_spinner_error) as TextView
            return ComboField(layoutSelection, comboAdapter, adapter, spinnerError, registerField.id)
        }
    }
}
