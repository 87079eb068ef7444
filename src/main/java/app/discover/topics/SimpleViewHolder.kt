/*
 * Holds a row view that needs no binding.
 */
package app.discover.topics

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder(view : View) : RecyclerView.ViewHolder(view)
