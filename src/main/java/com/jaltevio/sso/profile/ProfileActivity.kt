/*
 * Shows the signed-in user's profile. onCreate inflates the layout, sets up the toolbar, the
 * surface colour and the click listeners, and then subscribes to the account's user-info stream. A
 * successful SsoResult fills the username, name, email and password rows, the linked-account icons
 * and the avatar. A failed result or a stream error instead writes a message into the first-name
 * row. The single Disposable is kept so that onDestroy can cancel the request. The Email Us button
 * and the password reset action start other screens, and both use the values the rows currently
 * show.
 */
package com.jaltevio.sso.profile

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import app.sso.AttrResources
import app.sso.DimenResources
import app.sso.DrawableResources
import app.sso.IdResources
import app.sso.LayoutResources
import app.sso.SsoAccount
import app.sso.SsoStrings
import app.sso.core.ImageLoader
import app.sso.core.SsoError
import app.sso.core.ToolbarTinter
import f.f.k.social.UserInfo
import com.google.android.material.elevation.ElevationOverlayProvider
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.email.forgotpassword.JaltevioForgotPasswordActivity
import io.reactivex.Observable
import io.reactivex.exceptions.Exceptions
import io.reactivex.disposables.Disposable
import java.util.Locale
import timber.log.Timber

class ProfileActivity : AppCompatActivity() {

  /**
   * Each lazy lookup runs findViewById only once, on first access. Any access before
   * setContentView would find nothing, and the non-null type would then fail.
   */
  private val toolbar: Toolbar by lazy { findViewById<Toolbar>(IdResources.trinity_mirror_profile_toolbar) }
  private val nestedScrollView: NestedScrollView by lazy { findViewById<NestedScrollView>(IdResources.trinity_mirror_profile_nested_scroll_view) }
  private val avatarContainer: CoordinatorLayout by lazy { findViewById<CoordinatorLayout>(IdResources.trinity_mirror_profile_avatar_container) }
  private val profileAvatar: ImageView by lazy { findViewById<ImageView>(IdResources.trinity_mirror_profile_avatar) }
  private val accountsView: MyProfileAccountsView by lazy { findViewById<MyProfileAccountsView>(IdResources.trinity_mirror_profile_accounts) }
  private val userNameEntry: ProfileEntry by lazy { findViewById<ProfileEntry>(IdResources.trinity_mirror_profile_username) }
  private val firstNameEntry: ProfileEntry by lazy { findViewById<ProfileEntry>(IdResources.trinity_mirror_profile_first_name) }
  private val lastNameEntry: ProfileEntry by lazy { findViewById<ProfileEntry>(IdResources.trinity_mirror_profile_last_name) }
  private val emailEntry: ProfileEntry by lazy { findViewById<ProfileEntry>(IdResources.trinity_mirror_profile_email) }
  private val passwordEntry: ProfileEntry by lazy { findViewById<ProfileEntry>(IdResources.trinity_mirror_profile_password) }
  private val emailUsButton: Button by lazy { findViewById<Button>(IdResources.trinity_mirror_profile_button_email_us) }
  /**
   * This is assigned only after subscribe returns in onCreate, which is why onDestroy checks
   * isInitialized.
   */
  private lateinit var subscription: Disposable

  /**
   * The provider objects delay reading the shared account and the configured image loader until
   * the first use.
   */
  private val apiClient: SsoAccount by lazy(ApiClientProvider)
  private val imageLoader: ImageLoader by lazy(ImageLoaderProvider)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(LayoutResources.jaltevio_sso_activity_profile)
    // setupViews must come after setContentView, because every lazy view lookup needs the inflated
    // layout.
    setupViews()

    subscription =
      loadUserInfo()
        .subscribe(
          this::handleUserInfoResponse,
          this::reportError
        )
  }

  fun loadUserInfo(): Observable<SsoResult<UserInfo>> =
    apiClient.userInfo

  /**
   * The code expects a success to carry a value and a failure to carry an ssoError. Each !! throws
   * if the result breaks that pairing.
   */
  private fun handleUserInfoResponse(result: SsoResult<UserInfo>) {
    if (result.isSuccess) {
      val userInfo = result.value!!
      bindUserInfo(userInfo)
    } else {
      showLoadError(result.ssoError!!)
    }
  }

  /**
   * Errors thrown by the stream pass through Exceptions.throwIfFatal. Like SsoResult failures, they are
   * logged and shown on screen.
   */
  private fun reportError(err: Throwable) {
    // Fatal JVM errors, such as VirtualMachineError, are rethrown here and are not shown as a load
    // failure.
    Exceptions.throwIfFatal(err)
    Timber.w(err, "onError")
    firstNameEntry.setFieldWithoutIcon("Could not load user info.", "Unexpected error")
  }

  /**
   * This handles failures returned inside SsoResult. reportError handles exceptions that the
   * stream itself emits.
   */
  private fun showLoadError(error: SsoError) {
    Timber.w("onError: ${error.errorType}")
    // The first-name row is reused to show the failure message, with an error title as its label.
    firstNameEntry.setFieldWithoutIcon("Could not load user info.", "Unexpected error")
  }

  /**
   * Converts density-independent pixels using the current display density. For example, 8dp at
   * density 2.0 gives 16px.
   */
  private fun dpToPx(dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

  /**
   * The username and email rows get icons and the name rows do not. The password row gets only a
   * label and a reset action, because no password value is bound.
   */
  private fun bindUserInfo(userInfo: UserInfo) {
    userNameEntry.setFieldWithIcon(DrawableResources.ic_profile_field_account, userInfo.nickName, "User Name")
    firstNameEntry.setFieldWithoutIcon(userInfo.name, "First Name")
    lastNameEntry.setFieldWithoutIcon(userInfo.lastName, "Last Name")
    emailEntry.setFieldWithIcon(DrawableResources.ic_profile_field_mail, userInfo.email, "E-Mail")
    passwordEntry.setFieldWithReset(DrawableResources.ic_profile_field_password, "Password")
    accountsView.setAccounts(userInfo.providers)
    loadAvatar(userInfo.imageUrl)
  }

  private fun loadAvatar(imageUrl: String?) {
    // A null or empty URL replaces the avatar with a built-in default. Otherwise, the image loader
    // draws the URL into the layout's avatar view.
    if (imageUrl.isNullOrEmpty()) {
      val defaultAvatar = createDefaultAvatarView().apply {
        setImageResource(DrawableResources.ic_profile_default_avatar)
      }
      showDefaultAvatar(defaultAvatar, createDefaultAvatarLayoutParams())
    } else {
      imageLoader.load(imageUrl, -1, profileAvatar)
    }
  }

  private fun createDefaultAvatarView(): ImageView {
    return AppCompatImageView(this).apply {
      // accountsView anchors to this id in showDefaultAvatar, so the id must be set before that
      // step.
      id = IdResources.trinity_mirror_profile_default_avatar
      fitsSystemWindows = true
    }
  }

  private fun createDefaultAvatarLayoutParams(): CoordinatorLayout.LayoutParams =
    resources.getDimensionPixelSize(DimenResources.trinity_mirror_profile_default_avatar_size).let {
      CoordinatorLayout.LayoutParams(it, it).apply {
        gravity = Gravity.CENTER
      }
    }

  private fun showDefaultAvatar(defaultAvatar: ImageView, layoutParams: CoordinatorLayout.LayoutParams) {
    // The layout's avatar is removed and the default one is inserted at index 0, so it is drawn
    // beneath the container's other children.
    avatarContainer.removeView(profileAvatar)
    avatarContainer.addView(defaultAvatar, 0, layoutParams)
    (accountsView.layoutParams as CoordinatorLayout.LayoutParams).apply {
      anchorId = IdResources.trinity_mirror_profile_default_avatar
      anchorGravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
    }
  }

  override fun onDestroy() {
    // This is skipped when onCreate ended before the subscription was assigned.
    if (this::subscription.isInitialized) {
      subscription.dispose()
    }
    super.onDestroy()
  }

  private fun setupViews() {
    // The toolbar is set up first. applySurfaceStyle reads the scroll view's margins from the
    // inflated layout.
    setupToolbar()
    applySurfaceStyle()
    setupListeners()
  }

  private fun setupListeners() {
    // The toolbar's navigation icon behaves like the system back button.
    toolbar.setNavigationOnClickListener { onBackPressed() }
    emailUsButton.setOnClickListener { launchEmailChooser() }
    passwordEntry.setOnResetClickListener { openForgotPassword() }
  }

  private fun hasHorizontalMargins(): Boolean {
    // Returns true only when the scroll content is inset on both sides. For example, start 16px
    // and end 16px returns true, but a zero on either side returns false.
    val layoutParams = nestedScrollView.layoutParams as CoordinatorLayout.LayoutParams
    return layoutParams.marginStart > 0 && layoutParams.marginEnd > 0
  }

  private fun openForgotPassword() {
    // Passes the email the row currently shows. This is the loaded address once bindUserInfo has
    // run.
    JaltevioForgotPasswordActivity.start(this, emailEntry.valueText.toString())
  }

  private fun launchEmailChooser() {
    val chooserTitle = getString(SsoStrings.trinity_mirror_profile_email_chooser_title)
    val emailAddress = getString(SsoStrings.trinity_mirror_profile_email_mailto)
    val subject = getString(SsoStrings.trinity_mirror_profile_email_subject)
    val body = buildEmailBody()

    // ACTION_SENDTO with a mailto: URI limits the targets to apps that handle email. The chooser
    // asks the user to pick one each time.
    val intent = Intent(
      Intent.ACTION_SENDTO,
      Uri.parse("mailto:$emailAddress")
    ).apply {
      putExtra(Intent.EXTRA_SUBJECT, subject)
      putExtra(Intent.EXTRA_TEXT, body)
    }
    startActivity(Intent.createChooser(intent, chooserTitle))
  }

  private fun buildEmailBody(): String {
    val lineOne = getString(SsoStrings.trinity_mirror_profile_email_body_line_1)
    // The second body line is a format string, filled in with the username, first name, last name
    // and email the rows currently show.
    val lineTwo = getString(
      SsoStrings.trinity_mirror_profile_email_body_line_2,
      userNameEntry.valueText,
      firstNameEntry.valueText,
      lastNameEntry.valueText,
      emailEntry.valueText
    )
    val lineThree = getString(SsoStrings.trinity_mirror_profile_email_body_line_3)

    // Because there are only %s placeholders, the locale does not change the output. The result is
    // line one, a blank line, line two, a blank line and line three.
    return String.format(Locale.UK, "%s\n\n%s\n\n%s", lineOne, lineTwo, lineThree)
  }

  private fun setupToolbar() {
    toolbar.run {
      // An empty title keeps the action bar from showing any title text.
      title = ""
      setSupportActionBar(this)
    }

    // supportActionBar is non-null only after the setSupportActionBar call above, so this block
    // must stay after it.
    supportActionBar!!.run {
      setDisplayHomeAsUpEnabled(true)
    }
    ToolbarTinter.tint(toolbar)
  }

  // Only styles the content surface when it is inset from both screen edges.
  private fun applySurfaceStyle() {
    // On a full-width layout, the scroll view keeps whatever background the layout gives it.
    if (!hasHorizontalMargins()) return

    // In night mode, the theme's surface colour gets the elevation overlay for 8dp, if the theme
    // enables overlays. In day mode, the plain surface colour is used instead, and a real 8dp
    // elevation is set only on Lollipop and later, where View.elevation exists.
    val surfaceStyle = if (ToolbarTinter.isNightMode(this)) {
      val elevation = dpToPx(8F)
      with(ElevationOverlayProvider(this)) {
        compositeOverlayWithThemeSurfaceColorIfNeeded(elevation)
      }
    } else {
      ToolbarTinter.resolveColor(this, AttrResources.colorSurface).also {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          nestedScrollView.elevation = dpToPx(8F)
        }
      }
    }

    nestedScrollView.setBackgroundColor(surfaceStyle)
  }

  companion object {

    /**
     * Starts the profile screen with no extras, because onCreate fetches the user data itself.
     */
    fun start(context: Context) {
      context.startActivity(Intent(context, ProfileActivity::class.java))
    }
  }
}
