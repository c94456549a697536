/*
 * Shows local photos in a three-column grid with a checkbox on each cell and lets the user pick up
 * to nine of them. The selection is not held here: it lives in the shared
 * TVUtil.selectedPhotosSet, which the fragment also reads, so the adapter only checks, adds and
 * removes entries. getView reuses rows through a ViewHolder stored in the view tag, sizes each
 * thumbnail, sets the checkbox from set membership and installs a click listener. A tap toggles
 * membership, swaps the checkbox drawable and posts SelectPhotoNumberEvent(1, count) over EventBus
 * so the fragment can update its done button.
 */
package com.quaneno.selectpic

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout

import com.dordalix.hbsdrone.R
import com.quaneno.utils.LogX
import com.quaneno.utils.TVUtil

import org.greenrobot.eventbus.EventBus

class SelectPhotoAdapter(private val mActivity: Activity?, var allPhotoList: ArrayList<SelectPhotoEntity>) : BaseAdapter() {
    /**
     * Selection cap compared against the shared set's size; a value of zero or less would make
     * isFullInSelectedPhotoArrayList report full at once.
     */
    private val maxSelectedPhotoCount = 9
    private val alxImageLoader: AlxImageLoader
    private val screenWidth: Int
    private val destWidth: Int //每张图片等宽
    private val destHeight: Int //边界 10px

    /**
     * mActivity must be non-null here or the !! throws. Example: a 1080 px wide screen gives (1080
     * - 20) / 3 = 353 px per cell, the 20 px being left for borders.
     */
    init {
        alxImageLoader = AlxImageLoader(mActivity)
        screenWidth = getScreenWidth(mActivity!!)
        destWidth = (screenWidth- 20) / 3 //每张图片等宽
        destHeight = (screenWidth- 20) / 3 //边界 10px
    }

    companion object {
        fun getScreenWidth(activity: Activity): Int {
            val dm = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(dm)
            return dm.widthPixels
        }

        /**
         * Returns null for a null context or a negative id; API 21 and later use the overload
         * taking a theme (null here), older versions the deprecated one.
         */
        fun getDrawable(context: Context?, id: Int): Drawable? {
            if (context != null && id >= 0) {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    context.resources.getDrawable(id, null)
                } else {
                    @Suppress("DEPRECATION")
                    context.resources.getDrawable(id)
                }
            }
            return null
        }
    }
    fun isFullInSelectedPhotoArrayList(): Boolean {
        return if (maxSelectedPhotoCount <= 0) true else TVUtil.selectedPhotosSet.size >= maxSelectedPhotoCount
    }

    fun getSelectedPhotoSize(): Int {
        return TVUtil.selectedPhotosSet.size
    }
    override fun getCount(): Int {
        return allPhotoList.size
    }

    override fun getItem(position: Int): Any {
        return allPhotoList[position]
    }

    override fun getItemId(position: Int): Long {
        return allPhotoList.size.toLong()
    }

    /**
     * A recycled convertView keeps its holder in tag, so the three findViewById lookups run only
     * once per inflated row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            holder = ViewHolder()
            view = LayoutInflater.from(mActivity).inflate(R.layout.quaneno_select_photo_adapter, parent, false)
            holder.rlPhoto = view.findViewById<View>(R.id.rlPhoto) as RelativeLayout
            holder.iv_photo = view.findViewById<View>(R.id.iv_photo) as ImageView
            holder.iv_select = view.findViewById<View>(R.id.iv_select) as ImageView
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        // Resizes only when layout params already exist, and the cast assumes iv_photo sits inside
        // a RelativeLayout.
        if (null != holder.iv_photo!!.layoutParams) {
            val params = holder.iv_photo!!.layoutParams as RelativeLayout.LayoutParams
            params.width = destWidth
            params.height = destHeight
            holder.iv_photo!!.layoutParams = params
        }


        // Resets the recycled row to unchecked and drops the previous listener first, so if
        // binding below throws, the cell shows unchecked and ignores taps instead of acting for an
        // older position.
        holder.iv_select!!.visibility = View.VISIBLE
        holder.iv_select!!.setImageDrawable(getDrawable(mActivity, R.drawable.quaneno_new_post_checkbox_normal))
        holder.rlPhoto!!.setOnClickListener(null)

        try {
            val photoEntity = allPhotoList[position]
            val thumbImagePath = photoEntity.url
            holder.iv_select!!.visibility = View.VISIBLE
            if (checkIsExistedInSelectedPhotoArrayList(photoEntity)) {
                holder.iv_select!!.setImageDrawable(getDrawable(mActivity, R.drawable.quaneno_new_post_checkbox_pressed))
            } else {
                holder.iv_select!!.setImageDrawable(getDrawable(mActivity, R.drawable.quaneno_new_post_checkbox_normal))
            }
            // The decode width is a plain third of the screen, 360 px for 1080, a little above the
            // 353 px display cell.
            alxImageLoader.setAsyncBitmapFromSD(thumbImagePath, holder.iv_photo, screenWidth / 3, false, true, true, null)

            // The entity is stored under the key R.id.rlPhoto, so the listener reads the entity
            // bound to this row now, not the one captured when the row was first built.
            holder.rlPhoto!!.setTag(R.id.rlPhoto, photoEntity)
            holder.rlPhoto!!.setOnClickListener { v: View ->
                val photoEntity = v.getTag(R.id.rlPhoto) as SelectPhotoEntity
                // v is rlPhoto itself, so the checkbox is found as its child.
                val ivChooseSelect = v.findViewById<View>(R.id.iv_select) as ImageView
                if (mActivity == null) {
                    return@setOnClickListener
                }
                if (checkIsExistedInSelectedPhotoArrayList(photoEntity)) {
                    ivChooseSelect.setImageDrawable(getDrawable(mActivity, R.drawable.quaneno_new_post_checkbox_normal))
                    removeSelectedPhoto(photoEntity)
                    val select = getSelectedPhotoSize()
                    EventBus.getDefault().post(SelectPhotoNumberEvent(1, select))

                } else {//不包含
                    // At the cap a tap only logs: the checkbox stays unchanged and no count event
                    // is posted.
                    if (isFullInSelectedPhotoArrayList()) {
                        LogX.e("已经存在----》:");
                    } else {
                        ivChooseSelect.setImageDrawable(getDrawable(mActivity, R.drawable.quaneno_new_post_checkbox_pressed))
                        addSelectedPhoto(photoEntity)
                        val select = getSelectedPhotoSize()
                        LogX.e("selectPosition:$select")
                        EventBus.getDefault().post(SelectPhotoNumberEvent(1, select))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogX.e("适配器：" + e.toString())
        }

        return view
    }

    inner class ViewHolder {
        var rlPhoto: RelativeLayout? = null
        var iv_photo: ImageView? = null
        var iv_select: ImageView? = null
    }

    /**
     * Matching relies on SelectPhotoEntity equality, since contains runs on the shared set.
     */
    fun checkIsExistedInSelectedPhotoArrayList(photo: SelectPhotoEntity): Boolean {
        return if (TVUtil.selectedPhotosSet == null || TVUtil.selectedPhotosSet.size == 0) {
            false
        } else {//包含
            TVUtil.selectedPhotosSet.contains(photo)
        }
    }

    fun removeSelectedPhoto(photo: SelectPhotoEntity) {
        TVUtil.selectedPhotosSet.remove(photo)
    }

    fun addSelectedPhoto(photo: SelectPhotoEntity) {
        TVUtil.selectedPhotosSet.add(photo)
    }
}
