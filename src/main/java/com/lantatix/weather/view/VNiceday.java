/*
 * Draws a full-screen weather page for one highlighted good-weather day: its icon, temperature,
 * date, wind and comfort stars. Below that it draws a seven-column strip with day labels, weather
 * icons, weather texts and a chart of daily highs. update() splits an "@_@"-separated info string
 * into the sections that onDraw reads and reloads futrs from DataMng, so update must run before
 * anything beyond the grey fill appears. The constructor derives layout bands from fw and fh and
 * loads bitmaps. onTouchEvent only swaps the back-button bitmap for a top-left hit zone. Most int,
 * String and array fields are scratch values reused across both halves of onDraw, and paint and
 * paint1 are the same PaintUtil.paint object, so colour, size, alpha and stroke carry over between
 * draws.
 */
package com.lantatix.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;

import com.lantatix.weather.DataMng;
import com.lantatix.weather.R;
import com.lantatix.weather.WeatherAt;

import hz.dodo.DSView;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.StrUtil;
import hz.dodo.data.HZDR;

import java.util.List;

public class VNiceday extends DSView {
	/**
	 * strsTemp holds the sections from update(). onDraw reads [1] (the best day, 7 "@@" fields),
	 * [2] (the range plus seven day entries, 8 "@@" fields) and [4] (the comfort text and star
	 * count). strsTemp1 and strsTemp2 are scratch arrays that are overwritten several times per
	 * draw.
	 */
	String[] strsTemp, strsTemp1, strsTemp2;
	int logNum;
	Bitmap bm, bmTemp;
	/**
	 * num is the column whose label matches today1; it persists across draws and decides which
	 * columns get a date label built from futrs.
	 */
	int touch, vtw, vth, num;
	String curStr, maxstrTemp, maxstrTemp1, furTemStr, furTem;
	int radius20, intTemp, intTemp1, intTemp2, intTemp3, intTemp4, intTemp41, intTemp5, intMin = 0, intMax = 0,
			fw, fh;
	float stripWL, stripWR;
	String strTem, strTemp, selstrTemp, strTempT, todayMD;
	String today, today1;

	/**
	 * floatTemp is the scaled height that the vertical bands are fractions of; each pair below
	 * holds a band's top and bottom y values.
	 */
	float floatTemp, weatherT, weatherB, temperatureT, temperatureB, windT, windB;
	Bitmap bm_tmp;
	Bitmap bm_bg, bm_back, nice_line;
	int intervalLeftRight, fontS_MIDDLE;
	/**
	 * isBm is set at the start of each draw and cleared after the first column, so the current and
	 * future weather icons are drawn once per draw.
	 */
	private boolean isBm;
	Paint paint = null, paint1 = null;
	ShapeDrawable windDrawable, temperatureDrawable;
	int fontS_BIG;
	ImgMng im = null;
	WeatherAt at;
	List<String[]> futureList, curList;
	float windT1,windT2,windT3,windT4;
	/**
	 * futrs is reloaded by each update(); its entries are "&"-separated, and onDraw reads entries
	 * 6 to 12.
	 */
	String[] futrs;
	
	protected VNiceday(Context context) {
		super(context);
	}

	/**
	 * Needs at.ht_wt to hold a "cur" list for at.lbsId; any exception here is only logged, leaving
	 * later fields null or zero.
	 */
	public VNiceday(WeatherAt at, int fw, int fh, List<String[]> futureList) {
		super(at, fw, fh);
		try {
			this.fw = fw;
			this.fh = fh;
			this.at=at;
			this.futureList = futureList;
			curList = at.ht_wt.get(at.lbsId).get("cur");
			// paint and paint1 refer to one object, so every setter in onDraw changes the same
			// paint.
			paint = PaintUtil.paint;
			paint1 = PaintUtil.paint;
			im = ImgMng.getInstance(at);
			radius20 = (int) (3.4f * PaintUtil.density);

			bm_bg = im.getBmId(R.drawable.niceday_bg);// 背景
			bm_back = im.getBmId(R.drawable.x_zzback_n);
			nice_line = im.getBmId(R.drawable.nice_line);
			// The integer arithmetic runs before the conversion to float, so fractions of a pixel
			// are dropped.
			stripWL = fw * 183 / 1080;
			stripWR = fw - fw * 12 / 108;
			totalh = fh;
			// Computed in ints first: for fh = 1230 this gives 1746, about 1.42 times fh. The
			// bands below are fractions of it, e.g. weatherT = 1746 * 0.6 / 5 = 209.52 and
			// weatherB = 698.4.
			floatTemp = fh * 1746 / 1230;// 可利用的图片高度
			intervalLeftRight = fw / 20;// 图标左右间距

			weatherT = floatTemp * 0.6f / 5;
			weatherB = floatTemp * 2f / 5;

			temperatureT = floatTemp * 2.2f / 5;
			temperatureB = floatTemp * 3f / 5;

			windT = floatTemp * 3.8f / 5;
			windB = floatTemp * 4.8f / 5;

			fontS_MIDDLE = (int) (25f * PaintUtil.density);
			fontS_BIG = (int) (60f * PaintUtil.density);

			isBm = true;
		} catch (Exception e) {
			Logger.e("VNiceday VNiceday()" + e.toString());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// Reset on each draw so that the icon pass at the first column runs again.
			isBm = true;
			logNum = 1;//测试异常点

			canvas.setDrawFilter(PaintUtil.pfd);
			canvas.drawColor(0xffE6E6E6);
			// Until update() has produced sections, only the grey fill is drawn.
			if (strsTemp != null) {
				logNum = 2;
				bm_tmp = im.getBmId(R.drawable.x_tmp);
				if (bm_bg == null) {
					bm_bg = im.getBmId(R.drawable.x_screen_blue1);
				}
				if (bm_bg != null) {
					rectf.set(0, 0, fw, fh);
					canvas.drawBitmap(bm_bg, null, rectf, null);
				}

				// The switch on the constant 0 always enters case 0; its break leaves only this
				// block, and the temperature block below still runs.
				switch (0) {
				case 0:
					// ----------------------weatherDrawable----------------------
					paint.setColor(0xffC8C8C8);
					// The best day needs exactly seven "@@" fields: [0] icon key, [1] date, [2]
					// weekday text, [3] wind after ":", and [5] a "_" list whose third item is the
					// temperature.
					if (strsTemp[1].length() > 0 && (strsTemp1 = strsTemp[1].split("@@")) != null
							&& strsTemp1.length == 7) {
						logNum = 3;
						try {
							// The string comparison is lexicographic, so the date and today must
							// share one zero-padded layout for "smaller" to mean an earlier day.
							// An exception in this block is caught at the inner catch, so the
							// temperature strip still draws.
							if (strsTemp1[1].compareTo(today) < 0) {
								if ((bmTemp = im.getBmId(R.drawable.nice_day_look)) != null) {
									canvas.drawBitmap(bmTemp, fw / 2 - bmTemp.getWidth() * 0.5f, weatherT
											+ (weatherB - weatherT) * 0.15f - bmTemp.getHeight() * 0.5f, null);
								}
								paint.setTextSize(PaintUtil.fontS_3);
								paint.setColor(0xffC8C8C8);
								String strTemp = "亲，给你推荐的好天气已经过期了，继续期待下一个好天气吧！";
								// Wraps the message to the width minus a sixth; each line is
								// centred and placed four times fontHH_3 below the previous one.
								strsTemp2 = StrUtil.getDesArray(strTemp,fw - fw*2/12, paint);

								for (intTemp = 0, intTemp1 = 0; intTemp < strsTemp2.length; intTemp++) {
									canvas.drawText(strsTemp2[intTemp],
											(fw - paint.measureText(strsTemp2[intTemp])) * 0.5f, intTemp1
													+ weatherT + (weatherB - weatherT) * 0.6f, paint);
									intTemp1 = intTemp1 + PaintUtil.fontHH_3 * 4;
								}
							} else {
								// 获取天气图片
								if ((bmTemp = at.weatherPicMap.get(strsTemp1[0])) != null) {
									canvas.drawBitmap(bmTemp, fw * 390 / 1080 - bmTemp.getWidth() / 2,
											fh * 270 / 1845, null);
								}

								// For example, "a_b_23" gives 23.
								intTemp2 = Integer.parseInt(strsTemp1[5].split("_")[2]);
								paint.setAlpha(0xcc);
								paint.setTextSize(30 * PaintUtil.density);
								// Each text is drawn twice: first shifted 3 px right and down in
								// translucent black as a shadow, then in CLR_B1 on top.
								paint.setColor(0x33000000);
								canvas.drawText(intTemp2 + "°", fw * 465 / 1080 + 3, fh * 335 / 1845 + 3,
										paint);
								paint.setColor(HZDR.CLR_B1);
								canvas.drawText(intTemp2 + "°", fw * 465 / 1080, fh * 335 / 1845, paint);

								// ---------
								// 温度下方日期
								// ---------
								paint.setTextSize(25 * PaintUtil.density);
								// Assumes a yyyy-MM-dd date: characters 5–6 give the month and
								// everything from index 8 gives the day, followed by the weekday
								// text.
								strTemp = strsTemp1[1].substring(5, 7) + "月";
								strTemp += strsTemp1[1].substring(8) + "日";
								strTemp += "  " + strsTemp1[2];
								paint.setAlpha(255);
								paint.setColor(0x33000000);
								canvas.drawText(strTemp,
										(fw - paint.measureText(strTemp)) * 0.5f + 3,
										fh * 500 / 1845 - 25 * PaintUtil.density * 0.5f + 3, paint);

								paint.setColor(HZDR.CLR_B1);
								canvas.drawText(strTemp, (fw - paint.measureText(strTemp)) * 0.5f, fh * 500
										/ 1845 - 25 * PaintUtil.density * 0.5f, paint);

								// ---------
								// 画线
								// ---------
								paint.setColor(HZDR.CLR_B1);
								canvas.drawLine(fw * 180 / 1080, fh * 580 / 1845 - 25 * PaintUtil.density
										* 0.5f, fw - fw * 180 / 1080, fh * 580 / 1845 - 25 * PaintUtil.density
										* 0.5f, paint);
								// ---------
								// 显示好天气文字
								// ---------
								paint.setTextSize(PaintUtil.fontS_3);
								strTemp = "这是近期天气最好的一天哦!";

								paint.setColor(0x33000000);
								canvas.drawText(strTemp, (fw - paint.measureText(strTemp)) * 0.5f + 3,
										fh * 660 / 1845 - PaintUtil.fontHH_3 / 2 + 3, paint);
								paint.setColor(HZDR.CLR_B1);
								canvas.drawText(strTemp, (fw - paint.measureText(strTemp)) * 0.5f, fh * 660
										/ 1845 - PaintUtil.fontHH_3 / 2, paint);

								// ---------
								// 风
								// ---------
								paint.setAlpha(0xcc);
								strTemp = strsTemp[1].split("@@")[3].split(":")[1];
								paint.setColor(0x33000000);
								canvas.drawText(strTemp, fw * 630 / 1080 + 3, fh * 368 / 1845
										- 25 * PaintUtil.density / 2 + 3, paint);
								paint.setColor(HZDR.CLR_B1);
								canvas.drawText(strTemp, fw * 630 / 1080, fh * 368 / 1845 - 25
										* PaintUtil.density / 2, paint);

								// ---------
								// 舒适度
								// ---------
								if (strsTemp[4].length() > 0) {
									{
										// Comfort needs exactly two "@@" fields: [0] the text and
										// [1] the star count.
										strsTemp1 = strsTemp[4].split("@@");
										if (strsTemp1 != null && strsTemp1.length == 2) {
											logNum = 4;
											paint.setTextSize(PaintUtil.fontS_6);
											strTemp = strsTemp[4].split("@@")[1];
											intTemp2 = Integer.parseInt(strTemp.trim());
											// Draws count filled stars, then empty ones until five
											// are shown, e.g. 3 gives three filled and two empty;
											// a count of 5 or more leaves no empty stars. Stars
											// start right of the label width and step by 1.4 star
											// widths.
											for (intTemp = 0; intTemp < intTemp2; intTemp++) {
												if ((bmTemp = im.getBmId(R.drawable.nice_day_star1)) != null) {
													canvas.drawBitmap(bmTemp, paint.measureText("舒适度： ")
															+ intTemp * bmTemp.getWidth() * 1.4f + fw * 355
															/ 1080, fh * 750 / 1845 - PaintUtil.fontHH_6 / 2
															- bmTemp.getHeight(), paint);
												}
											}
											for (; intTemp < 5; intTemp++) {
												if ((bmTemp = im.getBmId(R.drawable.nice_day_star2)) != null) {
													canvas.drawBitmap(bmTemp, paint.measureText("舒适度： ")
															+ intTemp * bmTemp.getWidth() * 1.4f + fw * 355
															/ 1080, fh * 750 / 1845 - PaintUtil.fontHH_6 / 2
															- bmTemp.getHeight(), paint);
												}
											}
											paint.setColor(0x33000000);
											canvas.drawText("舒适度：", fw * 355 / 1080 + 3, fh * 750 / 1845
													- PaintUtil.fontHH_6 / 2 + 3, paint);
											canvas.drawText(strsTemp[4].split("@@")[0], fw * 355 / 1080 + 3, fh
													* 815 / 1845 - PaintUtil.fontHH_6 * 0.5f + 3, paint);
											paint.setColor(HZDR.CLR_B1);
											canvas.drawText("舒适度：", fw * 355 / 1080, fh * 750 / 1845
													- PaintUtil.fontHH_6 / 2, paint);
											canvas.drawText(strsTemp[4].split("@@")[0], fw * 355 / 1080, fh
													* 815 / 1845 - PaintUtil.fontHH_6 * 0.5f, paint);
										}
									}
								}
							}
						} catch (Exception e) {
							Logger.e("VNiceday onDraw() 绘制天气信息错误:" + e.toString());
						}
					} else {
						// Fallback used when the best-day section lacks exactly seven fields.
						paint.setTextSize(PaintUtil.fontS_2);
						if ((bmTemp = im.getBmId(R.drawable.nice_day_look)) != null) {
							canvas.drawBitmap(bmTemp, fw / 2 - bmTemp.getWidth() * 0.5f, weatherT
									+ (weatherB - weatherT) * 0.15f - bmTemp.getHeight() * 0.5f, null);
						}
						strTemp = "亲，近期天气不好";
						strTem = "出行多注意安全哦";
						paint.setColor(0x33000000);
						// The two lines sit one column width (fw / 7) below the icon's centre.
						canvas.drawText(strTemp, (fw - paint.measureText(strTemp)) * 0.5f + 3,
								fw / 7 + weatherT + (weatherB - weatherT) * 0.15f + 3, paint);
						canvas.drawText(strTem, (fw - paint.measureText(strTem)) * 0.5f + 3,
								fw / 7 + weatherT + (weatherB - weatherT) * 0.3f + 3, paint);
						paint.setColor(HZDR.CLR_B1);
						canvas.drawText(strTemp, (fw - paint.measureText(strTemp)) * 0.5f,
								fw / 7 + weatherT + (weatherB - weatherT) * 0.15f, paint);
						canvas.drawText(strTem, (fw - paint.measureText(strTem)) * 0.5f,
								fw / 7 + weatherT + (weatherB - weatherT) * 0.3f, paint);
					}
					break;
				}
				{
					// ----------------------temperatureDrawable----------------------
					paint.setTextSize(PaintUtil.fontS_3);
					// rectf is reused as the temperature band; its height drives the chart scale
					// further down.
					rectf.set(fw * 45 / 1080, temperatureT, fw - fw * 45 / 1080, temperatureB);
					if (strsTemp[2].length() > 0) {
						{
							strsTemp1 = strsTemp[2].split("@@");
							// Needs eight fields: [0] "min_max", and [1..7] one "label_x_high"
							// entry per column.
							if (strsTemp1 != null && strsTemp1.length == 8) {
								strsTemp1 = strsTemp[2].split("@@")[0].split("_");// 最低与最高
								intMin = Integer.parseInt(strsTemp1[0]);
								intMax = Integer.parseInt(strsTemp1[1]);
								// The degree span of the chart. A span of zero makes the
								// per-degree step divide by zero; the outer catch logs it and
								// skips the rest of the draw.
								intTemp3 = Math.abs(intMax - intMin);

								paint.setTextSize(PaintUtil.fontS_3);
								strsTemp1 = strsTemp[2].split("@@");
								// intTemp1 is one seventh of the width, and column n is centred at
								// intTemp1*n - intTemp1/2, e.g. fw = 1080 gives 154 and column 3
								// at 385.
								for (intTemp = 1, intTemp1 = fw / 7; intTemp < 8; intTemp++) {
									// ----------------------绘制星期
									// ----------------------
									paint.setAlpha(255);
									strTemp = strsTemp1[intTemp].split("_")[0];
									// today2 indexes 0..6 onto the Sunday..Saturday labels below.
									// todayMD is the formatted current time with dashes turned
									// into dots and everything through the first dot removed.
									int today2 = StrUtil.formatWeek(System.currentTimeMillis());
									todayMD = StrUtil.formatTime1(System.currentTimeMillis()).replace("-", ".");
									todayMD = todayMD.substring(todayMD.indexOf(".")+1);

									// today1 is refreshed only for a column whose label differs
									// from today1 and sorts at or before todayMD; otherwise it
									// keeps its value across draws.
									if (!strTemp.equals(today1)&& todayMD.compareTo(strTemp)>=0) {
										if (today2 == 0) {
											today1 = "周日";
										}
										if (today2 == 1) {
											today1 = "周一";
										}
										if (today2 == 2) {
											today1 = "周二";
										}
										if (today2 == 3) {
											today1 = "周三";
										}
										if (today2 == 4) {
											today1 = "周四";
										}
										if (today2 == 5) {
											today1 = "周五";
										}
										if (today2 == 6) {
											today1 = "周六";
										}
									}
									// num ends as the last column whose label equals today1.
									if (todayMD.compareTo(strTemp)>0) {
										// 找到今天所在的列
										for ( int temp=1; temp < 8; temp++) {
											strTempT = strsTemp1[temp].split("_")[0];
											if (strTempT.equals(today1)) {
												num=temp;
											}
										}
									}
									// Today's column is relabelled 今天; the current text from
									// curList is drawn there only when today1 has no 周.
									if (strTemp.equals(today1)) {
										strTemp = "今天";
										if (!today1.contains("周")) {

											paint.setTextSize(PaintUtil.fontS_5);
											Logger.d("curList.get(0)::" + curList.get(0)[5]);
											paint.setColor(0x33000000);
											canvas.drawText(curList.get(0)[5], intTemp1 * intTemp - intTemp1 / 2
													- paint.measureText(curList.get(0)[5]) * 0.5f + 3, weatherT
													+ (weatherB - weatherT) * 1.05f - PaintUtil.fontHH_6 * 0.5f + 3,
													paint);

											paint.setColor(HZDR.CLR_B1);
											canvas.drawText(curList.get(0)[5], intTemp1 * intTemp - intTemp1 / 2
													- paint.measureText(curList.get(0)[5]) * 0.5f, weatherT
													+ (weatherB - weatherT) * 1.05f - PaintUtil.fontHH_6 * 0.5f, paint);
										}

									}
									// Skips the relabelling for today's column and when todayMD
									// equals the first column's label.
									if (strTemp.equals("今天")||todayMD.compareTo(strsTemp1[1].split("_")[0])==0) {

									}else {
										if (intTemp<num) {
												// Columns left of num take a month.day label from
												// substring(4,6) and substring(6,8) of the first "&"
												// field of futrs entry intTemp+5, e.g. "yyyyMMdd"
												// gives "MM.dd".
												strTemp = futrs[intTemp + 5].split("&")[0].substring(4, 6)+"."+ futrs[intTemp + 5].split("&")[0].substring(6, 8);
										}
										paint.setTextSize(PaintUtil.fontS_5);
										// curStr, field 4 of futrs[6], is drawn at the first
										// column's centre, not at column intTemp.
										curStr = futrs[6].split("&")[4];
										Logger.d("curStr::"+curStr);
										if (!strTemp.contains("周")) {

											paint.setColor(0x33000000);
											canvas.drawText(curStr, intTemp1  - intTemp1 / 2
													- paint.measureText(curStr) * 0.5f + 3, weatherT
													+ (weatherB - weatherT) * 1.05f - PaintUtil.fontHH_6 * 0.5f + 3,
													paint);

											paint.setColor(HZDR.CLR_B1);
											canvas.drawText(curStr, intTemp1 - intTemp1 / 2
													- paint.measureText(curStr) * 0.5f, weatherT
													+ (weatherB - weatherT) * 1.05f - PaintUtil.fontHH_6 * 0.5f, paint);
										}
									}
									paint.setTextSize(PaintUtil.fontS_5);
									Logger.d("strTemp::"+strTemp);
									// Labels longer than six characters keep only the part after
									// the first dot.
									if (strTemp.length()>6) {
										strTemp = strTemp.substring(strTemp.indexOf(".")+1);
									}

									paint.setColor(0x33000000);
									// Only the part before 转 is shown, shifted left by half the
									// width of 今天, so two-character labels sit centred.
									canvas.drawText(strTemp.split("转")[0], intTemp1 * intTemp - intTemp1 / 2
											- paint.measureText("今天") * 0.5f + 3, weatherT + (weatherB - weatherT)
											* 1.8f - PaintUtil.fontHH_5 * 0.5f + 3, paint);

									paint.setColor(HZDR.CLR_B1);
									canvas.drawText(strTemp.split("转")[0], intTemp1 * intTemp - intTemp1 / 2
											- paint.measureText("今天") * 0.5f, weatherT + (weatherB - weatherT) * 1.8f
											- PaintUtil.fontHH_5 * 0.5f, paint);

									// ----------------------绘制天气图标
									// ----------------------
									bm = at.weatherPicMap.get(curList.get(0)[6]);
									// This is the current weather icon; isBm limits it to the
									// first pass, i.e. column 1.
									if (isBm) {
										canvas.drawBitmap(bm, intTemp1 * intTemp - intTemp1 / 2 - bm.getWidth()
												* 0.5f, weatherT + (weatherB - weatherT) * 0.85f - PaintUtil.fontHH_6
												* 0.5f, paint);
									}

									paint.setTextSize(PaintUtil.fontS_5);
									// li counts the columns for future entries, starting at 2
									// after the current column.
									int li=2;
									if (isBm) {
										// More than 5 entries in futureList are laid out from
										// column 2 on. Otherwise the 6 entries futrs[7..12] are
										// used, also from column 2.
										if (futureList.size()>5) {
											for (int i = 0; i < futureList.size(); i++) {
												bm = at.weatherPicMap.get(futureList.get(i)[5]);
												canvas.drawBitmap(bm, intTemp1 * li - intTemp1 / 2 - bm.getWidth()
														* 0.5f, weatherT + (weatherB - weatherT) * 0.85f
														- PaintUtil.fontHH_6 * 0.5f, paint);
												if (futureList.get(i)[4].contains("转")) {
													Logger.d("futureList.get(i)[DR.future_wt]"+futureList.get(i)[4].split("转")[0]);
													paint.setColor(0x33000000);
													canvas.drawText(futureList.get(i)[4].split("转")[0], intTemp1 * li - intTemp1 / 2
															- paint.measureText(futureList.get(i)[4].split("转")[0]) * 0.5f + 3, weatherT
															+ (weatherB - weatherT) * 1.05f - PaintUtil.fontHH_6 * 0.5f + 3,
															paint);

													paint.setColor(HZDR.CLR_B1);
													canvas.drawText(futureList.get(i)[4].split("转")[0], intTemp1 * li - intTemp1 / 2
															- paint.measureText(futureList.get(i)[4].split("转")[0]) * 0.5f, weatherT
															+ (weatherB - weatherT) * 1.05f - PaintUtil.fontHH_6 * 0.5f, paint);
												}else {
													paint.setColor(0x33000000);
													canvas.drawText(futureList.get(i)[4], intTemp1 * li - intTemp1 / 2
															- paint.measureText(futureList.get(i)[4]) * 0.5f + 3, weatherT
															+ (weatherB - weatherT) * 1.05f - PaintUtil.fontHH_6 * 0.5f + 3,
															paint);

													paint.setColor(HZDR.CLR_B1);
													canvas.drawText(futureList.get(i)[4], intTemp1 * li - intTemp1 / 2
															- paint.measureText(futureList.get(i)[4]) * 0.5f, weatherT
															+ (weatherB - weatherT) * 1.05f - PaintUtil.fontHH_6 * 0.5f,
															paint);
												}
												li++;
											}
										}else {
											
										// Entries futrs[7..12] fill columns 2 to 7. Each entry
										// gives icon key [2], or [3] when that is empty, and text
										// [4], or [5] when that is empty.
										for (int i = 1; i < 7; i++) {
											if (futrs[i+6].split("&")[2]!=null&&futrs[i+6].split("&")[2].length()>0) {
												//白天
												furTem = futrs[i+6].split("&")[2];
											}else {
												//晚上
												furTem = futrs[i+6].split("&")[3];
											}
											if (futrs[i+6].split("&")[4]!=null&&futrs[i+6].split("&")[4].length()>0) {
												//白天
												furTemStr = futrs[i+6].split("&")[4];
											}else {
												//晚上
												furTemStr = futrs[i+6].split("&")[5];
											}
											bm = at.weatherPicMap.get(furTem);
											canvas.drawBitmap(bm, intTemp1 * li - intTemp1 / 2 - bm.getWidth()
													* 0.5f, weatherT + (weatherB - weatherT) * 0.85f
													- PaintUtil.fontHH_6 * 0.5f, paint);
											paint.setColor(0x33000000);
											canvas.drawText(furTemStr, intTemp1 * li - intTemp1 / 2
													- paint.measureText(furTemStr) * 0.5f + 3, weatherT
													+ (weatherB - weatherT) * 1.05f - PaintUtil.fontHH_6 * 0.5f + 3,
													paint);

											paint.setColor(HZDR.CLR_B1);
											canvas.drawText(furTemStr, intTemp1 * li - intTemp1 / 2
													- paint.measureText(furTemStr) * 0.5f, weatherT
													+ (weatherB - weatherT) * 1.05f - PaintUtil.fontHH_6 * 0.5f,
													paint);
											li++;
										}
									}
										// Cleared so that later columns skip the icon pass.
										isBm = false;
									}

									// 连线
									maxstrTemp = strsTemp1[intTemp].split("_")[2];// 对应最高气温
									// "--" marks a missing high: that column gets no marker, no
									// line and no label.
									if (!maxstrTemp.equals("--")) {
										// ----------------------最高气温连线----------------------
										intTemp4 = Math.abs(Integer.parseInt(maxstrTemp) - intMin);// 作为系数做位移
										int tmpBmH = im.getBmAsset("tmp_h.png").getHeight();
										int rect_bm = (int) (rectf.bottom + tmpBmH - rectf.top) * 1 / 2;

										// Worked example: a band of 279.36 and a 20 px icon give
										// (int)299.36 / 2 = 149. With a 10-degree span, 149 / 10 =
										// 14 by integer division, halved to 7 px per degree above
										// the minimum.
										int oneTmpH = (int) (rect_bm / intTemp3 * 0.5f);// 每度对应的高度

										paint.setColor(0xffffffff);
										if (strsTemp[1] != null && strsTemp[1].length() > 0&&strsTemp[1].split("@@")!=null) {
											if (strsTemp[1].split("@@").length>1) {												
												// selstrTemp is the best day's weekday with 星期
												// turned into 周, so it can match the column labels;
												// it keeps its last value when the section has only
												// one field.
												selstrTemp = strsTemp[1].split("@@")[2].replace("星期", "周");
											}
											// The segment to the next column is drawn only while a
											// next day with a high exists, so the last column gets
											// a marker but no line.
											if (intTemp + 1 < strsTemp1.length && !strsTemp1[intTemp + 1].split("_")[2].equals("--")) {
												maxstrTemp1 = strsTemp1[intTemp + 1].split("_")[2];// 下一天的最高气温
												intTemp41 = Math.abs(Integer.parseInt(maxstrTemp1) - intMin);
												// The y values are the band height times 3.5, minus
												// degrees above the minimum times oneTmpH, plus half
												// the y_tmp_l width. The stroke width of 5 is set
												// back to 0 afterwards.
												paint.setStrokeWidth(5);
												canvas.drawLine(intTemp1 * intTemp - intTemp1 / 2, (rectf.bottom - rectf.top)
														* 3.5f - intTemp4 * oneTmpH
														+ im.getBmId(R.drawable.y_tmp_l).getWidth() * 0.5f, intTemp1
														* (intTemp + 1) - intTemp1 / 2, (rectf.bottom - rectf.top)
														* 3.5f - intTemp41 * oneTmpH
														+ im.getBmId(R.drawable.y_tmp_l).getWidth() * 0.5f, paint);
												paint.setStrokeWidth(0);
											}
											// The best day's column gets y_tmp_nice when the
											// section is complete; every other column gets
											// y_tmp_l.
											if (selstrTemp != null&&selstrTemp.equals(strsTemp1[intTemp].split("_")[0]) && strsTemp[1].split("@@")!=null&&strsTemp[1].split("@@").length==7) {
												canvas.drawBitmap(im.getBmId(R.drawable.y_tmp_nice), intTemp1 * intTemp
														- intTemp1 / 2
														- im.getBmId(R.drawable.y_tmp_nice).getWidth() * 0.5f,
														(rectf.bottom - rectf.top) * 3.47f - intTemp4 * oneTmpH, paint);
											} else {
												canvas.drawBitmap(im.getBmId(R.drawable.y_tmp_l), intTemp1 * intTemp
														- intTemp1 / 2
														- im.getBmId(R.drawable.y_tmp_l).getWidth() * 0.5f,
														(rectf.bottom - rectf.top) * 3.5f - intTemp4 * oneTmpH, paint);
											}

											paint.setTextSize(PaintUtil.fontS_4);
											paint.setColor(0x33000000);
											// The high value is drawn just above its marker, at
											// 3.45 band heights.
											canvas.drawText(maxstrTemp,
													intTemp1 * intTemp - intTemp1 / 2
															- paint.measureText(maxstrTemp) * 0.5f + 3,
													(rectf.bottom - rectf.top) * 3.45f - intTemp4 * oneTmpH + 3, paint);
											paint.setColor(HZDR.CLR_B1);
											canvas.drawText(maxstrTemp,
													intTemp1 * intTemp - intTemp1 / 2
															- paint.measureText(maxstrTemp) * 0.5f,
													(rectf.bottom - rectf.top) * 3.45f - intTemp4 * oneTmpH, paint);
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.e("VNiceday onDraw()" + e.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// touch_event in DSView runs first; bmoved then decides whether this is a drag, which
		// restores the normal back icon, or a tap.
		super.touch_event(event);
		if (bmoved) {
			bm_back = im.getBmId(R.drawable.x_zzback_n);
		} else {
			try {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tdx = event.getX();
					tdy = event.getY();
					// The back zone is at the top left: y above tth and x within the left sixth.
					if (tdy < tth && tdx < fw / 6) {
						touch = 1;
						bm_back = im.getBmId(R.drawable.x_zzback_s);
					}
					break;
				case MotionEvent.ACTION_UP:
					tux = event.getX();
					tuy = event.getY();
					// && binds before ||, so any release above fh*10/123 (150 px for fh = 1845)
					// also restores the icon; touch is cleared on every release.
					if (touch == 1 && tux < fw / 6 || tuy < fh * 10 / 123) {
						bm_back = im.getBmId(R.drawable.x_zzback_n);
					}
					touch = -1;
					break;
				case MotionEvent.ACTION_MOVE:
					tmx = event.getX();
					tmy = event.getY();
					if (touch == 1) {
						// Moving out of the zone cancels the press.
						if (tmx > fw / 6 || tmy > fh * 10 / 123) {
							touch = -1;
							bm_back = im.getBmId(R.drawable.x_zzback_n);
						}
					}
					break;
				}
			} catch (Exception e) {
				Logger.e("VNiceday onTouchEvent()" + e.toString());
			}
		}

		// The event is always consumed.
		return true;
	}

	protected void update(String info) {
		try {
			if (info != null && !info.equals("")&&info.contains("@_@")) {
				strsTemp = info.trim().split("@_@");
			}
			futrs = DataMng.getWeatherInfo(at, at.searchId);
		} catch (Exception e) {
			Logger.e("VNiceday update()" + e.toString());
		}
	}

}
