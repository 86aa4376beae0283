/*
 * Plain holder that only wraps a view and binds nothing itself.
 */
package app.debugger.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class SimpleViewHolder(
    view: View
) : RecyclerView.ViewHolder(view)
