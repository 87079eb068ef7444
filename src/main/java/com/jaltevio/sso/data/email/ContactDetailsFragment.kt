/*
 * Shows a form of field views built from FormField models, sends user actions to a FieldsListener,
 * and shows consent text with two clickable links. onCreateView inflates the layout; onViewCreated
 * then looks up the child views, wires the buttons and asks the listener to reset. Any method that
 * touches those views, such as addFields, setTitle or setupConsentText, may run only after that
 * point. fieldViews is the shared state: addFields fills it in order, and populateValues,
 * collectValues, resetFields and showErrors match against it by fieldId.
 */
package com.jaltevio.sso.data.email

import android.os.Bundle
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.sso.ColorResources
import app.sso.IdResources
import app.sso.LayoutResources
import app.sso.SsoModule
import app.sso.SsoStrings
import f.f.k.social.FieldValue
import com.jaltevio.sso.data.email.fields.FieldFactory
import com.jaltevio.sso.data.email.fields.FieldsListener
import com.jaltevio.sso.data.email.fields.FormFieldView
import com.jaltevio.sso.ui.ErrorPresenter

internal class ContactDetailsFragment : Fragment() {

    private lateinit var fieldsLayout: LinearLayout
    private lateinit var createButton: Button
    private lateinit var resetButton: Button
    private lateinit var titleView: TextView
    private lateinit var consentTextView: TextView
    private lateinit var rootView: View
    /**
     * Holds views in the order addFields appended them and is never emptied, so a second addFields
     * call appends more views after the first set.
     */
    private val fieldViews: MutableList<FormFieldView<*>> = ArrayList()
    /**
     * Stays null until set, and every call through it uses ?., so button actions are dropped
     * silently while it is null.
     */
    private var formActionListener: FieldsListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutInflater = LayoutInflater.from(activity)
        val view = layoutInflater.inflate(
            LayoutResources.jaltevio_sso_fragment_register_email,
            container,
            false
        )
        rootView = view
        return rootView
    }

    /**
     * Order matters: bindViews must fill the lateinit fields before click listeners are attached
     * or loadInitialState runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        bindClickListeners()
        loadInitialState()
    }

    private fun bindViews() {
        createButton =
            rootView.findViewById(IdResources.bt_trinity_mirror_register_email_create)
        resetButton = rootView.findViewById(IdResources.bt_trinity_mirror_register_email_reset)
        fieldsLayout =
            rootView.findViewById(IdResources.ll_trinity_mirror_register_email_fields)
        titleView = rootView.findViewById(IdResources.tv_trinity_mirror_register_title)
        consentTextView =
            rootView.findViewById(IdResources.tv_trinity_mirror_register_email_consent)
    }

    private fun bindClickListeners() {
        createButton.setOnClickListener(this::onCreateClick)
        resetButton.setOnClickListener(this::onResetClick)
    }

    private fun loadInitialState() {
        formActionListener?.onReset()
    }

    private fun onCreateClick(view: View) {
        // Sends the trimmed current value of every field to the listener, in field order; nothing
        // is validated here.
        formActionListener?.setOptions(collectValues())
    }

    private fun onResetClick(view: View) {
        resetFields()
    }

    /**
     * Clears values and errors on the views only; the listener is not told.
     */
    private fun resetFields() {
        fieldViews.forEach {
            it.clear()
            it.clearError()
        }
    }

    /**
     * Does nothing while detached. Each model becomes a view through FieldFactory, is kept in
     * fieldViews and is appended to fieldsLayout, so fields appear in list order.
     */
    fun addFields(registerFields: List<FormField>) {
        val activity = activity ?: return

        registerFields.forEach { fieldModel ->
            val field = FieldFactory.create(activity, fieldModel)
            fieldViews.add(field)
            fieldsLayout.addView(field.fieldView)
        }
    }

    /**
     * Only fields whose id is a key change. Fields without a key keep their value. A key mapped to
     * null is skipped by return@forEach, which moves to the next field instead of leaving the
     * loop.
     */
    fun populateValues(values: Map<String, FieldValue>) {
        fieldViews.forEach { field ->
            val fieldId = field.fieldId
            if (values.containsKey(fieldId)) {
                val fieldValue = values[fieldId] ?: return@forEach
                field.setValue(fieldValue.fieldValue)
            }
        }
    }

    /**
     * Builds one FieldValue per field view, empty ones included. "  Ann " becomes "Ann", and a
     * null value becomes the empty string.
     */
    fun collectValues(): List<FieldValue> {
        val values: MutableList<FieldValue> = ArrayList()
        fieldViews.forEach { field ->
            val fieldId = field.fieldId
            val value = field.getValue()
            val stringValue = value?.trim() ?: ""
            val fieldValue = FieldValue(fieldId, stringValue)
            values.add(fieldValue)
        }
        return values
    }

    /**
     * Both clickable phrases must appear in the consent string, because the span bounds come from
     * indexOf, which returns -1 when a phrase is absent. Only the first occurrence of each phrase
     * gets a span.
     */
    fun setupConsentText() {
        val consentText = getString(SsoStrings.trinity_mirror_registration_consent_text)
        val privacy =
            getString(SsoStrings.trinity_mirror_registration_consent_clickable_privacy)
        val startPrivacy = consentText.indexOf(privacy)
        val endPrivacy = startPrivacy + privacy.length
        val tC = getString(SsoStrings.trinity_mirror_registration_consent_clickable_tc)
        val startTc = consentText.indexOf(tC)
        val endTc = startTc + tC.length

        val spannable = Spannable.Factory.getInstance().newSpannable(consentText)

        val color: Int = ColorResources.colorPrimary
        val privacyClickableSpan = createConsentSpan(object : ClickAction {
            override fun onClick() {
                SsoModule.config.termsAndPrivacyNavigator.detach(activity?.baseContext!!)
            }
        }, color)
        val tcClickableSpan = createConsentSpan(object : ClickAction {
            override fun onClick() {
                SsoModule.config.termsAndPrivacyNavigator.attach(activity?.baseContext!!)
            }
        }, color)
        val spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        spannable.setSpan(privacyClickableSpan, startPrivacy, endPrivacy, spanFlags)
        spannable.setSpan(tcClickableSpan, startTc, endTc, spanFlags)

        // LinkMovementMethod makes the ClickableSpans respond to taps; without it the text shows
        // but taps do nothing.
        consentTextView.movementMethod = LinkMovementMethod.getInstance()
        consentTextView.text = spannable
    }

    /**
     * Wraps a ClickAction in a span drawn in linkColor without underline. super runs first, so the
     * default link styling stays apart from these two overrides.
     */
    private fun createConsentSpan(onclick: ClickAction, linkColor: Int): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                onclick.onClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.linkColor = linkColor
            }
        }
    }

    fun setFormActionListener(formActionListener: FieldsListener?) {
        this.formActionListener = formActionListener!!
    }

    fun setCreateButtonLabel(@StringRes buttonLabelId: Int) {
        createButton.setText(buttonLabelId)
    }

    fun setTitle(@StringRes title: Int) {
        titleView.setText(title)
    }

    /**
     * Hides the keyboard, then checks every field. An id absent from the map clears that field's
     * error. An id mapped to a message shows it, resolved against the activity. An id mapped to
     * null leaves the current error unchanged.
     */
    fun showErrors(errorValidator: Map<String, ErrorMessage?>) {
        val activity = activity ?: return
        ErrorPresenter.hideKeyboard(activity)
        for (field in fieldViews) {
            val fieldId = field.fieldId
            if (errorValidator.containsKey(fieldId)) {
                val errorMessage = errorValidator[fieldId]
                if (errorMessage != null) {
                    field.showError(errorMessage.resolve(activity))
                }
            } else {
                field.clearError()
            }
        }
    }

    private interface ClickAction {
        fun onClick()
    }

    companion object Factory {

        fun newInstance(formActionListener: FieldsListener): ContactDetailsFragment {
            val registerEmailFragment = ContactDetailsFragment()
            registerEmailFragment.setFormActionListener(formActionListener)
            return registerEmailFragment
        }
    }
}
