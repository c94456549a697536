/*
 * Supplies the cells of an image list, one per entry in a list of maps whose "uri" key names the
 * picture. Each cell is an inflated item layout with the picture and a selection mark, reused
 * through a holder stored in the view's tag. The picture comes from the bitmap map when one was
 * given. Otherwise it is read over SMB on a background thread and posted to the UI thread, and
 * video entries get a placeholder. Selection marks come from one flag per entry, which chiceState
 * flips before asking the list to redraw.
 */
package com.dordalix.hbsdrone.share.oldManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import jcifs.smb.SmbFileInputStream;

public class ImageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * One selection flag per entry, sized from the list at construction, so it covers only the
	 * positions that existed then.
	 */
	private boolean[] isChice;
	private Context mContext;
	private List<Map<String, String>> mList;
	/**
	 * Thumbnails keyed by the entry's uri string; a uri with no bitmap gives null, which leaves
	 * the cell blank.
	 */
	private Map<String, Bitmap> mMap;
	private int itemClicked;
	private LayoutInflater inflater = null;
	private AlretraDrone drone;
	private AlretraDroneApplication app;
	/**
	 * With a bitmap map, thumbnails come from that map. With the other constructor, each image is
	 * read from its SMB path on a thread that getView starts.
	 */
	public ImageAdapter(Context context, List<Map<String, String>> list, Map<String, Bitmap> map) {
		mContext = context;
		mMap = map;
		mList = list;
		inflater = LayoutInflater.from(mContext);
		isChice = new boolean[list.size()];
		for (int i = 0; i < mList.size(); i++) {
			isChice[i] = false;
		}
		app = (AlretraDroneApplication) AlretraApplication.getApplication();
		drone = app.drone;
	}

	public ImageAdapter(Context context, List<Map<String, String>> list) {
		mContext = context;
		mList = list;
		inflater = LayoutInflater.from(mContext);
		isChice = new boolean[list.size()];
		for (int i = 0; i < mList.size(); i++) {
			isChice[i] = false;
		}
		app = (AlretraDroneApplication) AlretraApplication.getApplication();
		drone = app.drone;
	}

	private int selectedItem = -1;

	public void setItemSelected(int index) {
		selectedItem = index;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Inflates only when the list has no view to reuse; a reused view already holds its Holder
		// in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.alretra_smb_image_item, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.alretraItemSmb);
			holder.select = (ImageView) convertView.findViewById(R.id.alretra_item_select);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (mMap != null) {
			holder.img.setImageBitmap(mMap.get(mList.get(position).get("uri")));
			getView(position, holder);
		} else {
			// The cell's image view carries the uri it shows, so a read that ends after the cell is
			// reused for another entry is not shown there.
			holder.img.setTag(mList.get(position).get("uri"));
			// Video entries show a fixed placeholder and start no read.
			if (app.getUtils().getVideoFileName(mList.get(position).get("uri"))) {
				holder.img.setImageResource(R.drawable.alretra_603_share_defule_video);
				getView(position, holder);
			} else {
				// Opens a network stream for every visible cell on a thread of its own, and shows
				// the picture on the UI thread once it is read.
				final ImageView img = holder.img;
				final String uri = mList.get(position).get("uri");
				// Clears the reused cell's old picture so it stays blank until this entry's read
				// ends.
				img.setImageDrawable(null);
				new Thread(new Runnable() {
					@Override
					public void run() {
						final Bitmap bitmap = ShowImg(uri);
						// The bitmap is set through the main looper because views may only be
						// changed on the UI thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (uri.equals(img.getTag())) {
									img.setImageDrawable(new BitmapDrawable(bitmap));
								}
							}
						});
					}
				}).start();
				getView(position, holder);
			}
		}
		return convertView;
	}

	/**
	 * Every branch of getView calls this, so a reused cell's mark is always reset to this
	 * position's flag: shown with the selected icon when the flag is set, removed from layout when
	 * it is not.
	 */
	private void getView(int position, Holder holder) {
		if (isChice[position]) {
			holder.select.setVisibility(View.VISIBLE);
			holder.select.setImageResource(R.drawable.pictures_selected);
		} else {
			holder.select.setVisibility(View.GONE);
		}
	}

	/**
	 * Flips one entry and redraws; for example, two calls with 3 leave entry 3 as it was.
	 */
	public void chiceState(int item) {
		isChice[item] = !isChice[item];
		notifyDataSetChanged();
	}

	private class Holder {
		ImageView img = null;
		ImageView select = null;
	}

	/**
	 * Does network I/O, so getView calls it from a worker thread. A missing file or read error
	 * prints the trace and returns null, and decodeStream also returns null for data it cannot
	 * decode.
	 */
	public Bitmap ShowImg(String imagePath) {
		SmbFileInputStream fis;
		Bitmap bitmap = null;
		try {
			fis = new SmbFileInputStream(imagePath);
			BufferedInputStream bis = new BufferedInputStream(fis);
			bitmap = BitmapFactory.decodeStream(bis);

			bis.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		itemClicked = position;
		notifyDataSetChanged();
	}

}
