/*
 * Shows photo and video thumbnails in cells sized to a third of the screen width, and lets the
 * user toggle each item in or out of the shared selection set CutUtil.selectedResourcesSet.
 * getView inflates or reuses a cell through ViewHolder, starts an async thumbnail load only when
 * the cell's bound bean changes, and shows video durations cached in timeMap. Each cell's click
 * handler adds or removes its bean in the shared set and posts a SelectPhotoEventBus carrying the
 * new selection count. When CutUtil.selectPhotoManagerTag is 1, the badge shows a pressed
 * checkbox; otherwise it shows the item's 1-based position in the set.
 */
package com.peltalin.adapter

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
import android.widget.TextView

import com.dordalix.hbsdrone.R
import com.peltalin.bean.SelectPhotoBean
import com.peltalin.bean.SelectPhotoEventBus
import com.peltalin.util.CutUtil
import com.quaneno.selectpic.AlxImageLoader
import com.quaneno.utils.LogX

import org.greenrobot.eventbus.EventBus

class SelectAdapter : BaseAdapter {
    /**
     * Only read and written through getSelectIndex and setSelectIndex; getView never uses it.
     */
    private var selectIndex = 0
    /**
     * Fixed at construction, so later changes to allPhotoList do not change the limit.
     */
    private val maxSelectedPhotoCount: Int

    var allPhotoList: ArrayList<SelectPhotoBean>
    private val mActivity: Activity?
    var timeMap = LinkedHashMap<String, String>() // 保存视频的路径和时间


    private val alxImageLoader: AlxImageLoader
    private val screenWidth: Int
    private val destWidth: Int
    private val destHeight: Int

    constructor(mActivity: Activity?, allPhotoList: ArrayList<SelectPhotoBean>) {
        this.mActivity = mActivity
        // For example, 12 items allow up to 12 selections; an empty list makes
        // isFullInSelectedPhotoArrayList always true, so nothing can be added.
        maxSelectedPhotoCount = allPhotoList.size
        this.allPhotoList = allPhotoList

        alxImageLoader = AlxImageLoader(mActivity as Context?)
        // The !! throws on a null activity, so construction needs a real Activity even though the
        // parameter type allows null.
        screenWidth = getScreenWidth(mActivity!!)
        // For example, a 1080 px wide screen gives (1080 - 20) / 3 = 353, because integer division
        // drops the remainder.
        destHeight = (screenWidth - 20) / 3
        destWidth = (screenWidth - 20) / 3
    }

    fun getSelectIndex(): Int {
        return selectIndex
    }

    fun setSelectIndex(selectIndex: Int) {
        this.selectIndex = selectIndex
    }

    /**
     * The click handler checks this before adding, so a full set silently ignores taps on
     * unselected items.
     */
    val isFullInSelectedPhotoArrayList: Boolean
        get() = maxSelectedPhotoCount <= 0 || CutUtil.selectedResourcesSet.size >= maxSelectedPhotoCount

    val selectedPhotoSize: Int
        get() = CutUtil.selectedResourcesSet.size

    override fun getCount(): Int {
        return allPhotoList.size
    }

    override fun getItem(position: Int): Any {
        return allPhotoList.get(position)
    }

    override fun getItemId(position: Int): Long {
        return allPhotoList.size.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var holder: ViewHolder
        var convertView = convertView
        val tag = CutUtil.selectPhotoManagerTag

        if (convertView == null) {
            holder = ViewHolder()

            convertView = LayoutInflater.from(mActivity).inflate(
                R.layout.alretra_new_cut_select_photo_adapter,
                parent, false
            )!!

            holder.cutRLPhoto =
                convertView.findViewById<View>(R.id.cutRLPhoto) as RelativeLayout
            holder.cutPhoto = convertView.findViewById<View>(R.id.cutPhoto) as ImageView
            holder.cutSelect = convertView.findViewById<View>(R.id.cutSelect) as TextView

            holder.cutVideoTime = convertView.findViewById<View>(R.id.cutVideoTime) as TextView
            holder.cutCollectImage =
                convertView.findViewById<View>(R.id.cutCollectImage) as ImageView
            convertView.setTag(holder)
        } else {
            // A recycled cell reuses the child views found when it was first inflated.
            holder = convertView.tag as ViewHolder
        }

        //动态适配
        if (holder.cutPhoto!!.getLayoutParams() != null) {
            val localObject = holder.cutPhoto!!.getLayoutParams()
            localObject as RelativeLayout.LayoutParams
            localObject.width = destWidth
            localObject.height = destHeight
            holder.cutPhoto!!.setLayoutParams(localObject)
        }
        // Resets the badge first, because a recycled cell still shows the previous item's state.
        holder.cutSelect!!.setVisibility(View.VISIBLE)
        holder.cutSelect!!.setBackgroundResource(R.drawable.quaneno_new_post_checkbox_normal)

        try {
            val photoBean = allPhotoList.get(position)
            val url = photoBean.url
            holder.cutSelect!!.setVisibility(View.VISIBLE)

            // The bean stored under the cutPhoto tag is compared with the current one, so
            // rebinding the same bean skips both the reload and the duration update.
            if (allPhotoList.get(position) != holder.cutPhoto!!.getTag(R.id.cutPhoto)) {
                holder.cutPhoto!!.setTag(R.id.cutPhoto, allPhotoList.get(position));

                val isUiHandlerOut = false
                val isLoadThumbnailPhoto = true
                val isVideo = true
                val tempAlxOnLoadBitmapListener: AlxImageLoader.OnLoadBitmapListener? = null
                // Passes a third of the screen width as the target size, with no load listener.
                alxImageLoader.setAsyncBitmapFromSD(
                    url, holder.cutPhoto,
                    screenWidth / 3, isUiHandlerOut,
                    isLoadThumbnailPhoto, isVideo, tempAlxOnLoadBitmapListener
                )

                if (CutUtil.isVideo(url)) {
                    if (timeMap[url] != null) {
                        val text = timeMap[url]
                        holder.cutVideoTime?.setText(text)
                    } else {
                        // Divides the value from CutUtil by 1000 and truncates before formatting,
                        // so 65400 becomes 65.
                        val videoLongTimeUri = CutUtil.getVideoLongTimeUri(url).toInt() / 1000
                        val text = CutUtil.secToTimeInt(videoLongTimeUri)
                        // Caches the text by path, so later bindings of the same video skip the
                        // lookup.
                        timeMap.put(url, text)
                        holder.cutVideoTime?.setText(text)
                    }
                } else {
                    holder.cutVideoTime?.setText("")
                }
            }

            //=================设置选中状态 start===============
            if (checkIsExistedToList(photoBean)) {
                // Tag 1 marks the badge with a checkbox only; any other tag numbers the badge by
                // selection order.
                if (tag == 1) {
                    val resId = R.drawable.quaneno_new_post_checkbox_pressed
                    holder.cutSelect!!.setBackgroundResource(resId)
                } else {
                    // indexOf gives the 0-based position, so the second selected item shows "2";
                    // an item missing from the set would show "0".
                    val select = CutUtil.selectedResourcesSet.indexOf(photoBean) + 1
                    holder.cutSelect!!.setText("" + select)

                    val resId = R.drawable.alretra_cut_image_size_bg_normal
                    holder.cutSelect!!.setBackgroundResource(resId)
                }
            } else {
                holder.cutSelect!!.setText("")
                val resId = R.drawable.quaneno_new_post_checkbox_normal
                holder.cutSelect!!.setBackgroundResource(resId)
            }
            //============设置选中状态 end=======================

            CutUtil.fileIsExists(url)

            // The listener reads the bean from this tag when tapped, not from the photoBean
            // captured during this binding.
            holder.cutRLPhoto!!.setTag(R.id.cutRLPhoto, photoBean)

            holder.cutRLPhoto!!.setOnClickListener(View.OnClickListener { view ->
                val photoBean1 = view.getTag(R.id.cutRLPhoto) as SelectPhotoBean
                // Searches the tapped cell's own subtree, so it updates only that cell's badge.
                val cutSelect = view.findViewById<View>(R.id.cutSelect) as TextView

                if (mActivity == null) {
                    return@OnClickListener
                }

                // A tap on a selected item removes it, clears its badge and posts the reduced
                // count.
                if (checkIsExistedToList(photoBean1)) {
                    removeSelectedPhoto(photoBean1)
                    if (tag != 1) {
                        cutSelect.setText("")
                    }

                    val resId = R.drawable.quaneno_new_post_checkbox_normal
                    cutSelect.setBackgroundResource(resId)
                    val selectedPhotoSize = selectedPhotoSize
                    EventBus.getDefault().post(
                        SelectPhotoEventBus(
                            1,
                            selectedPhotoSize, 0
                        )
                    )
                } else if (!isFullInSelectedPhotoArrayList) {  //如果选的图片没超过最大数量
                    // Adds the bean to the end of the shared set, so its order number is the new
                    // set size.
                    addSelectedPhoto(photoBean1)
                    if (tag == 1) {
                        val resId = R.drawable.quaneno_new_post_checkbox_pressed
                        cutSelect.setBackgroundResource(resId)
                    }
                    val selectedPhotoSize = selectedPhotoSize
                    EventBus.getDefault().post(
                        SelectPhotoEventBus(
                            1,
                            selectedPhotoSize, 0
                        )
                    )
                }
            })

        } catch (e: java.lang.Exception) {
            // Any exception during binding is logged, and the partly bound cell is still returned.
            e.printStackTrace()
            LogX.e("适配器：" + e.toString())
        }

        return convertView!!
    }

    /**
     * 判断所选的照片是否已存在于选区中
     */
    fun checkIsExistedToList(photoBean: SelectPhotoBean): Boolean {
        // An empty set returns false without searching.
        if (CutUtil.selectedResourcesSet == null || CutUtil.selectedResourcesSet.size == 0) {
            return false
        }

        return CutUtil.selectedResourcesSet.contains(photoBean)
    }

    /**
     * 删除集合中现有照片
     * @param photoBean
     */
    fun removeSelectedPhoto(photoBean: SelectPhotoBean) {
        CutUtil.selectedResourcesSet.remove(photoBean)
    }

    /**
     * 添加选中照片进集合
     * @param photoBean
     */
    fun addSelectedPhoto(photoBean: SelectPhotoBean) {
        CutUtil.selectedResourcesSet.add(photoBean)
    }

    /**
     * Caches a cell's child views so that findViewById runs only once per inflated cell;
     * cutCollectImage is looked up but never used here.
     */
    inner class ViewHolder {
        var cutPhoto: ImageView? = null
        var cutSelect: TextView? = null
        var cutRLPhoto: RelativeLayout? = null

        var cutVideoTime: TextView? = null
        var cutCollectImage: ImageView? = null
    }

    companion object {
        /**
         * Reads the default display's metrics and returns the width in pixels.
         */
        fun getScreenWidth(activity: Activity): Int {
            val metric = DisplayMetrics()
            val wm = activity.getWindowManager()
            wm.defaultDisplay.getMetrics(metric)
            return metric.widthPixels // 屏幕宽度（像素）
        }

        /**
         * 适配api兼容
         */
        fun getDrawable(context: Context?, id: Int): Drawable? {
            // A null context or a negative id returns null without touching resources.
            if (context == null || id < 0) {
                return null
            }
            // On API 21 and above, uses the theme-aware overload with no theme.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context.getResources().getDrawable(id, null)
            } else {
                context.getResources().getDrawable(id)
            }
        }
    }
}
