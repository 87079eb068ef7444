/*
 * Presents a date as a non-editable text input that opens a DatePickerDialog whenever it gains
 * focus or is clicked. The dialog starts on the date already shown, or on 1 January 1980 when the
 * field is empty. The picked date is written back as text through
 * SsoModule.config.jaltevioTimeFormatter. getValue returns that text, and setValue accepts only
 * strings the same formatter can parse.
 */
package com.jaltevio.sso.data.email.fields

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.RelativeLayout
import app.sso.IdResources
import app.sso.LayoutResources
import app.sso.SsoModule
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.sso.data.email.FormField
import java.util.Calendar

class DateField(private val context: Context, fieldView: RelativeLayout, fieldId: String): FormFieldView<RelativeLayout>(fieldView, fieldId) {

    /**
     * Initialized before the init block runs, and init relies on this layout holding an EditText;
     * the !! calls there throw if it does not.
     */
    private val dateLayout = fieldView.findViewById(IdResources.trinity_mirror_input_layout) as TextInputLayout

    companion object DateFieldFactory {
        @SuppressLint("InflateParams")
        fun create(context: Context, registerField: FormField): FormFieldView<*> {
            val layout = LayoutInflater.from(context).inflate(LayoutResources.jaltevio_sso_register_field_def, null, false) as RelativeLayout
            val dateLayout = layout.findViewById(IdResources.trinity_mirror_input_layout) as TextInputLayout
            dateLayout.hint = context.getString(registerField.maxLength)
            return DateField(context, layout, registerField.id)
        }
    }

    init {
        // TYPE_NULL blocks typed input, so the text changes only through setDate, setValue or
        // clear.
        dateLayout.editText!!.inputType = InputType.TYPE_NULL
        dateLayout.editText!!.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->  this.onFocusChanged(view,hasFocus) }
        // A click also opens the picker, because tapping a field that already has focus fires no
        // focus change.
        dateLayout.editText!!.setOnClickListener { view: View ->  this.onClick(view) }
    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            this.showDatePicker(context)
        }
    }

    private fun onClick(v: View) {
        v.requestFocus()
        showDatePicker(context)
    }

    private fun hideKeyboard(context: Context) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses this field's window token and passes no flags.
        inputMethodManager.hideSoftInputFromWindow(this.fieldView.windowToken, 0)
    }

    private fun createCalendar(): Calendar {

        val calendar = Calendar.getInstance()

        val dateDisplayed = this.getValue()
        // Non-empty text was written by the same formatter, so parsing it back restores the date
        // last shown.
        if (dateDisplayed.isNotEmpty()) {
            val parsedDate = SsoModule.config.jaltevioTimeFormatter.parseDate(dateDisplayed)
            calendar.time  = parsedDate
        } else {
            // Only year, month and day are set; the time of day stays at the current time.
            calendar.set(Calendar.YEAR, 1980)
            calendar.set(Calendar.MONTH, Calendar.JANUARY)
            calendar.set(Calendar.DAY_OF_MONTH, 1)
        }
        return calendar
    }

    private fun showDatePicker(context: Context) {
        this.hideKeyboard(context)

        val calendar = this.createCalendar()

        // Calendar.MONTH and the dialog's month are both zero-based, so January is 0 in both and
        // passes through unchanged.
        val dialog = DatePickerDialog(context,
                DatePickerDialog.OnDateSetListener { datePicker: DatePicker, year: Int, month: Int, day: Int -> this.onDateSet(datePicker, year,month,day)  },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))
        dialog.show()

    }

    private fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        this.setDate(year, month, day)
    }

    private fun  setDate(year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        // month arrives zero-based from the dialog, so 1990, 4, 12 becomes 12 May 1990; the time
        // of day is left as the current time.
        calendar.set(year, month, day)
        val dateChosen = calendar.time

        val dateFormatter = SsoModule.config.jaltevioTimeFormatter
        dateLayout.editText!!.setText(dateFormatter.formatDate(dateChosen))
    }

    /**
     * Besides emptying the text, this turns the error off so its space is removed.
     */
    override fun clear(): Unit {
        dateLayout.editText!!.setText("")
        dateLayout.error = null
        dateLayout.isErrorEnabled = false
    }

    override fun getValue(): String {
        return  this.dateLayout.editText!!.text.toString()
    }

    override fun clearError() {
        dateLayout.error = null
        dateLayout.isErrorEnabled = false
    }

    /**
     * Unparseable strings are ignored without notice, and the previous text stays.
     */
    override fun setValue(value: String) {
        val dateFormatter = SsoModule.config.jaltevioTimeFormatter
        if (dateFormatter.isParseable(value)) {
            this.dateLayout.editText!!.setText(value)
        }
    }

    override fun showError(errorMessage: String) {
        dateLayout.error = errorMessage
        dateLayout.isErrorEnabled = true
    }
}
