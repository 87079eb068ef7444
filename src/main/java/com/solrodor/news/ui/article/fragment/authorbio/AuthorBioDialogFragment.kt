/*
 * Shows a dialog with an author's avatar, name and bio, and a follow or unfollow button. onCreate
 * reads the Author and follow flag from the arguments and asks UpdateManager to refresh that
 * author's bio. onViewCreated fills in the header, registers on the event bus and loads the stored
 * author through a Maybe. A bus event for this author loads it again, or shows the default bio if
 * the event has an error. A click follows or unfollows when the account is logged in; otherwise it
 * opens sign-in and reruns the click once a matching sign-in event arrives.
 */
package com.solrodor.news.ui.article.fragment.authorbio

import timber.log.Timber

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.webkit.URLUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.solrodor.library.ObjectGraph
import com.solrodor.library.data.network.UpdateManager
import com.solrodor.library.event.AuthorBioRequestEvent
import com.solrodor.library.event.SelectedTopicsUpdatedEvent
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.bindings.AuthorBioBinding
import com.solrodor.news.features.account.SsoProvider
import com.solrodor.news.utils.AuthorDialogs
import com.jaltevio.corkbeo.R
import com.jaltevio.model.Author
import com.jaltevio.shared.EventBus
import com.bumptech.glide.Glide
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.sharedui.ext.viewBinding
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.ui.ErrorPresenter
import com.jaltevio.sso.ui.login.LoginDialogFragment
import app.sso.SsoAccount
import app.sso.core.SsoError
import app.sso.core.UserEvent
import f.f.k.social.UserInfo
import com.squareup.otto.Subscribe
import io.reactivex.MaybeTransformer
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Implements the click listener, so the follow button and a successful login from the child dialog
 * both go through onClick.
 */
class AuthorBioDialogFragment : DialogFragment(R.layout.dialog_author_bio), View.OnClickListener {
    private val binding by viewBinding(AuthorBioBinding::bind)

    /**
     * Set in onCreate from the arguments; reading it before then throws.
     */
    private lateinit var author: Author
    /**
     * When false, showFollowButton hides the button.
     */
    private var followEnabled = true

    // State.
    private var following = false
    /**
     * Taken from the host context in onAttach, which throws unless the host implements the
     * interface.
     */
    private var listener: OnFollowedListener? = null
    /**
     * Kept so a repeated click removes the earlier sign-in subscription instead of stacking a
     * second one.
     */
    private var signInDisposable: Disposable? = null

    // Lazy objects.
    private val objectGraphLazy: Lazy<ObjectGraph> = lazy { ObjectGraph() }
    private val accountLazy: Lazy<SsoAccount> = lazy { objectGraph.get(SsoProvider::class.java).ssoService }
    /**
     * Shared by every Rx subscription here and disposed in onDestroyView.
     */
    private val disposablesLazy: Lazy<CompositeDisposable> = lazy { CompositeDisposable() }

    // Properties.
    private val account: SsoAccount
        get() = accountLazy.value

    private val objectGraph: ObjectGraph
        get() = objectGraphLazy.value

    private val disposables: CompositeDisposable
        get() = disposablesLazy.value

    /**
     * Callback interface to communicate back with the container of this fragment.
     */
    interface OnFollowedListener {

        fun onFollowed()

        fun onUnfollowed()
    }

    /**
     * Handle callbacks from login dialog fragment.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        // Only the login dialog gets a listener; other child fragments are ignored.
        if (childFragment is LoginDialogFragment) {
            childFragment.setListener(object : LoginDialogFragment.Listener {

                override fun onSuccess(userInfo: SsoResult<UserInfo>, ssoEventOrigin: UserEvent.EventOrigin) {
                    // Once the login succeeds, the click is replayed so the follow request goes
                    // out.
                    onClick(null)
                }

                override fun onError(error: SsoError) {
                    ErrorPresenter.showError(error, this@AuthorBioDialogFragment.view!!, requireActivity())
                }
            })
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnFollowedListener
                ?: throw ClassCastException("$context must implement OnFollowedListener")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails with IllegalStateException unless the arguments hold an author, as newInstance
        // always puts one.
        check(requireArguments().containsKey(ARGS_AUTHOR)) { "Author can't be null." }
        author = requireArguments().getParcelable<Author>(ARGS_AUTHOR)!!
        followEnabled = requireArguments().getBoolean(ARGS_FOLLOW_ENABLED, true)
        // Starts as not following; onAuthorLoaded replaces this with the stored state.
        following = false
        // Request the author bio from UpdateManager.
        UpdateManager.INSTANCE.requestAuthorBio(author.id)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            super.onCreateDialog(savedInstanceState).apply {
                // Removes the title bar. requestFeature must run before the dialog's content is
                // set, which is why it is called here.
                window?.requestFeature(Window.FEATURE_NO_TITLE)
            }

    override fun onDestroyView() {
        // Pairs with the register in onViewCreated, so events stop once the view is gone.
        EventBus.bus.unregister(this)
        disposables.dispose()
        super.onDestroyView()
    }

    @Subscribe
    fun onAuthorBioUpdated(event: AuthorBioRequestEvent) {
        // The bus delivers bio results for every author, so events for other ids are dropped.
        if (event.authorId != author.id) {
            // Do nothing for event coming from other items.
            return
        }
        if (event.hasError()) {
            showEmptyState()
            return
        }
        // A null id is passed on as an empty string.
        loadAuthor(author.id ?: "")
    }

    override fun onClick(v: View?) {
        if (account.isLoggedIn) {
            // Sends the opposite of the current state. following only flips in toggleFollowState
            // after the request emits, so a failed request leaves the label unchanged.
            val followDisposable = getUpdateFollowingObservable(author, !following)
                    .subscribe(
                            { toggleFollowState() },
                            ::onAuthorFollowedError
                    )
            disposables.add(followDisposable)
        } else {
            // The Authors origin here is the same origin the sign-in filter below waits for.
            account.showSsoDialog(UserEvent.EventOrigin.Authors, requireActivity().supportFragmentManager)
            // Removing the old subscription from the composite also disposes it.
            signInDisposable?.let { disposables.remove(it) }
            // For example, a logged-out click opens sign-in. A tracked event with origin Authors
            // then calls onClick again, and now that the account is logged in, the follow request
            // is sent.
            val onSignedIn = account.ssoEvents
                    .compose(applyObservableSchedulers<UserEvent>())
                    .filter { it is UserEvent.TrackedUserEvent || it is UserEvent.OriginTrackedUserEvent }
                    .filter { it.eventOrigin == UserEvent.EventOrigin.Authors }
                    .subscribe { onClick(v) }
            signInDisposable = onSignedIn
            disposables.add(onSignedIn)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        EventBus.bus.register(this)
        showAuthorImage(author.imageUrl)
        showAuthorName(author.name)
        // Shows the follow label at first; it is corrected after the author loads.
        showFollowButton(author.id, following)
        loadAuthor(author.id ?: "")
    }

    private fun notifyListener() {
        if (following) listener?.onUnfollowed() else listener?.onFollowed()
    }

    private fun notifyTopicListChanged() {
        EventBus.bus.post(SelectedTopicsUpdatedEvent.createFromAuthorDialog())
    }

    private fun onAuthorFollowedError(throwable: Throwable) {
        // The error is only logged; the dialog stays open with its state unchanged.
        Timber.e(throwable, "Error following author: %s", author.id)
    }

    private fun onAuthorLoaded(author: Author?) {
        if (author == null) {
            showEmptyState()
        } else {
            // The follow state comes from the loaded author, not from the arguments.
            following = author.isFollowed
            // Hides the progress bar once real content is shown.
            hideBioBadge()

            val bio = author.description
            showBio(bio)

            val authorId = author.id
            showFollowButton(authorId, following)
        }
    }

    private fun onAuthorLoadedError(error: Throwable) {
        Timber.w(error, "Error loading author %s from db", author.id)
    }

    private fun showDefaultBio() {
        // Used when the author has no description or the bio request failed.
        binding.bioText.apply {
            setText(R.string.authors_default_bio)
            visibility = View.VISIBLE
        }
    }

    private fun showEmptyState() {
        showDefaultBio()
        hideBioBadge()
    }

    private fun toggleFollowState() {
        following = !following
        // The dialog closes as soon as the new state is applied.
        dialog!!.dismiss()
        notifyListener()
        // Passes the new state to AuthorDialogs.updateAuthorSubscription together with the
        // AppComponent.
        saveFollowState(following)
    }

    private fun saveFollowState(newFollowState: Boolean) {
        val appComponent = objectGraph.get(AppComponent::class.java)
        AuthorDialogs.updateAuthorSubscription(appComponent, author.id, newFollowState)
    }

    private fun addDisposable(subscription: Disposable) {
        disposables.add(subscription)
    }

    private fun <T : Any> applyMaybeSchedulers(): MaybeTransformer<T, T> {
        return with(objectGraph.get(SchedulerProvider::class.java)) {
            // Work is subscribed on the io scheduler and its results are delivered on the ui
            // scheduler.
            MaybeTransformer<T, T> { it.subscribeOn(io()).observeOn(ui()) }
        }
    }

    private fun <T : Any> applyObservableSchedulers(): ObservableTransformer<T, T> {
        return with(objectGraph.get(SchedulerProvider::class.java)) {
            observableTransformer<T>()
        }
    }

    private fun showBio(bio: String?) {
        // Both null and empty fall back to the default bio text.
        if (bio.isNullOrEmpty()) {
            showDefaultBio()
        } else {
            binding.bioText.apply {
                text = bio
                visibility = View.VISIBLE
            }
        }
    }

    private fun showFollowButton(authorId: String?, following: Boolean) {
        // This only hides the button; the label and click listener below are still set.
        if (!followEnabled) {
            binding.followButton.visibility = View.GONE
        }
        // A missing id disables the button. Nothing here enables it again.
        if (TextUtils.isEmpty(authorId)) {
            binding.followButton.isEnabled = false
        }
        binding.followButton.setOnClickListener(this)
        // For example, following = true shows the unfollow label.
        val textRes = if (following) R.string.unfollow_authors_button_label else R.string.follow_authors_button_label
        binding.followButton.setText(textRes)
    }

    private fun showAuthorName(name: String?) {
        binding.nameText.text = name
    }

    private fun showAuthorImage(imageUrl: String?) {
        // The URL must be non-empty and valid to load; otherwise the placeholder is set directly.
        if (!imageUrl.isNullOrEmpty() && URLUtil.isValidUrl(imageUrl)) {
            Glide.with(requireContext()).load(imageUrl).circleCrop()
                    .placeholder(R.drawable.placeholder_article_author)
                    .into(binding.avatar)
        } else {
            binding.avatar.setImageResource(R.drawable.placeholder_article_author)
        }
    }

    private fun getAuthorObservable(authorId: String?): Maybe<Author> {
        // If this Maybe completes without an author, neither subscribe callback runs and the bio
        // view stays unchanged.
        return AuthorDialogs.getAuthorMaybe(objectGraph, authorId).compose(applyMaybeSchedulers())
    }

    private fun getUpdateFollowingObservable(author: Author, follow: Boolean): Observable<Boolean> {
        return AuthorDialogs.setAuthorFollowed(objectGraph, author, follow)
                .doOnNext { notifyTopicListChanged() }
                .compose(applyObservableSchedulers())
    }

    private fun hideBioBadge() {
        binding.progressBar.visibility = View.GONE
    }

    private fun loadAuthor(authorId: String) {
        val author = getAuthorObservable(authorId)
                .subscribe(
                        { author -> onAuthorLoaded(author) },
                        ::onAuthorLoadedError
                )
        // Added to the composite so it is disposed in onDestroyView.
        addDisposable(author)
    }

    companion object {

        /**
         * Constant representing the author associated with the dialog.
         */
        private const val ARGS_AUTHOR = "args_author"

        /**
         * Constant to indicate if follow functionality is enabled.
         */
        private const val ARGS_FOLLOW_ENABLED = "args_follow_enabled"

        /**
         * Creates a dialog fragment for the given author.
         *
         * @param author        The author of whom the bio is shown.
         * @param followEnabled Display the follow button or not.
         *
         * @return A new instance of the fragment class.
         */
        @JvmStatic
        fun newInstance(author: Author, followEnabled: Boolean): DialogFragment {
            // Arguments are the only way author and followEnabled reach onCreate, so instances
            // should be built here.
            return AuthorBioDialogFragment().apply {
                val args = Bundle().apply {
                    putParcelable(ARGS_AUTHOR, author)
                    putBoolean(ARGS_FOLLOW_ENABLED, followEnabled)
                }
                arguments = args
            }
        }
    }
}
