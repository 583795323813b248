/*
 * Shows the saved cities as a list whose rows can be swiped open to delete; tapping a row switches
 * the main weather screen to that city and returns to it. initweatherInfo rebuilds the rows from
 * each city's stored weather record. It fills the adapter's list and rowArea together, so a row
 * can be mapped back to its lt_area entry. Touches pass through a GestureDetector first; its
 * onFling sets flingState, which onItemClick reads to tell a tap from a swipe. Leaving, by tap or
 * by the back key, goes through chgToView, and finish only moves the task back, so the instance
 * lives on and onNewIntent rebuilds its rows.
 */
package com.lantatix.weather.slideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lantatix.weather.DProgress;
import com.lantatix.weather.DR;
import com.lantatix.weather.DataMng;
import com.lantatix.weather.R;
import com.lantatix.weather.WeatherAt;

import hz.dodo.FileUtil;
import hz.dodo.HZDodo;
import hz.dodo.Logger;
import hz.dodo.StrUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * 城市列表界面，列表项可侧滑删除
 * */

public class PirvateListingActivity extends Activity implements
AdapterView.OnItemClickListener,GestureDetector.OnGestureListener{
	private String[] seltemIndexStrs;
	private static final String TAG = "MainActivity";
	private ListViewCompat mListView;
	private PrivateListingAdapter mAdapter;
	protected boolean mIsLoaded = false;
	private Bitmap bm;
	private WeatherAt at;
	private int infoLength;
	private String cityID;
	private String cityInfos;
	private String weatherID;
	private String curWeather;
	private HashMap<String, String> cityWeather;
	private String timer;
	private String curTmp;
	private long fileUpdateTime;
	private boolean isnodata;
	public ListRelativeLayOut listRelativeLayOut;
	private Intent intent;
	private HZDodo hzdodo;
	boolean move=false;
	private GestureDetector gd;
	int fw,fh;
	public static PirvateListingActivity listAt;
	public DProgress dialog;//等待要耗时工作
	/**
	 * Row count after the latest rebuild; ListRelativeLayOut.onDraw shows its empty prompt when
	 * this is 0.
	 */
	public int itemCount=0;
	// The lt_area index of each row, since cities without weather data get no row.
	ArrayList<Integer> rowArea = new ArrayList<Integer>();
	private Thread mThreadLoadApps = new Thread() {
		@Override
		public void run() {
			while (!mIsLoaded)
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			dialog.dismiss();
		}
	};

	/**
	 * Order matters here. Screen size comes from HZDodo before the layout is built, and the layout
	 * must exist before initweatherInfo fills its list view; itemCount is read last, once the
	 * adapter is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		hzdodo=new HZDodo(this,false);
		gd= new GestureDetector(this);		
		fw=hzdodo.getFw();
		fh=hzdodo.getFh();			
		listAt=this;
		at=WeatherAt.weather;	
		listRelativeLayOut=new ListRelativeLayOut(listAt, fw, fh);
		mListView=listRelativeLayOut.mListView;
		setContentView(listRelativeLayOut);	
		initweatherInfo();
		itemCount = mListView.getAdapter().getCount();
	}
	/**
	 * Each call starts from a fresh adapter, list and rowArea, so rows are not duplicated across
	 * rebuilds. at.vrl.update() runs before the loop; the loop's bound is ltAddCity.size(), while
	 * its entries come from lt_area.
	 */
	public void initweatherInfo() {
		try {
			mAdapter = new PrivateListingAdapter(this);
			ArrayList<MessageBean> mMessageList = new ArrayList<MessageBean>();
			mAdapter.setmMessageItems(mMessageList);
			rowArea.clear();
			mListView.setAdapter(mAdapter);
			cityWeather=new HashMap<String, String>();
				at.vrl.update();
			for (int i = 0; i <at.vrl.ltAddCity.size(); i++) {
				// strs[0] is the city id used to find the record, and strs[1] is the stored name
				// string.
				String[] strs=at.vrl.vhistory.lt_area.get(i);
				String[] cityInfo = DataMng.readWeatherInfoByCityId(at,strs[0]);	
				long curtimer=System.currentTimeMillis();
				int  today= StrUtil.formatDay(curtimer);
				
				
				if(cityInfo!=null){
					isnodata=false;
					int dayOfdata=DataMng.getDayOfYear(cityInfo[0]);
					// Data from an earlier year counts back from day 1 of this one: 31 December is day 0.
					for (int y = DataMng.getYear(cityInfo[0]); y < Calendar.getInstance().get(Calendar.YEAR); y++)
						dayOfdata -= new GregorianCalendar(y, 11, 31).get(Calendar.DAY_OF_YEAR);
					// The file's modification time is the timestamp shown for data that is two or
					// more days old.
					if(FileUtil.isExists(DataMng.getFilePath(at)
							+ cityInfo[25])!=null){

						fileUpdateTime=	FileUtil.fileLastModify(DataMng.getFilePath(at)
								+ cityInfo[25]);
					}

					// Later tests overwrite earlier ones. An age under 1 day shows the record's
					// own time field (index 17), exactly 1 shows 昨天, and 2 or more shows the file
					// date. For example, data from 30 December of a 365-day year gives dayOfdata
					// 364-365 = -1, so at day 1 the age is 2.
					if(today-dayOfdata<1){
						timer=cityInfo[17];
					}
					if(today-dayOfdata>=1){
						timer="昨天";
					}
					if(today-dayOfdata>=2){	
						timer=StrUtil.formatTime1(fileUpdateTime);
						// Keeps the second and third dash-separated parts of the formatted time.
						timer=timer.split("-")[1]+"-"+timer.split("-")[2];
					}
					infoLength=cityInfo.length;
					cityID=cityInfo[25];
					weatherID=cityInfo[16];
					curWeather=cityInfo[15];
					curTmp=cityInfo[13];
					// The fields are joined with # and split back below by position, so a # inside
					// a field would shift them.
					cityInfos=	new StringBuilder().append(weatherID).append("#").append(curTmp).append("#").append(timer).append("#").append(curWeather).toString();
					cityWeather.put(cityID,cityInfos);
					String cityName="";
					// The name is the text after the last _, or else after the last -. If neither
					// separator appears past index 0, the name stays empty.
					if (strs[1].lastIndexOf("_") > 0)
						// 存放名称的索引有 _ 的
						cityName = strs[1].substring(strs[1].lastIndexOf("_") + 1);
					else if (strs[1].lastIndexOf("-") > 0)
						cityName = strs[1].substring(strs[1].lastIndexOf("-") + 1);
					// A row is added only when the record's own id (index 25) equals the lt_area
					// id used to look it up.
					if(cityWeather.get(strs[0])!=null){
						String weatherId=cityWeather.get(strs[0]).split("#")[0];
						String curTmp=cityWeather.get(strs[0]).split("#")[1]+"°";
						String curTimer=cityWeather.get(strs[0]).split("#")[2];
						String weather=cityWeather.get(strs[0]).split("#")[3];			
						MessageBean item = new MessageBean();
						bm=at.weatherPicMap.get(weatherId);
						item.iconRes=bm;
						item.title=cityName;
						item.msg=weather;
						item.time=curTimer;
						item.curTem=curTmp;
						mMessageList.add(item);
						// Appended together with the row, so each rowArea index matches a list
						// position.
						rowArea.add(i);
						mAdapter.notifyDataSetChanged();
					}
				}else{
					// Cities without weather data are skipped and get no row; rowArea maps rows
					// back to lt_area positions.
					isnodata=true;
				}
				
					
			}
		} catch (NumberFormatException e) {
			Logger.e("initweatherInfo " + e.toString());
		} finally {
			// The finally block runs even after a parse failure, so the list still gets its click
			// listener and any rows built so far stay.
			mIsLoaded = true;
			mListView.setOnItemClickListener(this);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		Log.e(TAG, "onItemClick position=" + position);
		// onFling set flingState for this same gesture, because dispatchTouchEvent feeds the
		// detector before the list sees the touch.
		mMessageBean = (MessageBean) mAdapter.getItem(position);
		Logger.d("---------------"+this.flingState);
		// Only a plain click on a closed row (scroll x of 0) opens the city. After a left swipe
		// the state is left alone and the tap does nothing; after a right swipe the state is reset
		// to click.
		switch (this.flingState) {			
		case FLING_CLICK:
			if (mMessageBean.slideView.mScroller.getCurrX() == 0) {	
				at.vrl.lastView=30;
				itemChgToCity(position);
			}
			break;
		case FLING_LEFT:			
			break;
		case FLING_RIGHT:
			this.flingState=0;
			break;
		}
	}
	
	/**
	 * Loads the tapped city's record only if its data file exists. It then points the main
	 * screen's pager and animation at at.vcity_s_d and returns there; a null id is only logged.
	 */
	public void itemChgToCity(int position) {		
		// The row's position is mapped to its city's index in lt_area.
		if((seltemIndexStrs=at.vrl.vhistory.lt_area.get(rowArea.get(position)))!=null){
			if(seltemIndexStrs[0]==null){
				Logger.i("这是要去添加");				
			}else if(FileUtil.isExists(DataMng.getFilePath(at)
					+ seltemIndexStrs[0])!=null){
				Logger.i("点击到了="+seltemIndexStrs[1]);
				// at.searchId is set inside this call and then reused by chgVQuery.
				String[] strs=DataMng.readWeatherInfoByCityId(at,at.searchId = seltemIndexStrs[0]);
				at.initWt(strs, at.ht_wt);
				at.chgVQuery(at.searchId);
				WeatherAt.weather.vrl.citysVP.setCurrentItem(at.vcity_s_d,true);
				WeatherAt.weather.vrl.animoView1.curWeather=at.vcity_s_d;
				WeatherAt.weather.vrl.animoView1.postInvalidate();						
				chgToView();
				
			}
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Resets the gesture state and rebuilds the rows, since the saved cities may have changed
		// while this screen was away.
		this.flingState=0;
		initweatherInfo();
		mAdapter.notifyDataSetChanged();
		itemCount = mListView.getAdapter().getCount();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back puts the main screen on its first city page before leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DR.curView=0;//回到第一个页面
			WeatherAt.weather.vrl.animoView1.curWeather = DR.curView;
			WeatherAt.weather.vrl.animoView1.postInvalidate();
			WeatherAt.weather.vrl.citysVP.setCurrentItem(0,true);
			WeatherAt.weather.vrl.ifFirstScreen = true;
			WeatherAt.weather.vrl.topItem.postInvalidate();
			chgToView();
		}
		return false;
	}
	@Override
	public void finish() {
		// Moves the whole task back instead of destroying this activity, so leaving through
		// chgToView or the back key keeps the instance.
		moveTaskToBack(true);
	}	
	public void chgToView() {
		at.vrl.lastView=30;		
		intent = new Intent();
		intent.setClass(this, WeatherAt.class);
		setResult(RESULT_OK, intent);
		this.finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the gesture detector before normal dispatch, so flingState is
		// current when the list reports a click.
		gd.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.v("MY_TAG", "onTouchEvent");  
		return gd.onTouchEvent(event);  
	}

	MessageBean mMessageBean;
	public final int FLING_CLICK=0;
	public final int FLING_LEFT=1;
	public final int FLING_RIGHT=2;
	public int flingState=0;
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int xfrom=(int) e1.getX();
		int xto=(int)e2.getX();
		int yfrom = (int) e1.getY();
		int yto = (int) e2.getY(); 
		// A fling needs more than 120 px of horizontal travel and a speed above 50. With under 20
		// px of vertical drift it counts as left or right; for example, x from 400 to 200 with 10
		// px drift is FLING_LEFT. With more drift a left fling still counts, but a right fling
		// becomes a click.
		if (Math.abs(xfrom-xto) > 120 
				&& Math.abs(yfrom-yto)<20 // 限制上下的滑动距离  
				&& Math.abs(velocityX) > 50 ) {
			if(xfrom>xto){
				Log.v("MY_TAG", "Fling Left");
				flingState=FLING_LEFT;
			}else{
				Log.v("MY_TAG", "Fling Right");
				flingState=FLING_RIGHT;
			}
			Logger.d("-------"+flingState);				
		}else if (Math.abs(xfrom-xto)>120 
				&& Math.abs(velocityX) > 50) {
			if(xfrom>xto){
				Log.v("MY_TAG", "Fling Left");
				flingState=FLING_LEFT;
			}else{
				Log.v("MY_TAG", "Fling Right");
				flingState=FLING_CLICK;
			}
		}
		// A left fling counts as a click unless move is set.
		if(flingState==FLING_LEFT&&!move){
			flingState=FLING_CLICK;
		}
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	


}
