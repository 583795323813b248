/*
 * Supplies the city list rows, wrapping each inflated row layout in a SlideView that slides open
 * to show a delete button. The activity fills the list handed to setmMessageItems and keeps
 * rowArea in step with it. The delete handler uses rowArea to find the city's lt_area entry,
 * removes the city's history and files, rebuilds the main pager, and then drops the row from both
 * lists. As the slide listener, it closes the previously open row whenever another row slides.
 */
package com.lantatix.weather.slideview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatix.weather.DataMng;
import com.lantatix.weather.R;
import com.lantatix.weather.WeatherAt;
import com.lantatix.weather.viewpager.DAdapter;
import com.lantatix.weather.viewpager.VCity;

import hz.dodo.FileUtil;
import hz.dodo.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrivateListingAdapter extends BaseAdapter implements
SlideView.OnSlideListener {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MessageBean> mMessageItems = new ArrayList<MessageBean>();
	/**
	 * The row last reported fully open; onSlide closes it when a different row slides.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private static final String TAG = "SlideAdapter";
	PirvateListingActivity listAt;
	WeatherAt at;

	PrivateListingAdapter(PirvateListingActivity listAt) {
		this.listAt = listAt;
		mInflater = LayoutInflater.from(listAt);
		at = WeatherAt.weather;
	}

	/**
	 * Keeps the caller's list itself, so rows the activity adds later appear after
	 * notifyDataSetChanged.
	 */
	public void setmMessageItems(List<MessageBean> mMessageItems) {
		this.mMessageItems = mMessageItems;
	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty one, so a count is always available.
		if (mMessageItems == null) {
			mMessageItems = new ArrayList<MessageBean>();
		}
		return mMessageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views are SlideViews built below, with their ViewHolder in the tag, which is
		// why the cast and the tag lookup work.
		SlideView slideView = (SlideView) convertView;
		ViewHolder holder;
		if (slideView == null) {
			View itemView = mInflater.inflate(R.layout.privatelisting_item,
					null);
			slideView = new SlideView(listAt);
			slideView.setContentView(itemView);
			holder = new ViewHolder(slideView);
			slideView.setOnSlideListener(this);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		MessageBean item = mMessageItems.get(position);
		// The item keeps a link to the view now showing it, and onItemClick reads that link to
		// check the row is closed. shrink closes a recycled view that was left open.
		item.slideView = slideView;
		item.slideView.shrink();
		holder.icon.setImageBitmap(item.iconRes);
		holder.title.setText(item.title);
		holder.msg.setText(item.msg);
		holder.time.setText(item.time);
		holder.curTem.setText(item.curTem);
		// A new listener is set on each bind and captures this position for the delete.
		holder.deleteHolder.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {
					private String[] strs_touch;
					private String deleteCityId;
					private int deleteCityInt;
					private String deleteCity;
					private VCity vcity;
					private DAdapter adapter;

					@Override
					public void onClick(View v) {
						if (position >= 0
								&& position < listAt.rowArea.size()) {
							if ((strs_touch = at.vrl.vhistory.lt_area
									.get(listAt.rowArea.get(position))) != null) {
								// The city name is taken as the third dash-separated part of the
								// stored name.
								deleteCity = strs_touch[1].split("-")[2];
								deleteCityId = strs_touch[0];
								deleteCityInt = listAt.rowArea.get(position);
							}
						}
						// remove(int) removes by index and returns the removed entry, and rowArea
						// entries below are then shifted down by one. For example, rowArea [0,2,3]
						// with row 1 deleted becomes [0,2,2], then [0,2] after the removal at the
						// end.
						if (DataMng.deleteCityHistory(at, strs_touch[0])) {
							if( at.vrl.vhistory.lt_area.remove(deleteCityInt)!=null){
								at.vrl.update();							
								// Rows below the deleted city now stand one place lower in lt_area.
								for (int i = position + 1; i < listAt.rowArea.size(); i++)
									listAt.rowArea.set(i, listAt.rowArea.get(i) - 1);
							}		
							// When the .readData file exists, it is read for the log. Then it and
							// the city's data file are deleted, and the main pager gets a new
							// DAdapter with one VCity for each ltAllCity entry.
							if (FileUtil.isExists(DataMng.getFilePath(at)
									+ ".readData" + deleteCityId) != null) {
								String city = at.fu.read(DataMng
										.getFilePath(at)
										+ ".readData"
										+ deleteCityId);
								FileUtil.delete(new File(DataMng
										.getFilePath(at)
										+ ".readData"
										+ deleteCityId));
								if (FileUtil.isExists(DataMng
										.getFilePath(at)
										+ deleteCityId) != null) {
									FileUtil.delete(new File(DataMng
											.getFilePath(at)
											+ deleteCityId));
								}
								Logger.d("删除历史城市文件：" + city);
								adapter = new DAdapter(at);
								for (int i = 0; i < at.vrl.ltAllCity
										.size(); i++) {
									vcity = new VCity(at, at.fw, at.fh,i);
									adapter.addV(vcity);
								}
								at.vrl.citysVP.removeAllViews();
								at.vrl.citysVP.update(adapter);

								at.vrl.citysVP.getAdapter()
								.notifyDataSetChanged();
								// Resets the gesture state so the next tap counts as a click.
								listAt.flingState=listAt.FLING_CLICK;
								Logger.d("删除历史城市文件更新adapter");
							}

						}
						// The row and its rowArea entry are removed together, which keeps the two
						// lists aligned.
						mMessageItems.remove(position);
						listAt.rowArea.remove(position);
						notifyDataSetChanged();
					}
				});

		return slideView;
	}

	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 2: the item has been slid open
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	/**
	 * Looks up the row's views by id once, inside the SlideView that wraps the inflated layout.
	 */
	private static class ViewHolder {
		
		public ImageView icon;
		public TextView title;
		public TextView msg;
		public TextView time;
		public TextView curTem;
		public ViewGroup deleteHolder;

		ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.icon);
			title = (TextView) view.findViewById(R.id.title);
			msg = (TextView) view.findViewById(R.id.msg);
			time = (TextView) view.findViewById(R.id.time);
			curTem = (TextView) view.findViewById(R.id.curTem);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

}
