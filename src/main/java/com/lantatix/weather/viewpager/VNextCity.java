/*
 * Draws the background of one city's page. update, run from the constructor, sets hasdata only
 * when the city's stored record is recent. onDraw draws only when hasdata holds and the city's
 * "cur" list in at.ht_wt has at least one row. It reads the current weather code from that row and
 * passes it to addLoopImg, which picks clr_bm_bg by searching comma-separated code lists. onDraw
 * then stretches that bitmap over fw by fh and logs any exception instead of throwing.
 */
package com.lantatix.weather.viewpager;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.lantatix.weather.DR;
import com.lantatix.weather.DataMng;
import com.lantatix.weather.WeatherAt;

import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.StrUtil;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ViewConstructor")
public class VNextCity extends View {


	/**
	 * Index into at.vhome.ltAllCity; element 0 of each city entry is the key used with DataMng and
	 * at.ht_wt.
	 */
	public int curWeather;

	protected Paint vPaint;
	int fw;
	int fh;
	protected int setLAlpha;
	WeatherAt at;

	public boolean isLoop = false;

	protected int loop_indexWarn;
	private boolean hasdata;
	List<String[]> lt_warn;


	public String curW;
	String temp;

	/**
	 * Page for the city at index curWeather in at.vhome.ltAllCity; fw and fh give the size the
	 * background bitmap is stretched to.
	 */
	public VNextCity(WeatherAt at, int fw, int fh, int curWeather) {
		super(at);
		this.at = at;
		this.fw = fw;
		this.fh = fh;
		this.curWeather = curWeather;
		this.paint = PaintUtil.paint;
		im = ImgMng.getInstance(at);

		this.rectf = new RectF();
		this.vPaint = new Paint();

		update();

	}

	/**
	 * Sets hasdata only when the stored record of this page's city is from the current year and
	 * within 6 days of today. Example: today is day 100 and the record is day 95, so the gap is 5
	 * and it passes. With no record, the year stays 0 and the check fails.
	 */
	public void update() {
		long curtimer = System.currentTimeMillis();
		int today = StrUtil.formatDay(curtimer);
		// The year is the text before the first "-" of the formatted time, so that format must
		// start with the year.
		int curYear = Integer.parseInt(StrUtil.formatTime1(curtimer).split("-")[0].trim());

		// An index past the end of the city list gives no record, so hasdata ends false.
		String[] ws = this.curWeather < at.vhome.ltAllCity.size()
				? DataMng.getWeatherInfo(at, at.vhome.ltAllCity.get(curWeather)[0]) : null;
		int dayOfdata = 0;
		int yearOfdata = 0;
		if(ws != null){
			dayOfdata = DataMng.getDayOfYear(ws[0]);
			yearOfdata = DataMng.getYear(ws[0]);
		}
		// The year gap must be zero, so a record from another year fails whatever its day gap.
		if ((Math.abs(today - dayOfdata) <= 6)&&(Math.abs(curYear - yearOfdata) <= 0) ) {
			hasdata = true;
		} else {
			hasdata = false;
		}
	}

	HashMap<Integer, Integer> numPic;
	RectF rectf;
	ImgMng im;
	Paint paint;
	protected boolean isl = true;

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (hasdata && at.ht_wt != null && this.curWeather < at.vhome.ltAllCity.size()
					&& at.ht_wt.get(at.vhome.ltAllCity.get(curWeather)[0]) != null
					&& at.ht_wt.get(at.vhome.ltAllCity.get(curWeather)[0]).get("cur").size() > 0) {

				canvas.setDrawFilter(PaintUtil.pfd);

				// Row 0 of "cur" holds the weather code at DR.cur_wtid.
				curW = at.ht_wt.get(at.vhome.ltAllCity.get(curWeather)[0]).get("cur").get(0)[DR.cur_wtid];
				// Runs on every draw, so the background follows the latest data.
				addLoopImg(curW, at.ht_wt.get(at.vhome.ltAllCity.get(curWeather)[0]).get("warn"));

				rectf.set(0, 0, fw, fh);
				// A null source rectangle draws the whole bitmap, scaled to fill fw by fh.
				canvas.drawBitmap(clr_bm_bg, null, rectf, null);

			}

		} catch (Exception e) {
			Logger.e("VNextCity onDraw " + e.toString());
		}
	}

	public final String wt_bg_blue_img = "00,";
	public final String wt_bg_cloudy_img = "01,";
	public final String wt_bg_overcast_img = "02,";
	// The part before ",," and the part after it get different backgrounds
	public final String wt_bg_sleet_img = "03,07,08,09,10,11,12,19,21,22,23,24,25,,06,13,14,15,16,17,26,27,28,";
	public final String wt_bg_lightning_img = "04,05,";
	public final String wt_bg_haze_img = "20,29,30,31,53,";
	public final String wt_bg_fog_img = "18,";
	public Bitmap clr_bm_bg;

	/**
	 * Lists are tried in a fixed order: blue, cloudy, fog, haze, lightning, overcast, sleet. The
	 * first list containing wt wins; a null or empty code leaves clr_bm_bg unchanged.
	 */
	public void addLoopImg(String wt, List<String[]> lt_warn) {
		try {
			this.lt_warn = null;
			if (wt != null && wt.length() > 0) {
				at.handler.removeMessages(6);
				// Matching is by substring, so code "00" is found in "00,".
				if (wt_bg_blue_img.contains(wt)) {

					clr_bm_bg = im.getBmId(2130837655);

				} else if (wt_bg_cloudy_img.contains(wt)) {
					clr_bm_bg = im.getBmId(2130837655);
				} else if (wt_bg_fog_img.contains(wt)) {
					clr_bm_bg = im.getBmId(2130837656);
				} else if (wt_bg_haze_img.contains(wt)) {
					clr_bm_bg = im.getBmId(2130837657);
				} else if (wt_bg_lightning_img.contains(wt)) {
					clr_bm_bg = im.getBmId(2130837658);
				} else if (wt_bg_overcast_img.contains(wt)) {
					clr_bm_bg = im.getBmId(2130837659);
				} else if (wt_bg_sleet_img.contains(wt)) {

					// Code "07" is in the part before ",," and takes the overcast bitmap. Code
					// "13" is only after it and takes the other bitmap.
					if (wt_bg_sleet_img.split(",,")[0].contains(wt)) {
						clr_bm_bg = im.getBmId(2130837659);

					} else {
						clr_bm_bg = im.getBmId(2130837660);
					}
				}
			}
		} catch (Exception e) {
		}
	}

}
