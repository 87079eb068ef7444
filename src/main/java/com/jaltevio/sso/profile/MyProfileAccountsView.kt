/*
 * Shows a horizontal row of fixed-size icons, one for each linked sign-in provider, and each icon
 * has a description for accessibility. setAccounts clears the row and hides it when the set is
 * empty. It then adds the icons in the order of the position field in the companion's lookup
 * table. The same table supplies each provider's drawable and description.
 */
package com.jaltevio.sso.profile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import app.sso.DimenResources
import app.sso.DrawableResources
import app.sso.SsoStrings
import f.f.k.social.SocialProvider

class MyProfileAccountsView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet
) : LinearLayout(context, attrs) {

  /**
   * The row starts hidden until setAccounts receives at least one provider.
   */
  init {
    orientation = HORIZONTAL
    visibility = View.GONE
  }

  fun setAccounts(providers: Set<SocialProvider>) {
    // Clearing first means that a repeated call replaces the icons and does not add to them.
    removeAllViews()
    setVisibility(providers.isNotEmpty())
    providers.sortedWith(accountComparator).forEach(this::addAccountView)
  }

  /**
   * Icons are sorted by the table's position. For example, {AppleProvider, GoogleProvider} gives
   * Google (1) and then Apple (5). Every provider passed in must have a table entry, or the !!
   * throws. Providers that share a position keep their set order, because the sort is stable.
   */
  private val accountComparator = compareBy<SocialProvider> { accountInfos[it]!!.position }

  private fun setVisibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
  }

  private fun addAccountView(accountType: SocialProvider) {
    val profileAvatarView = AppCompatImageView(context)
    profileAvatarView.run {
      setImageResource(accountInfos[accountType]!!.profileAvatarResId)
      contentDescription = resources.getString(accountInfos[accountType]!!.contentDescription)
    }
    // Each icon gets its own new layout params object.
    addView(profileAvatarView, createItemLayoutParams())
  }

  private fun createItemLayoutParams(): LayoutParams {
    // The margin is applied on all four sides, so the gap between two neighbouring icons is twice
    // the margin.
    val margin = resources.getDimensionPixelSize(DimenResources.trinity_mirror_profile_account_provider_margin)
    val itemSize = resources.getDimensionPixelSize(DimenResources.trinity_mirror_profile_account_provider_size)
    return LayoutParams(itemSize, itemSize).apply { setMargins(margin, margin, margin, margin) }
  }

  companion object {
    data class AccountInfo(
      val position: Int,
      @DrawableRes val profileAvatarResId: Int,
      @StringRes val contentDescription: Int
    )

    private val accountInfos = mapOf(
      SocialProvider.GoogleProvider to AccountInfo(
        1,
        DrawableResources.ic_profile_account_gmail,
        SsoStrings.trinity_mirror_profile_content_desc_gmail
      ),
      SocialProvider.FacebookProvider to AccountInfo(
        2,
        DrawableResources.ic_profile_account_facebook,
        SsoStrings.trinity_mirror_profile_content_desc_facebook
      ),
      SocialProvider.TwitterProvider to AccountInfo(
        3,
        DrawableResources.ic_profile_account_twitter,
        SsoStrings.trinity_mirror_profile_content_desc_twitter
      ),
      SocialProvider.UnspecifiedProvider to AccountInfo(
        4,
        DrawableResources.ic_profile_account_mail,
        SsoStrings.trinity_mirror_profile_content_desc_email
      ),
      SocialProvider.AppleProvider to AccountInfo(
        5,
        DrawableResources.ic_profile_account_apple,
        SsoStrings.trinity_mirror_profile_content_desc_apple
      )
    )
  }
}
