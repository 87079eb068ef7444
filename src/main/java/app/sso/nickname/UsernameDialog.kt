/*
 * Shows a dialog where the user submits a nickname, and redraws the dialog from the nickname view
 * model's state stream. onCreate gets the view model through ViewModelFactory and subscribes to
 * observeState, sending each state to renderState. The subscription is held in disposables and
 * cleared in onDestroy. The save button passes the input text to updateNickname. The resulting
 * states switch between the register and done groups, show the loading dialog, or put an error on
 * the field or the error label. Typed text is saved and restored across recreation under
 * EXTRA_EDITTEXT_CONTENT.
 */
package app.sso.nickname

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.sso.R
import app.sso.core.SsoError
import app.sso.core.ViewModelFactory
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.ui.LoadingDialog
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

class UsernameDialog : DialogFragment() {
    private lateinit var viewModel: NicknameViewModel
    private val disposables = CompositeDisposable()

    /**
     * Each view lookup runs only on first access and is cached afterwards, so it needs view to be
     * non-null at that moment.
     */
    private val inputLayout: TextInputLayout by lazy {
        view?.findViewById<TextInputLayout>(R.id.jaltevio_input_layout)!!
    }
    private val saveButton: Button by lazy {
        view?.findViewById<Button>(R.id.sso_username_save_button)!!
    }
    private val doneButton: Button by lazy {
        view?.findViewById<Button>(R.id.sso_username_done_button)!!
    }
    private val registerGroup: Group by lazy {
        view?.findViewById<Group>(R.id.sso_username_dialog_register_group)!!
    }
    private val doneGroup: Group by lazy {
        view?.findViewById<Group>(R.id.sso_username_dialog_done_group)!!
    }
    private val errorView: TextView by lazy {
        view?.findViewById<TextView>(R.id.sso_username_dialog_error)!!
    }

    companion object UsernameDialogFactory {
        private const val DIALOG = "UsernameDialogFragment"

        /**
         * Creates the dialog and shows it at once under the DIALOG tag, so callers receive an
         * instance that is already added to the fragment manager.
         */
        fun newInstance(fragmentManager: FragmentManager): UsernameDialog {
            return UsernameDialog().apply {
                isCancelable = true
                show(fragmentManager, DIALOG)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val modelClass = NicknameViewModel::class.java
        // The provider is scoped to this fragment, so the same NicknameViewModel is returned while
        // the fragment's view-model store lives.
        viewModel = ViewModelProvider(this, ViewModelFactory.getInstance(requireActivity().applicationContext))
            .get(modelClass)
        disposables.add(
            viewModel
                .observeState()
                .subscribe { renderState(it) }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window feature has to be requested before any content is set on the window, which is
        // why this runs before inflating.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(
            R.layout.jaltevio_sso_username_dialog,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // On first creation the bundle is null, so the text is set to null and the field stays
        // empty.
        inputLayout.editText?.setText(
            savedInstanceState?.getString(EXTRA_EDITTEXT_CONTENT, "")
        )
    }

    override fun onStart() {
        super.onStart()
        applyDialogSize()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(EXTRA_EDITTEXT_CONTENT, inputLayout.editText?.text.toString())
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes the state subscription so renderState is not called after destruction;
        // clear, unlike dispose, leaves the container reusable.
        disposables.clear()
    }

    private fun hideKeyboard() {
        // The token is null when the dialog window is not attached; in that case the keyboard is
        // left alone.
        val token = dialog?.window?.decorView?.windowToken
        if (null != token) {
            val inputMethodManager = requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(token, 0)
        }
    }

    private fun clearSsoState() {
        LoadingDialog.dismiss()
    }

    private fun bindClickListeners() {
        saveButton.setOnClickListener { onSaveClicked(it) }
        doneButton.setOnClickListener { onCancelClicked(it) }
    }

    private fun onSaveClicked(view: View) {
        viewModel.updateNickname(inputLayout.editText?.text.toString())
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun renderState(state: NicknameViewModel.State) {
        Timber.d(state.toString())
        when (state) {
            is NicknameViewModel.State.Idle -> showRegisterForm()
            is NicknameViewModel.State.Loading -> showErrorMessage(state.loadingMessage)
            is NicknameViewModel.State.Result.Success -> showDoneForm()
            is NicknameViewModel.State.Result.Failure -> handleSsoResult(state.ssoResult)
        }
    }

    private fun applyDialogSize() {
        dialog?.window?.run {
            setGravity(Gravity.CENTER)
            val width = resources.getDimensionPixelSize(R.dimen.sso_username_dialog_min_width)
            // A dimension of 0 px means full width. For example, 0 becomes MATCH_PARENT and 320
            // stays 320 px; the height always wraps its content.
            val targetWidth = if (0 == width) ViewGroup.LayoutParams.MATCH_PARENT else width
            setLayout(targetWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun handleSsoResult(ssoResult: SsoResult<SsoError>) {
        // The loading dialog is dismissed first, whatever the error type.
        clearSsoState()

        val ssoError = ssoResult.ssoError
        when (ssoError?.errorType) {
            // -7: the chosen username already exists
            -7 ->
                inputLayout.error = getString(R.string.trinity_mirror_error_exist_username)
            else -> {
                // Any other error type, or a null ssoError, hides the keyboard and sets the label
                // to the first label; a null label empties it.
                hideKeyboard()
                errorView.text = ssoError?.getFirstLabel()
            }
        }
    }

    private fun showRegisterForm() {
        clearSsoState()
        doneGroup.visibility = View.GONE
        registerGroup.visibility = View.VISIBLE
    }

    private fun showErrorMessage(message: Int) {
        // Errors from the previous attempt are cleared before the loading dialog appears.
        inputLayout.error = null
        errorView.text = null
        LoadingDialog.show(requireActivity(), message)
    }

    private fun showDoneForm() {
        clearSsoState()
        doneGroup.visibility = View.VISIBLE
        registerGroup.visibility = View.GONE
    }
}

/**
 * The same key is used when the field text is saved and when it is restored.
 */
private const val EXTRA_EDITTEXT_CONTENT = "edittext_content"
