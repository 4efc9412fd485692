/*
 * Shows style images from the app's assets in a RecyclerView and marks the selected one. A click
 * reads the style name from the row's tag, passes it to the listener, stores it as the selection
 * and rebinds every row. Rows whose name equals the stored selection show the marker view. reset
 * makes the first style the selection.
 */
package cn.g23c.panCamera.ui.edit

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.g23c.panCamera.R

import com.bumptech.glide.Glide

open class FilterAdapter @JvmOverloads constructor(
    private val styles: List<String>,
    private val context: Context, private val mListener: OnListFragmentInteractionListener?,
    private val folder: String = "filter"
) : RecyclerView.Adapter<FilterAdapter.StyleItemViewHolder>() {

    /**
     * The selected style name. Clicks and reset set it, and onBindViewHolder compares against it.
     */
    private var strStyle: String = ""

    private val mOnClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // The clicked item's tag holds the style file name set in onBindViewHolder
            val item = view.tag as String
            mListener?.onListFragmentInteraction(item)
            strStyle = item
            // All rows are rebound because the previously marked position is not kept.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleItemViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_filter, parent, false)
        return StyleItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: StyleItemViewHolder, position: Int) {
        val item = styles[position]
        // The match is by name, so duplicate names in styles would all show the marker.
        if (item == strStyle) {
            holder.select.visibility = View.VISIBLE
        } else {
            holder.select.visibility = View.GONE
        }
        Glide.with(context)
            .load(Uri.parse("file:///android_asset/$folder/$item"))
            .centerInside()
            .into(holder.imageView)
        with(holder.mView) {
            tag = item
            // One listener is shared by all rows, and the tag carries each row's style name.
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int = styles.size

    inner class StyleItemViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        var imageView: ImageView = mView.findViewById(R.id.image_view)
        var select: ImageView = mView.findViewById(R.id.select)
    }

    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: String)
    }

    fun reset() {
        // This fails with an index error if styles is empty.
        strStyle = styles[0]
        notifyDataSetChanged()
    }

}
