/*
 * Binds a mixed list of flight records to ListView rows. Each entry is either a PathRecord or a
 * List whose slots 0, 2 and 3 hold a RecordHead, a RecordFoot and a time string. getView fills a
 * recycled row through a ViewHolder, picks a thumbnail from the aircraft type, and wires the row's
 * delete view to the registered OnDeleteListioner with the row position and its entry. updataView
 * writes a resolved address into the entry itself and, if that row is on screen, into its view, so
 * the text survives recycling.
 */
package com.elnotix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.widgets.swipe.OnDeleteListioner;
import com.bridalor.utils.AirType;
import com.elnotix.bean.PathRecord;
import com.elnotix.bean.RecordFoot;
import com.elnotix.bean.RecordHead;
import com.elnotix.util.RecordUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class RecordAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Entries are mutated in place by updataView, so the caller's list sees the new addresses.
	 */
	private List<Object> mRecordList;
	/**
	 * Only stored and returned through isDelete; no binding logic in this class reads it.
	 */
	private boolean delete = false ;
	private OnDeleteListioner mOnDeleteListioner;

	public RecordAdapter(Context context,List<Object> recordList) {
		mContext = context;
		mRecordList = recordList;
	}
	
	/**
	 * Swaps the list reference without notifying the ListView, so rows keep old data until
	 * notifyDataSetChanged is called.
	 */
	public void setPathRecordValue(List<Object> recordList){
		mRecordList = recordList;
	}
	
	public void setDelete(boolean delete){
		this.delete = delete;
	}
	
	public boolean isDelete(){
		return delete ;
	}
	
	public void setOnDeleteListioner(OnDeleteListioner listioner){
		mOnDeleteListioner = listioner;
	}

	@Override
	public int getCount() {
		return mRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever entries are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only for a freshly inflated row; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					 R.layout.alretra_record_history_list_item, null);
			holder.date = (TextView) convertView.findViewById(R.id.RecordListItemDate);
			holder.address = (TextView) convertView.findViewById(R.id.RecordListItemAddress);
			holder.dis = (TextView) convertView.findViewById(R.id.RecordListItemDis);
			holder.time = (TextView) convertView.findViewById(R.id.RecordListItemTime);
			holder.maxHeight = (TextView) convertView.findViewById(R.id.RecordListItemMaxHeight);
			holder.RecordMainListItemPic =  (ImageView) convertView.findViewById(R.id.RecordMainListItemPic);
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.RecordListItemLay);
			holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows 0, 2, 4 get the normal background and odd rows the pressed one; it is set on every
		// bind because a recycled row keeps the background of its previous position.
		if (position % 2 == 0) {
			holder.linearLayout.setBackgroundResource(R.drawable.alretra_record_history_list_nomal_bg);
		}else{
			holder.linearLayout.setBackgroundResource(R.drawable.alretra_record_history_list_pressed_bg);
		}
		final Object item = mRecordList.get(position);
		if (item instanceof PathRecord){
			PathRecord tempRecord = (PathRecord) item;
			holder.date.setText(tempRecord.getDate());
			holder.address.setText(tempRecord.getmAddress());
			holder.dis.setText(RecordAdapter.format1dian(tempRecord.getmFlyLineAllDis())+" m");

			// The duration string is parsed, scaled by 1000 and rounded, so "12.3456" becomes
			// 12346 before RecordUtil.formattime formats it; non-numeric text throws here and
			// aborts the bind.
			double flyTime = Double.valueOf(tempRecord.getDuration());
			long min = Math.round((flyTime * 1000));
			holder.time.setText(""+ RecordUtil.formattime(min) );
			LogX.e("min:" + RecordUtil.formattime(min) + "    flyTime:" + flyTime);
			holder.maxHeight.setText(""+tempRecord.getmMaxHeight()+" m");
			// Calling equals on the literal keeps a null type from throwing, and any type not
			// listed falls through to the default picture; several types share one drawable.
			if ("H501M".equals(tempRecord.getmAirType())) {
				holder.RecordMainListItemPic.setImageResource(R.drawable.product_501m_min);
			}else if ("H501A".equals(tempRecord.getmAirType())) {
				holder.RecordMainListItemPic.setImageResource(R.drawable.product_501a_min);
			}else if ("H507A".equals(tempRecord.getmAirType())) {
				holder.RecordMainListItemPic.setImageResource(R.drawable.product_507a_min);
			}else if ("H507E".equals(tempRecord.getmAirType())) {
				holder.RecordMainListItemPic.setImageResource(R.drawable.product_507_min);
			}else if ("H216A".equals(tempRecord.getmAirType())) {
				holder.RecordMainListItemPic.setImageResource(R.drawable.product_216a_min);
			}else if ("H117A".equals(tempRecord.getmAirType())) {
				holder.RecordMainListItemPic.setImageResource(R.drawable.product_117a_min);
			}else if ("H117P".equals(tempRecord.getmAirType())) {
				holder.RecordMainListItemPic.setImageResource(R.drawable.product_117pro_min);
			}else if ("ZINO".equals(tempRecord.getmAirType())) {
				holder.RecordMainListItemPic.setImageResource(R.drawable.product_117a_min);
			}else if ("ZINO_PRO".equals(tempRecord.getmAirType())) {
				holder.RecordMainListItemPic.setImageResource(R.drawable.product_117pro_min);
			}else{
				holder.RecordMainListItemPic.setImageResource(R.drawable.alretra_record_pic_defaul);
			}

			// 删除按钮
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new listener is set on every bind, so a recycled row reports its current
					// position and entry rather than those of its earlier position; with no
					// listener registered the tap does nothing.
					if(mOnDeleteListioner != null)
						mOnDeleteListioner.onDeleteItem(position , (PathRecord) item);
				}
			});
		}else if (item instanceof List) {
		    // Index 1 is not read here; a list shorter than four elements or holding other types
		    // in these slots throws.
		    final List<Object> tempList = (List<Object>) item;
		    RecordHead head = (RecordHead) tempList.get(0);
		    RecordFoot foot = (RecordFoot) tempList.get(2);
		    String cTime = (String) tempList.get(3);
		    holder.date.setText(cTime);
		    holder.address.setText(foot.getCity());
		    holder.dis.setText(RecordAdapter.format1dian(foot.getSumDis())+" m");

		    // A null or empty count leaves fTime at 0; otherwise the text is parsed as a double
		    // and truncated, so "41.7" gives 41.
		    int fTime = 0;
		    if (!TextUtils.isEmpty(foot.getNum())){
		        fTime = (int) Double.parseDouble(foot.getNum());
		    }

			// Integer division: fTime 41 gives (41 - 1) / 2 = 20 passed to formatSecond, and fTime
			// 0 gives -1 / 2, which Java truncates to 0.
			holder.time.setText(""+ RecordUtil.formatSecond((fTime  -1) /2 ) );
		    holder.maxHeight.setText(""+RecordAdapter.format1dian(foot.getMaxAlt())+" m");

		    // The plane code is first mapped to a model string through AirType.CODE2PLANE; if that
		    // yields null or an unlisted model, the chain ends at the default picture.
		    if ("H501M".equals(AirType.CODE2PLANE.get(head.getPlaneType()))) {
		        holder.RecordMainListItemPic.setImageResource(R.drawable.product_501m_min);
		    }else if ("H501A".equals(AirType.CODE2PLANE.get(head.getPlaneType()))) {
		        holder.RecordMainListItemPic.setImageResource(R.drawable.product_501a_min);
		    }else if ("H507A".equals(AirType.CODE2PLANE.get(head.getPlaneType()))) {
		        holder.RecordMainListItemPic.setImageResource(R.drawable.product_507a_min);
		    }else if ("H507E".equals(AirType.CODE2PLANE.get(head.getPlaneType()))) {
		        holder.RecordMainListItemPic.setImageResource(R.drawable.product_507_min);
		    }else if ("H216A".equals(AirType.CODE2PLANE.get(head.getPlaneType()))) {
		        holder.RecordMainListItemPic.setImageResource(R.drawable.product_216a_min);
		    }else if ("H117A".equals(AirType.CODE2PLANE.get(head.getPlaneType()))) {
		        holder.RecordMainListItemPic.setImageResource(R.drawable.product_117a_min);
		    }else if ("H117S".equals(AirType.CODE2PLANE.get(head.getPlaneType()))) {
		        holder.RecordMainListItemPic.setImageResource(R.drawable.product_117a_min);
		    }else if ("H517A".equals(AirType.CODE2PLANE.get(head.getPlaneType()))) {
		        holder.RecordMainListItemPic.setImageResource(R.drawable.product_117a_min);
		    }else if ("H117P".equals(AirType.CODE2PLANE.get(head.getPlaneType()))){
		        holder.RecordMainListItemPic.setImageResource(R.drawable.product_117pro_min);
		    }else if ("H517P".equals(AirType.CODE2PLANE.get(head.getPlaneType()))){
		        holder.RecordMainListItemPic.setImageResource(R.drawable.product_117a_min);
		    }else if ("H117M".equals(AirType.CODE2PLANE.get(head.getPlaneType()))){
		        holder.RecordMainListItemPic.setImageResource(R.drawable.product_117pro_min);
		    }else if ("ZINO".equals(AirType.CODE2PLANE.get(head.getPlaneType()))) {
		        holder.RecordMainListItemPic.setImageResource(R.drawable.product_117a_min);
		    }else if ("ZINO_PRO".equals(AirType.CODE2PLANE.get(head.getPlaneType()))) {
				holder.RecordMainListItemPic.setImageResource(R.drawable.product_117pro_min);
			}else{
				holder.RecordMainListItemPic.setImageResource(R.drawable.alretra_record_pic_defaul);
			}

		    // 删除按钮
		    holder.delete.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		            // This branch hands the whole entry list to the listener, not a PathRecord.
		            if(mOnDeleteListioner != null)
		                mOnDeleteListioner.onDeleteItem(position , tempList);
		        }
		    });
		}
		
		return convertView;
	}

	/**
	 * 保留一位小数
	 */
	public static String format1dian(String s) {
		// Rounds to one decimal with HALF_UP, so "12.25" gives "12.3" and "7" gives "7.0", with
		// the separator taken from the default locale; null or unparsable input is returned
		// unchanged.
		try {
			DecimalFormat df = new DecimalFormat("0.0");
			double num = Double.parseDouble(s);
			df.setRoundingMode(RoundingMode.HALF_UP);
			return df.format(num);
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * Each row keeps one instance in its tag; getView fills it, and updataView reads it back to
	 * reach the address view.
	 */
	private class ViewHolder {
		TextView date;
		TextView address;
		TextView time;
		TextView dis;
		TextView maxHeight ;
		ImageView RecordMainListItemPic;
		LinearLayout linearLayout;
		TextView delete;
	}
	
	/**
	 * 更新item地址
	 */
	public void updataView(int visibleItem,ListView mRecordListView,String citys){
		// A null or empty address is replaced by the no-satellite-signal string resource before it
		// is stored.
		if(TextUtils.isEmpty(citys)){
			citys = mContext.getResources().getString(R.string.record_fly_no_satellite_signal);
		}
		// visibleItem is an adapter position. The entry is updated first so getView shows the new
		// address after scrolling, even when the row is off screen now.
		Object item = mRecordList.get(visibleItem);
		boolean b = item instanceof PathRecord;
		if(b){
			((PathRecord) item).setmAddress(citys);
		}else if (item instanceof List) {
		    final List<Object> tempList = (List<Object>) item;
		    RecordHead head = (RecordHead) tempList.get(0);
		    RecordFoot foot = (RecordFoot) tempList.get(2);
		    foot.setCity(citys);
		}
		
		// 第一个可见的位置
        int firstVisiblePosition = mRecordListView.getFirstVisiblePosition();
        // 最后一个可见的位置
        int lastVisiblePosition = mRecordListView.getLastVisiblePosition();
        // 在看见范围内才更新，不可见的滑动后自动会调用getView方法更新
        if (visibleItem >= firstVisiblePosition && visibleItem <= lastVisiblePosition) {
            // 获取指定位置view对象
            View view = mRecordListView.getChildAt(visibleItem - firstVisiblePosition);
            // The child index is the position minus the first visible position, so position 7 with
            // first visible 5 is child 2.
            ViewHolder holder = (ViewHolder) view.getTag();
            String city = "";
            // The address is read back from the entry just updated, so the row shows exactly what
            // the data holds.
            if(b){
            	city = ((PathRecord) item).getmAddress();
        	}else if (item instanceof List) {
           	 	final List<Object> tempList = (List<Object>) item;
           	 	RecordHead head = (RecordHead) tempList.get(0);
           	 	RecordFoot recordFoot = (RecordFoot) tempList.get(2);
            	city = recordFoot.getCity();
            }
            LogX.e("citys=====》"+city);
            holder.address.setText(city);
        }
        
	}

}
