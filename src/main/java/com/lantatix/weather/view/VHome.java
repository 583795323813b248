package com.lantatix.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lantatix.weather.DR;
import com.lantatix.weather.DataMng;
import com.lantatix.weather.R;
import com.lantatix.weather.Snow;
import com.lantatix.weather.TTSUtil;
import com.lantatix.weather.WeatherAt;

import hz.dodo.DHView;
import hz.dodo.FileUtil;
import hz.dodo.HZDodo;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.PostLog;
import hz.dodo.StrUtil;
import hz.dodo.controls.AnimView;
import hz.dodo.controls.DDialog;
import hz.dodo.data.HZDR;
import hz.dodo.media.DSound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "UseSparseArrays", "ViewConstructor" })
public class VHome extends RelativeLayout implements TTSUtil.CallBack {
	private final String log = "VHome";

	// Shared by addRandomSnow and SnowDown to place flakes, give each one a sideways drift and
	// respawn flakes that leave the screen.
	private static Random random = new Random();
	WeatherAt at;
	public TTSUtil tts;
	ImgMng im;
	Paint paint;
	RectF rectf;
	FileUtil fu;
	public AnimView anim;
	// Back stack of view ids. push truncates back to an id that is already present instead of
	// adding it twice, and pressBack finishes the activity once one entry or fewer remain.
	public List<Integer> ltStack;
	private int cityNum;
	int slot;
	public int curView;
	// dynamicTypeTemp records which background category addLoopImg last built (0 to 7). At -1 the
	// next addLoopImg call rebuilds, which is why cancelBg and VCity.onComplete reset it to -1.
	public int lastView, dynamicType, dynamicTypeTemp = -1;
	// Transition direction (DR.v_L_to_R or DR.v_R_to_L) that initHistoryCity and initSearch read
	// to decide whether a reused page goes on screen at x 0 or stays parked to the right at x fw.
	public int LR;
	public int r_16;
	// Down, up and move coordinates, written by both VHome.onTouchEvent and VCity.onTouchEvent;
	// the handlers compare move or up points with the down point against HZDodo.sill to tell a tap
	// from a drag.
	public int tux, tuy, tdx, tdy, movedx, movedy;
	// Per-tick pixel step for the cloud layers in startBgCloudy; the other layers add a fraction
	// to it so they drift at different speeds.
	private int dx = 1;
	// Pressed-region code set on touch down and reset to -1 on up or drag: 1 the bottom-right
	// label or the top-left back area, 2 the top-right icon, 4 the bottom-left label on the first
	// page, 5 the warning icon. onDraw and drawTitleBar pick the pressed color or bitmap from it.
	public int touch, touchTemp;
	private float screenWidth;
	private float screenHeight;
	// dialog_request_net is 0 until update decides, 1 while the consent dialog is drawn over
	// everything and VCity's touches go to its buttons, and 2 once it is accepted or not needed.
	// The h fields are the dialog's band, content and total heights.
	public int dialog_request_net, dialogtth, dialogbth, dialog_th,
			dialog_bh, dialog_ch, dialog_h;
	public int future_s_c;
	boolean update = false;
	public int btn_h;
	public String lastTime;
	public int radius;
	public int fw, fh, dialogw, margin_lr, dialogmdh;
	int tth;
	public int futureState, futureTop, futureBottom, nicedayT;
	public int divideDistance;
	public VHistory vhistory;
	public VCity vcity;
	public VFunction vfunction;
	public VSearch vsearch;
	public VNiceday niceday;
	public VHistoryCity vHistoryCity;
	public VSet vset;
	public VFeedback vfeedback;
	public VAbout vabout;
	public String title;
	// isSnow makes onDraw call drawSnow and is set true only by the snow branch of addLoopImg;
	// isCloudy gates drawCloudy.
	private boolean isSnow = false, isCloudy;

	public boolean bAnim1, bAnim2;
	public int btn_press;
	public boolean ifFirstScreen;
	private ShapeDrawable leftDrawable;
	private ShapeDrawable rightDrawable;
	private Bitmap back, send;
	private Paint vPaint;

	// numPic maps a digit to a drawable id that drawDetail turns into a bitmap; werPic holds
	// warning frames keyed 1 to 4, the range startImgWarn cycles through; WXTSPic holds tip icons
	// keyed 1 to 9 for drawTips.
	HashMap<Integer, Integer> numPic;
	private HashMap<Integer, Bitmap> werPic;
	private HashMap<Integer, Bitmap> WXTSPic;
	private String city, province;
	// Set by onDraw when the stored data for the location page is stale; VCity.drawView reads it
	// to skip its own no-data text over onDraw's notice.
	private boolean lbsPage;
	// Maps a weather code to one of three five-bitmap lists. LoadSnowImage reads indices 0 to 4,
	// so every list must keep five entries and the code must be a key.
	HashMap<Integer, List> snowPic;
	private ArrayList<Bitmap> snowPicListS, snowPicListM, snowPicListB;

	// Comma-terminated code lists; addLoopImg tests strs[6] against identical literals with
	// String.contains, so editing these fields alone does not change the background choice.
	final String wt_bg_blue_img = "00,";
	final String wt_bg_cloudy_img = "01,";
	final String wt_bg_fog_img = "18,";
	final String wt_bg_haze_img = "20,29,30,31,53,";
	final String wt_bg_lightning_img = "04,05,";
	final String wt_bg_overcast_img = "02,";
	final String wt_bg_sleet_img = "03,07,08,09,10,11,12,19,21,22,23,24,25,,06,13,14,15,16,17,26,27,28,";
	public boolean IsRunning = true;
	public boolean onTouchEvent = false;
	public String locCity;
	public String logStr;
	String[] strsTemp;
	List<String[]> ltl;
	int dxl0;
	// Last state sent by TTSUtil: 0 makes a speaker tap start reading, any other value makes it
	// stop, and destroy stops speech unless it is 0.
	public int ttsState;

	// fw and fh are the full frame size; most geometry below scales from a 1080 by 1845 reference,
	// so on such a screen each scaled value equals its literal numerator.
	public VHome(WeatherAt at, int fw, int fh) {
		super(at);
		// A ViewGroup skips onDraw unless this flag is cleared, and the weather background and the
		// page indicator are drawn in onDraw.
		setWillNotDraw(false);
		setDrawingCacheEnabled(true);
		// One catch covers the whole constructor, so an exception part way leaves the later fields
		// null and is only logged; later methods then fail inside their own catch blocks.
		try {
			this.at = at;
			this.fw = fw;
			this.fh = fh;
			// Must run before vcity.ifaddLoopImg is set further down, and before anything that
			// draws or touches vcity.
			initCity();
			// The history view gets 4/5 of the width and 12/128 of the height as item size, plus
			// the full width.
			vhistory = new VHistory(at, fw * 4 / 5, fh * 12 / 128, fw);
			// Example for fw 1080 and fh 1845: dialogtth and dialogbth 140, dialogw 914, r_16 30,
			// tth 160.
			dialogtth = dialogbth = fh * 140 / 1845;
			dialogw = 914 * fw / 1080;
			r_16 = 30 * fw / 1080;
			tth = 160 * fh / 1845;

			im = ImgMng.getInstance(at);
			paint = PaintUtil.paint;
			vPaint = new Paint();
			// Separate paints so that the alpha pulses from startBgAlphaChange1 (vPaint) and
			// startBgAlphaChange (rPaint) do not disturb the shared PaintUtil.paint.
			rPaint = new Paint();
			rectf = new RectF();
			fu = new FileUtil();
			// The helper is given this view as its callback and reports speaking state back
			// through sendMessage.
			tts = new TTSUtil(at, this, false);
			anim = new AnimView();
			ltStack = new ArrayList<Integer>(3);
			// curView has not been assigned yet, so the stack starts as [0].
			push(curView);
			setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			// Must follow the ImgMng lookup above because every flake bitmap is loaded through im.
			initSnowPic();

			// Screen metrics must be known before addRandomSnow scatters flakes across screenWidth
			// x screenHeight.
			getViewSize(at);
			// The four cloud layers start at staggered x positions; for fw 1080 they are -150,
			// 280, 140 and 0, and startBgCloudy wraps each back to minus its own width after it
			// passes the right edge.
			cloudy1 = im.getBmId(R.drawable.yjjc_h_a2);
			cloudy2 = im.getBmId(R.drawable.yjjc_h_a3);
			cloudy3 = im.getBmId(R.drawable.yjjc_h_a4);
			cloudy4 = im.getBmId(R.drawable.yjjc_h_a5);
			left1 = -fw * 150 / 1080;
			left2 = 280*fw/1080;
			left3 = 140*fw/1080;
			left4 = 0;
			// margin_lr is 15 for fw 1080; radius, fw/48, is 22 for that width and sets the page
			// indicator's dot spacing in drawHOver.
			margin_lr = fw / 72;
			futureState = 0;
			future_s_c = 2;
			dynamicType = 0;
			initNumPic();
			// Dialog heights from the frame height; for fh 1920: dialog_th 120, dialog_bh 150,
			// dialog_ch 60, btn_h 120. update recomputes dialog_ch from the wrapped line count.
			dialog_th = fh / 16;
			dialog_bh = (int) (dialog_th * 1.25f);
			dialog_ch = fh / 32;
			btn_h = (int) (dialog_bh * 0.8f);
			radius = fw / 48;

			// Starts on the location page; with at.ifcallbackInfo and vcity.ifaddLoopImg both
			// true, VCity.onComplete calls reqWt even when the page index has not changed.
			ifFirstScreen = true;
			at.ifcallbackInfo = true;
			vcity.ifaddLoopImg = true;
			// isl starts true so the alpha pulses begin by rising from setLAlpha 0.
			isl = true;
			// callback is a field initializer, and those run before the constructor body, so it is
			// already set here.
			postLog = new PostLog(callback, at);
			handler = new Handler();
			tthh = 1080 * fh / 1845;
			// Corner radii go top-left, top-right, bottom-right, bottom-left as x,y pairs, so only
			// the top corners are rounded; this drawable fills the title bar and the consent
			// dialog header.
			btmDrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
					HZDR.CLR_B6, HZDR.CLR_B2 });
			btmDrawable1.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			btmDrawable1.setCornerRadii(new float[] { r_16, r_16, r_16, r_16, 0,
					0, 0, 0 });
			// Same vertical gradient shape with square corners, used only for the about page's
			// title bar.
			btmDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
					DR.CLR_B6, -15165987 });
			btmDrawable2.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			btmDrawable2.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 });
		} catch (Exception e) {
			Logger.e(log, "VHome VHome() " + e.toString());
		}
	}

	// Three lists of five flake bitmaps. The nine keys are the codes after the ",," in
	// addLoopImg's long list, parsed as integers, and startSnowDown's period is chosen from the
	// same three groups.
	private void initSnowPic() {
		snowPic = new HashMap<Integer, List>();
		snowPicListS = new ArrayList<Bitmap>();
		snowPicListM = new ArrayList<Bitmap>();
		snowPicListB = new ArrayList<Bitmap>();
		snowPicListS.add(im.getBmId(R.drawable.weather_s_01));
		snowPicListS.add(im.getBmId(R.drawable.weather_s_02));
		snowPicListS.add(im.getBmId(R.drawable.weather_s_03));
		snowPicListS.add(im.getBmId(R.drawable.weather_s_04));
		snowPicListS.add(im.getBmId(R.drawable.weather_s_05));
		snowPicListM.add(im.getBmId(R.drawable.weather_m_01));
		snowPicListM.add(im.getBmId(R.drawable.weather_m_02));
		snowPicListM.add(im.getBmId(R.drawable.weather_m_03));
		snowPicListM.add(im.getBmId(R.drawable.weather_m_04));
		snowPicListM.add(im.getBmId(R.drawable.weather_m_05));
		snowPicListB.add(im.getBmId(R.drawable.weather_b_01));
		snowPicListB.add(im.getBmId(R.drawable.weather_b_02));
		snowPicListB.add(im.getBmId(R.drawable.weather_b_03));
		snowPicListB.add(im.getBmId(R.drawable.weather_b_04));
		snowPicListB.add(im.getBmId(R.drawable.weather_b_05));
		snowPic.put(6, snowPicListS);
		snowPic.put(13, snowPicListS);
		snowPic.put(14, snowPicListS);
		snowPic.put(15, snowPicListM);
		snowPic.put(26, snowPicListM);
		snowPic.put(16, snowPicListB);
		snowPic.put(17, snowPicListB);
		snowPic.put(27, snowPicListB);
		snowPic.put(28, snowPicListB);
	}

	// Creates the pager once and gives it the top 116/128 of the frame, leaving the strip below
	// for the labels and page indicator drawn in onDraw; for fh 1280 the pager ends at y 1160.
	// Later calls only log.
	public void initCity() {
		if (vcity == null) {
			vcity = new VCity(at, fw, fh);
			addView(vcity);
			vcity.layout(0, 0, fw, fh * 116 / 128);
			lastView = DR.V_CITY;
		}
		Logger.d("vcity.getLeft()::" + vcity.getLeft());
	}


	// Runs only when the .goodFutureDay file exists. goodFutureDay must already hold its content
	// (update() reads it) and must contain "@_@"; otherwise substring throws and nothing here
	// catches it. The part before "@_@" is read as "start_end" dates.
	public void initNiceDay() {
		if (FileUtil.isExists(DataMng.getFilePath(at) + ".goodFutureDay") != null) {
			// Created once and parked off screen to the right (x fw to 2fw); later calls only
			// refresh its lists.
			if (niceday == null) {
				niceday = new VNiceday(at, fw, fh,
						at.ht_wt.get(at.lbsId).get("future"));
				addView(niceday);
				niceday.layout(fw, 0, fw * 2, fh);
			}
			niceday.futureList = at.ht_wt.get(at.lbsId).get("future");
			niceday.curList = at.ht_wt.get(at.lbsId).get("cur");
			// strTemp holds "start_end"; split("_") index 0 is the start and index 1 the end.
			strTemp = goodFutureDay.substring(0, goodFutureDay.indexOf("@_@"));
			niceday.today = StrUtil.formatTime1(System.currentTimeMillis())
					.replace("-", ".");
			niceday.today1 = niceday.today;
			// Dates compare as strings, so the file's dates must use the same format as today's
			// value. When the range starts after today, the page's today is moved to the range
			// start.
			if (strTemp.split("_")[0].compareTo(niceday.today) > 0) {
				niceday.today = strTemp.split("_")[0];
				niceday.today1 = niceday.today;
			}
			// Updates only when today lies inside the range, ends inclusive; after the shift above
			// this holds unless the end is before both the start and today.
			if (strTemp.split("_")[0].compareTo(niceday.today) <= 0
					&& strTemp.split("_")[1].compareTo(niceday.today) >= 0)
				niceday.update(goodFutureDay);
		}
	}

	// Every call refreshes the page and its weather; only the first call creates it. Repeat calls
	// re-place it only when at.isKeyUp is false: on screen at x 0 when it is the current view
	// entered right-to-left, otherwise parked at x fw.
	public void initHistoryCity() {
		if (vHistoryCity == null) {
			vHistoryCity = new VHistoryCity(at, fw, fh);
			addView(vHistoryCity);
			vHistoryCity.layout(fw, 0, fw * 2, fh);
		} else {
			if (!at.isKeyUp) {
				if (curView == DR.V_HISTORY) {
					if (LR == DR.v_L_to_R) {
						vHistoryCity.layout(fw, 0, fw * 2, fh);
					} else if (LR == DR.v_R_to_L) {
						vHistoryCity.layout(0, 0, fw, fh);
					}
				} else {
					vHistoryCity.layout(fw, 0, fw * 2, fh);
				}
			}
		}
		Logger.d("vHistoryCity.getLeft()::" + vHistoryCity.getLeft());
		vHistoryCity.update();
		vHistoryCity.initweatherInfo();

	}

	// Same placement rules as initHistoryCity, applied to the search page, which is then refreshed
	// with "enter".
	public void initSearch() {
		if (vsearch == null) {
			vsearch = new VSearch(at, fw, fh);
			addView(vsearch);
			vsearch.layout(fw, 0, fw * 2, fh);
		} else {
			if (!at.isKeyUp) {
				if (curView == DR.V_SEARCH) {
					if (LR == DR.v_L_to_R) {
						vsearch.layout(fw, 0, fw * 2, fh);
					} else if (LR == DR.v_R_to_L) {
						vsearch.layout(0, 0, fw, fh);
					}
				} else {
					vsearch.layout(fw, 0, fw * 2, fh);
				}
			}
		}
		Logger.d("vsearch.getLeft()::" + vsearch.getLeft());
		vsearch.update("enter");
	}

	// Settings page: created and parked at x fw once, refreshed with an empty argument on every
	// call.
	public void initSet() {
		if (vset == null) {
			vset = new VSet(at, fw, fh);
			addView(vset);
			vset.layout(fw, 0, fw * 2, fh);
		}
		vset.update("");
	}

	// Feedback page, created once. Its callback shows the message and, for type 0 while feedback
	// is the last view, steps back through pressBack as the back key would.
	public void initVFeedback() {
		try {
			if (vfeedback == null) {
				addView(vfeedback = new VFeedback(at, fw, fh,
						new VFeedback.Callback() {
							@Override
							public void showToast(String des, int type) {
								at.toast.showTst(des);
								if (type == 0) {
									if (lastView == DR.V_FEEDBACK) {
										pressBack(-1);
									}
								}
							}
						}));
				vfeedback.layout(fw, 0, fw * 2, fh);
			}
		} catch (Exception e) {
			Logger.e("VRL initVSet() " + e.toString());
		}
	}

	// About page, created once; its two callbacks switch to the function page and start a version
	// check.
	public void initVAbout() {
		try {
			if (vabout == null) {
				addView(vabout = new VAbout(at, fw, fh, at.channel,
						new VAbout.Callback() {

							@Override
							public void onClickFunction() {
								at.chgtoView(DR.v_R_to_L, DR.V_ABOUT, DR.V_FUNCTION);
							}

							@Override
							public void onClickUpdateVersion() {
								at.updateVersion(false);
							}
						}));
				vabout.layout(fw, 0, fw * 2, fh);
			}
		} catch (Exception e) {
			Logger.e("VRL initVSet() " + e.toString());
		}
	}

	public void initVFunction() {
		try {
			if (vfunction == null) {
				addView(vfunction = new VFunction(at, fw, fh));
				vfunction.layout(fw, 0, fw * 2, fh);
			}
		} catch (Exception e) {
			Logger.e("VRL initVSet() " + e.toString());
		}
	}

	// Moves from the top entry to the one beneath it, left to right: for a stack [V_CITY,
	// V_HISTORY] that is chgtoView(v_L_to_R, V_HISTORY, V_CITY). With one entry or none it
	// finishes the activity.
	public void pressBack(int type) {
		if (ltStack.size() <= 1) {
			at.finish();
		} else {
			int v1 = ltStack.get(ltStack.size() - 1);
			int v2 = ltStack.get(ltStack.size() - 2);
			at.chgtoView(DR.v_L_to_R, v1, v2);
			Logger.i("pressBack  v1 = " + v1 + "  v2 = " + v2);
		}
	}

	@SuppressLint("UseSparseArrays")
	private void initNumPic() {
		numPic = new HashMap<Integer, Integer>();
		werPic = new HashMap<Integer, Bitmap>();
		WXTSPic = new HashMap<Integer, Bitmap>();
		numPic.put(0, R.drawable.a_0);
		numPic.put(1, R.drawable.a_1);
		numPic.put(2, R.drawable.a_2);
		numPic.put(3, R.drawable.a_3);
		numPic.put(4, R.drawable.a_4);
		numPic.put(5, R.drawable.a_5);
		numPic.put(6, R.drawable.a_6);
		numPic.put(7, R.drawable.a_7);
		numPic.put(8, R.drawable.a_8);
		numPic.put(9, R.drawable.a_9);
		werPic.put(1, im.getBmId(R.drawable.x_warning1));
		werPic.put(2, im.getBmId(R.drawable.x_warning2));
		werPic.put(3, im.getBmId(R.drawable.x_warning3));
		werPic.put(4, im.getBmId(R.drawable.x_warning4));
		WXTSPic.put(1, im.getBmId(R.drawable.x_tip_1));
		WXTSPic.put(2, im.getBmId(R.drawable.x_tip_2));
		WXTSPic.put(3, im.getBmId(R.drawable.x_tip_3));
		WXTSPic.put(4, im.getBmId(R.drawable.x_tip_4));
		WXTSPic.put(5, im.getBmId(R.drawable.x_tip_5));
		WXTSPic.put(6, im.getBmId(R.drawable.x_tip_6));
		WXTSPic.put(7, im.getBmId(R.drawable.x_tip_7));
		WXTSPic.put(8, im.getBmId(R.drawable.x_tip_8));
		WXTSPic.put(9, im.getBmId(R.drawable.x_tip_9));
	}

	// Offsets for the two copies of the slow layer (bg_dxadd, bg_dxaddt) and of the quick layer;
	// bg_dxTemp is the restart position and bg_dw the per-tick step. bg_dx selects which copies
	// move and draw: 1 the first, 2 the second, 3 both. The second copy holds 9999 until its first
	// hand-over.
	public int bg_dxTemp, bg_dxadd, bg_dxaddt, bg_dxTempquick,
			bg_dxaddquick, bg_dxaddtquick;
	public int bg_dx, bg_dxquick;
	public int bg_dw, bg_dwquick;
	Bitmap bm_bg, bm_set;
	Bitmap goodWeather, bm, bm_back, bm_speak;
	Bitmap num_10, num_1;
	public int intTemp1;
	private Bitmap x_add;
	public int intTemp = 0;
	Matrix matrix;
	public int loop_indexWarn = 0;
	// Background layers set by addLoopImg; bm_bg_d4 and bm_bg_d5 are drawn only when both are set.
	Bitmap bm_bg_d1, bm_bg_d2, bm_bg_d3, bm_bg_d4;
	private Bitmap bm_bg_d5;
	// isl and setLAlpha are the direction and level of the alpha pulse shared by
	// startBgAlphaChange1 and startBgAlphaChange, which is why each cancels the other before
	// starting.
	private boolean isl;
	private int setLAlpha;
	private Paint rPaint;
	// Background fill color for the current category, chosen in addLoopImg and also set by
	// onDraw's stale-data branch.
	private int clr_bm_bg;
	// Consent text already wrapped into lines by update; drawRequestNet draws one line per entry.
	String[] tips_net;
	public PostLog postLog;
	public boolean warning_added;
	// Warning overlay, created on the first tap and added as a child; warning_added tells
	// removeWarning to take it off again.
	VWarning vwarn;
	public int tmy, tmx;
	Handler handler;

	// Draws the layer behind the pager: the consent dialog, a stale-data notice, or the weather
	// background with its labels and page indicator. The data checks use page 0's city, the first
	// ltAllCity entry, whichever page is shown.
	@Override
	protected void onDraw(Canvas cvs) {
		try {
			
			// While ltAllCity is still null this throws, and the catch at the end skips the whole
			// frame.
			searchTempCityID = ltAllCity.get(0)[0];
			// -1 is opaque white as an ARGB int.
			cvs.drawColor(-1);
			
			if (dialog_request_net == 1 && tips_net != null) {
				drawRequestNet(cvs);
			} else {
				// lt_draw is assigned inside the condition, so the else branch runs with page 0's
				// current list in it.
				if (searchTempCityID == null
						|| at.ht_wt.get(searchTempCityID) == null
						|| (lt_draw = at.ht_wt.get(searchTempCityID).get("cur")) == null
						|| lt_draw.size() <= 0
						|| lt_draw.get(0) == null
						|| at.ht_wt.get(searchTempCityID).get("future") == null) {

					// Compares today's day of year with the day in the stored data for the
					// location city. With no stored data both day and year are 0, so the year test
					// alone shows the notice. Example: today day 40, data day 30, same year: 10 >
					// 6, so the notice is drawn.
					if (dialog_request_net != 1) {
						logStr = "6";
						long curtimer = System.currentTimeMillis();
						int today = StrUtil.formatDay(curtimer);
						int curYear = Integer.parseInt(StrUtil
								.formatTime1(curtimer).split("-")[0].trim());
						String[] cityInfo = DataMng.getWeatherInfo(at,
								at.lbsId);
						int dayOfdata = 0, yearOfdata = 0;
						if (cityInfo != null) {
							dayOfdata = DataMng.getDayOfYear(cityInfo[0]);
							yearOfdata = DataMng.getYear(cityInfo[0]);
						}
						logStr = "7";
						if (Math.abs(today - dayOfdata) > 6
								|| Math.abs(curYear - yearOfdata) > 0) {
							// lbsPage also stops VCity.drawView from drawing its own no-data text
							// over this notice.
							lbsPage = true;
							clr_bm_bg = -14710088;
							rectf.set(0, 0, fw, fh);
							cvs.drawColor(clr_bm_bg);
							paint.setColor(-1);
							paint.setTextSize((int) (20 * PaintUtil.density));
							cvs.drawText(
									"\u8bf7\u8054\u7f51\u83b7\u53d6\u6700\u65b0\u5929\u6c14\u6570\u636e",
									fw / 2
											- paint.measureText("\u8bf7\u8054\u7f51\u83b7\u53d6\u6700\u65b0\u5929\u6c14\u6570\u636e")
											* 0.5f, fh / 2, paint);
							// With ifnodataT false both touch handlers return false at once, so
							// touches are ignored while this notice shows.
							vcity.ifnodataT = false;
						} else {
							lbsPage = false;
						}
						logStr = "8";
					}
				} else {
					logStr = "1";
					cvs.setDrawFilter(PaintUtil.pfd);
					cvs.drawColor(-1644826);
					rectf.set(0, 0, fw, fh);
					cvs.drawColor(clr_bm_bg);

					// Snow and cloud layers are drawn under the category layers.
					if (isSnow) {
						drawSnow(cvs);
					}
					if (isCloudy) {
						drawCloudy(cvs);
					}
					// The dynamicType values chosen in addLoopImg select the layer set: 1 scrolls
					// horizontally, 2 uses a rotating matrix, 3 drops vertically, 5 drops
					// vertically with a lightning overlay. The vcity.ifdata flag is true only
					// while the page has data.
					if (dynamicType == 1 && vcity.ifdata) {
						// Type 1: the slow offsets move d1 and d3 sideways and the quick offsets
						// move d2, while d4 and d5 sit at the origin with vPaint's pulsing alpha.
						logStr = "2";
						if (bm_bg_d1 != null) {
							if (bg_dx == 1) {
								cvs.drawBitmap(bm_bg_d1, bg_dxadd, 0, null);
							} else if (bg_dx == 2) {
								cvs.drawBitmap(bm_bg_d1, bg_dxaddt, 0, null);
							} else if (bg_dx == 3) {
								cvs.drawBitmap(bm_bg_d1, bg_dxadd, 0, null);
								cvs.drawBitmap(bm_bg_d1, bg_dxaddt, 0, null);
							}
						}
						if (bm_bg_d2 != null) {
							if (bg_dxquick == 1) {
								cvs.drawBitmap(bm_bg_d2, bg_dxaddquick, 0, null);
							} else if (bg_dxquick == 2) {
								cvs.drawBitmap(bm_bg_d2, bg_dxaddtquick, 0,
										null);
							} else if (bg_dxquick == 3) {
								cvs.drawBitmap(bm_bg_d2, bg_dxaddquick, 0, null);
								cvs.drawBitmap(bm_bg_d2, bg_dxaddtquick, 0,
										null);
							}
						}
						if (bm_bg_d3 != null) {
							if (bg_dx == 1) {
								cvs.drawBitmap(bm_bg_d3, bg_dxadd, 0, null);
							} else if (bg_dx == 2) {
								cvs.drawBitmap(bm_bg_d3, bg_dxaddt, 0, null);
							} else if (bg_dx == 3) {
								cvs.drawBitmap(bm_bg_d3, bg_dxadd, 0, null);
								cvs.drawBitmap(bm_bg_d3, bg_dxaddt, 0, null);
							}
						}
						if (bm_bg_d5 != null && bm_bg_d4 != null) {
							cvs.drawBitmap(bm_bg_d4, 0, 0, vPaint);
							cvs.drawBitmap(bm_bg_d5, 0, 0, vPaint);
						}

					} else if (dynamicType == 2 && vcity.ifdata) {
						// matrix exists only while startBgRotate runs; cancelBgRotate nulls it,
						// and this layer then draws nothing.
						if (bm_bg_d1 != null && matrix != null) {
							cvs.drawBitmap(bm_bg_d1, matrix, null);
						}
					} else if (dynamicType == 3 && vcity.ifdata) {
						if (bm_bg_d1 != null) {
							if (bg_dx == 1) {
								cvs.drawBitmap(bm_bg_d1, 0, bg_dxadd, null);
							} else if (bg_dx == 2) {
								cvs.drawBitmap(bm_bg_d1, 0, bg_dxaddt, null);
							} else if (bg_dx == 3) {
								cvs.drawBitmap(bm_bg_d1, 0, bg_dxadd, null);
								cvs.drawBitmap(bm_bg_d1, 0, bg_dxaddt, null);
							}
						}
						if (bm_bg_d2 != null) {
							// The quick layer is drawn at alpha 100 through the shared paint; the
							// alpha is set back to 255 after the background.
							paint.setAlpha(100);
							if (bg_dxquick == 1) {
								cvs.drawBitmap(bm_bg_d2, 0, bg_dxaddquick, paint);
							} else if (bg_dxquick == 2) {
								cvs.drawBitmap(bm_bg_d2, 0, bg_dxaddtquick, paint);
							} else if (bg_dxquick == 3) {
								cvs.drawBitmap(bm_bg_d2, 0, bg_dxaddquick, paint);
								cvs.drawBitmap(bm_bg_d2, 0, bg_dxaddtquick, paint);
							}
						}
					} else if(dynamicType == 5 && vcity.ifdata){
						if (bm_bg_d1 != null) {
							if (bg_dx == 1) {
								cvs.drawBitmap(bm_bg_d1, 0, bg_dxadd, null);
							} else if (bg_dx == 2) {
								cvs.drawBitmap(bm_bg_d1, 0, bg_dxaddt, null);
							} else if (bg_dx == 3) {
								cvs.drawBitmap(bm_bg_d1, 0, bg_dxadd, null);
								cvs.drawBitmap(bm_bg_d1, 0, bg_dxaddt, null);
							}
						} 
						if (bm_bg_d2 != null) {
							paint.setAlpha(100);
							if (bg_dxquick == 1) {
								cvs.drawBitmap(bm_bg_d2, 0, bg_dxaddquick, paint);
							} else if (bg_dxquick == 2) {
								cvs.drawBitmap(bm_bg_d2, 0, bg_dxaddtquick, paint);
							} else if (bg_dxquick == 3) {
								cvs.drawBitmap(bm_bg_d2, 0, bg_dxaddquick, paint);
								cvs.drawBitmap(bm_bg_d2, 0, bg_dxaddtquick, paint);
							}
						}
						// The overlay is placed at fw - width + fw/3, so a third of the frame
						// width of it hangs off the right edge: for fw 1080 and a 600-pixel
						// bitmap, x is 840. Its alpha comes from rPaint, pulsed by
						// startBgAlphaChange.
						if((bm = im.getBmAsset("screen_lightning_d.png")) != null){
							cvs.drawBitmap(bm, fw-bm.getWidth()+fw*1/3, 0, rPaint);
						}
					}

					paint.setAlpha(255);

					// Dividers at the top of the bottom strip (116/128 of the height) and at
					// 1000/1845 of the height, drawn only while the page has data.
					if (vcity.ifdata) {
						paint.setColor(-3618616);
						cvs.drawLine(0, fh * 116 / 128, fw, fh * 116 / 128,
								paint);

						cvs.drawLine(0, fh * 1000 / 1845, fw, fh * 1000 / 1845,
								paint);
					}
					paint.setTextSize(PaintUtil.fontS_3);
					// The first page's bottom-left label appears only when the date file exists,
					// the current value at index 3 is not "?", and at.maxtmp has a second "&"
					// field other than "--". isGoodWea records the outcome for VHome.onTouchEvent;
					// an exception, such as a maxtmp without "&", leaves isGoodWea unchanged.
					if (ifFirstScreen) {
						try {
							if (FileUtil.isExists(DataMng.getFilePath(at)
									+ ".goodFutureDay") != null && !lt_draw.get(0)[3].equals("?")
									&& at.maxtmp != null
									&& at.maxtmp.split("&")[1].trim() != null
									&& !at.maxtmp.split("&")[1].trim().equals(
											"--")) {
								isGoodWea = true;
								if (touch == 4) {
									paint.setColor(1728053247);
								} else
									paint.setColor(-1);
								cvs.drawText(
										"\u597d\u5929\u6c14\u63a8\u8350",
										fw * 45 / 1845,
										fh * 122 / 128 + PaintUtil.fontHH_3,
										paint);
							} else {
								isGoodWea = false;
							}
						} catch (Exception e) {
						}
					}
					// The bottom-right label is hidden while the consent dialog is up; its x is
					// 0.9 of the width minus 0.6 of the label's measured width.
					if (dialog_request_net != 1 && vcity.ifdata) {
						if (touch == 1)
							paint.setColor(1728053247);
						else
							paint.setColor(-1);

						cvs.drawText("\u66f4\u591a\u5730\u533a",
								fw * 4.5f / 5 - paint.measureText("\u66f4\u591a\u5730\u533a") * 0.6f,
								fh * 122 / 128 + PaintUtil.fontHH_3, paint);
					}

					logStr = "4";


					if (vcity.ifdata) {
						drawHOver(cvs, vcity.s_c);
					}
					logStr = "5";

				}
			}
		} catch (Exception e) {
			Logger.e(log, "VHome onDraw() " + e.toString());
		}
	}

	String updateStr = "";
	// Handles PostLog results: state 0 with tag "feedback" sends msg_send_success, any nonzero
	// state sends msg_net_error, and a success with another tag sends nothing. The Handler is made
	// here if the constructor has not made one yet.
	PostLog.Callback callback = new PostLog.Callback() {
		@Override
		public void rscMsg(int eState, String tag) {
			if (handler == null) {
				handler = new Handler();
			}
			if (eState == 0) {
				if ("feedback".equals(tag)) {
					handler.sendEmptyMessage(msg_send_success);
				}
			} else {
				handler.sendEmptyMessage(msg_net_error);
			}
		}
	};

	// Title bar for the settings, about, feedback and function views only; for any other lastView
	// nothing is drawn. The bar is tth high (160 for fh 1845), with a divider under it, centered
	// title text and the back icon at x 50/1080 of the width.
	public void drawTitleBar(Canvas canvas) {
		if (lastView == DR.V_SET || lastView == DR.V_ABOUT || lastView == DR.V_FEEDBACK
				|| lastView == DR.V_FUNCTION) {
			if (lastView == DR.V_ABOUT) {
				btmDrawable2.setBounds(0, 0, fw, tth);
				btmDrawable2.draw(canvas);
			} else {
				btmDrawable1.setBounds(0, 0, fw, tth);
				btmDrawable1.draw(canvas);
			}
			paint.setColor(-3618616);
			canvas.drawLine(0, tth, fw, tth, paint);

			paint.setColor(DR.CLR_B1);
			paint.setTextSize(PaintUtil.fontS_3);
			if (lastView == DR.V_SET) {
				canvas.drawText("\u8bbe\u7f6e", fw * 0.5f - paint.measureText("\u8bbe\u7f6e")
						* 0.5f, tth / 2 + PaintUtil.fontHH_3, paint);
			} else if (lastView == DR.V_ABOUT) {
				canvas.drawText("\u5173\u4e8e\u4ea7\u54c1",
						fw * 0.5f - paint.measureText("\u5173\u4e8e\u4ea7\u54c1") * 0.5f, tth / 2
								+ PaintUtil.fontHH_3, paint);
			} else if (lastView == DR.V_FEEDBACK) {
				canvas.drawText("\u95ee\u9898\u53cd\u9988",
						fw * 0.5f - paint.measureText("\u5173\u4e8e\u4ea7\u54c1") * 0.5f, tth / 2
								+ PaintUtil.fontHH_3, paint);
				// The feedback view also gets a send icon at the right, replaced by its alternate
				// bitmap while touch is 2.
				send = im.getBmId(R.drawable.x_zzsend_n);
				if (touch == 2)
					send = im.getBmId(R.drawable.x_zzsend_s);
				canvas.drawBitmap(send, fw - 60 * fw / 1080 - send.getWidth(),
						(tth - back.getHeight()) * 0.5f, paint);
			} else if (lastView == DR.V_FUNCTION) {
				canvas.drawText("\u529f\u80fd\u4ecb\u7ecd",
						fw * 0.5f - paint.measureText("\u5173\u4e8e\u4ea7\u54c1") * 0.5f, tth / 2
								+ PaintUtil.fontHH_3, paint);
			}
			// The back icon bitmap comes from touch: one drawable when touch is 1, the other
			// otherwise.
			if (touch == 1)
				back = im.getBmId(R.drawable.x_zzback_n);
			else
				back = im.getBmId(R.drawable.x_zzback_s);
			canvas.drawBitmap(back, 50 * fw / 1080,
					(160 * fh / 1845 - back.getHeight()) * 0.5f, paint);
		}
	}

	public class Coordinate {
		int x;
		int y;

		public Coordinate(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

	// Page indicator: one slot per page up to seven, centered on fw/2 with 2*radius between slots.
	// cityNum is the last slot index, at most 6; slot 0 is the location icon, slot 6 the add icon,
	// and the others are dim dots. The current page is then marked on top.
	public void drawHOver(Canvas cvs, int s_c) {
		paint.clearShadowLayer();
		paint.setColor(1442840575);
		slot = 0;
		cityNum = 0;
		// Slots past cityNum are skipped, so seven or more pages still draw seven slots. Example:
		// fw 1080, radius 22, four pages: cityNum is 3 and slot 1 sits at 540 + 44 - 66 = 518.
		while (slot < ltAllCity.size()) {
			if (ltAllCity.size() > 6) {
				cityNum = 6;
			} else {
				cityNum = ltAllCity.size()-1;
			}
			if (slot <= cityNum) {
				if (slot == 0) {
					if(ifFirstScreen){
						bm = im.getBmId(R.drawable.x_wt_location_s);
						// The location icon is hidden while the title equals a fixed string or a
						// dialog is showing; the first page uses one icon variant and the other
						// pages the plain one.
						if (bm != null
								&& !title.equals("\u5929\u6c14")
								&& (at.dialog == null || !at.dialog
										.isShowing())) {
							cvs.drawBitmap(bm, fw / 2 + slot * radius * 2
									- radius * cityNum - bm.getWidth() / 2, fh
									* 116 / 128 + (fh - fh * 116 / 128) / 2
									- bm.getHeight() / 2, null);
						}
					}else{
						bm = im.getBmId(R.drawable.x_wt_location);
						if (bm != null
								&& !title.equals("\u5929\u6c14")
								&& (at.dialog == null || !at.dialog
										.isShowing())) {
							cvs.drawBitmap(bm, fw / 2 + slot * radius * 2
									- radius * cityNum - bm.getWidth() / 2, fh
									* 116 / 128 + (fh - fh * 116 / 128) / 2
									- bm.getHeight() / 2, null);
						}
					}
				} else if (slot >= 6) {
						x_add = im.getBmId(R.drawable.x_zadd_u);
					// The add icon sits at fw/2 + 5.4*radius (6.2*2 - 7), which is 658.8 for fw
					// 1080 and radius 22.
					cvs.drawBitmap(x_add, (float) (radius * 6.2 * 2
							+ fw / 2 - radius * 7), fh * 116 / 128
							+ (fh - fh * 116 / 128) / 2 - x_add.getHeight() / 2, paint);
				} else {
						paint.setColor(1442840575);
					cvs.drawCircle(fw / 2 + slot * radius * 2 - radius
							* cityNum, fh * 116 / 128 + (fh - fh * 116 / 128)
							/ 2, radius * 0.5f, paint);
				}
			}
			slot++;
		}
		paint.setColor(-1);
		// On the first page no white dot is drawn; only the icon variant marks the selection
		// there.
		if (!ifFirstScreen) {
			if (ltAllCity.size() > 6) {
				if (vcity.s_i < 6) {
					cvs.drawCircle(vcity.s_i * radius * 2 + fw / 2 - radius
							* cityNum, fh * 116 / 128
							+ (fh - fh * 116 / 128) / 2, radius * 0.5f, paint);
				}
			} else {
				if (vcity.s_i <= 6) {
					cvs.drawCircle(vcity.s_i * radius * 2 + fw / 2 - radius
							* cityNum, fh * 116 / 128
							+ (fh - fh * 116 / 128) / 2, radius * 0.5f, paint);
				}
			}
		}
		// With more than six pages and the current index at 6 or beyond, the highlighted add icon
		// is drawn over the dim one.
		if (ltAllCity.size() > 6) {
			if(vcity.s_i>=6){
				x_add = im.getBmId(R.drawable.x_zadd);
				cvs.drawBitmap(x_add, (float) (radius * 6.2 * 2 + fw / 2 - radius * 7),
						fh * 116 / 128 + (fh - fh * 116 / 128) / 2 - x_add.getHeight() / 2, paint);
			}
		}

	}

	final int msg_send_success = 10000;
	final int msg_net_error = 10001;
	int dx_1 = 0, dxmove = -999;
	public int lightningLoopChange;
	long LoopChangeTime1;
	// While showDig is true, the background, warning and update-dot tasks skip their ticks, which
	// freezes the animation without cancelling it.
	boolean showDig;

	// Pager with one page per ltAllCity entry. This subclass supplies drawView for a page index
	// s_d drawn at offset dx, onComplete for the page s_i where paging settles, and the tap
	// handling for the page area.
	public class VCity extends DHView {
		private final String log1 = "VCity";
		public int daysNum = -1;
		int daysNumTemp = -1;
		public boolean weekendInfo;
		/**
		 * ifdata is false while the current page has no data, which hides the background layers,
		 * dividers and indicator in onDraw. ifnodataT gates both touch handlers.
		 */
		boolean ifdata = true;
		private boolean ifnodataT = true;
		protected final int SNAP_VELOCITY1 = 400;
		int vtmx, vtlx;
		int vintTemp, vintTemp1;
		int lt_drawSize;
		VelocityTracker velocityTracker, tmpvt;
		int velocityX, nicedayshow;
		/**
		 * nodata below 1 lets drawView reload the cache file once; onComplete sets it to -1 on a
		 * page change and drawView sets it to 1 after reloading. s_it remembers the page that last
		 * sent the offline broadcast.
		 */
		int ht_wtTemp, nodata = 1, vcityifslide, s_it = -1;
		int i2;
		boolean startF = false;
		boolean bTemp;
		private int itemH;
		private ArrayList<Integer[]> lt_Tips;
		String s_dTemp;
		private Bitmap pic_c;
		private Matrix rotateMatrix;
		private Timer timer;
		private TimerTask task;
		Bitmap b_air_quality;
		private Bitmap b_wind_quality, b_hum_quality;
		/**
		 * ifaddLoopImg true means reqWt found no data for the city, so onComplete calls reqWt
		 * again while at.ifcallbackInfo is also true.
		 */
		public boolean ifcallbackInfo = true;
		public boolean ifaddLoopImg = false;
		/**
		 * One intent reused by reqWt; each call overwrites its cityId and search extras before
		 * broadcasting.
		 */
		Intent it = new Intent("b_weather_request");
		int fontS_BIG, fontS_MIDDLE, fontS_LITTLE, fontS_LITTLE1, fontHH_BIG;
		float yCurrentTemp, yHighLowTemp, yAirBm, yAirText, yWindHumidity,
				yDate, yWarn, xWarn;

		protected VCity(WeatherAt at, int fw, int fh) {
			super(at, fw, fh);
			setDrawingCacheEnabled(true);
			paint = PaintUtil.paint;
			fontS_BIG = (int) (90 * PaintUtil.density);
			fontS_MIDDLE = (int) (25 * PaintUtil.density);
			fontS_LITTLE = (int) (18 * PaintUtil.density);
			fontS_LITTLE1 = (int) (10 * PaintUtil.density);
			im = ImgMng.getInstance(at);
			paint.setTextSize(fontS_BIG);
			// Baseline offset for vertical centering: half of the text size minus the font
			// metrics' bottom. At density 3, fontS_BIG is 270.
			fontHH_BIG = (int) ((fontS_BIG - paint.getFontMetrics().bottom) / 2);
			vcityifslide = -1;
			// futureTop, 0.85 of the height, is the line below which touches are not passed to the
			// pager and instead snap back to the current page.
			futureTop = (int) (fh * 0.85f);
			futureBottom = (int) (fh * 0.975f);
			nicedayT = (int) (fh * 0.81f);
			bm_speak = im.getBmId(R.drawable.speak_s2);
			req_wea = im.getBmId(R.drawable.x_req_wea);
			
			// Layout from the activity's frame size; for at.fw 720 vcityLeft is 50, which also
			// serves as the half-size of the warning icon's tap box around (xWarn, yWarn).
			vcityLeft = at.fw * 5 / 72;
			yCurrentTemp = at.fh * 120 / 1230;
			yHighLowTemp = at.fh * 225 / 1230;
			yAirBm = at.fh * 28 / 123;
			yAirText = at.fh * 30 / 123;
			yWindHumidity = at.fh * 345 / 1230;
			yDate = at.fh * 38 / 123;
			yDetails = at.fh * 416 / 1230;
			yWarn = at.fh * 27 / 123;
			xWarn = at.fw * 66 / 72;
			futureWidth = at.fw * 3 / 72;
			futureInfoWidth = at.fw * 20 / 72;
		}

		/**
		 * Jumps the pager to page s_d at once. With ifto set, the home data is reloaded, but only
		 * while the activity's current view is v_home.
		 */
		public void toScrollTo(int s_d, boolean ifto) {
			moving = true;
			scrollTo(fw * s_d, 0);
			if (ifto) {
				if(at.curview == at.v_home){
					at.vhome.update(0, "");
				}
			}
			super.postInvalidate();
		}

		/**
		 * Draws nothing over the pages; the strip below the pager is drawn by VHome.onDraw.
		 */
		@Override
		protected void drawOver(Canvas cvs, int dx) {
		}

		/**
		 * Draws the day labels (index 1) in rows itemH apart; for fh 1845 itemH is (1845 - 950) /
		 * 8 = 111. The offset dx is added to both x and y.
		 */
		protected void drawFuture(Canvas cvs, List<String[]> lt_draw, int dx) {
			int i;
			lt_drawSize = lt_draw.size();
			paint.setColor(-1);
			paint.setTextSize(PaintUtil.fontS_4);
			itemH = (fh - fh * 950 / 1845) / 8;
			for (i = 0; i < lt_drawSize; i++) {
				cvs.drawText(lt_draw.get(i)[1], fw * 35 / 1845 + dx, fh * 750
						/ 1845 + itemH * (i + 1) + dx, paint);

			}

		}

		Bitmap req_wea;
		int vcityLeft;
		String[] cityIds;
		float futureInfoWidth,futureWidth;
		/**
		 * Draws page s_d shifted by dx. Without data it clears the current page's state and shows
		 * a notice or reloads the cache once; with data it draws the details, forecast rows,
		 * warning icon and tips for that city.
		 */
		@Override
		protected void drawView(Canvas cvs, int s_d, int dx) {
			try {
				logStr = "8";
				s_dTemp = ltAllCity.get(s_d)[0];
				// searchTempCityID follows the last page drawn; onDraw resets it to page 0's id on
				// each frame.
				searchTempCityID = s_dTemp;
				if (s_dTemp == null || at.ht_wt.get(s_dTemp) == null
						|| (lt_draw = at.ht_wt.get(s_dTemp).get("cur")) == null
						|| lt_draw.size() <= 0 || lt_draw.get(0) == null
						|| at.ht_wt.get(s_dTemp).get("future") == null
						|| at.ht_wt.get(s_dTemp).get("future").size() <= 0) {
					// Asks the parent to redraw so its background reflects the missing data.
					at.vhome.postInvalidate();
					// Only the current page (s_i == s_d), once the consent dialog is gone, with
					// at.ifcallbackInfo true and no dialog showing, clears animations and state;
					// other pages draw nothing in this case.
					if (dialog_request_net != 1 && at.ifcallbackInfo == true
							&& s_i == s_d) {
						if (at.dialog == null
								|| (at.dialog != null && !at.dialog.isShowing())) {
							cancelIt();
							cancelBg();
							ifdata = false;
							ifnodataT = true;
							// The cache is reloaded at most once per page visit: nodata becomes 1
							// here, and onComplete sets it back to -1 on the next page change.
							if (nodata < 1
									&& FileUtil.isExists(DataMng
											.getFilePath(at)
											+ ltAllCity.get(s_d)[0]) != null) {
								at.searchId = ltAllCity.get(s_d)[0];
								at.initWt(
										DataMng.getWeatherInfo(at,
												at.searchId), at.ht_wt);
								nodata = 1;
							} else {
								paint.setColor(-1);
								if (at.curview == at.v_home) {
									// The text is skipped on the stale-data screen painted by
									// onDraw (lbsPage); an empty title is replaced by a fixed
									// string, so the next frame draws it.
									if (!lbsPage) {
										if (title != null && !title.equals("")) {
											paint.setTextSize(PaintUtil.fontS_1);
											cvs.drawText(
													title,
													dx
															+ (fw - paint
																	.measureText(title)) * 0.5f,
													fh * 270 / 1845, paint);
										} else {
											title = "\u5929\u6c14";
										}
										paint.setTextSize(PaintUtil.fontS_3);
										cvs.drawText(
												"\u6682\u65e0\u6570\u636e\uff0c\u8bf7\u8054\u7f51\u91cd\u8bd5",
												dx + (fw - paint.measureText("\u6682\u65e0\u6570\u636e\uff0c\u8bf7\u8054\u7f51\u91cd\u8bd5")) * 0.5f,
												at.fh / 2, paint);
									}
								}
							}
						}
					}
				} else {
					logStr = "9";
					ifdata = true;
					ifnodataT = true;
					if ((lt_draw = at.ht_wt.get(s_dTemp).get("cur")) != null
							&& lt_draw.size() > 0 && lt_draw.get(0) != null) {
						logStr = "10";
						// The warning flag is true when the city's "warn" list has entries;
						// drawDetail draws the cycling warning icon from it.
						drawDetail(cvs, lt_draw.get(0), at.ht_wt.get(s_dTemp).get("fine"), at.ht_wt.get(s_dTemp).get("warn") == null
								|| at.ht_wt.get(s_dTemp).get("warn").size() <= 0 ? false
								: true,
								at.ht_wt.get(s_dTemp).get("future"), dx);
						logStr = "11";
					}
					// Tips come from at.ht_Tips by city id; only the first Integer array is drawn.
					if ((lt_Tips = at.ht_Tips.get(s_dTemp)) != null && lt_draw.size() > 0) {
						drawTips(cvs, lt_Tips.get(0), dx, 0);
					}
					if ((lt_draw = at.ht_wt.get(s_dTemp).get("future")) != null)
						lt_draw.size();
				}
			} catch (Exception e) {
				Logger.e(log1, "VCity drawView()" + e.toString());
			}
		}

		/**
		 * A page count of 0 is passed on as 1; the current index s_i is kept.
		 */
		public void update1(List<String[]> lt, int s_c) {
			update(s_c == 0 ? 1 : s_c, s_i);
			postInvalidate();
		}

		/**
		 * Needs the 13-field current record; a record of any other length draws nothing. Fields
		 * are read by index: 1 the day label, 2 the top line, 3 a whole number drawn as digit
		 * bitmaps, 4 an "a/b" pair, 5 a second line, and 7 to 10 the items of the info row. Any
		 * exception ends the page's drawing silently.
		 */
		private void drawDetail(Canvas cvs, String[] strs_cur,List<String[]> lt_fine, boolean warn, List<String[]> lt_future, int dx) {
			if (strs_cur != null && strs_cur.length == 13) {
				try {
					logStr = "12";
					// Keeps only the text after the last '.', so "a.b.c" becomes "c". The array is
					// changed in place, so the stored record keeps the trimmed value.
					if (strs_cur[2].contains(".")) {
						strs_cur[2] = strs_cur[2].substring(strs_cur[2]
								.lastIndexOf(".") + 1);
					}
					
					logStr = "13";
					
					paint.setColor(-1);

					paint.setTextSize(fontS_MIDDLE);
					
					// On the first page the top line shifts left by half the refresh icon's width,
					// so the icon drawn later fits beside it.
					if (ifFirstScreen) {
						logStr = "14";
						VHistory.drawTextFringe(
								cvs,
								strs_cur[2],
								Float.valueOf(fw / 2 + dx - paint.measureText(strs_cur[2]) / 2
										- req_wea.getWidth() / 2),
								Float.valueOf(fh * 170 / 1845),
								paint);

					} else {
						logStr = "15";
						
						VHistory.drawTextFringe(
								cvs,
								strs_cur[2],
								Float.valueOf(fw / 2 + dx - paint.measureText(strs_cur[2]) / 2),
								Float.valueOf(fh * 170 / 1845),
								paint);
					}
					
					
					paint.setTextSize(fontS_LITTLE);
					VHistory.drawTextFringe(
							cvs,
							strs_cur[5],
							Float.valueOf(fw / 2 + dx - paint.measureText(strs_cur[5]) / 2),
							Float.valueOf(fh * 260 / 1845),
							paint);
					logStr = "16";
					paint.setTextSize(50 * PaintUtil.density);
					if (strs_cur[3] != null) {
						if (strs_cur[3].equals("?")) {
							logStr = "17";
							cvs.drawText("--", fw / 2 + dx - paint.measureText("--") / 2,
									fh * 450 / 1845,
									paint);
						} else {
							logStr = "18";
							// Splits the number into tens and units by magnitude. For "-12",
							// -12/10 = -1 gives num 1 and -12%10 = -2 gives num1 2, and the
							// negative quotient draws a minus. For "-5", num is 0, so the
							// one-digit branch runs and the negative remainder draws the minus.
							// numPic has keys 0 to 9 only, so a magnitude of 100 or more finds no
							// tens digit.
							int num = Math.abs(Integer.parseInt(strs_cur[3]) / 10);
							int num1 = Math
									.abs(Integer.parseInt(strs_cur[3]) % 10);
							num_10 = im.getBmId(numPic.get(num));
							num_1 = im.getBmId(numPic.get(num1));
							pic_c = im.getBmId(R.drawable.a_c);
							logStr = "19";
							// Two-digit layout: the tens digit ends at fw/2, the units digit
							// follows and the unit bitmap after it; the one-digit branch shifts
							// the units left by half a digit width.
							if ( num != 0) {
								if (Integer.parseInt(strs_cur[3])/10 < 0)
									cvs.drawText(
											"-",
											fw / 2 + dx - num_10.getWidth() * 1.2f,
											fh * 500 / 1845,
											paint);
								cvs.drawBitmap(
										num_10,
										fw / 2 + dx - num_10.getWidth(),
										fh * 320 / 1845,
										paint);
								cvs.drawBitmap(
										num_1,
										fw / 2 + dx
												+ num_10.getWidth() - num_1.getWidth(),
										fh * 320 / 1845,
										paint);
								cvs.drawBitmap(
										pic_c,
										fw / 2 + dx+ num_10.getWidth() * 2  - num_1.getWidth(),
										fh * 320 / 1845,
										paint);
							} else {
								if(Integer.parseInt(strs_cur[3])%10 < 0)
									cvs.drawText(
											"-",
											fw / 2 + dx - num_10.getWidth() * 1.2f,
											fh * 500 / 1845,
											paint);
								cvs.drawBitmap(
										num_1,
										fw / 2 + dx + num_10.getWidth() - num_1.getWidth()*1.5f,
										fh * 320 / 1845,
										paint);
								cvs.drawBitmap(
										pic_c,
										fw / 2 + dx+ num_10.getWidth()*2 -num_1.getWidth()*1.5f,
										fh * 320 / 1845,
										paint);
							}
						}
					}

					if (strs_cur[4] != null) {
						logStr = "20";
						paint.setTextSize(PaintUtil.fontS_1);
						// Needs at least one '/' in index 4 because part 1 is read; without it the
						// exception ends this page's drawing. A degree sign follows the pair.
						strTemp = strs_cur[4].split("/")[0] + "/"
								+ strs_cur[4].split("/")[1] + "\u00b0";
						
						
						VHistory.drawTextFringe(
                                cvs,
                                strTemp,
                                Float.valueOf(fw / 2 + dx - paint.measureText(strTemp) / 2),
                                Float.valueOf(fh * 600 / 1845 + PaintUtil.fontHH_1 * 2),
                                paint);

					}

					logStr = "21";
					paint.setTextSize(PaintUtil.fontS_3);
					VHistory.drawTextFringe(
							cvs,
							strs_cur[1] + "(\u4eca\u5929)",
							fw * 45 / 1845 + dx,
							fh * 900 / 1845
									+ PaintUtil.fontHH_1
									* 2,
							paint);
					// While startAnimate runs, rotateMatrix places and turns the refresh icon.
					// stopAnimate keeps the matrix, so after a spin the icon stays at its last
					// angle; before the first spin it is drawn unrotated.
					if (ifFirstScreen) {
						logStr = "22";
						if (rotateMatrix != null) {
							cvs.drawBitmap(req_wea, rotateMatrix, null);
						} else
							cvs.drawBitmap(req_wea,
										fw / 2+ dx + fw / 12 +
							 			fw / 48,fh * 170/1845 - req_wea.getHeight(), null);

					}

					strTemp = "";
					paint.setTextSize(this.fontS_LITTLE1);
					logStr = "23";
					// These icon bitmaps are fields, fetched only when their record field is
					// non-null and kept across frames.
					if (strs_cur[9] != null) {
						b_air_quality = im.getBmId(R.drawable.c_air_quality);

					}
					if (strs_cur[8] != null) {
						b_hum_quality = im.getBmId(R.drawable.c_hum_quality);

					}
					logStr = "24";
					// Three layouts for the info row. With an index-9 value the index-7 item sits
					// left of center and index 9 right of it; without index 9 the index-7 item
					// moves right, and further still when index 8 is empty.
					if (b_air_quality != null&&strs_cur[9]!=null&&strs_cur[9].length()>0) {
						logStr = "25";
						if (strs_cur[7]!=null&&strs_cur[7].length()>0) {
							logStr = "26";
							strTemp = strs_cur[7] + "\u7ea7";
							b_wind_quality = im
									.getBmId(R.drawable.c_wind_quality);

							cvs.drawBitmap(b_wind_quality, fw / 2 + dx - fw
									* 45 / 1080, fh * 900 / 1845, null);
							VHistory.drawTextFringe(
									cvs,
									"\u98ce\u529b",
									Float.valueOf(fw / 2
											+ dx
											- fw
											* 35
											/ 1080
											+ b_air_quality.getWidth()),
									Float.valueOf(fh * 900 / 1845
											+ paint.measureText("\u7a7a\u6c14") / 2),
									paint);

							VHistory.drawTextFringe(
									cvs,
									strTemp,
									Float.valueOf(fw / 2
											+ dx
											- fw
											* 35
											/ 1080
											+ b_air_quality.getWidth()),
									Float.valueOf(fh * 900 / 1845
											+ paint.measureText("\u7a7a\u6c14")),
									paint);

						}
						try {
							logStr = "27";
							paint.setTextSize(fontS_LITTLE1);

							cvs.drawBitmap(b_air_quality, fw / 2 + dx
									+ b_air_quality.getWidth() * 2 -fw
									/ 38, fh * 900 / 1845, null);

							// An '@' in index 9 becomes a space, written back into the record, and
							// the parts are split by space: part 1 joins the upper label and part
							// 0 is the lower line. For "a@bc" that gives "a bc", so "bc" goes
							// above and "a" below; a two-character value gets the label alone.
							if (strs_cur[9].contains("@")) {
								logStr = "28";

								strs_cur[9] = strs_cur[9].replaceAll("@"," ");

							}
							if(strs_cur[9].length() == 2){
								logStr = "29";
								
								VHistory.drawTextFringe(
										cvs,
										"\u7a7a\u6c14 ",
										Float.valueOf(fw / 2 + dx + fw * 10 / 1080 + b_air_quality.getWidth() * 3 - fw / 35),
										Float.valueOf(fh * 900 / 1845 + paint.measureText("\u7a7a\u6c14") / 2), paint);
							}else{
								logStr = "30";
								
								VHistory.drawTextFringe(
										cvs,
										"\u7a7a\u6c14 "+strs_cur[9].split(" ")[1],
										Float.valueOf(fw / 2 + dx + fw * 10 / 1080 + b_air_quality.getWidth() * 3 - fw / 35),
										Float.valueOf(fh * 900 / 1845 + paint.measureText("\u7a7a\u6c14") / 2), paint);
							}
							
							VHistory.drawTextFringe(
									cvs,
									strs_cur[9].split(" ")[0],
									Float.valueOf(fw / 2 + dx + fw * 10 / 1080 + b_air_quality.getWidth() * 3 - fw / 35),
									Float.valueOf(fh * 900 / 1845 + paint.measureText("\u7a7a\u6c14")), paint);
							logStr = "31";
							paint.setTextAlign(Paint.Align.LEFT);
						} catch (Exception e) {
						}
					} else {
						logStr = "32";
						if (strs_cur[7]!=null&&strs_cur[7].length()>0) {
							if((strs_cur[8]!=null)&&(strs_cur[8].length()>0)){
								logStr = "33";
								strTemp = strs_cur[7] + "\u7ea7";
								b_wind_quality = im
										.getBmId(R.drawable.c_wind_quality);
								cvs.drawBitmap(b_wind_quality, fw / 2 + dx + fw
										* 15 / 1080+b_wind_quality.getWidth()*2
										-fw/48,fh * 900 / 1845, null);
								VHistory.drawTextFringe(
										cvs,
										"\u98ce\u529b",
										Float.valueOf(fw / 2 + dx + fw * 25 / 1080 + b_wind_quality.getWidth() * 3 - fw / 48),
										Float.valueOf(fh * 900 / 1845 + paint.measureText("\u7a7a\u6c14") / 2), paint);
								VHistory.drawTextFringe(
										cvs,
										strTemp,
										Float.valueOf(fw / 2 + dx + fw * 25 / 1080 + b_wind_quality.getWidth() * 3 - fw / 48),
										Float.valueOf(fh * 900 / 1845 + paint.measureText("\u7a7a\u6c14")), paint);
							}else{
								logStr = "34";
								strTemp = strs_cur[7] + "\u7ea7";
								b_wind_quality = im
										.getBmId(R.drawable.c_wind_quality);
								cvs.drawBitmap(b_wind_quality, fw / 2 + dx + fw
										* 85 / 1080+b_wind_quality.getWidth()*4,fh * 900 / 1845, null);
								VHistory.drawTextFringe(
										cvs,
										"\u98ce\u529b",
										Float.valueOf(fw / 2 + dx + fw * 95 / 1080 + b_wind_quality.getWidth() * 5),
										Float.valueOf(fh * 900 / 1845 + paint.measureText("\u7a7a\u6c14") / 2), paint);
								VHistory.drawTextFringe(
										cvs,
										strTemp,
										Float.valueOf(fw / 2 + dx + fw * 95 / 1080 + b_wind_quality.getWidth() * 5),
										Float.valueOf(fh * 900 / 1845 + paint.measureText("\u7a7a\u6c14")), paint);
							}
							logStr = "35";
						}
					}
					
					// Index 8 is drawn as text only when it contains '@': the part before goes on
					// the lower line and the part after joins the upper label. Without '@' only
					// its icon is drawn. Its positions are measured from the b_air_quality width.
					if ((strs_cur[8]!=null)&&(strs_cur[8].length()>0)) {
						logStr = "36";
						String curholiday = null;
						String curHum = null;
						if (strs_cur[8].contains("@")) {
							curholiday = strs_cur[8].split("@")[1];
							curHum = strs_cur[8].split("@")[0];
						}
						logStr = "37";
						cvs.drawBitmap(b_hum_quality, fw / 2 + dx + fw * 35 / 1080
								+ b_air_quality.getWidth() * 4, fh * 900 / 1845, null);
						if (curholiday != null && curHum != null) {
                            VHistory.drawTextFringe(
                                    cvs,
                                    curHum,
                                    Float.valueOf(fw / 2 + dx + fw * 40 / 1080
                                    +  b_air_quality.getWidth() * 5),
                                    Float.valueOf(fh * 900 / 1845 + paint.measureText("\u7a7a\u6c14")),
									paint);
							VHistory.drawTextFringe(
									cvs,
									"\u6e7f\u5ea6 " + curholiday,
									Float.valueOf(fw / 2 + dx + fw * 40 / 1080
									+  b_air_quality.getWidth() * 5),
                                    Float.valueOf(fh * 900 / 1845
											+ paint.measureText("\u7a7a\u6c14") / 2), paint);
						}
						logStr = "38";
					}	
					

					// Speaker icon at the top left; startSpeak swaps bm_speak while speech runs.
					// The tap area in onTouchEvent is the left sixth of the width above 100/1845
					// of the height plus this icon's height.
					cvs.drawBitmap(bm_speak, fw*45/1080 + dx, fh*45/1845, null);

					if (strs_cur[10] != null&&strs_cur[10].length()>0) {
						logStr = "39";
						strTemp = "\u66f4\u65b0\u65f6\u95f4\uff1a" + strs_cur[10];
						// Right-aligned at 45/1080 of the width from the page's right edge; the
						// alignment goes back to LEFT because the paint is shared.
						paint.setTextAlign(Paint.Align.RIGHT);
						cvs.drawText(strTemp, fw + dx - fw*45/1080,
								fh*75/1845, paint);
						paint.setTextAlign(Paint.Align.LEFT);
					}

					logStr = "40";
					lt_drawSize = lt_future.size();
					paint.setColor(-1);
					// Row height from the frame height: for fh 1845, 1845*450*3/2/1845/6 is 112
					// with integer division. Text rows start at 960/1845 of the height and icons
					// at 940/1845, plus one row height per index.
					itemH = fh*450*3/2/1845 / 6;
					paint.setTextSize(PaintUtil.fontS_3);
					logStr = "41";
					for (int i = 0; i < lt_drawSize; i++) {
						
						// No divider after the last row.
						if (i < lt_drawSize - 1) {
							paint.setColor(Integer.MAX_VALUE);
							cvs.drawLine(fw*65/1080 + dx, fh * 1000 / 1845
									+ itemH  * (i + 1), fw + dx - fw*65/1080,
									fh * 1000 / 1845 + itemH * (i + 1), paint);
						}
						// A row label that contains either of two fixed characters is drawn in the
						// second color, all others in white.
						if (!lt_future.get(i)[1].contains("\u65e5")
								&& !lt_future.get(i)[1].contains("\u516d")) {
							paint.setColor(-1);
						} else
							paint.setColor(-1145316);
						cvs.drawText(lt_future.get(i)[1], fw*65/1080 + dx, fh*960/1845
								+ itemH * (i + 1), paint);
						// The icon is looked up in at.weatherPicMap by the code at index 5; an
						// empty or unknown code draws no icon.
						if (lt_future.get(i)[5]!=null&&lt_future.get(i)[5].length()>0&&
								(bm = at.weatherPicMap.get(lt_future.get(i)[5])) != null) {
							cvs.drawBitmap(bm, fw / 2 + dx - bm.getWidth() * 0.5f, fh * 940 / 1845
									+ itemH * (i + 1) - bm.getHeight() * 0.5f, paint);
						}
						

						paint.setColor(-1);
						// Both values are placed by measuring sample strings, so the columns line
						// up whatever the digits; index 2 uses a narrower sample when it is a
						// single character.
						cvs.drawText("/ " + lt_future.get(i)[3], fw + dx
								- fw*45/1080 - paint.measureText(" / -20"),
								fh*960/1845 + itemH * (i + 1), paint);
						paint.setColor(-1145316);
						if (lt_future.get(i)[2].length() < 2) {
							cvs.drawText(lt_future.get(i)[2],
									fw + dx - fw*45/1080 - paint.measureText("-2 / -20"),
									fh*960/1845 + itemH * (i + 1), paint);
						} else {
							cvs.drawText(lt_future.get(i)[2],
									fw + dx - fw*45/1080 - paint.measureText("-20 / -20"),
									fh*960/1845 + itemH * (i + 1), paint);
						}
					}

					logStr = "42";
					// loop_indexWarn cycles 1 to 4 while startImgWarn runs; at 0 werPic has no
					// entry and nothing is drawn.
					if (warn) {
						bm = werPic.get(loop_indexWarn);
						if (bm != null) {
							cvs.drawBitmap(bm, dx + xWarn-bm.getWidth()*0.5f,
									fh * 260 / 1845-bm.getHeight()*0.5f, null);
						}
					}
					logStr = "43";
					
				} catch (Exception e) {
				}

			}

		}
		RectF rectfWeekendInfo = new RectF();
		RectF rectWeekend = new RectF();
		float yDetails;
		float WeekendInfoW = rectfWeekendInfo.left + rectfWeekendInfo.width()/7,
		WeekendInfoH = rectfWeekendInfo.top + rectfWeekendInfo.width()/7;
		TimerTask ttfutureDx;
		public int futureDx;
		int futureDxTemp;

		/**
		 * Draws up to five tip icons from the first five codes, stacked under the warning icon at
		 * xWarn. Codes that are null, not positive or without an icon leave no gap, because
		 * vintTemp counts only drawn icons. For a 60-pixel icon the rows are 102 pixels apart.
		 */
		private void drawTips(Canvas cvs, Integer[] one, int dx, int dy) {
			if(one != null){
				paint.setColor(HZDR.CLR_F3);
				paint.setTextSize(PaintUtil.fontS_4);
				for (intTemp = 0, vintTemp = 0; intTemp < one.length
						&& intTemp < 5; intTemp++) {
					if ((one[intTemp] != null) && one[intTemp] > 0)
						if ((bm = WXTSPic.get(one[intTemp])) != null) {
							strTemp = "";
							strTemp = drawTipsDes(one[intTemp]);
							if (strTemp.equals(""))
								strTemp = "\u6e29\u99a8\u63d0\u793a";
							cvs.drawBitmap(bm, xWarn
									+ dx-bm.getWidth()*0.5f,
									fh * 260 / 1845 + bm.getHeight() + vintTemp
											* bm.getHeight() * 1.7f, null);
							vintTemp++;
						}
				}
			}
		}

		/**
		 * Codes 1 to 11 map to fixed strings; any other code returns strTemp unchanged, which
		 * drawTips has just set to "", so its fallback string applies.
		 */
		private String drawTipsDes(Integer imgN) {
			switch (imgN) {
			case 1:
				strTemp = "\u6ce8\u610f\u9632\u6d2a";
				break;
			case 2:
				strTemp = "\u8def\u6ed1\u9632\u96f7";
				break;
			case 3:
				strTemp = "\u96e8\u96ea\u9632\u6ed1";
				break;
			case 4:
				strTemp = "\u9632\u51bb\u4fdd\u6e29";
				break;
			case 5:
				strTemp = "\u51b0\u96f9\u9632\u6ed1";
				break;
			case 6:
				strTemp = "\u8bf7\u5e26\u96e8\u4f1e";
				break;
			case 7:
				strTemp = "\u6ce8\u610f\u4fdd\u6696";
				break;
			case 8:
				strTemp = "\u8bf7\u5e26\u53e3\u7f69";
				break;
			case 9:
				strTemp = "\u6ce8\u610f\u9632\u6bd2";
				break;
			case 10:
				strTemp = "\u6709\u98ce\u5927";
				break;
			case 11:
				strTemp = "\u7a7a\u6c14\u6c61\u67d3";
				break;
			}
			return strTemp;
		}


		/**
		 * Returns false without handling while ifnodataT is false. In consent mode the dialog's
		 * buttons take the touch; otherwise touches above futureTop feed the pager, and the up
		 * event runs the tap areas: speaker, warning icon, edge snapping and the refresh icon.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			try {
				if (!ifnodataT) {
					return false;
				}

				if (dialog_request_net == 1) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						tdx = (int) event.getX();
						tdy = (int) event.getY();
						// The button row is the bottom dialog_bh of a dialog_h-high dialog
						// centered on fh/2; the left half is button 1 and the right half button 2.
						if (tdy > fh * 0.5f + dialog_h * 0.5f - dialog_bh
								&& tdy < fh * 0.5f + dialog_h * 0.5f) {
							if (tdx < fw * 0.5f) {
								DSound.playTouchSound(at);
								btn_press = 1;
							} else {
								DSound.playTouchSound(at);
								btn_press = 2;
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						tux = (int) event.getX();
						tuy = (int) event.getY();
						if (tuy > fh * 0.5f + dialog_h * 0.5f - dialog_bh
								&& tuy < fh * 0.5f + dialog_h * 0.5f) {
							// The right button accepts: it records .sp_tip_net, asks for a
							// location when the location id is missing or shorter than 9
							// characters, and broadcasts b_req_loc. Without network it shows a
							// message whose button type 1 finishes the activity. The left button
							// finishes at once.
							if (tux > fw * 0.5f) {

								dialog_request_net = 2;
								at.vhome.postInvalidate();
								fu.writePublic(at, ".sp_tip_net", "");
								if (at.getNetStatus()) {
									if (at.lbsId == null
											|| at.lbsId.length() < 9)
										at.reqLocation(false);
									at.bTipNet = false;
									at.req_loc = false;
									Intent it = new Intent("b_req_loc");
									it.putExtra("from", "activity");
									at.sendBroadcast(it);
								} else {
									DDialog dialog = new DDialog(at, fw,
											fh);
									dialog.setContent("\u7f51\u7edc\u65e0\u8fde\u63a5\uff0c\u8bf7\u8fde\u63a5\u7f51\u7edc\u540e\u518d\u8bd5");
									dialog.setBtn(null, "\u786e\u5b9a");
									dialog.show(new DDialog.Callback() {
										@Override
										public void onClick(int eType, String tag) {
											switch (eType) {
											case 1:
												at.finish();
												break;
											default:
												break;
											}
										}
									}, "NONET");
								}

							} else
								at.finish();
						}
						btn_press = 0;
						break;
					case MotionEvent.ACTION_MOVE:
						tmx = (int) event.getX();
						tmy = (int) event.getY();
						// Clears the highlight only when the finger moved past the sill on both
						// axes.
						if (Math.abs(tmx - tdx) > HZDodo.sill
								&& Math.abs(tmy - tdy) > HZDodo.sill) {
							btn_press = 0;
						}
						break;
					default:
						break;
					}
					postInvalidate();
				} else {
					// Touches in the forecast area below futureTop are not passed to the pager, so
					// they cannot swipe pages.
					if (event.getY() < futureTop) {
						super.onTouchEvent(event);
					}
					if (velocityTracker == null) {
						velocityTracker = VelocityTracker.obtain();
					}
					velocityTracker.addMovement(event);
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						tdx = (int) event.getX();
						tdy = (int) event.getY();
						// Touch 5 is set only inside the square of half-size vcityLeft around the
						// warning icon, and only if the current page has warnings.
						if (tdx > xWarn-vcityLeft && tdx < xWarn+vcityLeft
								&& tdy > yWarn-vcityLeft && tdy < yWarn+vcityLeft
								&& at.ht_wt.get(ltAllCity.get(s_i)[0]).get("warn") != null && at.ht_wt
								.get(ltAllCity.get(s_i)[0]).get("warn").size() > 0) {
							touch = 5;
						}
						break;
					case MotionEvent.ACTION_UP:
						tux = (int) event.getX();
						tuy = (int) event.getY();

						// The velocity tracker is read and recycled on every up event and obtained
						// again on the next touch.
						tmpvt = velocityTracker;
						tmpvt.computeCurrentVelocity(1000);
						velocityX = (int) tmpvt.getXVelocity();
						Logger.i("goodWeatherUp====="+goodWeather);
						if (velocityTracker != null) {
							velocityTracker.recycle();
							velocityTracker = null;
						}
						if (tux < fw / 6) {
							if (tuy < fh * 100 / 1845 + bm_speak.getHeight()) {
								DSound.playTouchSound(at);
								// The usage post goes out at most once per calendar day: .postS
								// holds the last date and is rewritten after posting.
								lastTime = fu.read(DataMng.getFilePath(at)
										+ ".postS");
								if (lastTime != null) {
									lastTime = lastTime.trim();
									if (!StrUtil.formatTime1(
											System.currentTimeMillis()).equals(
											lastTime)) {
										postLog.post(0,
												"action=speak&channel=" + at.channel,
												null);
										fu.writePublic(
												at,
												".postS",
												StrUtil
														.formatTime1(System
																.currentTimeMillis()));
									}
								} else {
									postLog.post(0, "action=speak&channel="
											+ at.channel, null);
									fu.writePublic(at, ".postS", StrUtil
											.formatTime1(System
													.currentTimeMillis()));
								}
								// With ttsState 0 it reads the saved text aloud: .readData for the
								// first page, .readData plus the city id for other pages, or a
								// fixed message when the file is empty. Any other ttsState stops
								// speech and resets the icon.
								if (ifFirstScreen) {
									if (ttsState == 0) {
										new TTSUtil(at, VHome.this, true);
										strTemp = fu
												.read(DataMng.getFilePath(at)
														+ ".readData");
										if (strTemp != null && strTemp.length() > 0) {
											tts.Speaking(strTemp);
										} else
											tts.Speaking("\u672a\u8bfb\u53d6\u5230\u5185\u5bb9");
									} else {
										tts.stop();
										bm_speak = im
												.getBmId(R.drawable.speak_s2);
									}
								} else {
									if (ttsState == 0) {
										new TTSUtil(at, at.vhome, true);
										strTemp = fu
												.read(DataMng.getFilePath(at)
														+ ".readData"
														+ at.searchId);
										if (strTemp != null && strTemp.length() > 0) {
											tts.Speaking(strTemp);
										} else
											tts.Speaking("\u672a\u8bfb\u53d6\u5230\u5185\u5bb9");
									} else {
										tts.stop();
										bm_speak = im
												.getBmId(R.drawable.speak_s2);
									}
								}

							}
						}
						// A tap in the right fifth between 200/1845 and 350/1845 of the height
						// opens the warning overlay over the whole view when lt_warn has entries;
						// the overlay is made once and reused.
						if (tux > fw * 0.8f && tuy > fh * 200 / 1845
								&& tuy < fh * 350 / 1845) {
							if (lt_warn != null && lt_warn.size() > 0) {
								DSound.playTouchSound(at);
								if (vwarn == null) {
									vwarn = new VWarning(at, fw, fh);

								}
								 vwarn.update(lt_warn);
								 addView(vwarn);
								 vwarn.layout(0, 0, fw, fh);
								 warning_added = true;
							}
						}

						// An up in the forecast area snaps back to the current page. Otherwise dx
						// is compared with 0 and with (s_c - 1) * fw, which is 2160 for three
						// pages at fw 1080, to snap to the first or the current page, with a toast
						// when the finger also moved vertically past the sill.
						if (tuy > futureTop) {
							toScrollTo(s_i, false);
						} else if (dx <= 0) {
							if (Math.abs(tuy - tdy) > HZDodo.sill) {
								if (s_c == 1) {
									at.showToast("\u53ea\u6709\u4e00\u9875,\u8bf7\u6dfb\u52a0\u57ce\u5e02\u3002");
								} else
									at.showToast("\u5f53\u524d\u4e3a\u7b2c\u4e00\u9875");
							}
							toScrollTo(0, false);
						} else if (dx >= (s_c - 1) * fw) {
							if (Math.abs(tuy - tdy) > HZDodo.sill)
								at.showToast("\u5df2\u5230\u6700\u540e\u4e00\u9875");
							toScrollTo(s_i, false);
						} else {
							intTemp = 0;
						}

						// Refresh icon tap on the first page: with network it requests the
						// location at once, broadcasts b_req_loc_now, starts the spin and stops
						// speech.
						if (tux > fw/2 && tux < fw - fw/3 &&
								tuy > fh * 150 / 1845 - req_wea.getHeight() && tuy <
								fh * 200 / 1845 && ifFirstScreen) {
							DSound.playTouchSound(at);
							if(at.getNetStatus()){
								at.reqLocation(true);
								Intent it = new Intent("b_req_loc_now");
								it.putExtra("from", "activity");
								at.sendBroadcast(it);
								startAnimate();
								if(tts != null)
								tts.stop();
							}else{
								at.showToast("\u7f51\u7edc\u65e0\u8fde\u63a5");
							} 
						}
						// Every up resets the pressed state.
						touch = -1;
						intTemp = 0;
						nicedayshow = 0;
						break;
					case MotionEvent.ACTION_MOVE:
						tmx = (int) event.getX();
						tmy = (int) event.getY();
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				Logger.e(log1, "VCity onTouchEvent() " + e.toString());

			}
			// Consumes every event that gets past the early ifnodataT return.
			postInvalidate();
			return true;
		}

		/**
		 * Spins the refresh icon: the matrix is reset to the icon's spot and, on the timer thread,
		 * turned 30 degrees about the icon's center every 100 ms, one full turn per 1.2 s.
		 */
		private void startAnimate() {
			try {
				stopAnimate();
				if (timer == null) {
					timer = new Timer();
				}
				if (rotateMatrix == null) {
					rotateMatrix = new Matrix();
				}
				rotateMatrix.setTranslate(fw / 2+fw/12+fw/48, fh * 170/1845-req_wea.getHeight());
				task = new TimerTask() {
					@Override
					public void run() {
						rotateMatrix.postRotate(30, fw / 2  
								+fw/12+fw/48+req_wea.getWidth() / 2,
								fh * 170/1845-req_wea.getHeight() / 2);
						vcity.postInvalidate();
					}
				};
				timer.schedule(task, 0, 100);
			} catch (Exception e) {
				Logger.e("about" + " startAnimate " + e.toString());
			}
		}

		/**
		 * Cancels only the task; the matrix and the timer stay for the next start.
		 */
		public void stopAnimate() {
			if (task != null) {
				task.cancel();
				task = null;
			}
		}

		/**
		 * Runs when paging settles on s_i: sets the title and at.searchId from that page's entry
		 * and loads its cached file; when the page changed it also resets speech, background and
		 * retry state and requests weather through reqWt.
		 */
		@Override
		protected void onComplete(int s_i) {
			Logger.i("\u5df2\u7ecf\u5230" + s_i + "\u5c4f");
			DR.curPage = s_i;
			if (ltAllCity != null) {
				// startF blocks this work, and the index must lie inside ltAllCity.
				if (!startF && s_i >= 0 && s_i < ltAllCity.size()) {

					cityIds = ltAllCity.get(s_i);
					if (cityIds != null && cityIds.length == 3) {
						// The title is the text after the last '_' of field 1, so "a_b_c" gives
						// "c"; a name with no '_' after its first character gives a fixed string.
						if (cityIds[1] != null && cityIds[1].indexOf("_") > 0) {
							title = cityIds[1].substring(cityIds[1].lastIndexOf("_") +
									1, cityIds[1].length());
						} else
							title = "\u672a\u77e5";
						at.searchId = cityIds[0];
						at.vhome.postInvalidate();
						if(s_i == 0)ifFirstScreen = true;
						else ifFirstScreen = false;
						
						
						if (FileUtil.isExists(DataMng.getFilePath(at)
								+ at.searchId) != null) {
							at.initWt(DataMng.getWeatherInfo(at, at.searchId),
									at.ht_wt);
						}

						// at.vcity_s_d remembers the last settled page, so these resets run once
						// per page change. dynamicTypeTemp -1 makes addLoopImg rebuild, and nodata
						// -1 allows drawView one cache reload.
						if (at.vcity_s_d != s_i) {
							Logger.d("stratService()1");
							if(tts != null)
							tts.stop();
							futureDx = 0;
							at.vcity_s_d = s_i;
							dynamicTypeTemp = -1;
							nodata = -1;

							reqWt(cityIds[0]);
							at.constraint = true;
							s_it = -1;
						}
						// Sends a request even when the page index is unchanged, as long as
						// ifaddLoopImg and at.ifcallbackInfo are both true; clearing both flags
						// here keeps it from repeating.
						if (ifaddLoopImg && at.ifcallbackInfo == true) {
							Logger.d("stratService()2");
							reqWt(cityIds[0]);
							ifcallbackInfo = at.ifcallbackInfo = false;
						}

						// Offline, with a cached file older than one hour (3600000 ms), it
						// broadcasts netdown for the city once per visit, tracked by s_it.
						if (!at.getNetStatus()
								&& Math
										.abs(System.currentTimeMillis()
												- FileUtil
														.fileLastModify(DataMng
																.getFilePath(at)
																+ cityIds[0])) > 3600000 * 1
								&& s_it != s_i) {
							Intent itsearched = new Intent("netdown");
							itsearched.putExtra("cityId", cityIds[0]);
							at.sendBroadcast(itsearched);
							s_it = s_i;
						}
					}

					// Stops the update dots. ifnodataT is cleared when the page has data and set
					// again by drawView on its next pass; both touch handlers ignore events while
					// it is false.
					cancelIt();
					s_dTemp = ltAllCity.get(s_i)[0];
					if (s_dTemp != null
							&& at.ht_wt.get(s_dTemp) != null
							&& (lt_draw = at.ht_wt.get(s_dTemp).get("cur")) != null
							&& lt_draw.size() > 0
							&& lt_draw.get(0) != null
							&& at.ht_wt.get(s_dTemp).get("future") != null) {
						ifnodataT = false;
					}
					at.vhome.postInvalidate();
					postInvalidate();
				}
			}

		}

		/**
		 * Starts the background from cached data when at.ht_wt holds the city, otherwise sets
		 * ifaddLoopImg so onComplete retries. When the cached file is older than an hour it queues
		 * the city once, asks the activity to fetch, starts the service if needed and broadcasts
		 * the request at most every 2 s.
		 */
		void reqWt(String cityId) {
			if (at.ht_wt.get(cityId) != null) {
				cancelBg();

				at.vhome.addLoopImg(at.ht_wt.get(cityId).get("cur"), at.ht_wt
						.get(cityId).get("warn"));
				ifaddLoopImg = false;
			} else {
				
				ifaddLoopImg = true;
			}
				// An empty request list means nothing is pending, so the update dots are stopped;
				// cancelIt also drops the list.
				if (at.weatherRequestList != null
						&& at.weatherRequestList.size() <= 0)
					cancelIt();
				if (Math.abs(System.currentTimeMillis() - FileUtil
						.fileLastModify(DataMng.getFilePath(at) + cityId)) > 3600000 * 1) {
					if (at.getNetStatus()) {
						if (at.weatherRequestList != null) {
							intTemp = 0;
							intTemp1 = at.weatherRequestList.size();
							for (; intTemp < intTemp1; intTemp++) {
								// A city already in the request list returns here, before the
								// broadcast below.
								if (at.weatherRequestList.get(intTemp).equals(
										cityId)) {
									return;
								}
							}
						}
						if (at.weatherRequestList == null)
							at.weatherRequestList = new ArrayList<String>();
						// The location city is not queued here, and the immediate reqWeather call
						// is made only on page 0 with no consent dialog.
						if (at.weatherRequestList != null && !cityId.equals(at.lbsId)) {
							at.weatherRequestList.add(cityId);
							if (dialog_request_net != 1 && at.vcity_s_d == 0)
								at.reqWeather(true, true);
						}

					} else {
						// Offline, both callback flags go back to true so a later onComplete tries
						// again.
						at.ifcallbackInfo = true;
						ifcallbackInfo = true;
					}
					

					// Also sets at.searchId to this city as a side effect.
					it.putExtra("cityId", at.searchId = cityId);
					it.putExtra("search", true);
					
					if(!DR.isStartService){
						at.stratService();
					}
					Logger.d("stratService()");
				
				
				if(DataMng.getWeatherInfo(at, at.searchId) != null)
					fu.writePublic(at, ".weather_request", DataMng.getWeatherInfo(at, at.searchId)+
							",System.currentTimeMillis() - lastReqTime::::"+
							(System.currentTimeMillis() - lastReqTime));
					// Broadcast throttle: a call within 2000 ms of the last broadcast is dropped,
					// while a negative difference (clock moved back) is let through. Example: last
					// broadcast at t, a call at t + 1500 sends nothing.
					if(System.currentTimeMillis() -  lastReqTime>2000||System.currentTimeMillis() -  lastReqTime<0){
						at.sendBroadcast(it);
						lastReqTime = System.currentTimeMillis();
						Logger.d("System.currentTimeMillis() - lastReqTime"+(System.currentTimeMillis() - lastReqTime));
						Logger.d("\u5927\u4e8e2s");
					}
					
				
			}
		}

		/**
		 * Time of the last broadcast; it starts at 0, so the first call always sends.
		 */
		private long lastReqTime;
	}

	public String searchTempCityID;
	private String curCity;

	// Consent dialog over a dark overlay. The body height dialogmdh is 560/1845 of the height
	// minus both bands, so for fh 1845 the body is 280 and the whole card is 560 tall and
	// centered; the text lines start dialog_th plus two line heights below the card top.
	private void drawRequestNet(Canvas canvas) {
		paint.setColor(Color.argb(225, 0, 0, 0));
		canvas.drawRect(0, 0, fw, fh, paint);
		dialogmdh = 560 * fh / 1845 - 2 * dialogtth;
		paint.setColor(-1);
		rectf.set(fw / 2 - dialogw / 2, fh / 2 - dialogmdh / 2 - dialogtth, fw
				/ 2 + dialogw / 2, fh / 2 + dialogmdh / 2 + dialogbth);
		canvas.drawRoundRect(rectf, r_16, r_16, paint);
		paint.setColor(-3618616);
		canvas.drawLine(fw / 2 - dialogw / 2, fh / 2 - dialogmdh / 2, fw / 2
				+ dialogw / 2, fh / 2 - dialogmdh / 2, paint);
		paint.setTextSize(PaintUtil.fontS_4);
		paint.setColor(HZDR.CLR_F3);
		for (intTemp = 0, intTemp1 = (int) (rectf.top + dialog_th + PaintUtil.fontS_3 * 2); intTemp < tips_net.length; intTemp++) {
			canvas.drawText("" + tips_net[intTemp],
					(int) (fw * 0.1f + PaintUtil.fontS_3), intTemp1, paint);
			intTemp1 += PaintUtil.fontS_3;
		}
		if (btn_press == 1) {
			// The pressed button is shaded with a shape rounded only at its outer bottom corner
			// (bottom-left for the left button, bottom-right for the right), in line with the
			// card's corners. Each shape is built once and kept.
			if (leftDrawable == null) {
				leftDrawable = new ShapeDrawable(new RoundRectShape(new float[] {
						0, 0, 0, 0, 0, 0, r_16, r_16 }, null, null));
			}
			leftDrawable.setBounds(fw / 2 - dialogw / 2, fh / 2 + dialogmdh / 2,
					fw / 2, fh / 2 + dialogmdh / 2 + dialogbth);
			leftDrawable.getPaint().setColor(HZDR.CLR_B8);
			leftDrawable.draw(canvas);
		} else if (btn_press == 2) {
			if (rightDrawable == null) {
				rightDrawable = new ShapeDrawable(new RoundRectShape(new float[] { 0,
						0, 0, 0, r_16, r_16, 0, 0 }, null, null));
			}
			rightDrawable.setBounds(fw / 2, fh / 2 + dialogmdh / 2, fw / 2
					+ dialogw / 2, fh / 2 + dialogmdh / 2 + dialogbth);
			rightDrawable.getPaint().setColor(HZDR.CLR_B8);
			rightDrawable.draw(canvas);
		}
		paint.setColor(-3618616);
		canvas.drawLine(fw / 2 - dialogw / 2, fh / 2 + dialogmdh / 2, fw / 2
				+ dialogw / 2, fh / 2 + dialogmdh / 2, paint);
		canvas.drawLine(fw / 2, fh / 2 + dialogmdh / 2, fw / 2, fh / 2
				+ dialogmdh / 2 + dialogbth, paint);

		paint.setTextSize(PaintUtil.fontS_4);
		if (btn_press == 1)
			paint.setColor(HZDR.CLR_B1);
		else
			paint.setColor(HZDR.CLR_F1);
		canvas.drawText("\u9000\u51fa", fw / 2 - dialogw / 4
				- paint.measureText("\u786e\u5b9a") / 2, fh / 2 + dialogmdh / 2
				+ dialogbth / 2 + PaintUtil.fontHH_4, paint);

		if (btn_press == 2)
			paint.setColor(HZDR.CLR_B1);
		else
			paint.setColor(HZDR.CLR_B2);
		canvas.drawText("\u540c\u610f", fw / 2 + dialogw / 4
				- paint.measureText("\u786e\u5b9a") / 2, fh / 2 + dialogmdh / 2
				+ dialogbth / 2 + PaintUtil.fontHH_4, paint);

		paint.setFakeBoldText(false);
		// The header band reuses the title-bar gradient, whose top corners are rounded like the
		// card.
		btmDrawable1.setBounds(fw / 2 - dialogw / 2, fh / 2 - dialogmdh / 2
				- dialogtth, fw / 2 + dialogw / 2, fh / 2 - dialogmdh / 2);
		btmDrawable1.draw(canvas);
		paint.setColor(HZDR.CLR_B1);
		paint.setTextSize(PaintUtil.fontS_4);
		canvas.drawText("\u6e29\u99a8\u63d0\u793a", fw / 2 - paint.measureText("\u6e29\u99a8\u63d0\u793a") / 2,
				fh / 2 - dialogmdh / 2 - dialogtth / 2 + PaintUtil.fontHH_4,
				paint);
	}

	// Parent-level taps on the strip below the pager and on the top bar; returns false when
	// ifnodataT is false. at.isKeyUp is cleared first so initHistoryCity and initSearch re-place
	// reused pages for this touch-driven change.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			at.isKeyUp = false;
			if (!vcity.ifnodataT) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// While the weekend overlay is open, down is swallowed and up only closes it.
				if (vcity.weekendInfo) {
					return true;
				}
				tdx = (int) event.getX();
				tdy = (int) event.getY();
				at.touch = 1;
				// Down regions: bottom right (touch 1), the bottom-left third on the first page
				// (4), the top strip's left sixth on the settings, feedback or function view (1),
				// and its right sixth on the first page (2).
				if (tdx > fw * 4 / 5 && tdy > fh * 116 / 128) {
					touch = 1;
				} else if (tdx < fw / 3 && tdy > fh * 116 / 128) {
					if (ifFirstScreen) {
						touch = 4;
					}
				} else if (tdy < fh * 10 / 128) {
					if (tdx < fw / 6) {
						if (curView == DR.V_SET || curView == DR.V_FEEDBACK || curView == DR.V_FUNCTION) {
							touch = 1;
						}
					} else if (tdx > fw * 5 / 6 && ifFirstScreen) {
						touch = 2;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (vcity.weekendInfo) {
					vcity.daysNum = -1;
					vcity.weekendInfo = false;
					vcity.postInvalidate();
					return true;
				}
				tux = (int) event.getX();
				tuy = (int) event.getY();
				at.touch = 0;
				// Up actions by current view: settings goes back to the city view, function to
				// about, and about and feedback to settings. On the city view the bottom right
				// opens history, the bottom left opens the nice-day page, and the top right opens
				// settings on the first page.
				if (curView == DR.V_SET) {
					at.chgtoView(DR.v_L_to_R, DR.V_SET, DR.V_CITY);
				} else if (curView != DR.V_ABOUT && curView != DR.V_FEEDBACK) {
					if (curView == DR.V_FUNCTION) {
						at.chgtoView(DR.v_L_to_R, curView, DR.V_ABOUT);
					} else if (tux > fw * 4 / 5 && tuy > fh * 116 / 128) {
						DSound.playTouchSound(at);
						if (tts != null) {
							tts.stop();
						}
						cancelBg();
						at.chgtoView(DR.v_R_to_L, DR.V_CITY, DR.V_HISTORY);
					} else if (ifFirstScreen && at.lbsId != null
							&& !at.lbsId.equals("NA") && at.lbsId.length() == 9
							&& isGoodWea && tux < fw / 3 && tuy > fh * 116 / 128) {
						// The nice-day page needs a 9-character location id that is not "NA", plus
						// isGoodWea as set by onDraw.
						DSound.playTouchSound(at);
						at.chgtoView(DR.v_R_to_L, DR.V_CITY, DR.V_NICEDAY);
					} else if (tuy < fh * 10 / 128 && tux > fw * 5 / 6) {
						Logger.i("-----\u8df3\u8f6c\u8bbe\u7f6e\u9875\u9762");
						if (ifFirstScreen) {
							if (tts != null) {
								tts.stop();
							}
							at.chgVSet();
						}
					}
				} else {
					at.chgtoView(DR.v_L_to_R, curView, DR.V_SET);
				}
				touch = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				tmx = (int) event.getX();
				tmy = (int) event.getY();
				// Moving past the sill on either axis cancels the press.
				if (Math.abs(tmx - tdx) > HZDodo.sill
						|| Math.abs(tmy - tdy) > HZDodo.sill) {
					touch = -1;
				}
				break;
			default:
				break;
			}
			postInvalidate();
		} catch (Exception e) {
			Logger.e(log, "VHome onTouchEvent() " + e.toString());
		}
		return true;
	}

	// Children are placed by the explicit layout() calls in the init methods; leaving this empty
	// keeps RelativeLayout from laying them out again on each layout pass.
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	// Rebuilds the page list from the saved files and refreshes vcity and vhistory. Page 0 is the
	// current-city file when present, followed by the saved history entries other than the
	// location city. On the first page it may show the consent dialog and return early, or else
	// start the background; it then sends a location report at most every seven days.
	public void update(int vHome, Object obj) {
		try {
			setFocusable(true);
			setFocusableInTouchMode(true);
			requestFocus();
			// goodFutureDay is read here for initNiceDay, which needs it set.
			goodFutureDay = fu.read(DataMng.getFilePath(at) + ".goodFutureDay");
			futureState = 0;
			strTemp = fu.read(DataMng.getFilePath(at) + ".cityHistory");
			if (FileUtil.isExists(DataMng.getFilePath(at) + ".curCity") != null) {
				curCity = fu.read(DataMng.getFilePath(at) + ".curCity");
			}
			if (strTemp == null || strTemp.equals("")) {
				// With no history, a one-entry default in the same "id,name,flag&" form is used.
				strTemp = "101010100,\u5317\u4eac_\u5317\u4eac_\u5317\u4eac,1&";
			}
			if (strTemp != null) {
				if (ltAllCity != null) {
					ltAllCity.clear();
					ltAllCity = null;
				}
				if (ltAddCity != null) {
					ltAddCity.clear();
					ltAddCity = null;
				}
				ltAllCity = new ArrayList<String[]>();
				ltAddCity = new ArrayList<String[]>();
				if (curCity != null && !curCity.equals("")) {
					// Appending ",0" gives the current-city line the three fields history entries
					// have: "id,a_b_c" becomes {"id", "a_b_c", "0"}, which passes onComplete's
					// length check.
					String[] lbsCitys = (curCity.trim() + ",0").split(",");
					ltAllCity.add(lbsCitys);
				}
				strTemp = strTemp.trim();
				strs = strTemp.split("&");
				for (intTemp = 0; intTemp < strs.length; intTemp++) {
					// Entries are split by '&' and then by ','; only three-field entries are kept.
					// The entry matching at.lbsId is not added again but, on the first page,
					// supplies title, province and city from its '_' parts.
					if ((add = strs[intTemp].split(",")) != null && add.length == 3) {
						if (add[0].equals("" + at.lbsId)) {
							if (ifFirstScreen) {
								if (curCity != null) {
									title = curCity.trim().split("_")[2];
								} else {
									title = add[1].split("_")[2];
								}
								province = add[1].split("_")[0];
								city = add[1].split("_")[1];
							}
						} else {
							ltAllCity.add(add);
							ltAddCity.add(add);
						}
					}
				}
				// number of pages holding four cities each
				intTemp = (ltAllCity.size() - 1) / 4
						+ ((ltAllCity.size() - 1) % 4 > 0 ? 1 : 0);
				vcity.update1(null, ltAllCity.size());
				// intTemp counts every page except the first in groups of four: nine pages give 8
				// / 4 + 0 = 2 history pages, ten give 2 + 1 = 3.
				vhistory.update(ltAddCity, intTemp);
			} else {
				vcity.update1(null, 1);
				vhistory.update(null, 1);
			}
			if (ifFirstScreen) {
				// Offline, a b_weather_request broadcast flagged loop is sent.
				if (!at.getNetStatus()) {
					Intent itWrite = new Intent("b_weather_request");
					itWrite.putExtra("loop", true);
					at.sendBroadcast(itWrite);
				}
				if (vcity != null) {
					vcity.toScrollTo(0, false);
				}
				// The consent choice is made once, while dialog_request_net is 0: the text is
				// wrapped and the dialog height computed. When at.bTipNet asks for the dialog,
				// update returns here without starting the background or the location report.
				if (dialog_request_net == 0) {
					paint.setTextSize(PaintUtil.fontS_4);
					tips_net = StrUtil.getDesArray(
							"\u672c\u8f6f\u4ef6\u9700\u8981\u8054\u7f51\u4ece\u201c\u4e2d\u56fd\u5929\u6c14\u7f51\u201d\u83b7\u53d6\u6570\u636e\uff0c\u4f1a\u6d88\u8017\u8f83\u5c11\u7684\u6570\u636e\u6d41\u91cf\uff0c\u8bf7\u540c\u610f\u540e\u7ee7\u7eed\u8bbf\u95ee",
							(int) (fw * 0.8f - PaintUtil.fontS_3 * 2), paint);
					dialog_request_net = at.bTipNet ? 1 : 2;
					if (dialog_request_net == 1) {
						dialog_ch = (tips_net.length + 2) * PaintUtil.fontS_3;
						dialog_h = dialog_th + dialog_ch + dialog_bh;
						postInvalidate();
						vcity.postInvalidate();
						vhistory.postInvalidate();
						return;
					}
				}
				if (at.lbsId != null && at.ht_wt != null && at.ht_wt.get(at.lbsId) != null) {
					addLoopImg(at.ht_wt.get(at.lbsId).get("cur"), at.ht_wt.get(at.lbsId).get("warn"));
				}
			}
			lastTime = fu.read(DataMng.getFilePath(at) + ".postLoc");
			postLog = new PostLog(callback, at);
			if (lastTime != null) {
				// .postLoc holds milliseconds; a report goes out when it is older than 604800000
				// ms (seven days) or missing. Content that is not a number throws, and the catch
				// scrolls back to page 0.
				long LLastTime = Long.parseLong(lastTime.trim());
				if (System.currentTimeMillis() - LLastTime > 604800000L) {
					postLog.post(0, "action=loc&channel=" + at.channel + "&province=" + province
							+ "&locCity=" + city + "&District=" + title, null);
					fu.writePublic(at, ".postLoc", Long.toString(System.currentTimeMillis()));
				}
			} else {
				postLog.post(0, "action=loc&channel=" + at.channel + "&province=" + province
						+ "&locCity=" + city + "&District=" + title, null);
				fu.writePublic(at, ".postLoc", Long.toString(System.currentTimeMillis()));
			}
		} catch (Exception e1) {
			vcity.toScrollTo(0, false);
			Logger.e("VHome::update()=" + e1.toString());
		}
		postInvalidate();
		vcity.postInvalidate();
		vhistory.postInvalidate();
	}

	// Removes the warning overlay added by VCity's tap handler, at most once per add.
	public void removeWarning() {
		if (warning_added) {
			if (vwarn != null) {
				removeView(vwarn);
			}
			warning_added = false;
		}
	}

	GradientDrawable btmDrawable1;
	GradientDrawable btmDrawable2;
	public int tthh;
	
	// TTSUtil callback: state 0 stops the speaker animation and 1 starts it; any state is stored
	// in ttsState.
	@Override
	public void sendMessage(int state) {
		try {
			ttsState = state;
			if (state == 0) {
				cancelSpeakIt();
			} else if (1 == state) {
				startSpeak();
			}
			vcity.postInvalidate();
		} catch (Exception e) {
			Logger.e(log, "VHome sendMessage() " + e.toString());
		}
	}

	// Stops speech only when the last reported state was not 0.
	public void destroy() {
		try {
			if (ttsState != 0) {
				tts.stop();
			}

		} catch (Exception e) {
			Logger.e(log, "VHome destroy() " + e.toString());
		}
	}

	// Scratch fields shared across methods: strs, add, strTemp and intTemp are overwritten by
	// update, the drawing code and the animation code, so their values do not carry between calls.
	String[] strs, add;
	public ArrayList<String[]> ltAllCity;
	ArrayList<String[]> ltAddCity;
	List<String[]> lt_draw, lt_warn;
	private String curMaxTemp;
	public String strTemp;
	// Content of the .goodFutureDay file as read by the last update; initNiceDay splits it at
	// "@_@".
	public String goodFutureDay;
	private boolean isGoodWea;

	// Picks a background category from the weather code at index 6 of the current record and
	// starts its animations; dynamicTypeTemp (0 to 7) skips the restart when the category is
	// unchanged. Warnings start the icon cycle, and stopAnimation is re-armed for 20 s on each
	// call with a usable record.
	private void addLoopImg(List<String[]> lt_draw, List<String[]> lt_warn) {
		try {
			this.lt_warn = null;
			isSnow = false;
			if (lt_draw != null && lt_draw.size() > 0) {
				strs = lt_draw.get(0);
				if (strs != null && strs.length == 13 && strs[6].length()>0) {
					// The stopAnimation message is re-armed at the end with a 20 s delay, so it is removed first
					// to keep only one pending.
					at.handler.removeMessages(at.stopAnimation);
					// Each test is String.contains on a code list, so the code matches any
					// substring of the list: "05" matches "04,05,". The tests run in order and the
					// first match wins.
					if ("00,".contains(strs[6])) {
						isSnow = false;
						isCloudy = false;
						if (dynamicTypeTemp != 0) {
							clr_bm_bg = -14710088;
							bm_bg_d4 = im.getBmId(R.drawable.screen_blue_line);
							bm_bg_d5 = im.getBmId(R.drawable.screen_blue_dot);
							bm_bg_d1 = null;
							bm_bg_d2 = null;
							// This category pulses vPaint on the d4 and d5 layers instead of
							// scrolling.
							startBgAlphaChange1();
							dynamicType = 1;
							dynamicTypeTemp = 0;
						}
					} else if ("01,".contains(strs[6])) {
						isSnow = false;
						isCloudy = false;
						if (dynamicTypeTemp != 1) {
							clr_bm_bg = -14710088;
							bm_bg_d1 = im.getBmId(R.drawable.screen_cloudy_d1);
							bm_bg_d2 = null;
							startBgCartoonAcross(bm_bg_d1);
							bm_bg_d4 = null;
							bm_bg_d5 = null;
							dynamicType = 1;
							dynamicTypeTemp = 1;
						}
					} else if ("18,".contains(strs[6])) {
						isSnow = false;
						isCloudy = false;
						if (dynamicTypeTemp != 2) {
							clr_bm_bg = -10522757;
							bm_bg_d1 = im.getBmId(R.drawable.screen_fog_d1);
							bm_bg_d2 = null;
							bm_bg_d4 = null;
							bm_bg_d5 = null;
							startBgCartoonAcross(bm_bg_d1);
							dynamicType = 1;
							dynamicTypeTemp = 2;
						}
					} else if ("20,29,30,31,53,".contains(strs[6])) {
						isSnow = false;
						isCloudy = false;
						if (dynamicTypeTemp != 3) {
							clr_bm_bg = -8947344;
							bm_bg_d1 = im.getBmId(R.drawable.screen_haze_d1);
							bm_bg_d2 = null;
							bm_bg_d4 = null;
							bm_bg_d5 = null;
							startBgCartoonAcross(bm_bg_d1);
							dynamicType = 1;
							dynamicTypeTemp = 3;
						}
					} else if ("04,05,".contains(strs[6])) {
						isSnow = false;
						isCloudy = false;
						if (dynamicTypeTemp != 4) {
							clr_bm_bg = -13086616;
							bm_bg_d1 = im.getBmId(R.drawable.screen_sleet_d1);
							bm_bg_d2 = im.getBmId(R.drawable.screen_sleet_d11);
							bm_bg_d4 = null;
							bm_bg_d5 = null;
							// This category runs both falling layers and the rPaint pulse for the
							// overlay that onDraw adds for dynamicType 5.
							startBgMovedownQuick(bm_bg_d2);
							startBgMovedown(bm_bg_d1);
							startBgAlphaChange();
							dynamicType = 5;
							dynamicTypeTemp = 4;
						}
					} else if ("02,".contains(strs[6])) {
						isSnow = false;
						isCloudy = false;
						if (dynamicTypeTemp != 5) {
							clr_bm_bg = -13085338;
							bm_bg_d1 = im
									.getBmId(R.drawable.screen_overcast_d1);
							bm_bg_d2 = null;
							bm_bg_d4 = null;
							bm_bg_d5 = null;
							startBgCartoonAcross(bm_bg_d1);
							dynamicType = 1;
							dynamicTypeTemp = 5;
						}
					} else if ("03,07,08,09,10,11,12,19,21,22,23,24,25,,06,13,14,15,16,17,26,27,28,"
							.contains(strs[6])) {
						isSnow = false;
						isCloudy = false;
						clr_bm_bg = -13085338;
						// Codes before the ",," in the long list take the falling-layer branch;
						// codes after it take the snow branch.
						if ("03,07,08,09,10,11,12,19,21,22,23,24,25,,06,13,14,15,16,17,26,27,28,"
										.split(",,")[0].contains(strs[6])) {
							if (dynamicTypeTemp != 6) {
								bm_bg_d1 = im
										.getBmId(R.drawable.screen_sleet_d1);
								bm_bg_d2 = im
										.getBmId(R.drawable.screen_sleet_d11);
								bm_bg_d4 = null;
								bm_bg_d5 = null;
								startBgMovedown(bm_bg_d1);
								startBgMovedownQuick(bm_bg_d2);
								dynamicType = 3;
								dynamicTypeTemp = 6;
							}
						} else {
							if (dynamicTypeTemp != 7) {
								// The code must be a key of snowPic, and addRandomSnow must fill
								// the flake lists before startSnowDown reads 20 from each. A
								// running snow task is stopped before its lists are refilled.
								cancelStartSnowDown();
								LoadSnowImage(Integer.parseInt(strs[6]));
								addRandomSnow();
								bm_bg_d1 = null;
								bm_bg_d2 = null;
								bm_bg_d4 = null;
								bm_bg_d5 = null;
								isSnow = true;
								int curSnow = Integer.parseInt(strs[6]);
								// The fall period follows the snowPic groups: 30, 25 or 20 ms per
								// step, so the groups that pick the flake bitmaps also set the
								// speed.
								if (curSnow == 6 || curSnow == 13
										|| curSnow == 14) {
									startSnowDown(30);
								} else if (curSnow == 15 || curSnow == 26
										|| curSnow == 14) {
									startSnowDown(25);
								} else if (curSnow == 16 || curSnow == 17
										|| curSnow == 27 || curSnow == 28) {
									startSnowDown(20);
								}
								dynamicTypeTemp = 7;
							}
						}
					}
					// The warning cycle starts at 1, the first werPic frame.
					if (lt_warn != null && lt_warn.size() > 0) {
						this.lt_warn = lt_warn;
						loop_indexWarn = 1;
						startImgWarn();
					}
					at.handler.sendEmptyMessageDelayed(at.stopAnimation, 20000);
				}
			}
		} catch (Exception e) {
			Logger.e(log, "VHome addLoopImg() " + e.toString());
		}
	}

	private TimerTask startBgAlphaChange1;
	private TimerTask startBgCloudy;

	// Pulses vPaint's alpha between 0 and 255 in steps of 15 every 150 ms: 17 ticks up and 17
	// down, about 5.1 s per cycle. setLAlpha and isl are shared with startBgAlphaChange, so both
	// tasks are cancelled before this one starts.
	private void startBgAlphaChange1() {
		cancelttimgbgAlphaChange1();
		cancelttimgbgAlphaChange();
		startBgAlphaChange1 = new TimerTask() {
			@Override
			public void run() {
				if (!showDig) {
					vPaint.setStyle(Paint.Style.STROKE);
					if (setLAlpha <= 255 && isl) {
						if (setLAlpha == 255) {
							isl = false;
						} else
							setLAlpha += 15;
						vPaint.setAlpha(setLAlpha);
					} else if (setLAlpha >= 255 || !isl) {
						isl = false;
						if (setLAlpha == 0) {
							isl = true;
						} else
							setLAlpha -= 15;
						vPaint.setAlpha(setLAlpha);
					}
					postInvalidate();
				}
			}
		};
		if (at.timer == null) {
			at.timer = new Timer(true);
		}
		at.timer.schedule(startBgAlphaChange1, 0, 150);
	}

	

	// Every 35 ms moves the four cloud layers by dx plus 0, 0.45, 0.2 and 0.1 pixels; a layer
	// whose x passes the view width restarts at minus its own width.
	private void startBgCloudy() {
		cancelBgCloudy();
		startBgCloudy = new TimerTask() {
			@Override
			public void run() {
				if (!showDig) {
					if(cloudy1 != null){
						if(left1>getWidth())
							left1 = -cloudy1.getWidth();
					}
					left1+=dx;
					if(cloudy2 != null){
						if(left2>getWidth())
							left2 = -cloudy2.getWidth();
					}
					left2+=dx+0.45f;
					if(cloudy3 != null){
						if(left3>getWidth())
							left3 = -cloudy3.getWidth();
					}
					left3+=dx+0.2f;
					if(cloudy4 != null){
						if(left4>getWidth())
							left4 = -cloudy4.getWidth();
					}
					left4+=dx+0.1f;
					Logger.d("icer",left1+"");					
					Logger.d("icer",left2+"");
					Logger.d("icer",left3+"");
					Logger.d("icer",left4+"");
					postInvalidate();
				}
			}
		};
		if (at.timer == null) {
			at.timer = new Timer(true);
		}
		at.timer.schedule(startBgCloudy, 0, 35);
	}

	TimerTask tSpeak;
	int itSpeakloop = 0;

	// Alternates the speaker icon every 300 ms. Trace: the first tick turns -1 into 0 and the
	// increment makes it 1; the second shows speak_s2 and ends at 0; the third shows speak_s1 and
	// ends at 1, and so on. The task is kept in tSpeak for cancelSpeakIt.
	public void startSpeak() {
		itSpeakloop = -1;
		tSpeak = new TimerTask() {
			@Override
			public void run() {
				switch (itSpeakloop) {
				case -1:
					itSpeakloop = 0;
					break;
				case 0:
					bm_speak = im.getBmId(R.drawable.speak_s1);
					break;
				case 1:
					bm_speak = im.getBmId(R.drawable.speak_s2);
					itSpeakloop = -1;
					break;
				}
				vcity.postInvalidate();
				itSpeakloop++;
			}
		};
		if (at.timer == null) {
			at.timer = new Timer(true);
		}
		at.timer.schedule(tSpeak, 0, 300);
	}

	// Always resets the icon; redraws only when a task was running.
	public void cancelSpeakIt() {
		bm_speak = im.getBmId(R.drawable.speak_s2);
		itSpeakloop = -1;
		if (tSpeak != null) {
			tSpeak.cancel();
			tSpeak = null;
			Logger.i("----------cancelIt");
			vcity.postInvalidate();
		}
	}
	TimerTask ttimgIt;
	int itloop = -2;

	// The stopUpdate message fires after 19 s through at.handler, which is set up elsewhere. The dots cycle
	// once per second; the first tick only moves from -2 to 0.
	public void startIt() {
		if (at.handler != null) {
			at.handler.removeMessages(at.stopUpdate);
			at.handler.sendEmptyMessageDelayed(at.stopUpdate, 19000);
		}
		// While both flags are false, onComplete's extra reqWt call and drawView's no-data
		// handling are skipped.
		at.ifcallbackInfo = false;
		vcity.ifcallbackInfo = false;
		// Trace from itloop -2: the first tick sets 0 and the increment makes it 1, so updateStr
		// then holds the fixed label with two dots, then three, then one, two, three again.
		ttimgIt = new TimerTask() {
			@Override
			public void run() {
				if (!showDig) {
					switch (itloop) {
					case -2:
						itloop = 0;
						break;
					case 0:
						updateStr = "\u66f4\u65b0\u4e2d.";
						break;
					case 1:
						updateStr = "\u66f4\u65b0\u4e2d..";
						break;
					case 2:
						updateStr = "\u66f4\u65b0\u4e2d...";
						itloop = -1;
						break;
					}
					Logger.i("-----" + updateStr);
					postInvalidate();
					itloop++;
				}
			}
		};
		if (at.timer == null) {
			at.timer = new Timer(true);
		}
		at.timer.schedule(ttimgIt, 10, 1000);
	}
	// Stops the dots, removes the pending stopUpdate message and drops the whole request list, so
	// reqWt's duplicate check starts empty.
	public void cancelIt() {
		updateStr = "";
		itloop = -2;
		at.handler.removeMessages(at.stopUpdate);
		if (at.weatherRequestList != null) {
			at.weatherRequestList.clear();
			at.weatherRequestList = null;
		}
		if (ttimgIt != null) {
			ttimgIt.cancel();
			ttimgIt = null;
			Logger.i("----------cancelIt");
			postInvalidate();
		}
		}
	TimerTask ttimgbgLoopChange;

	// lightningLoopChange counts up to 5 every 150 ms after a 1 s delay, holds at 5 for 3 s and
	// then drops to 1; a value below -1 makes the task cancel itself.
	public void startBgLoopChange() {
		cancelBgLoopChange();
		lightningLoopChange = 0;
		LoopChangeTime1 = 0;
		ttimgbgLoopChange = new TimerTask() {
			@Override
			public void run() {
				if (!showDig) {
					if (lightningLoopChange >= -1) {
						if (lightningLoopChange != 5) {
							lightningLoopChange++;
						}
						if (lightningLoopChange == 5) {
							if (LoopChangeTime1 == 0) {
								LoopChangeTime1 = System.currentTimeMillis();
							}
							if ((System.currentTimeMillis() - LoopChangeTime1) > 3000) {
								LoopChangeTime1 = 0;
								lightningLoopChange = 1;
							}

						}
						postInvalidate();
					} else {
						cancelBgLoopChange();
					}
				}
			}
		};
		if (at.timer == null) {
			at.timer = new Timer(true);
		}
		at.timer.schedule(ttimgbgLoopChange, 1000, 150);
	}

	public void cancelBgLoopChange() {
		if (ttimgbgLoopChange != null) {
			ttimgbgLoopChange.cancel();
			ttimgbgLoopChange = null;
		}
	}

	private TimerTask ttimgbgAlphaChange, ttimgbgAlphaChange2;

	// Same pulse as startBgAlphaChange1, on rPaint, except that at 0 it waits until more than 5 s
	// have passed since the last falling step before rising again.
	public void startBgAlphaChange() {
		cancelttimgbgAlphaChange();
		cancelttimgbgAlphaChange1();

		ttimgbgAlphaChange = new TimerTask() {
			private long now;
			private long last;
			@Override
			public void run() {
				if (!showDig) {
					rPaint.setStyle(Paint.Style.STROKE);
					if (setLAlpha <= 255 && isl) {
						if (setLAlpha == 255) {
							isl = false;
						} else
							setLAlpha += 15;
						rPaint.setAlpha(setLAlpha);
					} else if (setLAlpha >= 255 || !isl) {
						isl = false;
						if (setLAlpha == 0) {
							now = System.currentTimeMillis();
							if(now - last>5000)
								isl = true;
							else{
								setLAlpha = 0;
							}
						} else{
							setLAlpha -= 15;
							last = System.currentTimeMillis();
						}
						rPaint.setAlpha(setLAlpha);
					}
					postInvalidate();
				}
			}
		};
		if (at.timer == null) {
			at.timer = new Timer(true);
		}
		at.timer.schedule(ttimgbgAlphaChange, 0, 150);
	}

	// Every 5 s this runs startBgAlphaChange again, which cancels and reschedules the pulse task.
	public void startBgAlphaChange2() {
		ttimgbgAlphaChange2 = new TimerTask() {
			@Override
			public void run() {
				startBgAlphaChange();
			}
		};
		if (at.timer == null) {
			at.timer = new Timer(true);
		}
		at.timer.schedule(ttimgbgAlphaChange2, 0, 5000);
	}

	public void cancelttimgbgAlphaChange() {
		if (ttimgbgAlphaChange != null) {
			ttimgbgAlphaChange.cancel();
			ttimgbgAlphaChange = null;
		}
	}
	
	public void cancelttimgbgAlphaChange1() {
		if (startBgAlphaChange1 != null) {
			startBgAlphaChange1.cancel();
			startBgAlphaChange1 = null;
		}
	}
	
	public void cancelBgCloudy() {
		if (startBgCloudy != null) {
			startBgCloudy.cancel();
			startBgCloudy = null;
		}
	}

	TimerTask ttimgbgMovedown;

	// Scrolls two copies of a layer downward by fh/60 every 50 ms in leapfrog: when a copy's y
	// enters the band from 0 to 5/123 of the height the other copy restarts at -fh and both move,
	// and a copy past fh stops. Trace for fh 1845: step 30, start y -36; the second tick puts it
	// at 24, inside (0, 75), so the second copy starts at -1845.
	public void startBgMovedown(Bitmap bmt) {
		cancelBgMovedown();
		cancelBgCartoonAcross();
		bg_dxTemp = bmt.getHeight();
		bg_dxTemp = -fh;
		bg_dw = fh / 60;
		bg_dxadd = (int) (bg_dxTemp + fh * 0.98f);
		bg_dxaddt = 9999;
		bg_dx = 1;
		ttimgbgMovedown = new TimerTask() {
			@Override
			public void run() {
				if (!showDig) {
					if (bg_dx == 1)
						bg_dxadd += bg_dw;
					else if (bg_dx == 2)
						bg_dxaddt += bg_dw;
					else if (bg_dx == 3) {
						bg_dxadd += bg_dw;
						bg_dxaddt += bg_dw;
					}

					if (bg_dxadd > 0 && bg_dxadd < fh * 5 / 123) {
						bg_dx = 3;
						bg_dxaddt = bg_dxTemp;
					}
					if (bg_dxaddt > 0 && bg_dxaddt < fh * 5 / 123) {
						bg_dx = 3;
						bg_dxadd = bg_dxTemp;
					}
					if (bg_dxadd > fh) {
						bg_dx = 2;
					}
					if (bg_dxaddt > fh && bg_dxaddt != 9999) {
						bg_dx = 1;
					}
					postInvalidate();
				}
			}
		};
		if (at.timer == null) {
			at.timer = new Timer(true);
		}
		at.timer.schedule(ttimgbgMovedown, 0, 50);
	}

	public void cancelBgMovedown() {
		if (ttimgbgMovedown != null) {
			ttimgbgMovedown.cancel();
			ttimgbgMovedown = null;
		}
	}

	TimerTask ttimgbgMovedownquick;

	// The same leapfrog as startBgMovedown on the quick-layer fields, at twice its speed (fh/30 per
	// tick) with a hand-over band twice as deep.
	public void startBgMovedownQuick(Bitmap bmt) {
		cancelBgMovedownQuick();
		bg_dxTempquick = -fh;
		bg_dwquick = fh / 30;
		bg_dxaddquick = (int) (bg_dxTempquick + fh * 0.98f);
		bg_dxaddtquick = 9999;
		bg_dxquick = 1;
		ttimgbgMovedownquick = new TimerTask() {
			@Override
			public void run() {
				if (!showDig) {
					if (bg_dxquick == 1)
						bg_dxaddquick += bg_dwquick;
					else if (bg_dxquick == 2)
						bg_dxaddtquick += bg_dwquick;
					else if (bg_dxquick == 3) {
						bg_dxaddquick += bg_dwquick;
						bg_dxaddtquick += bg_dwquick;
					}
					if (bg_dxaddquick > 0
							&& bg_dxaddquick < fh * 10 / 123) {
						bg_dxquick = 3;
						bg_dxaddtquick = bg_dxTempquick;
					}
					if (bg_dxaddtquick > 0
							&& bg_dxaddtquick < fh * 10 / 123) {
						bg_dxquick = 3;
						bg_dxaddquick = bg_dxTempquick;
					}
					if (bg_dxaddquick > fh) {
						bg_dxquick = 2;
					}
					if (bg_dxaddtquick > fh && bg_dxaddtquick != 9999) {
						bg_dxquick = 1;
					}
					postInvalidate();
				}
			}
		};
		if (at.timer == null) {
			at.timer = new Timer(true);
		}
		at.timer.schedule(ttimgbgMovedownquick, 0, 50);
	}

	public void cancelBgMovedownQuick() {
		if (ttimgbgMovedownquick != null) {
			ttimgbgMovedownquick.cancel();
			ttimgbgMovedownquick = null;
		}
	}


	// Every `time` ms moves the first 20 flakes of each of the five lists; each list needs at
	// least 20 entries, which addRandomSnow provides.
	public void startSnowDown(int time) {
		
		cancelStartSnowDown();
		
		startSnowDown = new TimerTask() {
			@Override
			public void run() {
				if (!showDig) {
					 postInvalidate();
					 for (int i = 0; i < 20; i++) { 
					       
					       Snow s = snowflake_xxl.get(i); 
					              SnowDown(s); 
					       Snow k = snowflake_xl.get(i); 
					              SnowDown(k);
					       Snow m = snowflake_m.get(i);
					              SnowDown(m); 
					       Snow l = snowflake_s.get(i);
					              SnowDown(l);
					       Snow o = snowflake_l.get(i);
					              SnowDown(o);
					 } 
				}
			}
		};
		if (at.timer == null) {
			at.timer = new Timer(true);
		}
		at.timer.schedule(startSnowDown, 0, time);
	}
	
	public void cancelStartSnowDown() {
		if (startSnowDown != null) {
			startSnowDown.cancel();
			startSnowDown = null;
		}
	}
	
	private TimerTask startSnowDown;
	TimerTask ttimgbgRotate;
	float BgRotate;

	// Turns the layer by -0.5 degrees every 150 ms about (655/720 of the width, 16/123 of the
	// height), starting from the bitmap centered at (fw, 10/123 of the height). After 181 ticks
	// the count passes -90, the matrix turns a further -180 degrees and the count restarts at 90.
	public void startBgRotate(Bitmap bmt) {
		cancelBgRotate();
		if (bmt != null) {
			BgRotate = 0;
			matrix = new Matrix();
			matrix.postTranslate(fw - bmt.getWidth() * 0.5f, fh * 10 / 123
					- bmt.getHeight() * 0.5f);
			ttimgbgRotate = new TimerTask() {
				@Override
				public void run() {
					if (!showDig) {
						matrix.postRotate(-0.5f, fw * 655 / 720, fh * 16 / 123);
						BgRotate += -0.5;
						if (BgRotate < -90) {
							matrix
									.postRotate(-180, fw * 655 / 720,
											fh * 16 / 123);
							BgRotate = 90;
						}
						postInvalidate();
					}
				}
			};
			if (at.timer == null) {
				at.timer = new Timer(true);
			}
			at.timer.schedule(ttimgbgRotate, 0, 150);
		}
	}

	// Nulling the matrix also blanks the dynamicType 2 layer in onDraw.
	public void cancelBgRotate() {
		if (matrix != null) {
			matrix.reset();
			matrix = null;
		}
		if (ttimgbgRotate != null) {
			ttimgbgRotate.cancel();
			ttimgbgRotate = null;
		}
	}

	// Stops the scrolling, falling, rotating, pulsing, warning and snow tasks, and resets
	// dynamicTypeTemp so the next addLoopImg rebuilds.
	public void cancelBg() {

		cancelttimgbgAlphaChange1();
		dynamicTypeTemp = -1;
		cancelttimgbgAlphaChange();
		cancelImgWarn();
		cancelBgCartoonAcross();
		cancelBgCartoonAcrossQuick();
		cancelBgRotate();
		cancelBgMovedown();
		cancelBgLoopChange();
		cancelBgMovedown();
		cancelBgMovedownQuick();
		cancelStartSnowDown();
		postInvalidate();

	}


	// Scrolls two copies of a layer sideways every 100 ms with the same leapfrog as
	// startBgMovedown. The step fw / (fw*520/1080) uses integer division and is 2 for fw 1080.
	// When a copy enters the band between -100.1 and -99 steps (-200.2 to -198 for step 2), the
	// other copy restarts at -0.97 of the bitmap width.
	private void startBgCartoonAcross(Bitmap bmt) {
		try {
			cancelBgCartoonAcross();
			cancelBgMovedown();
			if (bmt != null) {
				bg_dxTemp = (int) (-bmt.getWidth() * 0.97f);
				bg_dw = fw / (fw * 520 / 1080);
				
				bg_dxadd = bg_dxTemp + fw;
				bg_dxaddt = 9999;
				bg_dx = 1;
				ttimgbg = new TimerTask() {
					@Override
					public void run() {
						if (!showDig) {
							if (bg_dx == 1)
								bg_dxadd += bg_dw;
							else if (bg_dx == 2)
								bg_dxaddt += bg_dw;
							else if (bg_dx == 3) {
								bg_dxadd += bg_dw;
								bg_dxaddt += bg_dw;
							}
							if (bg_dxadd > -bg_dw * 100.1f
									&& bg_dxadd < -bg_dw * 99) {
								bg_dx = 3;
								bg_dxaddt = bg_dxTemp;
							}
							if (bg_dxaddt > -bg_dw * 100.1f
									&& bg_dxaddt < -bg_dw * 99) {
								bg_dx = 3;
								bg_dxadd = bg_dxTemp;
							}
							if (bg_dxadd > fw) {
								bg_dx = 2;
							}
							if (bg_dxaddt > fw && bg_dxaddt != 9999) {
								bg_dx = 1;
							}
							postInvalidate();
						}
					}
				};
				if (at.timer == null) {
					at.timer = new Timer(true);
				}
				at.timer.schedule(ttimgbg, 0, 100);
			}
		} catch (Exception e) {
			Logger.e(log, "VHome startImgWarn() " + e.toString());
		}
	}

	private void cancelBgCartoonAcross() {
		try {
			if (ttimgbg != null) {
				ttimgbg.cancel();
				ttimgbg = null;
			}
		} catch (Exception e) {
			Logger.e(log, "VHome cancelImgWarn() " + e.toString());
		}
	}

	private void cancelBgCartoonAcrossQuick() {
		try {
			if (ttimgbgquick != null) {
				ttimgbgquick.cancel();
				ttimgbgquick = null;
			}
		} catch (Exception e) {
			Logger.e(log, "VHome cancelBgCartoonAcrossQuick() " + e.toString());
		}
	}

	TimerTask ttimgbgquick, ttimgbg, ttimgWarn;

	// Advances loop_indexWarn every 300 ms through 2, 3 and 4, then 5 wraps to 1, so drawDetail
	// shows the four werPic frames in turn; a value below -1 makes the task cancel itself.
	private void startImgWarn() {
		try {
			cancelImgWarn();
			ttimgWarn = new TimerTask() {
				@Override
				public void run() {
					if (!showDig) {
						if (loop_indexWarn >= -1) {
							loop_indexWarn++;
							if (loop_indexWarn == 5) {
								loop_indexWarn = 1;
							}
							postInvalidate();
							vcity.postInvalidate();
						} else {
							cancelImgWarn();
						}
					}
				}
			};
			if (at.timer == null) {
				at.timer = new Timer(true);
			}
			at.timer.schedule(ttimgWarn, 0, 300);
		} catch (Exception e) {
			Logger.e(log, "VHome startImgWarn() " + e.toString());
		}
	}

	private void cancelImgWarn() {
		try {
			if (ttimgWarn != null) {
				ttimgWarn.cancel();
				ttimgWarn = null;
			}
		} catch (Exception e) {
			Logger.e(log, "VHome cancelImgWarn() " + e.toString());
		}
	}

	// An id already in the stack removes every entry above it, so push(A) on [A, B, C] leaves [A];
	// a new id is appended.
	public void push(int viewID) {
		int idx = ltStack.indexOf(viewID);
		if (idx >= 0) {
			for (int i = ltStack.size() - 1; i > idx; i--) {
				pull(ltStack.get(i));
			}
		} else {
			ltStack.add(viewID);
		}
	}

	public void pull(int viewID) {
		// The Integer cast selects remove(Object), which removes by value rather than by index.
		ltStack.remove((Integer) viewID);
	}

	// Full display size from the WindowManager, not this view's bounds; the snow code uses it to
	// place and respawn flakes.
	private void getViewSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
	}

	private ArrayList<Snow> snowflake_xxl = new ArrayList<Snow>();
	private ArrayList<Snow> snowflake_xl = new ArrayList<Snow>();
	private ArrayList<Snow> snowflake_m = new ArrayList<Snow>();
	private ArrayList<Snow> snowflake_s = new ArrayList<Snow>();
	private ArrayList<Snow> snowflake_l = new ArrayList<Snow>();
	// Five flake bitmaps for the current code, filled by LoadSnowImage; index 4 goes to
	// snowflake_xxl and index 0 to snowflake_l.
	Bitmap[] bitmap_snows = new Bitmap[5];

	// The code must be a snowPic key; an unmapped code throws on the null list.
	public void LoadSnowImage(int weatherID) {
		bitmap_snows[0] = (Bitmap) snowPic.get(weatherID).get(0);
		bitmap_snows[1] = (Bitmap) snowPic.get(weatherID).get(1);
		bitmap_snows[2] = (Bitmap) snowPic.get(weatherID).get(2);
		bitmap_snows[3] = (Bitmap) snowPic.get(weatherID).get(3);
		bitmap_snows[4] = (Bitmap) snowPic.get(weatherID).get(4);
	}

	// Refills each list with 20 flakes at random points of the screen, with fixed fall steps of 4,
	// 3.5, 3, 2 and 2 pixels per tick and a sideways drift in (-1, 1].
	public void addRandomSnow() {
		snowflake_xxl.clear();
		snowflake_xl.clear();
		snowflake_m.clear();
		snowflake_s.clear();
		snowflake_l.clear();
		for (int i = 0; i < 20; i++) {
			snowflake_xxl.add(new Snow(bitmap_snows[4], random.nextFloat()
					* screenWidth, random.nextFloat() * screenHeight, 4, 1 - random
					.nextFloat() * 2));
			snowflake_xl.add(new Snow(bitmap_snows[3], random.nextFloat()
					* screenWidth, random.nextFloat() * screenHeight, 3.5f, 1 - random
					.nextFloat() * 2));
			snowflake_m.add(new Snow(bitmap_snows[2], random.nextFloat()
					* screenWidth, random.nextFloat() * screenHeight, 3, 1 - random
					.nextFloat() * 2));
			snowflake_s.add(new Snow(bitmap_snows[1], random.nextFloat()
					* screenWidth, random.nextFloat() * screenHeight, 2, 1 - random
					.nextFloat() * 2));
			snowflake_l.add(new Snow(bitmap_snows[0], random.nextFloat()
					* screenWidth, random.nextFloat() * screenHeight, 2, 1 - random
					.nextFloat() * 2));
		}
	}
	
	private Bitmap cloudy1;
	private Bitmap cloudy2;
	private Bitmap cloudy3;
	private Bitmap cloudy4;
	// Cloud layers at fixed y of 40, 80, 80 and 130 pixels, with x taken from startBgCloudy.
	public void drawCloudy(Canvas canvas){
		Logger.d("draw",left1+"");						
		Logger.d("draw",left2+"");
		Logger.d("draw",left3+"");
		Logger.d("draw",left4+"");
		canvas.drawBitmap(cloudy1, left1, 40, null);
		canvas.drawBitmap(cloudy2, left2, 80   , null);
		canvas.drawBitmap(cloudy3, left3, 80   , null);
		canvas.drawBitmap(cloudy4, left4, 130   , null);
	}
	
	float left1;
	float left2;
	float left3;
	float left4;
	// Turns on anti-aliasing and bitmap filtering on the shared paint, where they stay on
	// afterwards, then draws the first 20 flakes of each list.
	public void drawSnow(Canvas canvas) {
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		for (int j = 0; j < 20; j++) {
			
			Snow k = snowflake_xxl.get(j);
			canvas.drawBitmap(k.bitmap, k.x, k.y, paint);

				Snow m = snowflake_xl.get(j);
				canvas.drawBitmap(m.bitmap, m.x, m.y, paint);
				Snow l = snowflake_m.get(j);
				canvas.drawBitmap(l.bitmap, l.x, l.y, paint);
				Snow n = snowflake_s.get(j);
				canvas.drawBitmap(n.bitmap, n.x, n.y, paint);
				Snow o = snowflake_l.get(j);
				canvas.drawBitmap(o.bitmap, o.x, o.y, paint);
		}
	}

	// Only crossing the right or bottom edge respawns a flake, at the top with a new random x; it
	// then moves by its drift and fall step.
	private void SnowDown(Snow s) {
		if (s.x > screenWidth
				|| s.y > screenHeight) {
			s.y = 0;
			s.x = random.nextFloat() * screenWidth;
		}
		s.x = s.x + s.offset;
		s.y = s.y + s.speed;
	}

}
