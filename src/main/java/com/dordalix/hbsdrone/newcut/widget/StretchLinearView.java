/*
 * Shows one trimmable clip strip on a video-editing timeline: a row of thumbnail images whose
 * visible window can be narrowed by dragging either end. Thumbnails added through the one-argument
 * addView go into a horizontal LinearLayout. That row sits inside a clipping RelativeLayout that
 * carries a background and a close button. dispatchTouchEvent claims gestures near the window's
 * edges or the button, ACTION_DOWN picks the edge, delDrag resizes the window and shifts sibling
 * strips and the activity's ruler layouts on each move, and ACTION_UP re-lays out every sibling.
 * Sizes assume 240 px per thumbnail, and the window's pixel edges are turned into times for the
 * static EditCutVideoActivity instance.
 */
package com.dordalix.hbsdrone.newcut.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.newcut.model.ImageBindInfo;
import com.dordalix.hbsdrone.newcut.ui.EditCutVideoActivity;
import com.peltalin.db.VideoPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * The parent must be a RelativeLayout whose children are all StretchLinearView, because the drag
 * and release code casts every sibling to this type.
 */
public class StretchLinearView extends RelativeLayout {
    // 定义手指拖动方式
    private int dragDirection;
    /**
     * Drag codes: getDirection only ever yields LEFT, RIGHT or 0, and delDrag acts only on LEFT
     * and RIGHT, so the corner, TOP, BOTTOM and CENTER codes are never produced here.
     */
    private static final int LEFT_TOP = 0x11;
    private static final int RIGHT_TOP = 0x12;
    private static final int LEFT_BOTTOM = 0x13;
    private static final int RIGHT_BOTTOM = 0x14;
    private static final int TOP = 0x15;
    private static final int BOTTOM = 0x17;
    private static final int LEFT = 0x16;
    private static final int RIGHT = 0x18;
    private static final int CENTER = 0x19;

    // 记录上次滑动的坐标
    public int lastX = 0;
    /**
     * Like lastX, refreshed on ACTION_DOWN and after every ACTION_MOVE step; delDrag takes its dx
     * from the raw x difference only.
     */
    public int lastY = 0;

    // 左上角x坐标
    public int oriLeft;
    // 右下角x坐标
    public int oriRight;
    // 左上角y坐标
    private int oriTop;
    // 右下角y坐标
    private int oriBottom;

    /**
     * Bounds for center; initScreenW_H is empty in this class, so it does not set them.
     */
    protected int screenWidth; // 屏幕宽度
    protected int screenHeight; // 屏幕高度

    // 定义控件可移动的范围
    public int leftkeepOutLeft;
    /**
     * leftkeepOutRight is the left trim in track pixels: it is set from the touch point on a
     * left-edge ACTION_DOWN, moved by dx in left() but never below 0, and then used as blank's
     * left margin.
     */
    public int leftkeepOutRight;
    public int leftkeepOutTop;
    public int leftkeepOutBottom;

    /**
     * middlekeepOutLeft follows leftkeepOutRight step for step and is zeroed with it;
     * middlekeepOutRight follows rightkeepOutLeft the same way.
     */
    public int middlekeepOutLeft;
    public int middlekeepOutRight;
    public int middlekeepOutTop;
    public int middlekeepOutBottom;

    /**
     * rightkeepOutLeft is the requested window width during a right-edge drag: the touch's x
     * offset from blank's left on ACTION_DOWN, then moved by dx in right() with no clamp; delDrag
     * applies it only while it exceeds 150 px.
     */
    public int rightkeepOutLeft;
    public int rightkeepOutRight;
    public int rightkeepOutTop;
    public int rightkeepOutBottom;

    /**
     * Start time used by getcurrentVideoPhotoDurring when no ImageBindInfo is bound to the
     * thumbnails.
     */
    public long startTime; // 视频开始时间

    /**
     * Its left margin is set to minus the left trim, so the images keep their place while blank's
     * left edge moves in over them.
     */
    public LinearLayout rootLin;

    public int parent_index = -1;

    public int allImage_index = -1;

    public int initCutImageList_index = -1;

    public int forWardindexCut_index = -1;

    /**
     * Visible window of the strip; it clips rootLin, so its left margin and width decide which
     * part of the thumbnails shows.
     */
    public RelativeLayout blank;
    public VideoPhoto currentVideoPhoto;

    /**
     * Private and never reassigned here, so it stays 0 and the clamps in center and top, and
     * getCutWidth and getCutHeight, use no margin.
     */
    private int offset = 0;
    public ImageView clickView;
    protected Paint paint = new Paint();

    /**
     * Filled by backupImg with references to the same ImageView objects held by rootLin.
     */
    public List<ImageView> backupImages = new ArrayList<ImageView>();

    boolean isLeft = false;
    boolean isRight = false;

    // record
    public int rawLeftValue = 0;
    /**
     * blank's left at ACTION_DOWN, so ACTION_UP can compute how far the left edge moved during the
     * gesture.
     */
    public int lastLeftValue = 0;
    public float leftWeiget = 0f;// 当前miao数做时间轴显示位置
    public float rightWeiget = 1f;// 当前miao数做时间轴显示位置
    /**
     * Width of this view beyond 240 per thumbnail, measured on the first ACTION_DOWN;
     * Integer.MAX_VALUE means not measured yet, which getLeftStartTime and getRightEndTime check.
     * The track width is childCount * 240 + cha.
     */
    public int cha = Integer.MAX_VALUE;
    /**
     * Pixels currently trimmed from the right of the track; the left-drag width and its 150 px
     * minimum subtract it, and rightViewMove is fed its change.
     */
    public int finalRightValue = 0;
    int currentWidth = 0;

    // for 截取
    ImageBindInfo startBindInfo;
    /**
     * Bindings of the first and last thumbnail, refreshed on every getcurrentVideoPhotoDurring
     * call.
     */
    ImageBindInfo endBindInfo;

    public StretchLinearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipChildren(false);
        initAllViews(context);
    }

    public StretchLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAllViews(context);

    }

    public StretchLinearView(Context context) {
        super(context);
        initAllViews(context);

    }

    /**
     * Only this one-argument overload is redirected into rootLin; initAllViews calls super.addView
     * to attach blank to this view itself.
     */
    @Override
    public void addView(View child) {
        rootLin.addView(child);
    }

    /**
     * Empties rootLin and then also detaches blank from this view.
     */
    @Override
    public void removeAllViews() {
        rootLin.removeAllViews();
        super.removeAllViews();
    }

    /**
     * When rootLin is empty the previous backupImages list is kept, not cleared; every child must
     * be an ImageView or the cast throws.
     */
    public void backupImg() {
        if (rootLin.getChildCount() != 0) {// 该条视频已经被添加过图片
            backupImages.clear();
            for (int i = 0; i < rootLin.getChildCount(); i++) {
                ImageView childImageView = (ImageView) rootLin
                        .getChildAt(i);
                backupImages.add(childImageView);
            }
        }
    }

    /*
     * 向左拉动，移动当前View之前的所有View以及对应的标尺布局
     */
    private void leftViewMove(int right) {
        // Shifts every sibling strip placed before this one, plus one of the activity's ruler
        // layouts, by adding right to their leftMargin, so a positive value moves them right.
        isLeft = true;
        isRight = false;
        RelativeLayout tempRelativeLayout = ((RelativeLayout) this
                .getParent());
        // 拿到本身LIN 将本事LIN左的所有进行右移动
        int indexOfChild = tempRelativeLayout.indexOfChild(this);
        // Index 0 has no earlier siblings, so only the ruler moves.
        if (indexOfChild != 0) {// 不是第一个
            // 取出当前view之前的所有子线性 都右移动偏移量为right的值即可
            for (int j = 0; j < indexOfChild; j++) {
                View childAt = tempRelativeLayout.getChildAt(j);
                LayoutParams layoutParams = (LayoutParams) childAt
                        .getLayoutParams();
                layoutParams.leftMargin = layoutParams.leftMargin + right;
                childAt.setLayoutParams(layoutParams);
            }
        }

        // If courserView is this strip, leftlinearLayout moves; for any other strip
        // rightlinearLayout moves, the mirror of rightViewMove.
        if (EditCutVideoActivity.editCutVideoActivity.courserView == this) {// 当前截取的是标尺左边
            LayoutParams layoutParams = (LayoutParams) EditCutVideoActivity.editCutVideoActivity.leftlinearLayout
                    .getLayoutParams();
            layoutParams.leftMargin = layoutParams.leftMargin + right;
            EditCutVideoActivity.editCutVideoActivity.leftlinearLayout
                    .setLayoutParams(layoutParams);
        } else {// 当前截取的是标尺右边
            LayoutParams layoutParams = (LayoutParams) EditCutVideoActivity.editCutVideoActivity.rightlinearLayout
                    .getLayoutParams();
            layoutParams.leftMargin = layoutParams.leftMargin + right;
            EditCutVideoActivity.editCutVideoActivity.rightlinearLayout
                    .setLayoutParams(layoutParams);
        }
    }

    /**
     * 向右拉动，进行后面视频的右移动 1.确定当前截取的是第几个View 2. 再确定相对于第一个聊大概这个要移动多少 按偏移量设置
     */
    private void rightViewMove(int left) {
        // Mirror of leftViewMove: shifts the siblings after this one and the other ruler layout by
        // left pixels; a negative value, as when the right edge is pulled in, moves them left.
        isLeft = false;
        isRight = true;
        // 本身LIN 将本事LIN右的所有进行右移动
        RelativeLayout tempRelativeLayout = ((RelativeLayout) this
                .getParent());
        int indexOfChild = tempRelativeLayout.indexOfChild(this);
        // Skipped for the last child, which has nothing after it.
        if (indexOfChild != tempRelativeLayout.getChildCount() - 1) {
            // 取出当前视频最后下一个开始
            for (int k = indexOfChild + 1; k < tempRelativeLayout
                    .getChildCount(); k++) {
                View childAt2 = tempRelativeLayout.getChildAt(k);
                LayoutParams layoutParams = (LayoutParams) childAt2
                        .getLayoutParams();
                layoutParams.leftMargin = layoutParams.leftMargin + left;
                childAt2.setLayoutParams(layoutParams);
            }
        }

        if (EditCutVideoActivity.editCutVideoActivity.courserView == this) {// 当前截取的是标尺左边
            LayoutParams layoutParams = (LayoutParams) EditCutVideoActivity.editCutVideoActivity.rightlinearLayout
                    .getLayoutParams();
            layoutParams.leftMargin = layoutParams.leftMargin + left;
            EditCutVideoActivity.editCutVideoActivity.rightlinearLayout
                    .setLayoutParams(layoutParams);
        } else {// 当前截取的是标尺右边
            LayoutParams layoutParams = (LayoutParams) EditCutVideoActivity.editCutVideoActivity.leftlinearLayout
                    .getLayoutParams();
            layoutParams.leftMargin = layoutParams.leftMargin + left;
            EditCutVideoActivity.editCutVideoActivity.leftlinearLayout
                    .setLayoutParams(layoutParams);
        }
    }

    private void initAllViews(final Context context) {
        // This view does not clip, so blank and clickView may draw outside its bounds, while blank
        // clips rootLin below.
        setClipChildren(false);
        setClipToPadding(false);
        initScreenW_H();
        rootLin = new LinearLayout(context);
        rootLin.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams rootLinLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // These margins are raw pixels, not density-scaled, like the 50 x 50 clickView and the 240
        // per thumbnail used in the size math.
        rootLinLayoutParams.topMargin = 8;
        rootLinLayoutParams.bottomMargin = 6;

        rootLin.setLayoutParams(rootLinLayoutParams);
        blank = new RelativeLayout(context);
        LayoutParams blankLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        blank.setLayoutParams(blankLayoutParams);
        blank.addView(rootLin);
        blank.setBackgroundResource(R.drawable.alretra_501_cut_video_edit);
        blank.setClipChildren(true);
        blank.setClipToPadding(true);
        LayoutParams clickViewParmas = new LayoutParams(50, 50);
        clickViewParmas.addRule(ALIGN_PARENT_BOTTOM);
        // -1 is RelativeLayout.TRUE; the button sits at the bottom centre of blank.
        clickViewParmas.addRule(CENTER_HORIZONTAL, -1);
        clickViewParmas.bottomMargin = 0;

        clickView = new ImageView(context);
        clickView.setImageResource(R.drawable.edit_close);
        clickView.setLayoutParams(clickViewParmas);
        // Tapping the button asks the activity to clone and cut this strip; the tap reaches it
        // because dispatchTouchEvent passes every event to the children first.
        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditCutVideoActivity.editCutVideoActivity.cloneAndCut(StretchLinearView.this);
            }
        });
        blank.addView(clickView);

        // super.addView is needed here because the overridden addView would put blank inside its
        // own rootLin.
        super.addView(blank);

        LayoutParams leftLayoutParams = new LayoutParams(0,
                LayoutParams.MATCH_PARENT);
        leftLayoutParams.leftMargin = 0;
        LayoutParams rightLayoutParams = new LayoutParams(0,
                LayoutParams.MATCH_PARENT);
        LayoutParams contentLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Empty hook; nothing in this class assigns screenWidth or screenHeight.
     */
    protected void initScreenW_H() {
    }

    /**
     * Returns the strip's time span. If EditCutVideoActivity.imageTargetMap binds the thumbnails,
     * the bound span from the first thumbnail's start to the last one's end is scaled by blank's
     * edges. Otherwise the span runs from startTime for 6000 per thumbnail, capped at the video's
     * getDurring().
     */
    public ImageBindInfo getcurrentVideoPhotoDurring() {
        int childCount = rootLin.getChildCount();
        ImageView imageView1 = (ImageView) rootLin.getChildAt(0);
        ImageView imageView2 = (ImageView) rootLin
                .getChildAt(childCount - 1);
        startBindInfo = EditCutVideoActivity.imageTargetMap.get(imageView1);
        endBindInfo = EditCutVideoActivity.imageTargetMap.get(imageView2);
        // Also taken when rootLin is empty, since getChildAt returns null for both indices.
        if (imageView1 == imageView2) {
            // Example: bound span 10000 to 40000, blank from 100 to 700 px on a 1000 px track
            // gives start 10000 + 3000 = 13000 and end 10000 + 21000 = 31000.
            if (startBindInfo != null) {
                // 说明之前截取过或者编辑过

                long leftStartTime = startBindInfo.startTime
                        + getLeftStartTime(startBindInfo.endTime
                        - startBindInfo.startTime);
                long rightEndTime = startBindInfo.startTime
                        +
                        getRightEndTime(startBindInfo.endTime
                                - startBindInfo.startTime);
                return new ImageBindInfo(startBindInfo.videoPhot,
                        leftStartTime, rightEndTime, startBindInfo.thumbPath,
                        startBindInfo.bitmapUrl);
            } else {
                // For an unbound single thumbnail the window edges are not applied; the span runs
                // to the full duration.
                return new ImageBindInfo(currentVideoPhoto, startTime,
                        currentVideoPhoto.getDurring(), null, null);
            }
        } else {
            // Both ends must be bound; if either lookup misses, the 6000-per-thumbnail estimate is
            // used instead.
            if (startBindInfo != null && endBindInfo != null) {
                // 说明之前截取过或者编辑过

                long leftStartTime = startBindInfo.startTime
                        + getLeftStartTime(endBindInfo.endTime
                        - startBindInfo.startTime);
                long rightEndTime = startBindInfo.startTime
                        +
                        getRightEndTime(endBindInfo.endTime
                                - startBindInfo.startTime);
                return new ImageBindInfo(startBindInfo.videoPhot,
                        leftStartTime, rightEndTime, startBindInfo.thumbPath,
                        startBindInfo.bitmapUrl);
            } else {
                // Example: startTime 0 and 5 thumbnails give 30000; for a 25000 video the end is
                // capped at 25000.
                if (startTime + rootLin.getChildCount() * 6000 > currentVideoPhoto
                        .getDurring()) {
                    return new ImageBindInfo(currentVideoPhoto, startTime,
                            currentVideoPhoto.getDurring(), null, null);
                }
                return new ImageBindInfo(currentVideoPhoto, startTime,
                        startTime + rootLin.getChildCount() * 6000, null, null);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The per-action step below runs first and delDrag runs after it for the same event, so on
        // ACTION_UP the siblings are re-laid out before dragDirection is reset. The false result
        // does not end the gesture; the parent sees dispatchTouchEvent's return value instead.
        int ea = event.getAction();
        switch (ea) {
            case MotionEvent.ACTION_DOWN:
                lastLeftValue = blank.getLeft();
                System.out.println(this.getWidth());
                // Measured once; for example, a 1000 px wide view with 4 thumbnails gives cha =
                // 1000 - 960 = 40.
                if (cha == Integer.MAX_VALUE) {
                    cha = this.getWidth() - rootLin.getChildCount() * 240;
                }
                oriLeft = getLeft();
                oriRight = getRight();
                oriTop = getTop();
                oriBottom = getBottom();
                lastY = (int) event.getRawY();
                lastX = (int) event.getRawX();
                System.out.println(this.getWidth());
                // Passes the touch's distance to blank's left edge and to its right edge (left +
                // width).
                dragDirection = getDirection(this,
                        Math.abs((int) event.getX() - 0 - blank.getLeft()), Math.abs((int) event.getX() - blank.getWidth() - blank.getLeft()), event);
                break;

            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                EditCutVideoActivity.editCutVideoActivity.linStretchMove = null;

                // 按本次拉动的偏移量重新设置所有视频条的左边距
                int moveValue = blank.getLeft() - lastLeftValue;
                // moveValue is the left edge's movement during this gesture, e.g. from 0 to 120
                // gives 120; the other strips' margins drop by it below.
                int blankLeft = blank.getLeft();
                // Both weights divide by childCount * 240 without cha: with 4 thumbnails (960 px),
                // moveValue 96 gives leftWeiget 0.1 and a right edge at 864 gives rightWeiget 0.9.
                leftWeiget = (0.0f + moveValue)
                        / (rootLin.getChildCount() * 240);
                rightWeiget = (0.0f + blank.getRight())
                        / (rootLin.getChildCount() * 240);
                RelativeLayout tempRelativeLayout = ((RelativeLayout) this
                        .getParent());
                // Every child of the parent is cast to StretchLinearView here.
                for (int i = 0; i < tempRelativeLayout.getChildCount(); i++) {
                    StretchLinearView strin = ((StretchLinearView) tempRelativeLayout
                            .getChildAt(i));
                    View childAt = tempRelativeLayout.getChildAt(i);
                    LayoutParams layoutParams = (LayoutParams) childAt
                            .getLayoutParams();
                    // If the first strip is this one, its margin becomes minus blank's left, so
                    // the trimmed part lies left of the parent's origin; any other first strip
                    // just moves left by moveValue.
                    if (i == 0) {// 当前截取的是第一个--第一个需要单独处理
                        if (this == strin) {
                            layoutParams.leftMargin = 0 - blankLeft;
                        } else {
                            layoutParams.leftMargin = layoutParams.leftMargin
                                    - moveValue;
                        }
                    } else {// 当前截取不是第一个
                        // rawLeftValue cancels out, so the margin works out to leftMargin -
                        // moveValue, e.g. 500 - 120 = 380.
                        layoutParams.leftMargin = strin.rawLeftValue
                                -
                                (strin.rawLeftValue - layoutParams.leftMargin + moveValue);
                    }
                    childAt.setLayoutParams(layoutParams);
                }
                // Hides both ruler layouts, then has the activity recompute durations from the new
                // edges.
                EditCutVideoActivity.editCutVideoActivity.rightlinearLayout
                        .setVisibility(View.GONE);
                EditCutVideoActivity.editCutVideoActivity.leftlinearLayout
                        .setVisibility(View.GONE);
                EditCutVideoActivity.editCutVideoActivity.changeDurring();
                break;
        }
        delDrag(this, event, ea);
        invalidate();
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event always goes through super first, reaching the children and onTouchEvent. True
        // is returned only near blank's edges or in clickView's column below its top, so the
        // parent keeps routing those gestures here; a false on ACTION_DOWN stops the rest of that
        // gesture.
        int[] location = new int[2];
        clickView.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        boolean isIntercept = false;
        // ev.getX() and blank.getLeft() are both in this view's coordinates, so the 100 px
        // distances are measured in one frame.
        if (Math.abs(ev.getX() - 0 - blank.getLeft()) < 100)  {
            // 左拉动
            isIntercept = true;
            System.out.println();
        } else if (Math.abs(ev.getX() - blank.getWidth() - blank.getLeft()) < 100) {
            // 右拉动
            isIntercept = true;
            System.out.println();
        } else if (ev.getRawX() > x && ev.getRawY() > y
                && (x + clickView.getWidth() > ev.getRawX())) {
            System.out.println();
            isIntercept = true;
        } else {
            System.out.println();
        }
        System.out.println();
        return isIntercept;
    }

    /**
     * 处理拖动事件
     *
     */
    protected void delDrag(View v, MotionEvent event,
                           int eventAction) {
        System.out.println(dragDirection);
        // Only ACTION_MOVE changes layout: dx from the last raw x updates the trim values, then
        // blank, rootLin and the neighbouring strips are re-laid out for the active edge.
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();
                int dx = rawX - lastX;
                // dragDirection 0, from a touch away from both edges, matches no case, so neither
                // edge changes.
                switch (dragDirection) {
                    case LEFT:
                        left(v, dx);
                        break;
                    case RIGHT:
                        right(v, dx);
                        break;

                }
                if (dragDirection == LEFT) {

                    LayoutParams aPltLP = (LayoutParams) blank
                            .getLayoutParams();
                    // The left edge moves only while the track minus the left trim minus the right
                    // trim stays above 150 px. Example: a 1000 px track with left trim 100 and
                    // right trim 0 leaves 900, so blank gets margin 100 and width 900.
                    if (rootLin.getChildCount() * 240 + cha
                            -
                            leftkeepOutRight - finalRightValue > 150
                            ) {
                        // 导视频左边距过大,没有显示的子试图的宽度
                        int otherOffset = leftkeepOutRight
                                - aPltLP.leftMargin;
                        // otherOffset is this step's movement of the left edge; earlier strips and
                        // a ruler shift by it.
                        aPltLP.leftMargin = leftkeepOutRight;
                        System.out.println(this.getWidth());
                        aPltLP.width = rootLin.getChildCount() * 240
                                + cha
                                -
                                aPltLP.leftMargin
                                - finalRightValue;
                        blank.setLayoutParams(aPltLP);
                        // 本身LIN 将本事LIN左的所有进行右移动
                        leftViewMove(otherOffset);
                        LayoutParams rootLinLp = (LayoutParams) rootLin
                                .getLayoutParams();
                        // Pulling rootLin left by the trim keeps each thumbnail at its track
                        // position while blank's edge slides over it.
                        rootLinLp.leftMargin = -leftkeepOutRight;
                        rootLin.setLayoutParams(rootLinLp);
                    }
                }
                if (dragDirection == RIGHT) {
                    LayoutParams cutImageViewLayoutParams = (LayoutParams) blank
                            .getLayoutParams();
                    int leftMargin = cutImageViewLayoutParams.leftMargin;
                    System.out.println(leftMargin);
                    System.out.println(rootLin.getWidth());
                    System.out.println(cutImageViewLayoutParams.width);
                    // Right edge past the track's end: the width is capped at the track minus the
                    // left margin, the right trim is handed back to the following strips, and the
                    // trim resets to 0.
                    if (rightkeepOutLeft + leftMargin >
                            rootLin
                                    .getChildCount() * 240 + cha) {
                        System.out.println();
                        LayoutParams blankLayoutParams = (LayoutParams) blank.getLayoutParams();
                        System.out.println(blank.getWidth());
                        int blankWidth = rootLin.getChildCount() * 240
                                - leftMargin + cha;
                        blankLayoutParams.width = blankWidth;
                        rightViewMove(finalRightValue);
                        finalRightValue = 0;
                        blank.setLayoutParams(blankLayoutParams);
                    } else if (rightkeepOutLeft > 150) {
                        // Otherwise the requested width is used while above 150 px. Example: a
                        // 1000 px track, margin 100 and width 700 give a right trim of 200; with
                        // 150 trimmed before, offSetRight = -50 moves the following strips 50 px
                        // left.
                        LayoutParams blankLayoutParams = (LayoutParams) blank.getLayoutParams();
                        System.out.println(blank.getWidth());
                        // 整个宽度-偏移--,也就是说一边拉动一边重新布局
                        blankLayoutParams.width = rightkeepOutLeft;
                        int offSetRight = finalRightValue
                                -
                                (rootLin.getChildCount() * 240 + cha
                                        - leftMargin
                                        - rightkeepOutLeft);
                        rightViewMove(
                                offSetRight
                        );
                        finalRightValue = rootLin
                                .getChildCount() * 240 + cha
                                - leftMargin
                                - rightkeepOutLeft;
                        blank.setLayoutParams(blankLayoutParams);
                    }
                }
                // Stored after each step so the next MOVE yields only the new increment.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Clears the edge, so MOVE events without a new DOWN change nothing.
                dragDirection = 0;
                break;
        }
    }

    /**
     * Moves v by dx and dy through layout while keeping its size, clamped inside 0..screenWidth
     * and 0..screenHeight widened by offset.
     */
    private void center(View v, int dx, int dy) {
        int left = v.getLeft() + dx;
        int top = v.getTop() + dy;
        int right = v.getRight() + dx;
        int bottom = v.getBottom() + dy;
        if (left < -offset) {
            left = -offset;
            right = left + v.getWidth();
        }
        if (right > screenWidth + offset) {
            right = screenWidth + offset;
            left = right - v.getWidth();
        }
        if (top < -offset) {
            top = -offset;
            bottom = top + v.getHeight();
        }
        if (bottom > screenHeight + offset) {
            bottom = screenHeight + offset;
            top = bottom - v.getHeight();
        }
        v.layout(left, top, right, bottom);
    }

    /**
     * Only updates oriTop, clamped at -offset and so the height stays at least 200; for example,
     * bottom 500, offset 0 and new top 350 give height 150, so top becomes 300.
     */
    private void top(View v, int dy) {
        oriTop += dy;
        // 上下比较
        if (oriTop < -offset) {
            oriTop = -offset;
        }
        if ((oriBottom - oriTop - 2 * offset) < 200) {
            oriTop = oriBottom - 2 * offset - 200;
        }
    }

    /**
     * Only updates oriBottom, with no clamp.
     */
    private void bottom(View v, int dy) {
        oriBottom += dy;
    }

    // 左右要分开
    private void right(View v, int dx) {
        // 果拖动了右拉拉

        this.rightkeepOutLeft += dx;
        this.middlekeepOutRight += dx;
    }

    private void left(View v, int dx) {
        // Clamps the left trim at 0, e.g. trim 30 and dx -50 give 0, not -20; both trim values are
        // zeroed together.
        if (this.leftkeepOutRight + dx <= 0) {
            this.leftkeepOutRight = 0;
            this.middlekeepOutLeft = 0;
        } else {
            this.leftkeepOutRight += dx;
            this.middlekeepOutLeft += dx;
        }
    }

    /**
     * 判断手指滑动的方向
     *
     */
    protected int getDirection(View v, int left, int right, MotionEvent event) {
        // Left is tested first, so on a window narrower than 200 px a touch near both edges counts
        // as LEFT.
        if (left < 100) {
            // ,只对区域一的移动进行处理
            leftkeepOutRight = (int) event.getX() - this.blank.getLeft();
            RelativeLayout.LayoutParams aPltLP = (RelativeLayout.LayoutParams) this.blank
                    .getLayoutParams();
            // leftkeepOutRight becomes the touch's offset from blank's left plus blank's current
            // left margin, a position along the track.
            leftkeepOutRight += aPltLP.leftMargin;
            return LEFT;
        }

        else if (right < 100) {
            // 只对区域4的移动进行处理
            rightkeepOutLeft = (int) event.getX() - this.blank.getWidth()
                    -
                    this.blank.getLeft();
            LayoutParams rootViewLayoutParams = (LayoutParams) this
                    .getLayoutParams();
            // Net result: rightkeepOutLeft is the touch x minus blank's left, the width the window
            // would have with its right edge under the finger.
            rightkeepOutLeft = this.blank.getWidth() + rightkeepOutLeft;
            return RIGHT;
        }
        return 0;
    }

    public void initRightMove() {
        invalidate();
    }

    /**
     * With offset at 0, these return the view's own width and height.
     */
    public int getCutWidth() {
        return this.getWidth() - offset * 2;
    }

    public int getCutHeight() {
        return this.getHeight() - offset * 2;
    }

    /**
     * Maps blank's left pixel into time as left / track * time, with track = childCount * 240 +
     * cha, or without cha before the first touch; 0.0 forces floating division. Example: left 120
     * on a 1000 px track with time 30000 gives 3600.
     */
    public long getLeftStartTime(long time) {
        long temp = 0;
        if (this.cha != Integer.MAX_VALUE) {

            temp = (long) ((0.0 + blank.getLeft())
                    /
                    (rootLin.getChildCount() * 240 + cha) * (time));
            System.out.println(temp);
        } else {
            temp = (long) ((0.0 + blank.getLeft()) /
                    (rootLin.getChildCount() * 240 + 0) * (time));
            System.out.println(temp);
        }
        return temp;
    }

    /**
     * Same mapping with blank's right edge; e.g. right 900 on a 1000 px track with time 30000
     * gives 27000.
     */
    public long getRightEndTime(long time) {
        long temp = 0;
        if (this.cha != Integer.MAX_VALUE) {

            temp = (long) ((0.0 + blank.getRight())
                    /
                    (rootLin.getChildCount() * 240 + cha) * (time));
            System.out.println(temp);
        } else {
            temp = (long) ((0.0 + blank.getRight()) /
                    (rootLin.getChildCount() * 240 + 0) * (time));
            System.out.println(temp);
        }
        return temp;
    }
}
