/*
 * Binds a list of topic posts, each either a picture set or a video, into ListView rows, reusing
 * row views through a ViewHolder kept in each view's tag. getView fills a row from the bean at
 * that position and installs click handlers that record the item and position in shared TVUtil
 * state before calling the registered OnItemPositionClickListener. Like, favorite and follow state
 * live on the beans: changeLikeStatus and changeFavoriteStatus pass the list to RequestUtil, while
 * changeFollowStatus flips follow flags itself. isSelectFollow, mHandler and mRunnable pause
 * picture loading for 2000 ms after a follow change, and notifyDataSetChanged(listView, ...)
 * redraws the icons of one visible row only.
 */
package com.quaneno.adapter

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dordalix.hbsdrone.R
import com.quaneno.bean.TVAllJson.AlltopicsBean
import com.quaneno.utils.LogX
import com.quaneno.utils.RequestUtil
import com.quaneno.utils.TVUtil
import com.quaneno.vodupload.util.VodUtil
import com.quaneno.widgets.DrawableTextView
import com.quaneno.widgets.NineGridlayout
import com.quaneno.widgets.RoundImageView

/**
 * The list is held by reference, so changes the caller makes to the same ArrayList appear once a
 * notifyDataSetChanged variant runs.
 */
class TVAdapter(private var context: Context, private var datalist: ArrayList<AlltopicsBean>) : BaseAdapter() {

    /**
     * Stays null until setOnItemPositionClickListener is called; every callback is invoked with
     * ?., so taps before then update TVUtil state but notify nobody.
     */
    private var onItemPositionClickListener: OnItemPositionClickListener? = null
    override fun getItem(position: Int): Any {
        LogX.e("===================datalist.get(position)================>"+datalist.get(position))
        return datalist[position]
    }

    /**
     * The id is just the position, so it does not follow an item when the list is reordered or
     * shortened.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return datalist.size
    }

    fun setOnItemPositionClickListener(onItemPositionClickListener: OnItemPositionClickListener) {
        this.onItemPositionClickListener = onItemPositionClickListener
    }

    /**
     * Only the first call for a row inflates the layout and runs the ViewHolder lookups; later
     * calls reuse convertView and read the holder back from its tag.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.quaneno_item_ninegridlayout, parent,false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        LogX.e("datalist.size:" + datalist.size + "   ,position:" + position)
        val mAlltopicsBean = datalist[position]

        if (TVUtil.enterCenterStatus) { //跳个人中心，则隐藏删除
            holder.tvMainDeleteItem?.visibility = View.GONE
        } else {
            holder.tvMainDeleteItem?.visibility = View.VISIBLE
        }
        // Listeners are replaced on every bind, so each captures the position and bean of the
        // current binding rather than those of the row's earlier item.
        holder.tvMainImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A type of "1" is a picture post; any other value, null included, is treated as a
                // video and goes to onPlayVideo.
                if (mAlltopicsBean.type.equals("1")) { //图片
                    try {
                        // The shared list is cleared first, so after a tap it holds exactly the
                        // tapped item, and touchItemPosition is set before the listener runs so
                        // the listener can read both.
                        TVUtil.gridViewNumberList.clear()
                        TVUtil.gridViewNumberList.add(datalist[position])
                        TVUtil.touchItemPosition = position
                        onItemPositionClickListener?.onShowPhoto(position, mAlltopicsBean)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    val playURL = mAlltopicsBean.playURL
                    try {
                        // A null playURL throws, the catch swallows it, and onPlayVideo is not
                        // called.
                        onItemPositionClickListener?.onPlayVideo(playURL ?: throw NullPointerException())
                    } catch (e: Exception) {
                    }
                }
            }
        })

        // Only the first address of img_address is shown as the preview; the badge below tells
        // whether more pictures exist.
        if (mAlltopicsBean.type.equals("1")) { //图片
            val textArray = mAlltopicsBean.img_address
            // The image view's tag holds the bean it last loaded, so a recycled row skips
            // reloading when it already shows this item; comparing with != uses the bean's equals.
            // While isSelectFollow is set, no new images are requested and the tag is left as it
            // is, so the row loads its picture when it is bound again after the pause.
            if (!isSelectFollow && datalist[position] != (holder.tvMainImage?.getTag(R.id.tvMainImage))) {
                holder.tvMainImage?.setTag(R.id.tvMainImage, datalist[position])
                Glide.with(context).load(textArray?.get(0)).apply(TVUtil.requestOptions).thumbnail(0.1f).into(holder.tvMainImage)
            }
            //多张
            val size = textArray?.size ?: throw NullPointerException()
            // The multi-picture badge appears for two or more addresses; an empty array reaches
            // here but the get(0) above would already have thrown.
            if (size > 1) {
                holder.tvMainImageTAG?.visibility = View.VISIBLE
            } else {
                holder.tvMainImageTAG?.visibility = View.GONE
            }
            // Recycled rows may have been videos, so the video badge and duration are hidden
            // explicitly rather than left as they were.
            holder.tvMainImageVideoTAG?.visibility = View.GONE //隐藏视频标记
            holder.tvMainVideoTime?.visibility = View.GONE
        } else {//视频
            holder.tvMainImageVideoTAG?.visibility = View.VISIBLE
            holder.tvMainImageTAG?.visibility = View.GONE
            holder.tvMainVideoTime?.visibility = View.VISIBLE
            val mDuration = datalist[position].duration

            LogX.e("mDuration:"+mDuration)
            try {
                // TVUtil.switchService chooses the duration format: a whole-seconds string such as
                // "95" goes to secToTime(95), while the other path expects a decimal string.
                if (TVUtil.switchService) {
                    holder.tvMainVideoTime?.text = TVUtil.secToTime(mDuration.toInt())
                }else {

                    // For "123.45" the index is 3, time1 is "123" and formatSecond(123) is shown;
                    // a value without "." gives index -1, substring throws, and the catch leaves
                    // the text from the row's earlier binding.
                    val index = mDuration.indexOf(".")
                    val time1 = mDuration.substring(0, index)
                    val time2 = time1.toInt()
                    LogX.e("视频时间time1:$time1   ,time2:$time2")
                    holder.tvMainVideoTime?.text = TVUtil.formatSecond(time2)
                }


            } catch (e: Exception) {
                e.printStackTrace()
                e.printStackTrace()
                LogX.e("视频时间设置异常~~~~~~~~~~$Unit")
            }

            // Same tag check as the picture branch, but the cover image is loaded in place of the
            // first picture.
            if (!isSelectFollow && datalist[position] != (holder.tvMainImage?.getTag(R.id.tvMainImage))) {
                holder.tvMainImage?.setTag(R.id.tvMainImage, datalist[position])
                Glide.with(context).load(mAlltopicsBean?.coverURL).apply(TVUtil.requestOptions).thumbnail(0.1f).into(holder.tvMainImage)
            }
        }
        // A null or empty publish_face loads nothing, so the row shows the placeholder face.
        Glide.with(context).load(mAlltopicsBean?.publish_face?.firstOrNull()).apply(TVUtil.requestOptions).into(holder.tvMainPhoto)
        holder.tvMainName?.text = mAlltopicsBean?.publish_nick

        // is_follow of 0 shows the follow button and any other value shows the followed label.
        if (mAlltopicsBean?.is_follow == 0) {//不是关注状态
            holder.tvMainFollow?.visibility = View.VISIBLE
            holder.tvMainFollowed?.visibility = View.GONE
        } else {
            holder.tvMainFollow?.visibility = View.GONE
            holder.tvMainFollowed?.visibility = View.VISIBLE
        }
        holder.tvMainDate?.text = mAlltopicsBean?.createtime
        holder.tvMainDescribe?.text = mAlltopicsBean?.content
        // setViewStatus runs afterwards and treats only is_follow == 1 as followed, so a value
        // such as 2 ends with the follow button visible despite the branch above.
        setViewStatus(holder, position, 4)

        // Compared by equals against VodUtil.getUserId(); this last step decides the delete icon's
        // visibility for the row, showing it and hiding the follow area on the user's own posts.
        if (mAlltopicsBean.publish_id.equals(VodUtil.getUserId())) { //自己，隐藏关注见
            holder.tvMainDeleteItem?.visibility = View.VISIBLE
            holder.tvMainFollowLay?.visibility = View.GONE
        } else {
            holder.tvMainDeleteItem?.visibility = View.GONE
            holder.tvMainFollowLay?.visibility = View.VISIBLE
        }
        holder.tvMainDeleteItem?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The size check guards only against an empty list; position still comes from the
                // binding.
                if (datalist.size > 0) {
                    TVUtil.selectItemData(datalist[position])
                    TVUtil.touchItemPosition = position
                    onItemPositionClickListener?.onDeleteItem(position, mAlltopicsBean)
                }
            }
        })

        holder.tvMainFavoriteItem?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LogX.e("-------收藏----->"+" "+position)
                // For favorite, share and message a failing selectItemData is swallowed and the
                // listener is still called; the like and follow handlers have no such catch.
                try {
                    TVUtil.selectItemData(datalist[position])
                }catch (e:Exception){}
                    TVUtil.touchItemPosition = position
                    onItemPositionClickListener?.onIsFavorite(position, mAlltopicsBean)
            }
        })
        holder.tvMainShareItem?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    TVUtil.selectItemData(datalist[position])
                }catch (e:Exception){}
                    // The share image is set on TVUtil before onShare, so the listener sees it
                    // already prepared.
                    TVUtil.setShareImageUrl(mAlltopicsBean)
                    TVUtil.touchItemPosition = position
                    onItemPositionClickListener?.onShare(position, mAlltopicsBean)
            }
        })
        holder.tvMainMessageItem?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    TVUtil.selectItemData(datalist[position])
                }catch (e:Exception){}
                    TVUtil.touchItemPosition = position
                    onItemPositionClickListener?.onEditMessage(mAlltopicsBean)
            }
        })
        holder.tvMainLikeItem?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                    TVUtil.selectItemData(datalist[position])
                    TVUtil.touchItemPosition = position
                    onItemPositionClickListener?.onIsLike(position, mAlltopicsBean)
            }
        })

        holder.tvMainFollowLay?.setOnClickListener( object :View.OnClickListener{
            override fun onClick(p0: View?) {
                TVUtil.selectItemData(datalist[position])
                TVUtil.touchItemPosition = position
                onItemPositionClickListener?.onIsFollow(position,mAlltopicsBean)
            }
        } )

        return view
    }

    /**
     * Passes the adapter's own list to RequestUtil, so any change made there is what getView and
     * setViewStatus read; nothing is redrawn here, so the caller refreshes the row, for example
     * with notifyDataSetChanged(listView, position, tag).
     */
    fun changeLikeStatus(position: Int) {
        RequestUtil.changeLikeStatus(datalist,position)
    }
    fun changeFavoriteStatus(position: Int) {
        RequestUtil.changeFavoriteStatus(datalist,position)
    }
    /**
     * While true, getView binds text and icons but requests no post pictures; only mRunnable sets
     * it back to false.
     */
    private var isSelectFollow = false
    fun changeFollowStatus(position: Int) {
        // Read before the size check, so position must index an existing entry.
        val select_nickname = datalist[position].publish_nick
        // Suppresses image loading during the refresh below; the runnable clears it 2000 ms later
        // and rebinds the rows, so those bound meanwhile load their pictures then. Removing the
        // pending runnable first means repeated taps restart that window.
        isSelectFollow = true
        if (datalist.size > 0){
            for(index in 0 until datalist.size){
                val mNickname = datalist[index].publish_nick
                // Matching is by publish_nick, so every post by that nickname flips together:
                // three rows by one author at 0 all become 1.
                if (select_nickname == mNickname || mNickname.equals(select_nickname)) {
                    if (datalist[index]?.is_follow == 1) {
                        datalist[index]?.is_follow = 0
                    } else {
                        datalist[index]?.is_follow = 1
                    }
                }
            }
        }
        notifyDataSetChanged()
        LogX.e(" 是否关注 ---> ${datalist[position]?.is_follow}")
        mHandler.removeCallbacks(mRunnable)
        //2s后恢复图片加载
        mHandler.postDelayed(mRunnable, 2000)
    }
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the adapter; handleMessage does nothing because only the posted runnable is used.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
        }
    }
    /**
     * Clears the pause flag and rebinds all rows so the pictures skipped during the pause are
     * requested.
     */
    private val mRunnable = object : Runnable {
        override fun run() {
            mHandler.removeCallbacks(this)
            isSelectFollow = false
            notifyDataSetChanged()
        }
    }

    /**
     * Rebinds only the like, favorite and follow icons of one row without a full refresh; with
     * first visible 10 and position 12 it uses child 2, and a position off screen is skipped until
     * getView binds it.
     */
    public fun notifyDataSetChanged(listView: ListView, position: Int, tag: Int) {
        val visibleFirstPosi = listView.firstVisiblePosition
        val visibleLastPosi = listView.lastVisiblePosition
        if (position in visibleFirstPosi..visibleLastPosi) {
            val view = listView.getChildAt(position - visibleFirstPosi)
            val viewHolder = view.tag as ViewHolder
            setViewStatus(viewHolder, position, tag)
        }
    }

    private fun setViewStatus(viewHolder: ViewHolder, position: Int, tag: Int) {
        // Returns early on an empty list, so a refresh racing a cleared list draws nothing.
        if (datalist.size < 1) return
        // Each flag counts as set only when it equals 1; any other value shows the normal icon or
        // the follow button.
        if (datalist[position]?.is_nice == 1) {
            viewHolder.tvMainLikeItem?.setImageResource(R.drawable.quaneno_link_pressed)
        } else {
            viewHolder.tvMainLikeItem?.setImageResource(R.drawable.quaneno_link_normal)
        }
        if (datalist[position]?.is_collect == 1) {
            viewHolder.tvMainFavoriteItem?.setImageResource(R.drawable.quaneno_favorite_pressed)
        } else {
            viewHolder.tvMainFavoriteItem?.setImageResource(R.drawable.quaneno_favorite_normal)
        }
        if (datalist[position]?.is_follow == 1) {
            viewHolder.tvMainFollow?.visibility = View.GONE
            viewHolder.tvMainFollowed?.visibility = View.VISIBLE
        } else {
            viewHolder.tvMainFollow?.visibility = View.VISIBLE
            viewHolder.tvMainFollowed?.visibility = View.GONE
        }
    }

    interface OnItemPositionClickListener {
        fun onDeleteItem(postion: Int, mAlltopicsBean: AlltopicsBean)
        fun onIsFollow(postion: Int, isFollow: AlltopicsBean)
        fun onIsFavorite(postion: Int, isFavorite: AlltopicsBean)
        fun onShare(postion: Int, isFavorite: AlltopicsBean)
        fun onEditMessage(mAlltopicsBean: AlltopicsBean)
        fun onIsLike(postion: Int, mAlltopicsBean: AlltopicsBean)
        fun onShowPhoto(postion: Int, mAlltopicsBean: AlltopicsBean)
        fun onPlayVideo(videoPath: String)
    }

    /**
     * Each lookup is asserted with !!, so the inflated layout must contain every one of these ids
     * or construction throws on the first bind.
     */
    inner class ViewHolder(convertView: View) {
        var tvMainNineGridlayout: NineGridlayout
        var tvMainPhoto: RoundImageView
        var tvMainName: TextView
        var tvMainFollow: TextView
        var tvMainFollowed: TextView
        var tvMainFollowLay: LinearLayout
        var tvMainDate: TextView
        var tvMainDescribe: TextView
        var tvMainDeleteItem: ImageView
        var tvMainFavoriteItem: ImageView
        var tvMainShareItem: ImageView
        var tvMainMessageItem: ImageView
        var tvMainLikeItem: ImageView
        var tvMainImage: ImageView
        var tvMainImageTAG: ImageView
        var tvMainImageVideoTAG: ImageView
        var tvMainVideoTime: TextView

        init {
            tvMainNineGridlayout = convertView.findViewById<NineGridlayout>(R.id.tvMainNineGridlayout)!!
            tvMainPhoto = convertView.findViewById<RoundImageView>(R.id.tvMainPhoto)!!
            tvMainName = convertView.findViewById<TextView>(R.id.tvMainName)!!
            tvMainFollow = convertView.findViewById<DrawableTextView>(R.id.tvMainFollow)!!
            tvMainFollowed = convertView.findViewById<DrawableTextView>(R.id.tvMainFollowed)!!
            tvMainFollowLay = convertView.findViewById<LinearLayout>(R.id.tvMainFollowLay)!!
            tvMainDate = convertView.findViewById<TextView>(R.id.tvMainDate)!!
            tvMainDescribe = convertView.findViewById<TextView>(R.id.tvMainDescribe)!!
            tvMainDeleteItem = convertView.findViewById<ImageView>(R.id.tvDeleteItem)!!
            tvMainFavoriteItem = convertView.findViewById<ImageView>(R.id.tvFavoriteItem)!!
            tvMainShareItem = convertView.findViewById<ImageView>(R.id.tvShareItem)!!
            tvMainMessageItem = convertView.findViewById<ImageView>(R.id.tvMessageItem)!!
            tvMainLikeItem = convertView.findViewById<ImageView>(R.id.tvLikeItem)!!
            tvMainImage = convertView.findViewById<ImageView>(R.id.tvMainImage)!!
            tvMainImageTAG = convertView.findViewById<ImageView>(R.id.tvMainImageTAG)!!
            tvMainImageVideoTAG = convertView.findViewById<ImageView>(R.id.tvMainImageVideoTAG)!!
            tvMainVideoTime = convertView.findViewById<TextView>(R.id.tvMainVideoTime)!!
        }
    }

}
