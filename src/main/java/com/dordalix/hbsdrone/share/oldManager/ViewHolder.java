/*
 * A generic cell holder for adapters. get inflates the layout for a null convertView and tags the
 * new root with the holder; otherwise it takes the holder back from the tag and updates its
 * position. getView caches child lookups by id, and the setters return this so calls can be
 * chained. setAirImageByUrl hands image loading to the application's utilities.
 */
package com.dordalix.hbsdrone.share.oldManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;

public class ViewHolder {
	/**
	 * Per-cell cache from view id to child view, filled lazily by getView.
	 */
	private final SparseArray<View> mViews;
	private int mPosition;
	private View mConvertView;

    private AlretraDroneApplication app;
    private AlretraDrone drone;

	private ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// setTag
		mConvertView.setTag(this);

        app = (AlretraDroneApplication)AlretraApplication.getApplication();
        drone =app.drone;
	}

	/**
	 * 拿到一个ViewHolder对象
	 * 
	 * @param context
	 * @param convertView
	 * @param parent
	 * @param layoutId
	 * @param position
	 * @return
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// Assumes the recycled view was built by this class, since its tag is cast to ViewHolder.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 通过控件的Id获取对应的控件，如果没有则加入views
	 * 
	 * @param viewId
	 * @return
	 */
	public <T extends View> T getView(int viewId) {

		View view = mViews.get(viewId);

		// An id that is not found is cached as null, so it is looked up again on the next call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked cast: if the id belongs to a different view type, a ClassCastException is
		// thrown at the caller's assignment, not here.
		return (T) view;
	}

	/**
	 * 为TextView设置字符串
	 * 
	 * @param viewId
	 * @param text
	 * @return
	 */
	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	/**
	 * 为ImageView设置图片
	 * 
	 * @param viewId
	 * @param drawableId
	 * @return
	 */
	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);

		return this;
	}

	/**
	 * 为ImageView设置图片
	 * 
	 * @param viewId
	 * @param bm
	 * @return
	 */
	public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
		ImageView view = getView(viewId);
		view.setImageBitmap(bm);
		return this;
	}

	/**
	 * 为ImageView设置图片
	 * 
	 * @param view
	 * @param urlString
	 */
	public void setAirImageByUrl(ImageView view,String urlString) {
		app.getUtils().ShowImg(urlString, view);
	}

	public int getPosition() {
		return mPosition;
	}
}
