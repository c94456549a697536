/*
 * Binds a list of topic beans to rows of a list view, showing each as either an image post or a
 * video post with its counts, visibility badge and review state. getView inflates a row only when
 * no recycled view is passed in, caches its child views in a ViewHolder stored in the row's tag,
 * and then rebinds every child for the current bean. Row clicks go to an optional
 * OnCenterListviewListener set through setOnCenterListviewListener. An image-post click also
 * writes the shared TVUtil.gridViewNumberList and TVUtil.touchItemPosition before the listener is
 * called.
 */
package com.quaneno.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dordalix.hbsdrone.R
import com.quaneno.bean.TVAllJson
import com.quaneno.utils.LogX
import com.quaneno.utils.RequestUtil
import com.quaneno.utils.TVUtil

class CenterListViewAdapter(
    context: Context,
    private val centerData: List<TVAllJson.AlltopicsBean>
) : CommonAdapter<TVAllJson.AlltopicsBean>(context, centerData) {
    /**
     * Stays null until setOnCenterListviewListener is called. Until then, clicks only do their
     * TVUtil side effects and no callback is made.
     */
    private var mOnCenterListviewListener: OnCenterListviewListener? = null
    /**
     * Kept for inflating rows, reading string resources and starting Glide loads.
     */
    private val context: Context

    init {
        this.context = context
    }

    fun setOnCenterListviewListener(mOnCenterListviewListener: OnCenterListviewListener) {
        this.mOnCenterListviewListener = mOnCenterListviewListener
    }

    /**
     * Builds a row from the bean at position. Every view whose state depends on the bean is set on
     * both branches, because a recycled row still shows the last bean bound to it.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val itemList: TVAllJson.AlltopicsBean = centerData.get(position)
        val holder: ViewHolder
        var rootView: View? = convertView
        // A null convertView means no row is free for reuse. A new row is inflated and its holder
        // is stored in the tag, so later binds skip the findViewById lookups.
        if (rootView == null) {
            rootView = LayoutInflater.from(context)
                .inflate(R.layout.quaneno_center_artwork_listview_layout, parent, false)
            holder = ViewHolder(rootView)
            rootView.setTag(holder)
        } else {
            holder = rootView.getTag() as ViewHolder
        }

        // Status "1" shows the public badge, the finished-review icon and the view count. Status
        // "0" shows the private badge and review text and hides the count. Any other status
        // changes none of these views.
        if (itemList.getStatus().equals("1")) {
            holder.tvCenterListViewIsOpen.setImageResource(R.drawable.quaneno_center_artwork_public)
            // Cleared explicitly so that a row recycled from a status "0" item does not keep its
            // review text.
            holder.tvCenterIsReviewText.setText("")
            holder.tvCenterIsReviewImage.setImageResource(R.drawable.quaneno_center_review_over)
            holder.tvCenterSeeNumberLay.setVisibility(View.VISIBLE)
            if (holder.tvCenterSeeNumber != null) {
                holder.tvCenterSeeNumber.setText(itemList.getView_count())
            }
        } else if (itemList.getStatus().equals("0")) {
            holder.tvCenterListViewIsOpen.setImageResource(R.drawable.quaneno_center_artwork_prvate)
            holder.tvCenterIsReviewText.setText(context.getResources().getText(R.string.quaneno_review_artwork))
            holder.tvCenterIsReviewImage.setImageResource(R.drawable.quaneno_center_review)
            holder.tvCenterSeeNumberLay.setVisibility(View.GONE)
        }


        // Type "1" is handled as an image post. Every other type value is handled as a video.
        if (itemList.getType().equals("1")) {
            val img_address: List<String>? = itemList.getImg_address()
            // Only reload the image when the view is not already showing this item
            if (centerData.get(position) != holder.tvMainImage.getTag(R.id.tvCenterPhotoOrVideoBg)) {
                // The bean is stored under a resource-id key and compared with equals. An equal
                // bean on a reused row therefore skips a second Glide request for the same
                // picture.
                holder.tvMainImage.setTag(
                    R.id.tvCenterPhotoOrVideoBg,
                    centerData.get(position)
                )
                // Only the first image address is loaded. thumbnail(0.1f) shows a copy at a tenth
                // of the size while the full image loads.
                Glide.with(context)
                    .load(img_address?.get(0)).thumbnail(0.1f)
                    .apply(TVUtil.requestOptions)
                    .into(holder.tvMainImage)
            }
            // The multi-image marker appears only for posts with more than one address. For
            // example, 3 addresses make it visible and 1 hides it. A null list throws here.
            if (img_address!!.size > 1) {
                if (holder.tvMainImageTAG != null) {
                    holder.tvMainImageTAG.setVisibility(View.VISIBLE)
                }
            } else {
                if (holder.tvMainImageTAG != null) {
                    holder.tvMainImageTAG.setVisibility(View.GONE)
                }
            }
            // Video-only markers are hidden because the row may last have shown a video.
            if (holder.tvMainImageVideoTAG != null) {
                holder.tvMainImageVideoTAG.setVisibility(View.GONE)
            }
            if (holder.tvMainVideoTime != null) {
                holder.tvMainVideoTime.setVisibility(View.GONE)
            }
        } else {
            if (holder.tvMainImageVideoTAG != null) {
                holder.tvMainImageVideoTAG.setVisibility(View.VISIBLE)
            }
            if (holder.tvMainImageTAG != null) {
                holder.tvMainImageTAG.setVisibility(View.GONE)
            }

            if (holder.tvMainVideoTime != null) {
                holder.tvMainVideoTime.setVisibility(View.VISIBLE)
            }

            val mDuration: String? = itemList.getDuration()
            try {
                // When TVUtil.switchService is true, the duration must be a whole-number string,
                // such as "125", passed to secToTime. Otherwise, only values with a dot are shown:
                // "125.7" is cut to "125" and passed to formatSecond. A value without a dot leaves
                // the previous text in place. A parse failure or a null duration is caught and
                // printed, and the row is still bound.
                if (TVUtil.switchService) {
                    if (holder.tvMainVideoTime != null) {
                        holder.tvMainVideoTime.setText(TVUtil.secToTime(mDuration!!.toInt()))
                    }
                } else {
                    if (mDuration!!.contains(".")) {
                        val time2: Int = mDuration.substring(0, mDuration.indexOf(".")).toInt()
                        if (holder.tvMainVideoTime != null) {
                            holder.tvMainVideoTime.setText(TVUtil.formatSecond(time2))
                        }
                        LogX.e("mDuration:" + mDuration + "     ,time2:" + time2)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Uses the same equality check as the image branch, but loads the video cover URL
            // instead of an image address.
            if (centerData.get(position) != holder.tvMainImage.getTag(R.id.tvCenterPhotoOrVideoBg)) {
                holder.tvMainImage.setTag(
                    R.id.tvCenterPhotoOrVideoBg,
                    centerData.get(position)
                )
                Glide.with(context)
                    .load(itemList.getCoverURL())
                    .apply(TVUtil.requestOptions).thumbnail(0.1f)
                    .into(holder.tvMainImage)
            }
        }

        if (holder.tvCenterDataName != null) {
            holder.tvCenterDataName.setText(itemList.getCreatetime())
        }
        if (holder.tvCenterDescribe != null) {
            holder.tvCenterDescribe.setText(itemList.getContent())
        }
        if (holder.tvCenterLikeNumber != null) {
            holder.tvCenterLikeNumber.setText(itemList.getNice_count())
        }
        if (holder.tvCenterShareNumber != null) {
            holder.tvCenterShareNumber.setText(itemList.getForward_count())
        }
        if (holder.tvCenterMsgNumber != null) {
            holder.tvCenterMsgNumber.setText(itemList.getComment_count())
        }


        // The listener is replaced on every bind, so it captures the current position and bean
        // rather than those of the row's earlier use. TVUtil.selectItemData runs before the delete
        // callback.
        if (holder.tvCenterArtworkDelete != null) {
            holder.tvCenterArtworkDelete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    LogX.e("删除当前的：" + position)
                    TVUtil.selectItemData(itemList)
                    if (null != mOnCenterListviewListener) {
                        mOnCenterListviewListener!!.onDeleteListViewItem(position, itemList)
                    }
                }
            })
        }

        // For image posts, the shared gridViewNumberList is emptied and refilled with only this
        // bean, and the position is recorded before onSelectListViewItem fires. For videos, the
        // play URL is forwarded and throws if it is null.
        if (holder.tvMainImage != null) {
            holder.tvMainImage.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (itemList.getType().equals("1")) {
                        TVUtil.gridViewNumberList.clear()
                        TVUtil.gridViewNumberList.add(centerData.get(position))
                        TVUtil.touchItemPosition = position
                        if (null != mOnCenterListviewListener) {
                            mOnCenterListviewListener!!.onSelectListViewItem(position)
                        }
                        LogX.e(" img_address.size----> " + centerData.get(position).getImg_address().size)
                    } else {
                        val playURL: String? = itemList.getPlayURL()
                        LogX.e("  ,playURL:$playURL")
                        if (null != mOnCenterListviewListener) {
                            mOnCenterListviewListener!!.onListViewPlayUrlItem(playURL!!)
                        }
                    }
                }
            })
        }

        return rootView
    }

    /**
     * Passes the adapter's own backing list and the row index to RequestUtil. This method makes no
     * view refresh call itself.
     */
    fun changeLikeStatus(position: Int) {
        RequestUtil.changeLikeStatus(centerData, position)
    }

    fun changeFavoriteStatus(position: Int) {
        RequestUtil.changeFavoriteStatus(centerData, position)
    }

    /**
     * Looks up each child view once per inflated row. The !! makes construction throw if the
     * layout lacks any of these ids.
     */
    inner class ViewHolder(convertView: View) {
        var tvCenterListViewIsOpen =
            convertView.findViewById<ImageView>(R.id.tvCenterListViewIsOpen)!!
        var tvCenterDataName = convertView.findViewById<TextView>(R.id.tvCenterDataName)!!
        var tvCenterIsReviewText = convertView.findViewById<TextView>(R.id.tvCenterIsReviewText)!!
        var tvCenterIsReviewImage =
            convertView.findViewById<ImageView>(R.id.tvCenterIsReviewImage)!!
        var tvCenterSeeNumberLay =
            convertView.findViewById<LinearLayout>(R.id.tvCenterSeeNumberLay)!!
        var tvCenterSeeNumber = convertView.findViewById<TextView>(R.id.tvCenterSeeNumber)!!
        var tvCenterDescribe = convertView.findViewById<TextView>(R.id.tvCenterDescribe)!!
        var tvCenterLikeNumber = convertView.findViewById<TextView>(R.id.tvCenterLikeNumber)!!
        var tvCenterMsgNumber = convertView.findViewById<TextView>(R.id.tvCenterMsgNumber)!!
        var tvCenterShareNumber = convertView.findViewById<TextView>(R.id.tvCenterShareNumber)!!
        var tvCenterArtworkDelete =
            convertView.findViewById<ImageView>(R.id.tvCenterArtworkDelete)!!
        var tvMainImage: ImageView = convertView.findViewById<ImageView>(R.id.tvMainImage)!!
        var tvMainImageTAG: ImageView = convertView.findViewById<ImageView>(R.id.tvMainImageTAG)!!
        var tvMainImageVideoTAG: ImageView = convertView.findViewById<ImageView>(R.id.tvMainImageVideoTAG)!!
        var tvMainVideoTime: TextView = convertView.findViewById<TextView>(R.id.tvMainVideoTime)!!
    }

    /**
     * Callbacks for deleting a row, selecting an image post by position and playing a video by its
     * URL.
     */
    interface OnCenterListviewListener {
        fun onDeleteListViewItem(position: Int, mAlltopicsBean: TVAllJson.AlltopicsBean)
        fun onSelectListViewItem(position: Int)
        fun onListViewPlayUrlItem(url: String)
    }
}
