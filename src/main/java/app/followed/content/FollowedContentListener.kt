/*
 * Callbacks a host implements to switch edit mode and select-all.
 */
package app.followed.content

interface FollowedContentListener {

    fun setEditMode(editMode: Boolean)

    fun setSelectAll(selectAll: Boolean)
}
