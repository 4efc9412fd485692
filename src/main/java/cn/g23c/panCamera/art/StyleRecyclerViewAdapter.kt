package cn.g23c.panCamera.art

import android.content.Context
import cn.g23c.panCamera.ui.edit.FilterAdapter

/**
 * The style list: FilterAdapter over the images in assets/thumbnails. A tap hands the file name on.
 */
class StyleRecyclerViewAdapter(
    styles: List<String>,
    context: Context,
    listener: StyleRecyclerViewAdapter.OnListFragmentInteractionListener?
) : FilterAdapter(styles, context, listener, "thumbnails") {

    interface OnListFragmentInteractionListener : FilterAdapter.OnListFragmentInteractionListener
}
