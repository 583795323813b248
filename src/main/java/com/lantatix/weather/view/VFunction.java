/*
 * Shows a scrollable feature guide parsed from the asset function_info.txt, under a fixed header
 * bar with a back button. The constructor sets the layout sizes and text size, then calls
 * readFiles, which fills three structures (headings, subtitles per heading, wrapped lines per key)
 * and returns the content height. onDraw walks those structures top to bottom with a running y
 * cursor, then paints the header last. A touch released in the back-button corner switches to the
 * about view.
 */
package com.lantatix.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.lantatix.weather.DR;
import com.lantatix.weather.R;
import com.lantatix.weather.WeatherAt;

import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.StrUtil;
import hz.dodo.controls.VS;
import hz.dodo.data.HZDR;
import hz.dodo.media.DSound;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Sizes are scaled from a 1080 by 1846 design, so the same numbers give the same proportions on
 * any screen.
 */
public class VFunction extends VS {
	private LinearGradient lg;
	Paint shaderPaint;
	/**
	 * Headings in file order, one per '#' section.
	 */
	String[] titleInfo;
	/**
	 * Maps a heading to its subtitles; a one-element array holding the heading itself means the
	 * section has no subtitles.
	 */
	HashMap<String, String[]> subTitleInfo;
	/**
	 * Maps a subtitle, or a heading without subtitles, to its lines already wrapped to the content
	 * width.
	 */
	HashMap<String, String[]> describe;

	/**
	 * dy is the y cursor reused by onDraw, reset on every draw.
	 */
	int titleRowH, dy;
	int marginLR;
	int vw;
	int textLineSpacing;
	String tempText;

	private VFunction(Context context) {
		super(context);
	}

	/**
	 * Converts a design x value to pixels, e.g. fw=720: getW(50) = 720*50/1080 = 33.
	 */
	private int getW(int p) {
		return fw * p / 1080;
	}

	/**
	 * Converts a design y value to pixels, e.g. fh=1846: getH(120) = 120.
	 */
	private int getH(int p) {
		return fh * p / 1846;
	}

	ImgMng im;
	WeatherAt at;
	Paint paint;
	int fw;
	int fh;

	private Bitmap back;
	String[] subTitles;
	String[] descLines;
	int subCount;// 二级标题的数量
	int descCount;// 描述的行数
	int titleCount;
	int titleIndex;
	int subIndex;
	int descIndex;
	private int touch;

	public VFunction(WeatherAt at, int w, int h) {
		// The scrolling area passed to the parent excludes the 150-unit header band.
		super(at, w, h - h * 150 / 1846);
		PaintUtil.getInstance(at.getWindowManager());
		paint = PaintUtil.paint;
		im = ImgMng.getInstance(at);
		fw = w;
		fh = h;
		this.at = at;
		vw = w;
		marginLR = getW(50);
		tth = getH(160);
		textLineSpacing = getH(65);
		titleRowH = getH(120);
		// Must stay before readFiles, which wraps text using this paint's size, and after
		// textLineSpacing and titleRowH, which the returned height is built from.
		paint.setTextSize(PaintUtil.fontS_5);
		totalh = readFiles(fw - marginLR * 2);
		back = im.getBmId(R.drawable.x_zzback_n);
		lg = new LinearGradient(0, 0, w, tth, DR.CLR_B6, DR.CLR_B2, Shader.TileMode.MIRROR);
		shaderPaint = new Paint();
	}

	/**
	 * Nulls the parsed data; any later onDraw then only clears to white because of its null check.
	 */
	public void destroy() {
		try {
			if (null != tempText)
				tempText = null;
			if (null != titleInfo)
				titleInfo = null;
			if (null != subTitles)
				subTitles = null;
			if (null != descLines)
				descLines = null;
			if (null != subTitleInfo) {
				subTitleInfo.clear();
				subTitleInfo = null;
			}
			if (null != describe) {
				describe.clear();
				describe = null;
			}
		} catch (Exception e) {
			Logger.e("VFeedback destory:" + e.toString());
		}
	}

	@Override
	protected void onDraw(Canvas cvs) {
		cvs.setDrawFilter(PaintUtil.pfd);
		cvs.drawColor(Color.WHITE);
		try {
			// Content starts below the header band, shifted by the inherited topy.
			dy = topy + fh * 150 / 1845;
			if (null == titleInfo || null == subTitleInfo || null == describe)
				return;
			// Each heading adds titleRowH + textLineSpacing, each subtitle one spacing and each
			// wrapped line one spacing, the same amounts readFiles summed.
			if ((titleCount = titleInfo.length) > 0) {
				for (titleIndex = 0; titleIndex < titleCount; titleIndex++) {
					paint.setColor(DR.CLR_B3);
					cvs.drawRect(0, dy, vw, dy + titleRowH, paint);
					paint.setColor(DR.CLR_B4);
					if (titleIndex != 0)
						cvs.drawLine(0, dy, vw, dy, paint);
					cvs.drawLine(0, dy + titleRowH, vw, dy + titleRowH, paint);
					paint.setColor(DR.CLR_F3);
					paint.setTextSize(PaintUtil.fontS_4);
					cvs.drawText(titleInfo[titleIndex], marginLR, dy
							+ titleRowH / 2 + PaintUtil.fontHH_4, paint);
					dy += titleRowH + textLineSpacing;// 每条的空白高度
					paint.setTextSize(PaintUtil.fontS_5);
					if (null != (subTitles = subTitleInfo
							.get(titleInfo[titleIndex]))
							&& (subCount = subTitles.length) > 0) {

						for (subIndex = 0; subIndex < subCount; subIndex++) {
							// A subtitle equal to its heading marks a section without subtitles:
							// only its wrapped lines are drawn, with no subtitle line.
							if (subTitles[subIndex]
									.equals(titleInfo[titleIndex])) {
								// 二级标题没有内容，需要显示相对应的文字
								if (null == (descLines = describe
										.get(titleInfo[titleIndex]))
										|| (descCount = descLines.length) <= 0)
									continue;

								paint.setColor(DR.CLR_F2);
								for (descIndex = 0; descIndex < descCount; descIndex++) {
									cvs.drawText(descLines[descIndex],
											marginLR, dy
													+ PaintUtil.fontHH_5, paint);
									dy += textLineSpacing;
								}
								continue;
							}
							paint.setColor(DR.CLR_F3);
							cvs.drawText(subTitles[subIndex], marginLR, dy
									+ PaintUtil.fontHH_5, paint);
							dy += textLineSpacing;

							// 处理二级标题的内容
							if (null == (descLines = describe
									.get(subTitles[subIndex]))
									|| (descCount = descLines.length) <= 0)
								continue;

							paint.setColor(DR.CLR_F2);
							for (descIndex = 0; descIndex < descCount; descIndex++) {
								cvs.drawText(descLines[descIndex], marginLR, dy
										+ PaintUtil.fontHH_5, paint);
								dy += textLineSpacing;
							}
						}
					}
				}
			}
			// Drawn after the content so scrolled rows pass under the header.
			drawTitle(cvs);
		} catch (Exception e) {
			Logger.e("VFunction onDraw() " + e.toString());
		}
	}

	private void drawTitle(Canvas cvs) {
		try {
			shaderPaint.setShader(lg);
			cvs.drawRect(0, 0, fw, tth, shaderPaint);
			paint.setColor(HZDR.CLR_B1);
			paint.setTextSize(PaintUtil.fontS_3);
			cvs.drawText("功能介绍", fw / 2 - paint.measureText("关于产品") / 2,
					fh * 150 / 1845 / 2 + PaintUtil.fontHH_3, paint);
			if (null != back)
				cvs.drawBitmap(back, fw * 50 / 1080, fh * 150 / 1845 / 2
						- back.getHeight() / 2, null);
		} catch (Exception e) {
			Logger.e("VSet drawTitle:" + e.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Every touch event marks the key as released on the activity.
		at.isKeyUp = true;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tdx = e.getX();
			tdy = e.getY();
			// The back zone is the header height by the left sixth of the width, e.g. x < 180 when
			// fw is 1080; a press there shows the pressed icon.
			if (tdy < tth && tdx < fw / 6) {
				back = im.getBmId(R.drawable.x_zzback_s);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			tmx = e.getX();
			tmy = e.getY();
			// touch is cleared once the pointer leaves the row band tracked for index 1 or 2.
			if (touch == 1
					&& (tmy < fh * 120 / 1845 || tmy > tth + fh * 120 / 1845)) {
				touch = -1;
			} else if (touch == 2
					&& (tmy < tth + fh * 120 / 1845 || tmy > tth * 2 + fh
							* 120 / 1845)) {
				touch = -1;
			}
			break;
		case MotionEvent.ACTION_UP:
			tux = e.getX();
			tuy = e.getY();
			// The normal icon is restored on every release; the view only changes if the release
			// is inside the back zone.
			back = im.getBmId(R.drawable.x_zzback_n);
			if (tuy < tth && tux < fw / 6) {
				DSound.playTouchSound(at);
				at.chgtoView(DR.v_L_to_R, DR.V_FUNCTION, DR.V_ABOUT);
			}
			touch = -1;
			break;
		default:
			break;
		}
		// Redraws for the icon change, then lets the parent handle scrolling.
		postInvalidate();
		return super.onTouchEvent(e);
	}

	/**
	 * Parses the asset into headings, subtitles and wrapped lines and returns the total content
	 * height in pixels; wrapWidth is the wrap width. On any exception the fields parsed so far remain
	 * and the height counted so far is returned.
	 */
	private int readFiles(int wrapWidth) {
		// Example with fh=1846 (spacing 65, row 120): one heading with two subtitles wrapping to 3
		// and 1 lines gives (3+1)*65 + 2*65 + (120+65) = 575.
		int totalh = 0;
		InputStream is = null;
		try {
			is = getResources().getAssets().open("function_info.txt");
			int size = is.available();
			if (size > 0) {
				byte[] buffer = new byte[size];
				is.read(buffer);
				String txt = new String(buffer, "UTF-8");
				txt = txt.trim();
				if (null != txt) {
					// Line breaks are removed before splitting, so the format relies only on '#'
					// for sections, '%' for subtitles and '$' for text.
					txt = txt.replace("\r\n", "");
					txt = txt.substring(1);// 去除文件前面的
					String[] infos = txt.split("#");
					if (null != infos && infos.length > 0) {
						titleInfo = new String[infos.length];// 一级标题
						subTitleInfo = new HashMap<String, String[]>(
								infos.length);// 包含二级标题的散列表
						describe = new HashMap<String, String[]>();// 描述
						int subc;
						String[] st = null;
						String[] ss = null;
						// Sections are walked from last to first; describe is keyed by subtitle
						// text, so a subtitle repeated in several sections keeps the text of the
						// earliest one.
						for (int i = infos.length; i > 0;) {
							i--;
							// A '%' section is "heading%sub$text%sub$text"; a '$' section is
							// "heading$text". A section with neither adds nothing to the maps.
							if (infos[i].contains("%")) {
								titleInfo[i] = infos[i].substring(0,
										infos[i].indexOf("%"));// 获取第一层的描述信息
								st = infos[i].substring(
										infos[i].indexOf("%") + 1).split("%");
								subc = 0;
								if ((subc = st.length) > 0) {
									ss = new String[st.length];
								}
								for (int k = 0; k < subc; k++) {
									ss[k] = st[k].substring(0,
											st[k].indexOf("$"));
									String[] desc = StrUtil.getDesArray(st[k].substring(st[k]
											.indexOf("$") + 1), wrapWidth, paint);

									describe.put(ss[k], desc);
									// 统计总的高度
									totalh += (desc.length * textLineSpacing);
								}
								subTitleInfo.put(titleInfo[i], ss);
								totalh += (ss.length * textLineSpacing);
							} else if (infos[i].contains("$")) {
								titleInfo[i] = infos[i].substring(0,
										infos[i].indexOf("$"));// 获取第一层的描述信息
								subTitleInfo.put(titleInfo[i], new String[] { titleInfo[i] });
								st = StrUtil.getDesArray(infos[i].substring(infos[i]
										.indexOf("$") + 1), wrapWidth, paint);
								describe.put(titleInfo[i], st);
								// 统计总的高度
								totalh += (st.length * textLineSpacing);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.e("VFunction readFiles() " + e.toString());
		} finally {
			if (null != is)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
		// Heading rows are added once at the end, also when parsing stopped early.
		if (null != titleInfo)
			totalh += (titleInfo.length * (titleRowH + textLineSpacing));// 每条的空白高度
		return totalh;
	}
}
