/*
 * Shows a video's thumbnails as a horizontally scrolling strip, lets the user mark, resize, merge
 * and delete cut segments over it, and reports playback and selection changes to the hosting
 * CutVideoActivity. The strip is a single RelativeLayout. Its first children are a black pad a
 * quarter of the display wide, then one thumbnail per frame chained by id, then a black pad three
 * quarters wide. Segment views are appended after these, so every child at or above index
 * mThumbPicturesTotalNum is a segment carrying a CutTagInfo tag. Layout x minus the leading pad,
 * or the scroll offset itself, converts to milliseconds through totalLength and totalTime. The
 * first onLayout must build the strip before initImagesView or initData fills it and sets that
 * scale; cutPoint adds segments, changeCutPoint folds overlapping ones together, and touch
 * handling drags segment edges.
 */
package com.dordalix.hbsdrone.cut.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.cut.db.IVideoCropDao;
import com.dordalix.hbsdrone.cut.db.VideoCropDaoImpl;
import com.dordalix.hbsdrone.cut.ui.CutVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class AlretraCutTagBar extends HorizontalScrollView {

	private Context context;

	private LayoutInflater layoutInflater;
	private RelativeLayout cutLayout;

	/**
	 * Strip height and thumbnail width, set on first layout at a 4:3 ratio; a 90 px tall bar gives
	 * 120 px wide thumbnails.
	 */
	private int cutWith, cutHeight;

	// 每张缩列图的宽度
	int imageWith;
	int margeWith;

	/**
	 * Pixel width of six seconds: the width of a new segment and the smallest width a segment can
	 * be shrunk to. With 1200 px for 60000 ms it is 120 px.
	 */
	private float minLength;

	private boolean mIsTagDragged;

	private ListCutTag listCutTag;
	/**
	 * True until the first onLayout has built the strip, so that work runs once.
	 */
	private boolean isInit;

	// 缩略图及前后两张背景图的总数
	private int mThumbPicturesTotalNum;
	private WindowManager windowManager;
	/**
	 * Cached display width in pixels; 0 means it has not been fetched yet (see getDisplayWidth).
	 */
	private int viewWidth = 0;

	final int EVENT_PLAY_START = 1;
	final int EVENT_PLAY_PAUSE = 2;
	final int EVENT_PLAY_MOVE = 3;
	final int EVENT_CUT_CONFIRM = 4;
	private static final int EVENT_YELLOW_RECT = 5;
	final int EVENT_UPDATE_CUT_IMAGES = 6;

	private int currentOldx;// 保存上一次滑动的x，作为下次滑动的参照
	/**
	 * for dragging the picture slider
	 */
	private boolean isTouched = false;
	/**
	 * Id of the leading pad. Thumbnail i gets BASE_ID + i and the trailing pad gets BASE_ID +
	 * count + 1, so each view is placed RIGHT_OF the id one below it and updateImageView can find
	 * it again.
	 */
	private int BASE_ID = 1365;
	/**
	 * Next segment id, incremented for each segment cutPoint creates; ids, not list positions,
	 * identify segments when merging and removing.
	 */
	private int BASE_CUT_TAG_ID = 1638;
	private IVideoCropDao pictureDao;

	private static final String TAG = "AlretraCutTagBar";

	/**
	 * Bound to the constructing thread's looper, so these activity calls run on that thread; the
	 * context must be a CutVideoActivity or the casts fail.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_PLAY_START:
				((CutVideoActivity) context).startVideo();
				break;
			case EVENT_PLAY_PAUSE:
				((CutVideoActivity) context).pauseVideo();
				break;
			case EVENT_PLAY_MOVE:
				int scrollToX = msg.arg1;
				Log.v(TAG, " scrollToX =" + scrollToX);
				((CutVideoActivity) context).setVideoToPoint(scrollToX);
				break;
			case EVENT_CUT_CONFIRM:
				((CutVideoActivity) context).showCutConfirm();
				break;
			case EVENT_YELLOW_RECT:
				int rightSpace = msg.arg1;
				((CutVideoActivity) context).setYellowRectMove(rightSpace);
				break;
			case EVENT_UPDATE_CUT_IMAGES:
				int index = msg.arg1;
				Bitmap bitmap = (Bitmap) msg.obj;
				updateImageView(index, bitmap);
				Log.v(TAG, "EVENT_UPDATE_CUT_IMAGES  index" + index);
				break;

			}
		}
	};

	/**
	 * Zone of the last press as returned by isTouchInSeg: 1 left edge, 2 middle, 3 right edge, 4
	 * outside. ACTION_MOVE resizes only for 1 and 3.
	 */
	private int touchInSeg;
	float offset = 0.0F;

	/**
	 * Segment view chosen by the last press, or null; its CutTagInfo is edited in place while
	 * dragging.
	 */
	private View currentPressedView;

	/**
	 * Layout x range that segment edges must stay within, from the end of the leading pad to the
	 * end of the thumbnails.
	 */
	private int playAreaStartX;
	private int playAreaEndX;
	/**
	 * Width in pixels of the grab band at each end of a segment.
	 */
	int tmpWith;

	public AlretraCutTagBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);

	}

	/**
	 * Only this constructor sets up the DAO, inflater, segment list and dimensions that later
	 * methods use; Android calls this one when inflating the view from XML.
	 */
	public AlretraCutTagBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		pictureDao = new VideoCropDaoImpl(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.isInit = true;
		this.listCutTag = new ListCutTag();
		initData();
	}

	public AlretraCutTagBar(Context context) {
		super(context, null);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (isInit) {
			isInit = false;
			// The measured height is known only from layout on, which is why the strip is built
			// here rather than in the constructor.
			this.cutHeight = getMeasuredHeight();
			this.cutWith = cutHeight * 4 / 3;
			cutLayout = new RelativeLayout(context);
			addView(cutLayout, new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			this.setHorizontalScrollBarEnabled(false);
			View pic = new ImageView(context);
			pic.setBackgroundColor(Color.parseColor("#000000"));
			// The leading pad is a quarter of the display wide, so scroll offset 0 puts the first
			// thumbnail under the playhead at screen x displayWidth/4.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getDisplayWidth() / 4, cutHeight);
			lp.leftMargin = 0;
			pic.setId(BASE_ID + 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			pic.setLayoutParams(lp);
			cutLayout.addView(pic);
			playAreaStartX = getDisplayWidth() / 4;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			Log.i(TAG, " MotionEvent.DOWN");
			// Cancels a resume still queued from an earlier release, so playback stays paused
			// while the finger is down.
			handler.removeMessages(EVENT_PLAY_START);
			handler.sendEmptyMessage(EVENT_PLAY_PAUSE);
			isTouched = true;
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			Log.i(TAG, "MotionEvent.ACTION_DOWN mThumbPicturesTotalNum=" + mThumbPicturesTotalNum
					+ " mGallery.getChildCount()=" + cutLayout.getChildCount());
			// Children beyond the pads and thumbnails are segments; with none there is nothing to
			// hit-test and the touch only scrolls.
			if (mThumbPicturesTotalNum < cutLayout.getChildCount()) { // child view has been cut
				if (!isCutTagPrassed()) {
					currentPressedView = null;
					// The third argument is the number of segment views; checkInTagTouch also sets
					// currentPressedView when a segment is hit.
					touchInSeg = checkInTagTouch(x, y, cutLayout.getChildCount() - mThumbPicturesTotalNum);
					Log.i(TAG, "touchInSeg: " + touchInSeg);

					if (touchInSeg == 1) { // 左侧可拖动
						currentPressedView.setPressed(true);
						showCutLength(currentPressedView);
						int rightEdge = currentPressedView.getRight() - getScrollX();

						Log.i(TAG, "down x: " + x); // 点击的x位置
						Log.i(TAG, "down rightEdge: " + rightEdge); // 时间点的右边边界
					} else if (touchInSeg == 3) { // 右侧可拖动
						// In this branch only a press on the right edge starts a drag, and the red
						// line then follows the segment's right edge in screen coordinates.
						currentOldx = x;
						currentPressedView.setPressed(true);
						showCutLength(currentPressedView);
						int rightEdge = currentPressedView.getRight() - getScrollX();

						Log.i(TAG, "down x: " + x); // 点击的x位置
						Log.i(TAG, "down rightEdge: " + rightEdge); // 时间点的右边边界

						((CutVideoActivity) context).setRedLine(currentPressedView.getRight() - getScrollX(), false);
						mIsTagDragged = true;
					} else if (touchInSeg == 4) {
						mIsTagDragged = false;
						currentPressedView = null;
					}
				} else {// child view has been touch

					// With a segment already selected, any press asks the activity to show its
					// confirm control, and only that segment is hit-tested.
					handler.sendEmptyMessage(EVENT_CUT_CONFIRM);
					touchInSeg = isTouchInSeg(currentPressedView, x, y);
					Log.i(TAG, "isTouchInSeg " + touchInSeg);

					switch (touchInSeg) {
					case 1:
						currentOldx = x;
						mIsTagDragged = true;
						break;

					case 2:
						mIsTagDragged = false;
						break;
						
					case 3:
						currentOldx = x;
						mIsTagDragged = true;
						break;					
					case 4:
						mIsTagDragged = false;
						break;

					}
				}
			}
			// Consumes the press so the scroll view does not start scrolling under an edge drag.
			if (mIsTagDragged) {
				return true;
			}
		}
			break;
		case MotionEvent.ACTION_UP:
			Log.i(TAG, "MotionEvent.ACTION_UP");
			handler.removeMessages(EVENT_PLAY_PAUSE);
			handler.sendEmptyMessage(EVENT_PLAY_START);
			// Stops finger-driven seeking in onScrollChanged; the red line then returns to the
			// playhead at the end of the leading pad.
			isTouched = false;
			((CutVideoActivity) context).setRedLine(getDisplayWidth() / 4, true);
			if (mIsTagDragged) {
				handler.sendEmptyMessage(EVENT_CUT_CONFIRM);
			}
			break;

		case MotionEvent.ACTION_MOVE: {
			Log.i(TAG, "B MotionEvent.ACTION_MOVE mIsTagDragged=" + mIsTagDragged);
			if (mIsTagDragged) {
				int newX = (int) ev.getX();
				// Change in x since the last handled move; currentOldx is the reference and is
				// reset after each step.
				int offset = newX - currentOldx;
				int width = currentPressedView.getWidth();
				int left = currentPressedView.getLeft();
				int right = currentPressedView.getRight();
				int newWidth = -1;
				int newLeftEdge = -1;
				int newRightEdge = -1;
				int scrollOffset = getScrollX();

				switch (touchInSeg) {
				case 3:
					newWidth = width + offset;
					newLeftEdge = left;
					newRightEdge = newLeftEdge + newWidth;
					Log.i(TAG, "move mOld: " + currentOldx);
					Log.i(TAG, "move newX: " + newX);
					Log.i(TAG, "move dx: " + offset);

					// The finger is still left of the right edge on screen. Moving right only
					// tracks the finger; moving left shrinks the segment.
					if (newX < left + width - scrollOffset) {
						if (offset >= 0 && offset >= 0) {
							currentOldx = newX;
						} else {
							// Shrinking is allowed while the new edge stays inside the play area
							// and the width stays at least minLength. No overlap test is needed,
							// since the range only gets smaller.
							if (newRightEdge >= playAreaStartX && newRightEdge <= playAreaEndX
									&& currentPressedView != null && newWidth >= minLength) {
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(newWidth, currentPressedView
										.getHeight());

								lp.leftMargin = newLeftEdge;

								currentPressedView.findViewById(R.id.cut_seg_view).getLayoutParams().width = newWidth;

								currentPressedView.setLayoutParams(lp);

								// 保存当前的偏移量
								CutTagInfo cti = (CutTagInfo) currentPressedView.getTag();
								cti.startX = newLeftEdge;
								cti.endX = newRightEdge;
								// Times count from the end of the leading pad. For example, startX
								// 390 with a 270 px pad and 1200 px for 60000 ms gives 120 px,
								// which is 6000 ms.
								cti.startTime = (lengthTotime(cti.startX - getDisplayWidth() / 4));
								cti.endTime = (lengthTotime(cti.endX - getDisplayWidth() / 4));
								currentPressedView.setTag(cti);
								// 更新控制显示的时间
								showCutLength(currentPressedView);
								((CutVideoActivity) context).setRedLine(newRightEdge - scrollOffset, false);
								this.invalidate();
							}
							currentOldx = newX;
						}
					} else { // exceed right-edge over threshold, needn't show the next gallery picture
						// The finger is at or past the right edge. The segment grows only inside
						// the play area and only if isUnEnableMove finds no other segment in the
						// new range.
						if (newRightEdge < playAreaStartX || newRightEdge > playAreaEndX) {
							;
						} else {
							if (currentPressedView == null) {
								;
							} else if (!isUnEnableMove(currentPressedView, left, newRightEdge)) {
								RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) currentPressedView.getLayoutParams();
								lp.width = newWidth;

								currentPressedView.findViewById(R.id.cut_seg_view).getLayoutParams().width = newWidth;

								currentPressedView.setLayoutParams(lp);

								CutTagInfo cti = (CutTagInfo) currentPressedView.getTag();
								cti.startX = newLeftEdge;
								cti.endX = newRightEdge;
								cti.startTime = ((lengthTotime(cti.startX - getDisplayWidth() / 4)));
								cti.endTime = ((lengthTotime(cti.endX - getDisplayWidth() / 4)));
								currentPressedView.setTag(cti);
								showCutLength(currentPressedView);
								((CutVideoActivity) context).setRedLine(newRightEdge - scrollOffset, false);
								this.invalidate();
								// Re-anchors the reference on the edge itself, so the next offset
								// is measured from where the segment now ends.
								currentOldx = newRightEdge - scrollOffset;
							}
						}
					}
					break;
				case 1:
					// For the left edge, moving by offset shifts the left margin and changes the
					// width the opposite way, keeping the right edge fixed.
					newWidth = width - offset;
					newLeftEdge = left + offset;

					// right - width - scrollOffset is the left edge on screen. A finger right of
					// it shrinks the segment when moving right and only tracks the finger when
					// moving left.
					if (newX > right - width - scrollOffset) {
						if (offset <= 0 && offset <= 0) {
							currentOldx = newX;
						} else {
							// The left edge must stay strictly between playAreaStartX and
							// playAreaEndX.
							if (newLeftEdge <= playAreaStartX || newLeftEdge >= playAreaEndX) {
								;
							} else {
								if (currentPressedView == null) {
									;
								} else if (newWidth < minLength) {
									;
								} else {
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(newWidth, currentPressedView
											.getHeight());

									lp.leftMargin = newLeftEdge;
									currentPressedView.findViewById(R.id.cut_seg_view).getLayoutParams().width = newWidth;
									currentPressedView.setLayoutParams(lp);

									CutTagInfo cti = (CutTagInfo) currentPressedView.getTag();
									cti.startX = newLeftEdge;
									cti.endX = right;
									cti.startTime = ((lengthTotime(cti.startX - getDisplayWidth() / 4)));
									cti.endTime = ((lengthTotime(cti.endX - getDisplayWidth() / 4)));
									currentPressedView.setTag(cti);
									showCutLength(currentPressedView);
									((CutVideoActivity) context).setRedLine(newLeftEdge - scrollOffset, false);
									this.invalidate();
								}
							}
							currentOldx = newX;
						}
					} else { // exceed right-edge over threshold, needn't show the next gallery picture
						// Growing to the left checks the new range against the other segments, as
						// on the right edge.
						if (newLeftEdge <= playAreaStartX || newLeftEdge >= playAreaEndX) {
							;
						} else {
							if (currentPressedView == null) {
								;
							} else if (!isUnEnableMove(currentPressedView, newLeftEdge, right)) {
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(newWidth, currentPressedView
										.getHeight());
								lp.leftMargin = newLeftEdge;
								currentPressedView.findViewById(R.id.cut_seg_view).getLayoutParams().width = newWidth;
								currentPressedView.setLayoutParams(lp);

								CutTagInfo cti = (CutTagInfo) currentPressedView.getTag();
								cti.startX = newLeftEdge;
								cti.endX = right;
								cti.startTime = ((lengthTotime(cti.startX - getDisplayWidth() / 4)));
								cti.endTime = ((lengthTotime(cti.endX - getDisplayWidth() / 4)));
								currentPressedView.setTag(cti);
								showCutLength(currentPressedView);
								((CutVideoActivity) context).setRedLine(newLeftEdge - scrollOffset, false);
								this.invalidate();
								currentOldx = newLeftEdge - scrollOffset;
							}
						}
					}
					break;

				default:
					break;
				}
			}
		}
			break;
		}

		// While an edge is dragged, every event is consumed so the strip stays still; otherwise
		// HorizontalScrollView scrolls.
		if (!mIsTagDragged) {
			return super.onTouchEvent(ev);
		} else {
			return true;
		}
	}

	/**
	 * Hit-tests the segment children in order, returns the zone of the first one touched and
	 * remembers that view in currentPressedView. Returns 4 when no segment is hit or there are
	 * none.
	 */
	private int checkInTagTouch(int x, int y, int firstNotPressedTagIndex) {
		int result = 4;
		int i;

		for (i = 0; i < firstNotPressedTagIndex; i++) {
			View mcv = cutLayout.getChildAt(mThumbPicturesTotalNum + i);
			result = isTouchInSeg(mcv, x, y);
			if (result == 1 || result == 2 || result == 3) { // 进入了选中tag区域
				currentPressedView = mcv;
				Log.i(TAG, "click in " + i + " tag");
				Log.i(TAG, "mCutTagSelected has been assigned");
				break;
			}
		}

		if (i < firstNotPressedTagIndex) {
			return result;
		} else {
			return 4;
		}
	}

	/**
	 * Removes the first segment view whose CutTagInfo id matches; the index advances only when
	 * nothing was removed.
	 */
	private void removeCutLayoutChildView(CutTagInfo cti) {
		for (int i = mThumbPicturesTotalNum; i < cutLayout.getChildCount();) {
			View mcv = cutLayout.getChildAt(i);
			CutTagInfo ctf = (CutTagInfo) mcv.getTag();
			if (cti.id == ctf.id) {
				cutLayout.removeView(mcv);
				break;
			} else {
				i++;
			}
		}
	}

	/**
	 * Reports whether a segment view with the same id is already attached to the strip.
	 */
	private boolean isHasCutLayoutChildView(CutTagInfo cti) {
		for (int i = mThumbPicturesTotalNum; i < cutLayout.getChildCount(); i++) {
			View mcv = cutLayout.getChildAt(i);
			CutTagInfo ctf = (CutTagInfo) mcv.getTag();
			if (cti.id == ctf.id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Splits the view's hit rectangle into a tmpWith-wide band at each end plus the middle, and
	 * returns 1, 3, 2 or 4 for left, right, middle or outside. The left band is tested first, so
	 * on a segment narrower than two bands the overlap counts as left.
	 */
	public int isTouchInSeg(View view, int x, int y) {
		Rect rect = new Rect(0, 0, 0, 0);
		view.getHitRect(rect);
		Log.i(TAG, "isTouchInSeg=" + rect.left + " " + rect.right + "  " + rect.top + " " + rect.bottom);

		// left rect
		Rect edgeLeftRectF = new Rect(rect.left, rect.top, rect.left + tmpWith, rect.bottom);

		// right rect
		Rect edgeRightRectF = new Rect(rect.right - tmpWith, rect.top, rect.right, rect.bottom);

		// middle rect
		Rect edgeMidRectF = new Rect(rect.left + tmpWith, rect.top, rect.right - tmpWith, rect.bottom);

		int scrollOffset = getScrollX();
		// The hit rectangle is in strip coordinates while x is relative to the visible scroll
		// view, so the scroll offset is added.
		x += scrollOffset;

		if (edgeLeftRectF.contains(x, y)) {
			return 1;
		} else if (edgeRightRectF.contains(x, y)) {
			return 3;
		} else if (edgeMidRectF.contains(x, y)) {
			return 2;
		} else {
			return 4;
		}
	}

	/**
	 * Returns true when at least one segment view is pressed. Returns false before the strip and
	 * thumbnails exist, or when there are no segments.
	 */
	private boolean isCutTagPrassed() {

		if (cutLayout == null || cutLayout.getChildCount() == 0 || mThumbPicturesTotalNum == 0) {
			Log.e(TAG, "some fields not initialized");
			return false;
		}

		int hasCutTagCount = cutLayout.getChildCount() - mThumbPicturesTotalNum;
		if (hasCutTagCount <= 0) {
			Log.w(TAG, "tags count not right");
			return false;
		}
		Log.i(TAG, "has cut " + hasCutTagCount + " tags");
		int highLightCount = 0;
		for (int i = 0; i < hasCutTagCount; i++) {
			View cutTagView = cutLayout.getChildAt(mThumbPicturesTotalNum + i);
			if (cutTagView.isPressed()) {
				++highLightCount;
			}
		}

		if (highLightCount == 0)
			return false;
		if (highLightCount == 1)
			return true;
		Log.w(TAG, "hightlight tag count not right: " + highLightCount);
		return true;
	}

	public int getDisplayWidth() {
		// Uses the full display width, not this view's width, and caches it after the first
		// lookup.
		if (viewWidth == 0) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(outMetrics);
			viewWidth = outMetrics.widthPixels;
		}
		return viewWidth;
	}

	void initData() {
		imageWith = context.getResources().getDimensionPixelSize(R.dimen.image_with);
		margeWith = context.getResources().getDimensionPixelSize(R.dimen.marge_with);
		tmpWith = context.getResources().getDimensionPixelSize(R.dimen.tmp_With);
	}

	/**
	 * Builds the empty thumbnail slots on the UI handler's thread; frames arrive later as
	 * EVENT_UPDATE_CUT_IMAGES messages and fill the slots by id.
	 */
	public void initImagesView(int imagesSize, long time) {
		handler.post(new InitRunnable(imagesSize, time));
	}

	/**
	 * 使用MediaMetadataRetriever类每隔6秒抓取一张视频图片
	 */
	public void initDataByAnys(final String dataSource) {
		// Each call starts a new worker thread, which stops itself once its queued work is done.
		HandlerThread mHandlerThread = new HandlerThread("mediaRetriever-thread");
		mHandlerThread.start();
		final Handler mHandler = new Handler(mHandlerThread.getLooper()) {
			public void handleMessage(Message msg) {
				int index = msg.arg1;
				Bitmap bitmap = (Bitmap) msg.obj;
				Log.v(TAG, "HandlerThread handleMessage index" + index);
				pictureDao.insert(dataSource, bitmap);
			}

		};
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				media.setDataSource(dataSource);
				// 获得时间
				long time = Long.parseLong(media
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
				// 两张图片间隔的时间
				long intervalTime = 6000;
				// Rounds the thumbnail count up: 61000 ms leaves temp 1000 and gives 11 slots,
				// while 60000 ms gives exactly 10.
				long temp = (time % intervalTime);
				int seconds = 0;
				if (temp == 0) {
					seconds = (int) ((time / intervalTime));
				} else {
					seconds = (int) (Math.abs((float) time / intervalTime)) + 1;
					long t = time / intervalTime;
					Log.d(TAG, "(time / 6000):" + t + ",Math.abs(time / 6000):"
							+ Math.abs(t));
				}
				Log.d(TAG, "seconds:" + seconds + "  ,time:" + time);
				// Posted to the UI handler before any frame message, so the slots exist when the
				// updates are handled in queue order.
				initImagesView(seconds, time);
				for (int i = 1; i <= seconds; i++) {
					// getFrameAtTime takes microseconds, so slot i gets the nearest sync frame at
					// i times six seconds.
					Bitmap bitmap = media.getFrameAtTime(i * 1000L * 6000,
							MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
					// The same bitmap goes to the worker thread, which stores it through the DAO,
					// and to the UI thread for display.
					mHandler.obtainMessage(0, i, 0, bitmap).sendToTarget();
					handler.obtainMessage(EVENT_UPDATE_CUT_IMAGES, i, 0, bitmap)
							.sendToTarget();
				}
				// Queued after the frame inserts, so the thread ends once they are stored.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mHandler.getLooper().quit();
					}
				});

			}

		});
	}

	/**
	 * Puts a frame into the slot with id BASE_ID + index; a null frame or a missing slot is logged
	 * and ignored.
	 */
	private void updateImageView(int imagesindex, Bitmap bitmap) {
		if (bitmap == null) {
			Log.e(TAG, "updateImageView bitmap==null");
			return;
		}
		ImageView imageView = (ImageView) cutLayout.findViewById(BASE_ID + imagesindex);
		if (imageView == null) {
			Log.e(TAG, "updateImageView imageView==null");
			return;
		}
		imageView.setImageBitmap(bitmap);
		this.invalidate();
	}

	/**
	 * Builds the same strip as InitRunnable but with bitmaps already in hand; it needs cutLayout
	 * and cutWith from the first onLayout.
	 */
	public void initData(List<Bitmap> bitmapList, long time) { // 初始化缩略图以及背景图，不包括时间线

		Log.v(TAG, " imageWith =" + imageWith + " getDisplayWidth() / 4=  " + getDisplayWidth() / 4);

		for (int i = 0; i < bitmapList.size(); i++) {
			Bitmap bitmap = bitmapList.get(i);
			ImageView imageview = new ImageView(context);
			imageview.setImageBitmap(bitmap);
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(cutWith, cutHeight);
			lp.leftMargin = 0;
			// Each thumbnail sits right of the view whose id is one lower, starting from the
			// leading pad.
			lp.addRule(RelativeLayout.RIGHT_OF, BASE_ID + i);
			imageview.setLayoutParams(lp);
			imageview.setId(BASE_ID + i + 1);
			cutLayout.addView(imageview);
		}

		View pic = new ImageView(context);
		pic.setBackgroundColor(Color.parseColor("#000000"));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getDisplayWidth() * 3 / 4, cutHeight);
		lp.leftMargin = 0;
		lp.addRule(RelativeLayout.RIGHT_OF, BASE_ID + bitmapList.size());
		pic.setLayoutParams(lp);
		// The count is the two pads plus the thumbnails; children from this index on are segments.
		mThumbPicturesTotalNum = bitmapList.size() + 2;
		pic.setId(BASE_ID + bitmapList.size() + 1);
		cutLayout.addView(pic);

		this.invalidate();
		totalTime = time;
		// Strip length in pixels that covers totalTime. For example, 10 thumbnails 120 px wide
		// give 1200 px for 60000 ms, a rate of 0.02 px per ms.
		totalLength = cutWith * bitmapList.size();
		rateTimeByLength = (float) totalLength / totalTime;
		Log.v(TAG, "initData : totalDetectTime " + time + "  totalLength " + totalLength + " rateTimeByLength " + rateTimeByLength + " list size :" + bitmapList.size());
		// 只能滑动到这个位置
		playAreaStartX = getDisplayWidth() / 4;
		playAreaEndX = playAreaStartX + totalLength;
		// Six seconds in pixels, 120 px in that example; the value also sizes the activity's
		// yellow rectangle.
		minLength = timeToLength(6000);
		((CutVideoActivity) context).setYellowRectWidth((int) minLength);
	}

	long totalTime;
	int totalLength;
	float rateTimeByLength;

	/**
	 * Scrolls so the given play time is under the playhead; 30000 ms at 0.02 px per ms scrolls to
	 * 600.
	 */
	public void updateScrollLocation(long playtime) {
		Log.v(TAG, "updateScrollLocation playtime :" + playtime);
		int offset = (int) (rateTimeByLength * playtime);
		setScrollX(offset);
	}

	/**
	 * Converts a pixel length to milliseconds: 600 px of 1200 px for 60000 ms gives 30000.
	 */
	private int lengthTotime(float length) {
		return (int) (length / totalLength * totalTime);
	}

	private float timeToLength(long time) {
		return (float) time / totalTime * totalLength;
	}

	/**
	 * Layout x for a play time, clamped to the thumbnail range; 30000 ms with a 270 px pad gives
	 * 870.
	 */
	private int timeToPoint(long time) {
		float length = totalLength * (float) time / totalTime + getDisplayWidth() / 4;
		if (length > totalLength + getDisplayWidth() / 4) {
			length = totalLength + getDisplayWidth() / 4;
		} else if (length < getDisplayWidth() / 4) {
			length = getDisplayWidth() / 4;
		}

		return (int) length;
	}

	private float lengthTotime(int left, int right) {
		return ((float) (right - left)) / totalLength * totalTime;
	}

	// 进行tagView的添加
	public void cutPoint() {
		// Opens a six-second segment at the playhead, whose layout x is the pad width plus the
		// scroll offset.
		Log.v(TAG, "cutTagViewWith " + minLength);
		CutTagInfo cti = new CutTagInfo();
		cti.startX = getDisplayWidth() / 4 + getScrollX();
		cti.endX = cti.startX + minLength;

		// Near the end, the segment is shifted left to fit. With pad 270, length 1200 and scroll
		// 1150, start 1420 and end 1540 are clamped to end 1470 and start 1350.
		if (cti.endX >= getDisplayWidth() / 4 + totalLength) {
			cti.endX = getDisplayWidth() / 4 + totalLength;
			cti.startX = cti.endX - minLength;
		}
		cti.startTime = lengthTotime(cti.startX - getDisplayWidth() / 4);
		// The end time is fixed at six seconds after the start rather than taken from endX.
		cti.endTime = cti.startTime + 6000L;
		cti.id = BASE_CUT_TAG_ID++;

		RelativeLayout mcv = (RelativeLayout) layoutInflater.inflate(R.layout.alretra_501_video_shear_cut_tag, cutLayout, false);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) minLength, cutHeight);
		lp.leftMargin = (int) cti.startX;

		mcv.findViewById(R.id.cut_seg_view).getLayoutParams().width = (int) minLength;
		mcv.setLayoutParams(lp);
		mcv.setTag(cti);
		int size = listCutTag.getArrayCutTags().size();
		for (int i = 0; i < size; i++) {
			Log.v(TAG, " listCutTag item " + listCutTag.getArrayCutTags().get(i).id);
		}
		// The first segment is added directly; later ones go through changeCutPoint so they merge
		// with any they overlap.
		if (size < 1) {
			listCutTag.add((CutTagInfo) mcv.getTag());
			cutLayout.addView(mcv);
			TextView t = (TextView) mcv.findViewById(R.id.ve2_cut_moment_tag_length);
			t.setText(context.getString(R.string.v2_cut_moment_default_length, 6));
			t.setTextColor(Color.parseColor("#ffffff"));
			this.invalidate();
		} else {
			changeCutPoint(mcv);
		}
	}

	// 与已有重叠的片段合并
	private void changeCutPoint(View view_mcv) {

		// Returns at once if this segment is already stored, which can also end the recursion
		// below once the list holds the merged segment.
		ArrayList<CutTagInfo> cutTags = listCutTag.getArrayCutTags();
		int size = cutTags.size();
		CutTagInfo cti_mcv = (CutTagInfo) view_mcv.getTag();
		boolean isHead = true;
		CutTagInfo ctf;
		for (int i = 0; i < size; i++) {
			ctf = cutTags.get(i);
			if (ctf.id == cti_mcv.id) {
				return;
			}
			// The new segment starts before an existing one and reaches it, so the existing one is
			// removed and its end taken over. For example, new 8000 to 14000 and old 10000 to
			// 16000 merge into 8000 to 16000.
			if (cti_mcv.startTime < ctf.startTime && cti_mcv.endTime >= ctf.startTime) {
				listCutTag.remove(ctf);
				removeCutLayoutChildView(ctf);
				cti_mcv.endTime = ctf.endTime;
				cti_mcv.endX = timeToLength(cti_mcv.endTime) + getDisplayWidth() / 4;
				listCutTag.remove(cti_mcv);
				listCutTag.add(cti_mcv);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_mcv.getLayoutParams();
				lp.width = (int) (cti_mcv.endX - cti_mcv.startX);
				lp.leftMargin = (int) (cti_mcv.startX);

				view_mcv.findViewById(R.id.cut_seg_view).getLayoutParams().width = (int) (cti_mcv.endX - cti_mcv.startX);

				view_mcv.setLayoutParams(lp);
				view_mcv.setTag(cti_mcv);
				// Detaching first lets the view be added again even if an earlier pass already
				// attached it, since a view that has a parent cannot be added.
				cutLayout.removeView(view_mcv);
				cutLayout.addView(view_mcv);
				TextView t = (TextView) view_mcv.findViewById(R.id.ve2_cut_moment_tag_length);
				t.setText(context.getString(R.string.v2_cut_moment_default_length, (cti_mcv.endTime - cti_mcv.startTime) / 1000));
				t.setTextColor(Color.parseColor("#ffffff"));
				this.invalidate();
				// Checks the enlarged segment against the rest again, since it may now reach
				// further segments.
				changeCutPoint(view_mcv);
				break;
			} else if (cti_mcv.startTime <= ctf.endTime && cti_mcv.endTime > ctf.endTime) {
				listCutTag.remove(ctf);
				removeCutLayoutChildView(ctf);
				cti_mcv.startTime = ctf.startTime;
				cti_mcv.startX = timeToLength(cti_mcv.startTime) + getDisplayWidth() / 4;
				listCutTag.remove(cti_mcv);
				listCutTag.add(cti_mcv);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_mcv.getLayoutParams();
				lp.width = (int) (cti_mcv.endX - cti_mcv.startX);
				lp.leftMargin = (int) (cti_mcv.startX);

				view_mcv.findViewById(R.id.cut_seg_view).getLayoutParams().width = (int) (cti_mcv.endX - cti_mcv.startX);
				view_mcv.setLayoutParams(lp);
				view_mcv.setTag(cti_mcv);
				cutLayout.removeView(view_mcv);
				cutLayout.addView(view_mcv);

				TextView t = (TextView) view_mcv.findViewById(R.id.ve2_cut_moment_tag_length);
				t.setText(context.getString(R.string.v2_cut_moment_default_length, (cti_mcv.endTime - cti_mcv.startTime) / 1000));
				t.setTextColor(Color.parseColor("#ffffff"));
				this.invalidate();
				changeCutPoint(view_mcv);
				break;
			} else if (cti_mcv.startTime >= ctf.startTime && cti_mcv.endTime <= ctf.endTime) {
				isHead = false;
				break;
			} else {
				continue;
			}
		}

		// Adds the segment only if no merge already attached its view; the remove before add keeps
		// one entry per segment.
		if (isHead && !isHasCutLayoutChildView((CutTagInfo) view_mcv.getTag())) {
			listCutTag.remove((CutTagInfo) view_mcv.getTag());
			listCutTag.add((CutTagInfo) view_mcv.getTag());
			cutLayout.addView(view_mcv);
			TextView t = (TextView) view_mcv.findViewById(R.id.ve2_cut_moment_tag_length);
			t.setText(context.getString(R.string.v2_cut_moment_default_length, 6));
			t.setTextColor(Color.parseColor("#ffffff"));
			this.invalidate();
		}
	}

	/**
	 * Returns true when the range from left to right, converted to times, contains the start or
	 * end of any other segment; with one segment or none it returns false.
	 */
	public boolean isUnEnableMove(View viewToMove, int left, int right) {

		long newStartTime = (long) (((float) (left - (getDisplayWidth() / 4)) * totalTime) / totalLength);
		long newEndTime = (long) (((float) (right - (getDisplayWidth() / 4)) * totalTime) / totalLength);
		int size = listCutTag.getArrayCutTags().size();
		if (size <= 1) {
			return false;
		}
		CutTagInfo ctf_tomove = (CutTagInfo) viewToMove.getTag();
		for (int i = 0; i < size; i++) {
			CutTagInfo ctf = listCutTag.getArrayCutTags().get(i);
			if (ctf_tomove.id != ctf.id && ((ctf.startTime >= newStartTime && ctf.startTime <= newEndTime) || (ctf.endTime >= newStartTime && ctf.endTime <= newEndTime))) {
				return true;
			}
		}

		return false;
	}

	private void showCutLength(View view) {

		if (view != null) {
			TextView t = (TextView) view.findViewById(R.id.ve2_cut_moment_tag_length);
			CutTagInfo ctf = (CutTagInfo) view.getTag();

			// The label shows whole seconds of the pixel width: 180 px at 1200 px per 60000 ms is
			// 9000 ms, shown as 9.
			int time = lengthTotime(ctf.endX - ctf.startX) / 1000;
			Log.v(TAG, "cutTagViewWith  to time " + time + " ctf.endX -ctf.startX " + (ctf.endX - ctf.startX));
			t.setText(context.getString(R.string.v2_cut_moment_default_length, time));
			// Black text marks the selected segment, white the others.
			if (view.isPressed()) {
				t.setTextColor(Color.parseColor("#000000"));
			} else {
				t.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}

	/**
	 * Deselects the current segment and re-adds its edited info, so the list holds it once with
	 * the new bounds.
	 */
	public void comfirmMomentTag() {
		if (currentPressedView != null) {
			currentPressedView.setPressed(false);
			CutTagInfo ctf = (CutTagInfo) currentPressedView.getTag();
			listCutTag.remove(ctf);
			listCutTag.add(ctf);
			showCutLength(currentPressedView);
		}

		currentPressedView = null;
		mIsTagDragged = false;
	}

	// 删除当前选中的剪切片段
	public void delCurCutSegView() {
		if (currentPressedView != null) {
			cutLayout.removeView(currentPressedView);
			listCutTag.remove((CutTagInfo) currentPressedView.getTag());
			currentPressedView = null;
			mIsTagDragged = false;
		}
	}

	/**
	 * Returns the live list, so callers see later edits.
	 */
	public ListCutTag getCutTags() {
		if (listCutTag == null) {
			return null;
		} else {
			return listCutTag;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		Log.i(TAG, "onScrollChanged l " + l + "  t " + t + " oldl " + oldl + "  oldt " + oldt);

		// Only scrolls caused by the finger seek the video. Scroll offset l maps straight to time
		// because the pad keeps offset 0 at time 0.
		if (isTouched) {
			handler.obtainMessage(EVENT_PLAY_MOVE, lengthTotime(l), -1).sendToTarget();
		}

		// When fewer than minLength pixels remain, the overflow is sent to the activity, otherwise
		// 0. Length 1200, minLength 120 and l 1150 send 70.
		if (l >= totalLength - minLength) {
			handler.obtainMessage(EVENT_YELLOW_RECT, (int) (l + minLength - totalLength), -1).sendToTarget();
		} else {
			handler.obtainMessage(EVENT_YELLOW_RECT, 0, -1).sendToTarget();
		}

	}

	/**
	 * Builds the empty thumbnail slots and sets the time-to-pixel scale on the UI thread; it needs
	 * cutLayout and cutWith from the first onLayout.
	 */
	private class InitRunnable implements Runnable {

		private int imagesSize;
		private long time;

		InitRunnable(int imagesSize, long time) {
			this.imagesSize = imagesSize;
			this.time = time;
		}

		@Override
		public void run() {
			// initData()数据显示
			for (int i = 0; i < imagesSize; i++) {

				ImageView imageview = new ImageView(context);
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(cutWith, cutHeight);
				lp.leftMargin = 0;
				lp.addRule(RelativeLayout.RIGHT_OF, BASE_ID + i);
				imageview.setLayoutParams(lp);
				imageview.setId(BASE_ID + i + 1);
				cutLayout.addView(imageview);
			}

			View pic = new ImageView(context);
			pic.setBackgroundColor(Color.parseColor("#000000"));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getDisplayWidth() * 3 / 4, cutHeight);
			lp.leftMargin = 0;
			lp.addRule(RelativeLayout.RIGHT_OF, BASE_ID + imagesSize);
			pic.setLayoutParams(lp);
			mThumbPicturesTotalNum = imagesSize + 2;
			pic.setId(BASE_ID + imagesSize + 1);
			cutLayout.addView(pic);

			invalidate();
			totalTime = time;
			// The scale uses the slot count, so 61000 ms over 11 slots of 120 px maps to 1320 px.
			totalLength = cutWith * imagesSize;
			rateTimeByLength = (float) totalLength / totalTime;
			Log.v(TAG, "initData : totalDetectTime " + totalTime + "  totalLength " + totalLength + " rateTimeByLength " + rateTimeByLength + " list size :" + imagesSize);
			// 只能滑动到这个位置
			playAreaStartX = getDisplayWidth() / 4;
			playAreaEndX = playAreaStartX + totalLength;
			minLength = timeToLength(6000);
			((CutVideoActivity) context).setYellowRectWidth((int) minLength);
		}

	}

}
