/*
 * Hosts the photo picker screen. initEvents registers on EventBus, wires cancel and done, shows
 * the current count and then loads local photos through ReadPhotoUtil into a SelectPhotoAdapter
 * set on the grid. Count changes arrive from the adapter as SelectPhotoNumberEvent and drive the
 * done button's label and enabled state. Cancel and done leave as SelectPhotoEvent, done carrying
 * the selection copied out of TVUtil.selectedPhotosSet. Registration here is paired with
 * unregistration in onDestroy.
 */
package com.quaneno.selectpic

import android.graphics.Color
import android.view.View
import android.widget.GridView
import android.widget.TextView

import com.dordalix.hbsdrone.R
import com.quaneno.base.BaseTVFragment
import com.quaneno.utils.LogX
import com.quaneno.utils.ReadPhotoUtil
import com.quaneno.utils.TVUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SelectPhotoFragment : BaseTVFragment() {

    private var selectedPhotoList: MutableList<SelectPhotoEntity>? = null
    private var allPhotoAdapter: SelectPhotoAdapter? = null

    override fun getContentViewId(): Int {
        return R.layout.quaneno_select_photo_avtivity
    }

    override fun initEvents() {
        // Must come before the adapter exists, since its taps post count events this fragment
        // subscribes to.
        EventBus.getDefault().register(this)

        view!!.findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener{
            // Cancel is told apart by a 1 in the second slot and no list in the first.
            EventBus.getDefault().post(SelectPhotoEvent(0, 1, 0))
        }
        view!!.findViewById<TextView>(R.id.tv_done)!!.setOnClickListener{ v: View? ->
            if (selectedPhotoList == null) {
                selectedPhotoList = ArrayList(9)
            }
            // Copies the shared set into the list; each tap of done refills it from the set.
            selectedPhotoList?.clear()
            for (photo in TVUtil.selectedPhotosSet) {
                selectedPhotoList?.add(photo)
            }
            EventBus.getDefault().post(SelectPhotoEvent(selectedPhotoList!!, 0, 0))
        }

        // Labels the button from the shared set at once, so a selection still in the set shows
        // before any tap.
        setSelectPhoto(TVUtil.selectedPhotosSet.size)
        ReadPhotoUtil().get500PhotoFromLocalStorage(activity, object : ReadPhotoUtil.LookUpPhotosCallback {
            override fun onSuccess(photoList111: ArrayList<SelectPhotoEntity>?) {
                LogX.e("查找500张图片成功,数量是111" + photoList111!!.size)
                // An empty result returns early and leaves any existing adapter and grid
                // untouched.
                if (photoList111.size == 0) {
                    return
                }
                LogX.e("查找500张图片成功,数量是222" + photoList111.size)
                // Clears the previous adapter's list before a new adapter replaces it on the grid.
                if (allPhotoAdapter != null) {//如果存在就将之前所有的删掉
                    if (allPhotoAdapter != null) {
                        allPhotoAdapter!!.allPhotoList.clear()
                    }
                }
                allPhotoAdapter = SelectPhotoAdapter(activity, photoList111)
                view!!.findViewById<GridView>(R.id.tv_photo)!!.adapter = allPhotoAdapter
                allPhotoAdapter?.notifyDataSetChanged()


            }
        })

    }

    /**
     * Enabled state follows the set's size, while the label shows the passed number. Example: 3
     * gives "label(3/9)" in colorPrimary, and an empty set gives the grey, disabled plain label.
     * The 9 matches the adapter's cap.
     */
    fun setSelectPhoto(number: Int) {
        val textSend = resources.getString(R.string.quaneno_over)
        if (TVUtil.selectedPhotosSet != null && TVUtil.selectedPhotosSet.size > 0) {
            val string = "$textSend($number/9)"
            view!!.findViewById<TextView>(R.id.tv_done)!!.text = string
            view!!.findViewById<TextView>(R.id.tv_done)!!.setTextColor(resources.getColor(R.color.colorPrimary))
            view!!.findViewById<TextView>(R.id.tv_done)!!.isClickable = true
            view!!.findViewById<TextView>(R.id.tv_done)!!.isEnabled = true
        } else {
            view!!.findViewById<TextView>(R.id.tv_done)!!.text = textSend
            view!!.findViewById<TextView>(R.id.tv_done)!!.setTextColor(Color.GRAY)
            view!!.findViewById<TextView>(R.id.tv_done)!!.isClickable = false
            view!!.findViewById<TextView>(R.id.tv_done)!!.isEnabled = false
        }


    }

    @Subscribe
    fun photoNumber(number: SelectPhotoNumberEvent) {
        // Only index 1 is handled, and objct must hold an Int or the cast throws.
        if (number.index == 1) {
            val phNumber = number.objct as Int
            LogX.e("phNumber:$phNumber")
            setSelectPhoto(phNumber)
        }

    }
    /*
    EventBus
     */
    override fun onDestroy() {
        // Unregisters before super.onDestroy, ending event delivery to this fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
