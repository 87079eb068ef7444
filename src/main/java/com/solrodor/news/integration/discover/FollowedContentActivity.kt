/*
 * Hosts either the followed-tags or the followed-authors fragment, chosen by an int extra, and
 * acts as that fragment's listener for the toolbar edit item. The fragment's setEditMode and
 * setSelectAll calls are stored in fields, and the menu item is updated only once it exists.
 * onCreateOptionsMenu replays them, so calls made before the menu existed are not lost. The edit
 * item and back presses are passed to the fragment's enableEditMode. onCreate blocks until app
 * setup finishes.
 */
package com.solrodor.news.integration.discover

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.followed.content.FollowedContentFragment
import app.followed.content.FollowedContentListener
import app.discover.followed.author.FollowedAuthorsFragment
import app.discover.followed.FollowedTagsFragment
import app.model.FollowedItem.ItemType
import com.solrodor.news.MirrorApp
import com.solrodor.news.taco.BaseTacoActivity
import com.solrodor.news.utils.ToolbarHelper
import com.jaltevio.corkbeo.R

class FollowedContentActivity : BaseTacoActivity(), FollowedContentListener {

  private lateinit var contentFragment: FollowedContentFragment
  private lateinit var editModeMenuItem: MenuItem
  /**
   * Last value given to setSelectAll; it picks the edit item's icon.
   */
  private var editModeEnabled = false
  /**
   * Last value given to setEditMode; the edit item is hidden while it is true.
   */
  private var editModeDisabled = false

  private val toolbar by lazy { findViewById<Toolbar>(R.id.activity_followed_content_toolbar) }

  private fun createFragment(): FollowedContentFragment {
    // A missing extra gives -1, which matches neither type and throws.
    val typeValue = intent.getIntExtra(KEY, -1)
    return when (typeValue) {
      ItemType.TAG.viewType -> {
        FollowedTagsFragment.newInstance()
      }
      ItemType.AUTHOR.viewType -> {
        FollowedAuthorsFragment.create()
      }
      else -> {
        throw IllegalArgumentException("Unknown type: $typeValue")
      }
    }
  }

  private fun setupToolbar(contentFragment: FollowedContentFragment) {
    ToolbarHelper.setupToolbar(toolbar, this, contentFragment.getAnalyticsName())
  }

  override fun setEditMode(editMode: Boolean) {
    editModeDisabled = editMode
    // The menu may not have been created yet
    if (!this::editModeMenuItem.isInitialized) {
      return
    }
    editModeMenuItem.isVisible = !editMode
  }

  /**
   * contentFragment is set only here, so back presses and the edit item rely on the fragment
   * having been attached first.
   */
  override fun onAttachFragment(fragment: Fragment) {
    if (fragment is FollowedContentFragment) {
      contentFragment = fragment
      contentFragment.setCallback(this)
      setupToolbar(contentFragment)
    }
  }

  override fun onBackPressed() {
    // In edit mode, back is given to the fragment and the activity stays open.
    if (contentFragment.isEditMode) {
      contentFragment.enableEditMode()
    } else {
      super.onBackPressed()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val application = application as MirrorApp
    val appComponent = application.getSetupCompletable()
    // blockingAwait holds the main thread until setup completes, and rethrows if setup fails.
    appComponent.blockingAwait()

    setContentView(R.layout.activity_followed_content)
    // Runs only on the first create; on recreation the restored fragment is kept.
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction()
        .replace(R.id.activity_followed_content_fragment, createFragment()).commit()
    }
  }

  /**
   * The fragment may already have reported its state, so the stored values are applied to the
   * newly found item.
   */
  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_followed_tags, menu)
    editModeMenuItem = menu.findItem(R.id.action_edit)
    setSelectAll(editModeEnabled)
    setEditMode(editModeDisabled)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.action_edit) {
      // The item is still passed to super afterwards, and super's return value is used.
      contentFragment.enableEditMode()
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onPrepareOptionsMenu(menu: Menu): Boolean {
    return super.onPrepareOptionsMenu(menu)
  }

  override fun setSelectAll(selectAll: Boolean) {
    editModeEnabled = selectAll
    // The menu may not have been created yet
    if (!this::editModeMenuItem.isInitialized) {
      return
    }
    // The icon follows selectAll: the close variant when true, the plain edit icon otherwise.
    if (selectAll) {
      editModeMenuItem.setIcon(R.drawable.ic_mode_edit_close)
    } else {
      editModeMenuItem.setIcon(R.drawable.ic_mode_edit)
    }
  }

  companion object {
    private const val KEY = "extra_followed_content_type"

    /**
     * Stores the type's viewType under KEY, the same int that createFragment matches.
     */
    fun createIntent(context: Context, type: ItemType): Intent {
      val intent = Intent(context, FollowedContentActivity::class.java)
      intent.putExtra(KEY, type.viewType)
      return intent
    }
  }
}
