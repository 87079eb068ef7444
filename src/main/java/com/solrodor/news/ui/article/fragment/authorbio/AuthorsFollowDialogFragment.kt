/*
 * Shows a dialog that lists the authors passed in its arguments, each row with an image, a name
 * and a follow checkbox. Tapping an image or name opens that author's dialog. Toggling a checkbox
 * while logged in updates the follow state through AuthorDialogs, posts a topics event and calls
 * the host activity's OnFollowedListener. Toggling while logged out reverts the box, records the
 * toggle in the pending fields, opens the SSO dialog and replays the toggle after login. The
 * replay can come from either the LoginDialogFragment listener or the SSO event stream, and
 * hasPendingToggle lets only the first one act. All Rx subscriptions share one
 * CompositeDisposable, which is disposed with the view.
 */
package com.solrodor.news.ui.article.fragment.authorbio

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.webkit.URLUtil

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.solrodor.library.ObjectGraph
import com.solrodor.library.event.SelectedTopicsUpdatedEvent
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.bindings.AuthorsListBinding
import com.solrodor.news.features.account.SsoProvider
import com.solrodor.news.utils.AuthorDialogs
import com.jaltevio.corkbeo.R
import com.jaltevio.model.Author
import com.jaltevio.shared.EventBus
import com.bumptech.glide.Glide
import com.jaltevio.shared.util.CollectionUtils
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.shared.util.ViewUtils
import com.jaltevio.sharedui.ext.inflateView
import com.jaltevio.sharedui.ext.viewBinding
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.ui.ErrorPresenter
import com.jaltevio.sso.ui.login.LoginDialogFragment
import app.sso.core.SsoError
import app.sso.core.UserEvent
import f.f.k.social.UserInfo

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class AuthorsFollowDialogFragment : DialogFragment(R.layout.dialog_authors_follow) {
    private val binding: AuthorsListBinding by viewBinding(AuthorsListBinding::bind)

    /**
     * Built lazily, so account and every AuthorDialogs call resolve their dependencies from this
     * one graph on first use.
     */
    private val objectGraph by lazy { ObjectGraph() }
    private val account by lazy { objectGraph[SsoProvider::class.java].ssoService }
    /**
     * Collects the follow-update and login-replay subscriptions so onDestroyView can end them
     * together.
     */
    private val disposables by lazy { CompositeDisposable() }

    private lateinit var authors: List<Author>
    /**
     * Assigned in onAttach from the host context, which must implement the interface.
     */
    private lateinit var followedListener: AuthorBioDialogFragment.OnFollowedListener

    // To pass the state between fragments when a user hasn't been logged in yet
    private lateinit var loginDialogSuccessAuthor: Author
    private lateinit var loginDialogCheckedAuthor: Author
    /**
     * These fields hold the last toggle made while logged out, so the login listener can replay
     * it. They are lateinit, so they are read only while hasPendingToggle is set.
     */
    private var pendingIsChecked = false
    /**
     * One-shot flag: set when a logged-out toggle is stored and cleared first in
     * replayPendingToggle, so the toggle is replayed at most once.
     */
    private var hasPendingToggle = false
    /**
     * Latest login-replay subscription, kept so that a newer logged-out toggle can remove it from
     * disposables; CompositeDisposable.remove also disposes it.
     */
    private var ssoEventsSubscription: Disposable? = null
    private lateinit var loginDialogSuccessFollowCheckBox: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was not created with arguments, as newInstance
        // does.
        val receivedAuthors = requireArguments().getParcelableArrayList<Author>(ARGS_AUTHORS)
        // fail fast if no authors were passed in the arguments
        if (CollectionUtils.isEmptyCollection(receivedAuthors)) {
            throw IllegalStateException("Author can't be null.")
        } else {
            authors = receivedAuthors!!.toList()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Requested while the dialog is created, because Window.requestFeature only works before
        // the dialog's content is installed.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnFollowedListener; any other host makes attach fail
        // with ClassCastException.
        if (context is AuthorBioDialogFragment.OnFollowedListener) {
            followedListener = context
        } else {
            throw ClassCastException("$context must implement OnFollowedListener")
        }
    }

    /**
     * Only child fragments attached to this fragment reach this method; a LoginDialogFragment
     * among them gets a listener that replays the stored toggle.
     */
    override fun onAttachFragment(fragment: Fragment) {
        when (fragment) {
            is LoginDialogFragment -> {
                fragment.setListener(object : LoginDialogFragment.Listener {
                    override fun onSuccess(
                        userInfo: SsoResult<UserInfo>,
                        ssoEventOrigin: UserEvent.EventOrigin
                    ) {
                        // The login fields are lateinit and are set only together with
                        // hasPendingToggle, so reading them without this check would throw
                        // UninitializedPropertyAccessException.
                        if (hasPendingToggle) {
                            replayPendingToggle(
                                loginDialogSuccessFollowCheckBox,
                                pendingIsChecked,
                                loginDialogSuccessAuthor,
                                loginDialogCheckedAuthor
                            )
                        }
                    }

                    override fun onError(ssoError: SsoError) {
                        ErrorPresenter.showError(ssoError, view!!, activity!!)
                    }
                })
            }
        }
    }

    /**
     * Populates the list of authors
     */
    private fun populateAuthors(authorsContainerView: LinearLayout) {
        // Rows are inflated against listContainer and added to the container passed in, which
        // onViewCreated makes the same view.
        authors.forEach { author ->
            val lineItemView = binding.listContainer.inflateView(R.layout.author_follow_item)
            bindAuthorItem(lineItemView, author)
            authorsContainerView.addView(lineItemView)
        }

        // The button only dismisses the dialog; follow changes are already sent as each checkbox
        // toggles.
        binding.followButton.setOnClickListener(::onCloseClicked)
    }

    private fun onCloseClicked(view: View) {
        dialog?.dismiss()
    }

    /**
     * Binds changeable elements to a view in the list of authors
     *
     * @param lineItemView a view in the list of authors
     */
    private fun bindAuthorItem(lineItemView: View, author: Author) {
        val authorImageView = lineItemView.findViewById<ImageView>(R.id.author_imageView)
        // A null URL becomes an empty string, so loadAuthorImage falls back to the static
        // placeholder.
        loadAuthorImage(authorImageView, author.imageUrl ?: "")

        val authorNameTextView = lineItemView.findViewById<TextView>(R.id.author_name_textView)
        authorNameTextView.text = author.name

        val followAuthorCheckBox = lineItemView.findViewById<CheckBox>(R.id.author_follow_checkbox)
        bindFollowState(followAuthorCheckBox, author)

        // Image and name both open the author's dialog, and both carry the author as their tag for
        // onAuthorClicked.
        bindClickTargets(authorImageView, author)
        bindClickTargets(authorNameTextView, author)
    }

    private fun bindClickTargets(view: View, author: Author) {
        view.setOnClickListener { onAuthorClicked(it) }
        view.tag = author
    }

    private fun bindFollowState(followAuthorCheckBox: CheckBox, author: Author) {
        followAuthorCheckBox.tag = author
        // An author with a null or empty id gets a disabled checkbox and no listener, because the
        // update path needs the id.
        if (!hasFollowId(author)) {
            disableFollowCheckBox(followAuthorCheckBox)
        } else {
            setFollowChecked(followAuthorCheckBox, author.isFollowed)
            setFollowCheckListener(followAuthorCheckBox, author)
        }
    }

    private fun hasFollowId(author: Author) = !TextUtils.isEmpty(author.id)

    private fun loadAuthorImage(imageView: ImageView, imageUrl: String) {
        // Glide is used only for a non-empty URL that URLUtil accepts; for example, an empty
        // string or "author.png" shows the placeholder directly.
        if (!TextUtils.isEmpty(imageUrl) && URLUtil.isValidUrl(imageUrl)) {
            val context = requireActivity()
            val placeholderImage =
                androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.placeholder_article_author)
            Glide.with(context).load(imageUrl).circleCrop()
                .placeholder(placeholderImage).into(imageView)
        } else {
            imageView.setImageResource(R.drawable.placeholder_article_author)
        }
    }

    private fun disableFollowCheckBox(followCheckBox: CheckBox) {
        followCheckBox.isEnabled = false
    }

    private fun setFollowChecked(followAuthorCheckBox: CheckBox, status: Boolean) {
        // When logged out the checkbox keeps its layout default, so a logged-out user does not see
        // the stored follow state.
        if (account.isLoggedIn) {
            followAuthorCheckBox.isChecked = status
        }
    }

    private fun setFollowCheckListener(followCheckBox: CheckBox, author: Author) {
        // Both the captured author and the checkbox tag come from bindFollowState, so they refer
        // to the same author unless the tag is changed later.
        followCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onFollowCheckChanged(author, followCheckBox, buttonView, isChecked)
        }
    }

    private fun onFollowCheckChanged(
        author: Author,
        followCheckBox: CheckBox,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        val checkedAuthor = buttonView.tag as Author
        onCheckedChanged(author, checkedAuthor, isChecked, followCheckBox)
    }

    private fun onCheckedChanged(
        author: Author,
        checkedAuthor: Author,
        isChecked: Boolean,
        followCheckBox: CheckBox
    ) {
        // Logged in: the model is marked at once and the request runs. The listener is notified
        // only on success, and errors are ignored, leaving isFollowed and the checkbox as already
        // set.
        if (account.isLoggedIn) {
            checkedAuthor.isFollowed = isChecked
            val subscription =
                getUpdateFollowingObservable(checkedAuthor, isChecked)
                    .subscribe({
                        notifyListener(
                            isChecked
                        )
                    }, { })
            addDisposable(subscription)

            val authorId = checkedAuthor.id
            // The id is non-empty here, because bindFollowState attaches this listener only when
            // hasFollowId is true.
            updateFollowPreference(authorId!!, isChecked)
        } else {
            //revert the checkbox
            followCheckBox.isChecked = !isChecked

            // set the pending variables so we can save this action after login has finished
            loginDialogSuccessAuthor = author
            loginDialogCheckedAuthor = checkedAuthor
            pendingIsChecked = isChecked
            hasPendingToggle = true
            loginDialogSuccessFollowCheckBox = followCheckBox

            // show the login dialog
            account.showSsoDialog(UserEvent.EventOrigin.Unknown, requireActivity().supportFragmentManager)

            // Replays the toggle once a login or register event arrives with origin Unknown, the
            // same origin passed to showSsoDialog above. Each logged-out toggle replaces the
            // previous subscription.
            ssoEventsSubscription?.let { disposables.remove(it) }
            // Events pass the schedulers, then must be a tracked login or register event with
            // origin Unknown before the stored toggle is replayed.
            val subscription = account.ssoEvents
                .compose(applySchedulers())
                .filter(::isLoginOrRegister)
                .filter(::isAuthorsOrigin)
                .subscribe { ignored ->
                    onSsoEventSucceeded(followCheckBox, isChecked, author, checkedAuthor, ignored)
                }
            ssoEventsSubscription = subscription
            addDisposable(subscription)
        }
    }

    private fun getUpdateFollowingObservable(author: Author, isFollowing: Boolean): Observable<Boolean> {
        // AuthorDialogs does the update; the shared schedulers are applied before the caller
        // subscribes.
        return AuthorDialogs.setAuthorFollowed(objectGraph, author, isFollowing).compose(applySchedulers())
    }

    private fun updateFollowPreference(authorId: String, shouldFollow: Boolean) {
        // Sent in addition to the observable update, through the AppComponent resolved from the
        // object graph.
        AuthorDialogs.updateAuthorSubscription(
            objectGraph[AppComponent::class.java],
            authorId,
            shouldFollow
        )
    }

    private fun isLoginOrRegister(event: UserEvent): Boolean {
        return event is UserEvent.TrackedUserEvent || event is UserEvent.OriginTrackedUserEvent
    }

    private fun isAuthorsOrigin(event: UserEvent): Boolean {
        // Identity comparison is enough, because EventOrigin values are compared against the same
        // Unknown instance passed to showSsoDialog.
        return event.eventOrigin === UserEvent.EventOrigin.Unknown
    }

    private fun onSsoEventSucceeded(
        followCheckBox: CheckBox,
        isChecked: Boolean,
        author: Author,
        checkedAuthor: Author,
        ignored: UserEvent
    ) {
        replayPendingToggle(followCheckBox, isChecked, author, checkedAuthor)
    }

    private fun replayPendingToggle(
        followCheckBox: CheckBox,
        isChecked: Boolean,
        author: Author,
        checkedAuthor: Author
    ) {
        // Both the login listener and the event stream can call this, and the flag lets only the
        // first call act.
        if (!hasPendingToggle) return
        hasPendingToggle = false
        // restore the requested checkbox state without running its listener
        followCheckBox.setOnCheckedChangeListener(null)
        // With the listener removed, setting the box cannot re-enter onCheckedChanged; the
        // listener is reattached before the single direct call below.
        setFollowChecked(followCheckBox, isChecked)
        setFollowCheckListener(followCheckBox, author)
        onCheckedChanged(author, checkedAuthor, isChecked, followCheckBox)
    }

    private fun onAuthorClicked(view: View) {
        val activity = ViewUtils.findViewActivity(view)
        // The tag was set to the row's author in bindClickTargets.
        val tag = view.tag as Author
        AuthorDialogs.showAuthorDialog(activity, tag, false)
    }

    private fun notifyListener(isFollowing: Boolean) {
        // The topics event is posted before the host callback, and isFollowing alone picks which
        // callback runs.
        postTopicsUpdatedEvent()
        if (isFollowing) {
            followedListener.onUnfollowed()
        } else {
            followedListener.onFollowed()
        }
    }

    private fun postTopicsUpdatedEvent() {
        val selectedTopicsUpdatedEvent = SelectedTopicsUpdatedEvent.createFromAuthorDialog()
        EventBus.bus.post(selectedTopicsUpdatedEvent)
    }

    /**
     * The expression body returns the Unit from populateAuthors, which fills the container once
     * per view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) =
        populateAuthors(binding.listContainer)

    override fun onDestroyView() {
        // Disposing before super ends any in-flight follow update and any pending login replay
        // with the view.
        disposables.dispose()
        super.onDestroyView()
    }

    private fun addDisposable(subscription: Disposable) {
        disposables.add(subscription)
    }

    /**
     * Generic, so the same SchedulerProvider transformer serves both the Boolean follow stream and
     * the UserEvent stream.
     */
    private fun <T> applySchedulers(): ObservableTransformer<T, T> =
        objectGraph[SchedulerProvider::class.java].observableTransformer()

    companion object {
        @JvmStatic
        fun newInstance(authors: List<Author>): DialogFragment =
            AuthorsFollowDialogFragment().also { dialog ->
                dialog.arguments = Bundle().also { args ->
                    args.putParcelableArrayList(ARGS_AUTHORS, ArrayList(authors))
                }
            }
    }
}

/**
 * Shared key: newInstance writes the authors under it and onCreate reads them back.
 */
private const val ARGS_AUTHORS = "args_authors"
