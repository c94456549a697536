/*
 * Shows a profile header and three tabbed lists, each backed by its own fragment in tvContainer
 * and chosen through the shared index TVUtil.mCenterFragmentTag (0, 1 or 2). Tab clicks,
 * pull-to-refresh and load-more all read that index to pick the fragment and one of three VodUtil
 * URLs, then ask app.synDataToService for data. Results and UI requests arrive as EventBus
 * OSSMessageEvent posts in onMessageEvent, which stores any JSON payload in resultJson and passes
 * a what code to mHandler; mHandler applies it to the header views or to the current tab's
 * fragment. The same tab bar exists twice, inline (ll_tab) and floating (ll_sus_tab), and each tab
 * or layout change updates both; onScrollChanged decides when the floating copy shows and fades in
 * the title bar. EventBus registration in initEvents is paired with unregistration in onDestroy.
 */
package com.quaneno.ui.center

import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.google.gson.Gson
import com.quaneno.base.BaseTVActivity
import com.quaneno.base.BaseTVFragment
import com.quaneno.bean.UserInfo
import com.quaneno.ui.UploadVodFragment
import com.quaneno.utils.LogX
import com.quaneno.utils.TVUtil
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.bean.OSSMessageEvent
import com.quaneno.vodupload.util.VodUtil
import com.quaneno.widgets.MyScrollView
import com.quaneno.widgets.RoundImageView
import com.bridalor.application.AlretraApplication
import com.jpush.ExampleUtil
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.BallPulseFooter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements MyScrollView.OnScrollViewListener so the scroll view, which initFragment hooks to
 * this activity, calls back onScrollChanged.
 */
class TVCenterTVActivity : BaseTVActivity(), MyScrollView.OnScrollViewListener {
    private var mArtworkFragment: ArtworkTVFragment? = null    //作品
    private var mFavoriteFragment: FavoriteTVFragment? = null  //收藏
    private var mLikeFragment: LikeTVFragment? = null          //喜欢

    private var mCurrentTVFragment: BaseTVFragment? = null // 当前的fragment

    /**
     * Holds the JSON payload of the latest event that carries one. onMessageEvent writes it and
     * mHandler reads it later, so the handler sees whatever the field holds when the message is
     * processed, not when it was sent.
     */
    private var resultJson = ""
    /**
     * Read from preferences once, when the activity object is built. initFragment and
     * onScrollChanged use it for the avatar and the display name, which falls back to username
     * when app_nick is empty.
     */
    private var userInfo = PreferenceUtils.getPrefUserInfo(AlretraApplication.baseApp as AlretraDroneApplication)
    /**
     * Filled by getUserInfoData from the JSON in the "mUserInfo" intent extra; reading it before
     * that runs throws, because it is lateinit.
     */
    lateinit var mUserInfo: UserInfo
    private lateinit var uploadvodFragment: UploadVodFragment
    private var resultUserInfoJson: String? = null
    /**
     * These are the what codes that onMessageEvent sets for mHandler. MSG_ZERO equals the default
     * what of a new Message, so a Message whose what is never set is handled as header data.
     */
    private var MSG_ZERO = 0X00
    private val MSG_ONE = 0X01
    private val MSG_TWO = 0X02
    private val MSG_THREE = 0X03
    private val MSG_FOUR = 0X04
    private val MSG_FIVE = 0X05
    private val MSG_SIX = 0X06
    private val MSG_SEVEN = 0X07
    private val MSG_EIGHT = 0X08

    override fun initEvents() {
        // onDestroy undoes this. Until then every OSSMessageEvent posted reaches onMessageEvent,
        // including the NETWORK_EXCEPTION events this class posts itself.
        EventBus.getDefault().register(this)//注册
        // This activity sets the flag back to false in onDestroy.
        TVUtil.enterCenterStatus = true
        findViewById<LinearLayout>(R.id.tvCenterUserInfo)!!.isFocusable = true
        findViewById<LinearLayout>(R.id.tvCenterUserInfo)!!.isFocusableInTouchMode = true
        // Gives initial focus to the profile header rather than to a tab or a list item.
        findViewById<LinearLayout>(R.id.tvCenterUserInfo)!!.requestFocus()
        // Creates the fragments that the handlers set up by selectClickListener switch between;
        // those handlers dereference the fragment fields with !!, so they depend on this call.
        initFragment()
        LogX.e("============>TVCenterTVActivity  initEvents ")
        selectClickListener()

    }


    /**
     * 作品，收藏，喜欢 等播放UI
     */
    private fun initFragment() {
        // All three fragments are created up front and kept for the activity's life. switchContent
        // only hides and shows them, so each keeps its view and data between tab changes.
        mArtworkFragment = ArtworkTVFragment()
        mFavoriteFragment = FavoriteTVFragment()
        mLikeFragment = LikeTVFragment()
        mCurrentTVFragment = mArtworkFragment
        val transaction = supportFragmentManager.beginTransaction()
        // The first fragment is added here directly. The changeArtwork call below passes
        // mArtworkFragment as both from and to, and switchContent does nothing when they are the
        // same.
        transaction.add(R.id.tvContainer, mArtworkFragment!!)
        transaction.commitAllowingStateLoss()
        findViewById<MyScrollView>(R.id.scrollView)!!.setOnScrollViewListener(this)
        // Sets tag 0 and marks the first tab in both bars. When online, it also requests the first
        // page of the first list.
        changeArtwork()


        /**加载头像**/
        val facesmall = userInfo.facesmall
        LogX.e("头像---》" + facesmall);
        // Glide loads the avatar asynchronously with TVUtil.requestOptions and ties the request to
        // this activity's lifecycle.
        Glide.with(this)
            .load(facesmall)
            .apply(TVUtil.requestOptions)
            .into(findViewById<RoundImageView>(R.id.tvCenterUserPhoto)!!)
        //昵称
        if (userInfo.app_nick.isEmpty()) {
            findViewById<TextView>(R.id.tvCenterUserName)!!.text = userInfo.username
        } else {
            findViewById<TextView>(R.id.tvCenterUserName)!!.text = userInfo.app_nick
        }
        setpullrefresh()
        getUserInfoData()
    }

    private fun getUserInfoData() {
        // The user info arrives as a JSON string under the key "mUserInfo", and Gson maps it onto
        // UserInfo.
        val resultUserInfoJson = intent.getStringExtra("mUserInfo")

        mUserInfo = Gson().fromJson(resultUserInfoJson, UserInfo::class.java)
        // Only code 200 fills the four header labels. Any other code leaves the layout's own text
        // until a USERINFO_TITLE_DATA_SUCCESS event refreshes them through MSG_ZERO.
        if (mUserInfo.code == 200) {
            findViewById<TextView>(R.id.tvCenterUserLevel)!!.text = "Lv：" + mUserInfo.level
            findViewById<TextView>(R.id.tvCenterUserArtwork)!!.text = mUserInfo.artwork
            findViewById<TextView>(R.id.tvCenterUserFans)!!.text = mUserInfo.fans.toString()
            findViewById<TextView>(R.id.tvCenterUserFollow)!!.text = mUserInfo.follow
        }
    }

    /**
     * @SmartRefreshLayout下拉刷新，上拉加载更多之类的设置监听事件，来回调更新 适配器中的数据
     */
    private fun setpullrefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setRefreshHeader(
            MaterialHeader(this)
                .setColorSchemeColors(resources.getColor(R.color.colorPrimary))
                .setShowBezierWave(false)
        )  //顶部菜单

        // Pull-down handler. It reads the current tab from TVUtil.mCenterFragmentTag, lets that
        // fragment reset through refreshNewData, and requests its URL again with an empty id. A
        // tag other than 0, 1 or 2 sends nothing but still closes the header.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener { it ->
            if (!ExampleUtil.isConnected(app)) {
                TVUtil.finishRefresh(findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!)
                EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
            } else {
                LogX.e("============> 下拉刷新 " + TVUtil.mCenterFragmentTag)
                LogX.e("synUploadInfo  7");
                /**下拉刷新**/
                if (TVUtil.mCenterFragmentTag == 0) {
                    mArtworkFragment?.refreshNewData()
                    app.synDataToService?.synUploadInfo(VodUtil.ownWorksUrl(), VodUtil.newAirworkFormBody(app, ""), 7)
                } else if (TVUtil.mCenterFragmentTag == 1) {
                    mFavoriteFragment?.refreshNewData()
                    app.synDataToService?.synUploadInfo(VodUtil.collectUrl(), VodUtil.newAirworkFormBody(app, ""), 7)
                } else if (TVUtil.mCenterFragmentTag == 2) {
                    mLikeFragment?.refreshNewData()
                    app.synDataToService?.synUploadInfo(VodUtil.niceUrl(), VodUtil.newAirworkFormBody(app, ""), 7)
                }
                // finishRefresh takes a delay in milliseconds, so the header closes 3000 ms from
                // now whether or not data has arrived. The list fills separately when a
                // USERINFO_CONTENT_DATA_SUCCESS event is handled.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(3000)
            }
        }

        /**上拉加载**/
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setRefreshFooter(BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale))
        // Pull-up handler. It asks the current tab's fragment for an id through loadMoreData and
        // sends that id to the same URL the tab uses for refresh, instead of the empty id.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener { it ->
            LogX.e("============> 上拉加载---> " + TVUtil.mCenterFragmentTag)
            if (!ExampleUtil.isConnected(app)) {
                TVUtil.finishRefresh(findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!)
                EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))

            } else {
                try {
                    var id: String? = null
                    if (TVUtil.mCenterFragmentTag == 0) {
                        id = mArtworkFragment?.loadMoreData()
                        LogX.e("最后的ID---> " + id)
                        LogX.e("synUploadInfo  7");
                        // A null id, whether from a null fragment field or a null return from
                        // loadMoreData, is sent as the text "null", because toString on a null
                        // String? yields that.
                        app.synDataToService?.synUploadInfo(VodUtil.ownWorksUrl(), VodUtil.newAirworkFormBody(app, id.toString()), 7)
                    } else if (TVUtil.mCenterFragmentTag == 1) {
                        id = mFavoriteFragment?.loadMoreData()
                        app.synDataToService?.synUploadInfo(VodUtil.collectUrl(), VodUtil.newAirworkFormBody(app, id.toString()), 7)
                    } else if (TVUtil.mCenterFragmentTag == 2) {
                        id = mLikeFragment?.loadMoreData()
                        app.synDataToService?.synUploadInfo(VodUtil.niceUrl(), VodUtil.newAirworkFormBody(app, id.toString()), 7)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                LogX.e("mAlltopicsBean?.id---->  " + "")
                // The footer closes after 2000 ms, and new rows arrive separately through
                // mHandler's MSG_ONE to MSG_THREE.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(2000)
            }
        }
    }


    override fun onScrollChanged(scrollX: Int, scrollY: Int, oldx: Int, oldY: Int) {
        // top is how far the page scrolls before the header has moved up by its height less the
        // title bar. For example, a 600 px header and a 100 px title bar give a top of 500.
        val top = findViewById<LinearLayout>(R.id.tvCenterUserInfo)!!.height - findViewById<View>(R.id.tvTitleLay)!!.height
        // From top onward, the floating tab bar ll_sus_tab and the divider are shown; below it the
        // floating bar is INVISIBLE and the divider GONE.
        if (scrollY >= top) {
            findViewById<View>(R.id.ll_sus_tab)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.title_divider)!!.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.ll_sus_tab)!!.visibility = View.INVISIBLE
            findViewById<View>(R.id.title_divider)!!.visibility = View.GONE
        }

        if (scrollY <= 0) {
            findViewById<View>(R.id.tvTitleLay)!!.setBackgroundColor(Color.TRANSPARENT)
            findViewById<TextView>(R.id.tvCenterTitleName)!!.text = ""
        } else if (scrollY in 1..top) {
            val alp: Int = (255 * (scrollY.toFloat() / top.toFloat())).toInt()
            findViewById<View>(R.id.tvTitleLay)!!.setBackgroundColor(Color.argb(alp, 255, 255, 255));
            findViewById<TextView>(R.id.tvCenterTitleName)!!.setTextColor(Color.argb(alp, 0, 0, 0))
            if (userInfo.app_nick.isEmpty()) {
                findViewById<TextView>(R.id.tvCenterTitleName)!!.text = userInfo.username
            } else {
                findViewById<TextView>(R.id.tvCenterTitleName)!!.text = userInfo.app_nick
            }
        } else {
            // Past top, the bar and the name are fully opaque. The title text is not set here, so
            // it keeps whatever the fade branch last wrote.
            findViewById<View>(R.id.tvTitleLay)!!.setBackgroundColor(Color.argb(255, 255, 255, 255))
            findViewById<TextView>(R.id.tvCenterTitleName)!!.setTextColor(Color.argb(255, 0, 0, 0))
        }
    }


    /**
     * Wires the back and edit buttons and both tab bars. ll_tab and ll_sus_tab hold views with the
     * same ids, so each lookup is scoped to its parent bar and both bars get identical handlers.
     */
    private fun selectClickListener() {
        //关闭屏幕
        findViewById<ImageView>(R.id.tvCenterTitleBack)!!.setOnClickListener {
            finish()
        }

        //个人中心暂时隐藏编辑
        findViewById<ImageView>(R.id.tvCenterTitleEdit)!!.visibility = View.GONE
        findViewById<ImageView>(R.id.tvCenterTitleEdit)!!.setOnClickListener {
            //防抖动
            Utils.isH507ECameraRec(800)
        }
        //作品
        findViewById<View>(R.id.ll_tab)!!.findViewById<LinearLayout>(R.id.tvCenterArtworkLay)!!.setOnClickListener {
            changeArtwork()
        }
        //收藏
        findViewById<View>(R.id.ll_tab)!!.findViewById<LinearLayout>(R.id.tvCenterFavoriteLay)!!.setOnClickListener {
            changeFavorite()
        }
        //喜欢
        findViewById<View>(R.id.ll_tab)!!.findViewById<LinearLayout>(R.id.tvCenterLikeLay)!!.setOnClickListener {
            changeLike()
        }
        //切换为 ListView
        findViewById<View>(R.id.ll_tab)!!.findViewById<LinearLayout>(R.id.tvCenterChangeListviewLay)!!.setOnClickListener {
            // The list button passes true and the grid button false; changeListViewOrGridView
            // applies the choice to the current tab's fragment.
            LogX.e("====》切换至listview:   " + TVUtil.mCenterFragmentTag);
            changeListViewOrGridView(true)
        }
        //切换为 Gridview
        findViewById<View>(R.id.ll_tab)!!.findViewById<LinearLayout>(R.id.tvCenterChangeGridviewLay)!!.setOnClickListener {
            LogX.e("====》切换至gridview:   " + TVUtil.mCenterFragmentTag);
            changeListViewOrGridView(false)
        }
        //作品
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<LinearLayout>(R.id.tvCenterArtworkLay)!!.setOnClickListener {
            changeArtwork()
        }
        //收藏
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<LinearLayout>(R.id.tvCenterFavoriteLay)!!.setOnClickListener {
            changeFavorite()
        }
        //喜欢
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<LinearLayout>(R.id.tvCenterLikeLay)!!.setOnClickListener {
            changeLike()
        }
        //切换为 ListView
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<LinearLayout>(R.id.tvCenterChangeListviewLay)!!.setOnClickListener {
            LogX.e("====》切换至listview:   " + TVUtil.mCenterFragmentTag);
            changeListViewOrGridView(true)
        }
        //切换为 Gridview
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<LinearLayout>(R.id.tvCenterChangeGridviewLay)!!.setOnClickListener {
            LogX.e("====》切换至gridview:   " + TVUtil.mCenterFragmentTag);
            changeListViewOrGridView(false)
        }
    }

    fun addFragment() {
        // Each call makes a new instance and overwrites the field, so removeFragment only ever
        // removes the latest one.
        uploadvodFragment = UploadVodFragment()
        val beginTransaction = this.supportFragmentManager.beginTransaction()
        beginTransaction.add(R.id.testUploadVodLayout, uploadvodFragment).commitAllowingStateLoss()
    }


    /**
     * Requires that addFragment has already run, since the lateinit uploadvodFragment otherwise
     * throws on access. mHandler calls this for MSG_SEVEN.
     */
    fun removeFragment() {
        val beginTransaction = this.supportFragmentManager.beginTransaction()
        beginTransaction.remove(uploadvodFragment).commitAllowingStateLoss()
    }

    /**
     * 切换显示的fragment
     */
    fun switchContent(fromTVFragment: BaseTVFragment, toTVFragment: BaseTVFragment) {
        // Hides the shown fragment and shows the target, adding the target to tvContainer on its
        // first use. Nothing happens when both are the same object. commitAllowingStateLoss lets
        // the commit go through after state has been saved, but the change may then be lost if the
        // activity is recreated.
        if (fromTVFragment != toTVFragment) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.hide(fromTVFragment)
            if (!toTVFragment.isAdded) {
                transaction.add(R.id.tvContainer, toTVFragment)
            } else {
                transaction.show(toTVFragment)
            }
            transaction.commitAllowingStateLoss()
            // Updated only when a switch happens. The tab methods pass this field as the from
            // fragment, so it has to name the fragment now visible.
            mCurrentTVFragment = toTVFragment

        }
    }


    private fun changeListViewOrGridView(listOrGrid: Boolean) {
        // Acts only on the tab named by TVUtil.mCenterFragmentTag; for any other value, neither
        // the fragment nor the icons change.
        if (TVUtil.mCenterFragmentTag == 0) {
            mArtworkFragment?.changeToListOrGrid(listOrGrid)
            changeViewStatus(listOrGrid)
        } else if (TVUtil.mCenterFragmentTag == 1) {
            mFavoriteFragment?.changeToListOrGrid(listOrGrid)
            changeViewStatus(listOrGrid)
        } else if (TVUtil.mCenterFragmentTag == 2) {
            mLikeFragment?.changeToListOrGrid(listOrGrid)
            changeViewStatus(listOrGrid)
        }
    }

    /**
     * 切换当前listview,gridview按钮状态
     */
    private fun changeViewStatus(listOrGrid: Boolean) {
        // true marks the list icon pressed and the grid icon normal, and false does the reverse.
        // Both tab bars are updated so they always match.
        if (listOrGrid) {
            findViewById<View>(R.id.ll_sus_tab)!!.findViewById<ImageView>(R.id.tvCenterChangeListview)!!.setImageResource(R.drawable.husban_tv_center_change_listview_pressed)
            findViewById<View>(R.id.ll_sus_tab)!!.findViewById<ImageView>(R.id.tvCenterChangeGridview)!!.setImageResource(R.drawable.husban_tv_center_change_gridview_normal)
            findViewById<View>(R.id.ll_tab)!!.findViewById<ImageView>(R.id.tvCenterChangeListview)!!.setImageResource(R.drawable.husban_tv_center_change_listview_pressed)
            findViewById<View>(R.id.ll_tab)!!.findViewById<ImageView>(R.id.tvCenterChangeGridview)!!.setImageResource(R.drawable.husban_tv_center_change_gridview_normal)
        } else {
            findViewById<View>(R.id.ll_sus_tab)!!.findViewById<ImageView>(R.id.tvCenterChangeListview)!!.setImageResource(R.drawable.husban_tv_center_change_listview_normal)
            findViewById<View>(R.id.ll_sus_tab)!!.findViewById<ImageView>(R.id.tvCenterChangeGridview)!!.setImageResource(R.drawable.husban_tv_center_change_gridview_pressed)
            findViewById<View>(R.id.ll_tab)!!.findViewById<ImageView>(R.id.tvCenterChangeListview)!!.setImageResource(R.drawable.husban_tv_center_change_listview_normal)
            findViewById<View>(R.id.ll_tab)!!.findViewById<ImageView>(R.id.tvCenterChangeGridview)!!.setImageResource(R.drawable.husban_tv_center_change_gridview_pressed)
        }
    }

    /**
     * 切换到我的作品
     */
    private fun changeArtwork() { // 将当前的fragment替换为mArtworkFragment，tag = 0

        // The tag is set before changeListViewOrGridView because that method reads the tag to pick
        // the fragment, and each tab switch resets the new tab to list layout. Next, the selected
        // tab's icon is pressed and its page indicator shown in both bars. If online, the
        // fragment's list is cleared, its first page requested and its loading dialog shown.
        switchContent(mCurrentTVFragment!!, mArtworkFragment!!)
        TVUtil.mCenterFragmentTag = 0
        changeListViewOrGridView(true)
        //头部和悬浮菜单
        findViewById<View>(R.id.ll_tab)!!.findViewById<ImageView>(R.id.tvCenterArtwork)!!.setImageResource(R.drawable.husban_tv_center_artwork_pressed)
        findViewById<View>(R.id.ll_tab)!!.findViewById<View>(R.id.tvCenterArtworkPage)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.ll_tab)!!.findViewById<ImageView>(R.id.tvCenterFavorite)!!.setImageResource(R.drawable.quaneno_favorite_normal)
        findViewById<View>(R.id.ll_tab)!!.findViewById<View>(R.id.tvCenterFavoritePage)!!.visibility = View.INVISIBLE
        findViewById<View>(R.id.ll_tab)!!.findViewById<ImageView>(R.id.tvCenterLike)!!.setImageResource(R.drawable.quaneno_link_normal)
        findViewById<View>(R.id.ll_tab)!!.findViewById<View>(R.id.tvCenterLikePage)!!.visibility = View.INVISIBLE

        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<ImageView>(R.id.tvCenterArtwork)!!.setImageResource(R.drawable.husban_tv_center_artwork_pressed)
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<View>(R.id.tvCenterArtworkPage)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<ImageView>(R.id.tvCenterFavorite)!!.setImageResource(R.drawable.quaneno_favorite_normal)
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<View>(R.id.tvCenterFavoritePage)!!.visibility = View.INVISIBLE
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<ImageView>(R.id.tvCenterLike)!!.setImageResource(R.drawable.quaneno_link_normal)
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<View>(R.id.tvCenterLikePage)!!.visibility = View.INVISIBLE
        // When offline, nothing is cleared or requested. The posted NETWORK_EXCEPTION comes back
        // to onMessageEvent and, through MSG_EIGHT, shows the toast and hides the loading layer.
        if (!ExampleUtil.isConnected(this)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            // Clearing first means that data handed to updateAdapterData afterwards starts from an
            // empty list.
            mArtworkFragment?.centerDataList?.clear()
            LogX.e("synUploadInfo  7");
            app.synDataToService?.synUploadInfo(VodUtil.ownWorksUrl(), VodUtil.newAirworkFormBody(app, ""), 7)
            mArtworkFragment?.showOrHideDialog(true)
        }
    }


    /**
     * 切换到收藏
     */
    private fun changeFavorite() {
        // Same sequence as changeArtwork, for tag 1, and it also clears the list first.
        switchContent(mCurrentTVFragment!!, mFavoriteFragment!!)
        // Tag 1 selects mFavoriteFragment and VodUtil.collectUrl() in every tag-based branch of
        // this class.
        TVUtil.mCenterFragmentTag = 1
        changeListViewOrGridView(true)

        findViewById<View>(R.id.ll_tab)!!.findViewById<ImageView>(R.id.tvCenterArtwork)!!.setImageResource(R.drawable.husban_tv_center_artwork_normal)
        findViewById<View>(R.id.ll_tab)!!.findViewById<View>(R.id.tvCenterArtworkPage)!!.visibility = View.INVISIBLE
        findViewById<View>(R.id.ll_tab)!!.findViewById<ImageView>(R.id.tvCenterFavorite)!!.setImageResource(R.drawable.quaneno_favorite_pressed)
        findViewById<View>(R.id.ll_tab)!!.findViewById<View>(R.id.tvCenterFavoritePage)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.ll_tab)!!.findViewById<ImageView>(R.id.tvCenterLike)!!.setImageResource(R.drawable.quaneno_link_normal)
        findViewById<View>(R.id.ll_tab)!!.findViewById<View>(R.id.tvCenterLikePage)!!.visibility = View.INVISIBLE

        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<ImageView>(R.id.tvCenterArtwork)!!.setImageResource(R.drawable.husban_tv_center_artwork_normal)
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<View>(R.id.tvCenterArtworkPage)!!.visibility = View.INVISIBLE
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<ImageView>(R.id.tvCenterFavorite)!!.setImageResource(R.drawable.quaneno_favorite_pressed)
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<View>(R.id.tvCenterFavoritePage)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<ImageView>(R.id.tvCenterLike)!!.setImageResource(R.drawable.quaneno_link_normal)
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<View>(R.id.tvCenterLikePage)!!.visibility = View.INVISIBLE

        if (!ExampleUtil.isConnected(this)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            LogX.e("synUploadInfo  7");
            mFavoriteFragment?.centerDataList?.clear()
            app.synDataToService?.synUploadInfo(VodUtil.collectUrl(), VodUtil.newAirworkFormBody(app, ""), 7)
            mFavoriteFragment?.showOrHideDialog(true)
        }
    }


    /**
     * 切换到喜欢
     */
    private fun changeLike() {
        switchContent(mCurrentTVFragment!!, mLikeFragment!!)
        // Tag 2 selects mLikeFragment and VodUtil.niceUrl() wherever the tag is checked, and the
        // icon and request steps mirror changeArtwork.
        TVUtil.mCenterFragmentTag = 2
        changeListViewOrGridView(true)

        findViewById<View>(R.id.ll_tab)!!.findViewById<ImageView>(R.id.tvCenterArtwork)!!.setImageResource(R.drawable.husban_tv_center_artwork_normal)
        findViewById<View>(R.id.ll_tab)!!.findViewById<View>(R.id.tvCenterArtworkPage)!!.visibility = View.INVISIBLE
        findViewById<View>(R.id.ll_tab)!!.findViewById<ImageView>(R.id.tvCenterFavorite)!!.setImageResource(R.drawable.quaneno_favorite_normal)
        findViewById<View>(R.id.ll_tab)!!.findViewById<View>(R.id.tvCenterFavoritePage)!!.visibility = View.INVISIBLE
        findViewById<View>(R.id.ll_tab)!!.findViewById<ImageView>(R.id.tvCenterLike)!!.setImageResource(R.drawable.quaneno_link_pressed)
        findViewById<View>(R.id.ll_tab)!!.findViewById<View>(R.id.tvCenterLikePage)!!.visibility = View.VISIBLE

        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<ImageView>(R.id.tvCenterArtwork)!!.setImageResource(R.drawable.husban_tv_center_artwork_normal)
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<View>(R.id.tvCenterArtworkPage)!!.visibility = View.INVISIBLE
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<ImageView>(R.id.tvCenterFavorite)!!.setImageResource(R.drawable.quaneno_favorite_normal)
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<View>(R.id.tvCenterFavoritePage)!!.visibility = View.INVISIBLE
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<ImageView>(R.id.tvCenterLike)!!.setImageResource(R.drawable.quaneno_link_pressed)
        findViewById<View>(R.id.ll_sus_tab)!!.findViewById<View>(R.id.tvCenterLikePage)!!.visibility = View.VISIBLE
        if (!ExampleUtil.isConnected(this)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            mLikeFragment?.centerDataList?.clear()
            LogX.e("synUploadInfo  7");
            app.synDataToService?.synUploadInfo(VodUtil.niceUrl(), VodUtil.newAirworkFormBody(app, ""), 7)
            mLikeFragment?.showOrHideDialog(true)
        }
    }



    @Subscribe
    fun onMessageEvent(msg: OSSMessageEvent) {
        // One Message is built per event, and it is simply dropped when no branch sends it.
        val message = Message()
        /**个人中心标题上结果**/
        val eventName = msg.message
        if (eventName == EventType.USERINFO_TITLE_DATA_SUCCESS.toString()) {
            resultJson = msg.mObject.toString()
            message.what = MSG_ZERO
            mHandler.sendMessage(message)
        } else if (eventName == EventType.USERINFO_CONTENT_DATA_SUCCESS.toString()) {
            resultJson = msg.mObject.toString() //付给当前对象
            LogX.e("----------->个人中心数据请求成功22222222222222");
            // List data goes to whichever tab is current when the event arrives. If the tag is
            // none of 0, 1 or 2, what stays 0, which is MSG_ZERO, and the payload is then treated
            // as header data.
            when (TVUtil.mCenterFragmentTag) {
                0 -> {
                    message.what = MSG_ONE
                }
                1 -> {
                    message.what = MSG_TWO
                }
                2 -> {
                    message.what = MSG_THREE
                }
            }
            mHandler.sendMessage(message)
        } else if (eventName == EventType.TOUCH_SMALL_BUTTON.toString()) {  //作品点赞喜欢收藏的点击状态(我的收藏)
            resultJson = msg.mObject.toString()
            // The result of a like, favorite or collect click goes to MSG_FOUR, which checks it
            // before updating button state.
            message.what = MSG_FOUR
            mHandler.sendMessage(message)
        } else if (eventName == EventType.DELETE_USER_WORKS.toString()) {//删除结果
            resultJson = msg.mObject.toString()
            message.what = MSG_FIVE
            mHandler.sendMessage(message)
            LogX.e("=====================>删除成功");
        } else if (eventName == EventType.DIALOG_OK_BUTTON.toString()) { //对话框确定
            // This event carries no payload, so resultJson keeps its previous value; MSG_SIX then
            // starts the delete in the current tab's fragment.
            message.what = MSG_SIX
            mHandler.sendMessage(message)
        } else if (eventName == EventType.SELECT_VOD_PATH_EXIT.toString()) {
            val message2 = Message()
            message2.what = MSG_SEVEN
            mHandler.sendMessage(message2)
        } else if (eventName == EventType.SHOW_OR_HIDE_DIALOG_CENTER.toString()) { //显示或隐藏加载框
            // mObject must be a Boolean here, or the cast throws. The visibility changes directly
            // on the posting thread rather than through mHandler.
            val showDialog = msg.mObject as Boolean
            isShowLodingDialog(showDialog)
        } else if (eventName == EventType.NETWORK_EXCEPTION.toString()) {
            // mObject must be an Int here, such as the 404 this class posts. The value is not
            // passed on, and MSG_EIGHT decides only from the live connection state.
            val resultCode = msg.mObject as Int
            message.what = MSG_EIGHT
            mHandler.sendMessage(message)
        } else if (eventName == EventType.SHARE_LINE.toString()) {
            val shareResult = msg.mObject as String  //分享的结果
            // Only share results with TVUtil.shareViewTag equal to 2 are parsed, and the parsed
            // value is only logged.
            if (TVUtil.shareViewTag == 2) {
                val resuleShareJson = TVUtil.resuleShareJson(shareResult, this)
                LogX.e("返回分享链接：" + resuleShareJson)
            }
        }
    }


    //接口访问返回值处理
    private val mHandler = object : Handler() {
        // Runs on the main thread for each what code sent by onMessageEvent, and each branch reads
        // resultJson as it stands at that moment.
        override fun handleMessage(msg: Message) {
            LogX.e("返回的结果：--> " + resultJson)
            if (msg.what == MSG_ZERO) {  //个人中心标题
                // TVUtil.resuleJson gates the payload. When it returns false, the header labels
                // stay as they were.
                if (TVUtil.resuleJson(resultJson)) {
                    val userInfo = Gson().fromJson(resultJson, UserInfo::class.java)
                    LogX.e("  ---->LV " + userInfo.level + "    ," + userInfo.follow)
                    // Uses the prefix "LV " where getUserInfoData writes "Lv：", so the label's
                    // format changes once this event has been handled.
                    findViewById<TextView>(R.id.tvCenterUserLevel)!!.text = "LV " + userInfo.level
                    findViewById<TextView>(R.id.tvCenterUserArtwork)!!.text = userInfo.artwork.toString()
                    findViewById<TextView>(R.id.tvCenterUserFans)!!.text = userInfo.fans.toString()
                    findViewById<TextView>(R.id.tvCenterUserFollow)!!.text = userInfo.follow
                }
            } else if (msg.what == MSG_ONE) {
                // updateAdapterData receives the raw JSON, and each fragment does its own parsing.
                mArtworkFragment?.updateAdapterData(resultJson)
            } else if (msg.what == MSG_TWO) {
                mFavoriteFragment?.updateAdapterData(resultJson)
            } else if (msg.what == MSG_THREE) {
                mLikeFragment?.updateAdapterData(resultJson)
            } else if (msg.what == MSG_FOUR) {  //点赞喜欢收藏按钮状态修改
                if (TVUtil.resuleJson(resultJson)) {
                    // The fragment that gets changeStatus is chosen by the tab current at handling
                    // time.
                    val tag = TVUtil.mCenterFragmentTag
                    LogX.e("------个人中心---tag---->  " + tag)
                    if (tag == 0) {
                        mArtworkFragment?.changeStatus()
                    } else if (tag == 1) {
                        mFavoriteFragment?.changeStatus()
                    } else if (tag == 2) {
                        mLikeFragment?.changeStatus()
                    }

                }
            } else if (msg.what == MSG_FIVE) {   //删除
                // The loading layer that MSG_SIX showed is hidden before the result is checked, so
                // it closes on failure too.
                isShowLodingDialog(false)
                if (TVUtil.resuleJson(resultJson)) {
                    val tag = TVUtil.mCenterFragmentTag
                    LogX.e("tag==>$tag")
                    if (tag == 0) {
                        mArtworkFragment?.updateAdapter()
                    } else if (tag == 1) {
                        mFavoriteFragment?.updateAdapter()
                    } else if (tag == 2) {
                        mLikeFragment?.updateAdapter()
                    }
                }
            } else if (msg.what == MSG_SIX) {
                // Confirming the dialog needs a connection; when offline, only a toast shows and
                // no delete starts. When online, the loading layer stays visible until MSG_FIVE or
                // MSG_EIGHT hides it.
                if (!ExampleUtil.isConnected(app)) {
                    app.toastUtil.showToast(app, resources?.getString(R.string.network_error));
                } else {
                    isShowLodingDialog(true)
                    val tag = TVUtil.mCenterFragmentTag
                    if (tag == 0) {
                        mArtworkFragment?.deleteFavorite()
                    } else if (tag == 1) {
                        mFavoriteFragment?.deleteFavorite()
                    } else if (tag == 2) {
                        mLikeFragment?.deleteFavorite()
                    }
                }
            } else if (msg.what == MSG_SEVEN) { //退出上传视频界面
                LogX.e("----------------->退出上传视频界面！")
                removeFragment()
            } else if (msg.what == MSG_EIGHT) { //强制隐藏dialog
                // The loading layer is hidden in every case, and the toast appears only if the
                // device is still offline when the message is handled.
                if (!ExampleUtil.isConnected(app)) {
                    app.toastUtil.showToast(app, resources?.getString(R.string.network_error));
                }
                isShowLodingDialog(false)

            }
            super.handleMessage(msg)
        }
    }


    private fun isShowLodingDialog(showDialog: Boolean) {
        // true shows alretraTVCenDialogLay; false sets it GONE, so the hidden layer takes no space
        // in the layout.
        if (showDialog)
            findViewById<FrameLayout>(R.id.alretraTVCenDialogLay)!!.visibility = View.VISIBLE
        else
            findViewById<FrameLayout>(R.id.alretraTVCenDialogLay)!!.visibility = View.GONE
    }

    override fun onDestroy() {
        // Clears the flag set in initEvents and unregisters from EventBus, after which
        // onMessageEvent gets no new events; messages already queued in mHandler can still run.
        TVUtil.enterCenterStatus = false
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getContentViewId(): Int {
        // Every findViewById(...)!! in this class expects its id to be in this layout and throws
        // if the id is missing.
        return R.layout.quaneno_center_main
    }


}
