/*
 * Adds horizontal swipe handling to list rows. On ACTION_DOWN, dispatchTouchEvent picks the
 * touched row and its content view and delete button; on ACTION_MOVE it marks the gesture as
 * sliding. onTouchEvent then drags the content with the finger. On release it either animates the
 * row off screen after a fast fling, or snaps it open to show the delete button or back closed.
 * computeScroll runs that animation and reports the removal to removeListener.
 */
package com.dordalix.hbsdrone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Scroller;

import com.dordalix.hbsdrone.R;

import unnamed.DeleteClickListener;
import unnamed.SlideCutCallback;
import unnamed.RemoveListener;

public class SlideCutListView
extends ListView {

  /**
   * Open offset in raw pixels, not scaled for screen density.
   */
  private int buttonWidth = 80;
  private boolean sliding = false;
  private RemoveDirection removeDirection;
  private int screenWidth;
  private View touchedItem;
  private View contentView;
  private int touchedPosition;
  private ImageButton deleteButton;
  // 点击开始滑动的坐标
  private int downX;
  private int downY;
  private int touchSlop;
  private Scroller scroller;
  private RemoveListener removeListener;
  // 用来记录滑动的速度
  private VelocityTracker velocityTracker;
  private Context context;
  
  private SlideCutCallback slideCallback;
  
  public SlideCutListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
  
  public SlideCutListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    screenWidth = dm.widthPixels;
    scroller = new Scroller(context);
    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
  }
  
  public static int getTouchedPosition(SlideCutListView slideCutListView) {
    return slideCutListView.touchedPosition;
  }
  
  public static View getContentView(SlideCutListView slideCutListView) {
    return slideCutListView.contentView;
  }
  
  public static SlideCutCallback getSlideCallback(SlideCutListView slideCutListView) {
    return slideCutListView.slideCallback;
  }
  
  public enum RemoveDirection {
    /**
     * 向右划除
     */
    RIGHT,
    /**
     * 向左划除
     */
    LEFT;
  }
  
  /**
   * 滑动删除向右滑出屏幕
   */
  private void swipeOutRight() {
    removeDirection = RemoveDirection.RIGHT;
    // Animates to scrollX = -screenWidth, which moves the content right off the screen at one
    // millisecond per pixel: from scrollX 30 on a 1080-pixel screen, delta is 1110 and the
    // animation lasts 1110 ms.
    int delta = screenWidth + contentView.getScrollX();
    scroller.startScroll(contentView.getScrollX(), 0, -delta, 0, Math.abs(delta));
    postInvalidate();
  }
  
  /**
   * 滑动删除向左滑出屏幕
   */
  private void swipeOutLeft() {
    removeDirection = RemoveDirection.LEFT;
    int delta = screenWidth - contentView.getScrollX();
    scroller.startScroll(contentView.getScrollX(), 0, delta, 0, Math.abs(delta));
    postInvalidate();  
  }
  
  /**
   * 手指抬起时，若内容已滑开足够距离，则停在露出删除按钮的位置并启用按钮，
   * 否则复位。
   */
  private void settleSwipe() {
    Log.d("", "screenWidth=" + screenWidth);
    Log.d("", "itemView.getScrollX()=" + contentView.getScrollX());
    // A pull of 70 pixels or more snaps the row open and gives the button a click handler;
    // anything less snaps it shut. scrollTo here does not animate, so computeScroll reports no
    // removal.
    if (contentView.getScrollX() >= 70) {
      deleteButton.setFocusable(true);
      deleteButton.setClickable(true);
      deleteButton.setOnClickListener(new DeleteClickListener(this));
      contentView.scrollTo(buttonWidth, 0);
    } else {
      contentView.scrollTo(0, 0);
      deleteButton.setFocusable(true);
      deleteButton.setClickable(false);
    }
  }
  
  // 释放VelocityTracker
  private void recycleVelocityTracker() {
    if (velocityTracker != null) {
      velocityTracker.recycle();
      velocityTracker = null;
    }
  }
  
  // 把事件加入速度追踪器
  private void trackMovement(MotionEvent event) {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(event);
  }
  
  // 获取当前的速度
  private int getScrollVelocity() {
    // 以每秒像素数为单位计算速度
    velocityTracker.computeCurrentVelocity(1000);
    // Positive means rightward; the tracker is created by ACTION_DOWN in dispatchTouchEvent.
    int velocity = (int)velocityTracker.getXVelocity();
    return velocity;
  }
  
  // 实现视图滚动效果
  @Override
  public void computeScroll() {
    // On the frame the animation finishes, the content is reset to 0 before onRemove runs. A
    // missing removeListener throws at that point.
    if (scroller.computeScrollOffset()) {
      contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
      postInvalidate();
      if (scroller.isFinished()) {
        if (removeListener == null) {
          throw new NullPointerException("RemoveListener is null, we should called " + "setRemoveListener()");
        }
        
        contentView.scrollTo(0, 0);
        removeListener.onRemove(removeDirection, touchedPosition);
      }
    }
  }
  
  // 手指点击屏幕时的处理方法，
  // 按下是ACTION_DOWN
  // 滑动时是ACTION_MOVE
  // 抬起时是ACTION_UP
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        trackMovement(ev);
        // While an animation runs, a new touch keeps the touchedPosition and contentView that
        // computeScroll is still using.
        if (!scroller.isFinished()) {
          return super.dispatchTouchEvent(ev);
        }

        // 记录当前的位置。
        downX = (int)ev.getX();
        downY = (int)ev.getY();
        touchedPosition = pointToPosition(downX, downY);
        
        if (touchedPosition == AdapterView.INVALID_POSITION) {
          return super.dispatchTouchEvent(ev);
        }
        // 初始化宿主
        touchedItem = getChildAt(touchedPosition - getFirstVisiblePosition());
        contentView = touchedItem.findViewById(R.id.list);
        // 初始化删除按钮
        deleteButton = (ImageButton)touchedItem.findViewById(R.id.delete_image);
        deleteButton.setFocusable(false);
        deleteButton.setClickable(false);
        break;
      }
      
      case MotionEvent.ACTION_MOVE: {
        // 如果水平速度足够大，或者水平方向上滑动距离超过允许移动的边界值且上下滑动距离不足以判断为上下滑动。
        if (Math.abs(getScrollVelocity()) > 600 || (Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getY() -
            downY) < touchSlop)) {
          sliding = true;
        }
        break;
      }
      case MotionEvent.ACTION_UP: {
        // ListView calls onTouchEvent inside this dispatch, and that call still needs the tracker,
        // so recycling must come after it.
        boolean handled = super.dispatchTouchEvent(ev);
        recycleVelocityTracker();
        return handled;
      }
    }
    
    return super.dispatchTouchEvent(ev);
  }
  
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!sliding || touchedPosition == AdapterView.INVALID_POSITION) {
      return super.onTouchEvent(event);
    }
    
    requestDisallowInterceptTouchEvent(true);
    
    trackMovement(event);
    
    int action = event.getAction();
    int x = (int)event.getX();
    switch (action) {
      case MotionEvent.ACTION_MOVE: {
        // A cancel copy goes back through this method's default case to ListView, ending the
        // list's own press and scroll handling.
        MotionEvent cancelEvent = MotionEvent.obtain(event);
        cancelEvent
            .setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
        onTouchEvent(cancelEvent);
        // downX follows the finger, so each step is incremental: moving right 10 pixels gives
        // deltaX -10, and scrollBy moves the content right.
        int deltaX = downX - x;
        downX = x;

        contentView.scrollBy(deltaX, 0);
        return true;
      }
      case MotionEvent.ACTION_UP: {
        int velocityX = getScrollVelocity();
        // 判断为向右快速滑动
        if (velocityX > 600) {
          swipeOutRight();
          //判断为向左快速滑动
        } else if (velocityX < -600) {
          swipeOutLeft();
        } else {
          settleSwipe();
        }
        recycleVelocityTracker();
        sliding = false;
        break;
      }
      default:
        break;
    }
    return super.onTouchEvent(event);
  }
}
