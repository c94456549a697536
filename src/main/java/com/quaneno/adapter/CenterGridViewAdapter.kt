/*
 * Binds a list of topic entries to grid cells that show either a photo cover or a video cover, and
 * reports taps through a listener. getView reuses cells through a ViewHolder stored in the view's
 * tag and picks the photo or video branch from the entry's type field. It reloads the image with
 * Glide only when the cell is bound to a different entry. Taps on photos update the shared
 * selection in TVUtil before notifying the listener, while taps on videos only forward the play
 * URL. Like and favorite changes are delegated to RequestUtil using the same list the adapter
 * displays.
 */
package com.quaneno.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.dordalix.hbsdrone.R
import com.quaneno.bean.TVAllJson
import com.quaneno.utils.RequestUtil
import com.quaneno.utils.TVUtil

/**
 * The list reference is stored as given, so changes that the caller or RequestUtil make to it show
 * up the next time the grid redraws.
 */
class CenterGridViewAdapter(private val context: Context, private val centerData: List<TVAllJson.AlltopicsBean>) : BaseAdapter() {

    //选择/播放回调
    private var mOnCenterGridviewListener: OnCenterGridviewListener? = null

    /**
     * If no listener is set, photo taps still update the TVUtil selection, but nothing else
     * happens.
     */
    interface OnCenterGridviewListener {
        fun onSelectGridViewPosition(position: Int)
        fun onGridViewPlayUrlItem(playUrl: String)
    }

    fun setOnCenterGridViewListener(mOnCenterGridviewListener: OnCenterGridviewListener) {
        this.mOnCenterGridviewListener = mOnCenterGridviewListener
    }

    override fun getCount(): Int {
        return centerData.size
    }

    override fun getItem(position: Int): Any? {
        return centerData[position]
    }

    /**
     * Ids are just positions, so an id does not stay with its entry when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val viewholder: ViewHolder
        var newView: View? = convertView
        // A null convertView means no cell is available for reuse, so a new one is inflated and
        // its views are looked up once into a ViewHolder kept in the tag.
        if (newView == null) {
            newView = LayoutInflater.from(context).inflate(R.layout.quaneno_center_gridview_layout, parent, false)
            viewholder = ViewHolder()

            viewholder.tvCenterPhotoOrVideoBg = newView!!.findViewById<ImageView>(R.id.tvCenterPhotoOrVideoBg)!!
            viewholder.tvCenterPhotoTag = newView!!.findViewById(R.id.tvCenterPhotoTag)
            viewholder.tvCenterVideoTag = newView!!.findViewById(R.id.tvCenterVideoTag)
            newView!!.tag = viewholder
        } else {
            // Recycled cells carry the ViewHolder that was set when they were inflated.
            viewholder = newView.tag as ViewHolder
        }
        var img = centerData[position]
        // Type "1" marks a photo entry, and any other value takes the video branch.
        if (img.type == "1") {
            var listImgUrl = img.img_address
            // The bound entry is stored as a keyed tag on the image view. If the recycled cell
            // already shows an equal entry, the Glide load is skipped. Only the first image
            // address is used as the cover, and a null address list loads null.
            if (centerData[position] != viewholder.tvCenterPhotoOrVideoBg!!.getTag(R.id.tvCenterPhotoOrVideoBg)) {
                viewholder.tvCenterPhotoOrVideoBg!!.setTag(R.id.tvCenterPhotoOrVideoBg, centerData[position])
                Glide.with(context!!).load(if (listImgUrl != null) listImgUrl[0] else null).thumbnail(0.1f).apply(TVUtil.requestOptions).into(viewholder.tvCenterPhotoOrVideoBg!!)
            }
            // The multi-image icon shows only when the entry has two or more addresses: 3
            // addresses shows it, and 1 hides it.
            if (listImgUrl?.size!! > 1) {
                viewholder.tvCenterPhotoTag?.visibility = View.VISIBLE
            } else {
                viewholder.tvCenterPhotoTag?.visibility = View.GONE
            }
            viewholder.tvCenterVideoTag?.visibility = View.GONE
        } else {

            // Video entries load coverURL with the same check that skips the load when the cell is
            // already bound to this entry.
            if (centerData[position] != viewholder.tvCenterPhotoOrVideoBg!!.getTag(R.id.tvCenterPhotoOrVideoBg)) {
                viewholder.tvCenterPhotoOrVideoBg!!.setTag(R.id.tvCenterPhotoOrVideoBg, centerData[position])
                Glide.with(context!!).load(img?.coverURL).apply(TVUtil.requestOptions).thumbnail(0.1f).into(viewholder.tvCenterPhotoOrVideoBg!!)
            }
            viewholder.tvCenterPhotoTag?.visibility = View.GONE
            viewholder.tvCenterVideoTag?.visibility = View.VISIBLE
        }
         // The click listener is set again on every bind, so it captures the current position and
         // entry rather than those from the cell's earlier use.
         viewholder.tvCenterPhotoOrVideoBg?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (img.type == "1") {
                    TVUtil.selectItemData(centerData[position])
                    // The shared list is cleared first, so afterwards it holds only the tapped
                    // photo entry.
                    TVUtil.gridViewNumberList.clear()
                    TVUtil.gridViewNumberList.add(centerData[position])
                    if (mOnCenterGridviewListener != null) {
                        mOnCenterGridviewListener!!.onSelectGridViewPosition(position)
                    }
                } else {
                    // Video taps leave the TVUtil selection untouched and only pass the play URL
                    // to the listener.
                    val playURL:String?=img.playURL
                    if(mOnCenterGridviewListener!=null) {
                        mOnCenterGridviewListener!!.onGridViewPlayUrlItem(playURL!!)
                    }
                }

            }
        })
        return newView
    }

    /**
     * 点赞
     */
    fun changeLikeStatus(position: Int) {//点赞和移除点赞
        // Works on the adapter's own list by position, and this method does not call
        // notifyDataSetChanged itself.
        RequestUtil.changeLikeStatus(centerData, position)
    }
    /**
     * 收藏/取消收藏
     */
    fun changeFavoriteStatus(position: Int) {
        RequestUtil.changeFavoriteStatus(centerData, position)
    }

    /**
     * The cover view is lateinit because it is set right after inflation, while the two badge
     * icons may stay null if their views are not found.
     */
    inner class ViewHolder {
        lateinit var tvCenterPhotoOrVideoBg: ImageView
        var tvCenterPhotoTag: ImageView? = null//多图图标
        var tvCenterVideoTag: ImageView? = null//播放
    }

}
