/*
 * Draws the About screen. It has a gradient header with a logo and version line, two tappable rows
 * ("check update" and "feature intro"), a contact block and credits, all placed with sizes scaled
 * from a 1080x1846 design grid and shifted down by weatherAt.vhome.tth. On touch-down, selIndex
 * records which band was hit. A move out of that band clears it, and a touch-up inside the same
 * band acts on it: going back, starting the refresh spin and calling Callback, or opening a
 * browser. The spin runs on a java.util.Timer thread that rotates a shared Matrix under its lock
 * and calls postInvalidate. The host should call destroy to stop that thread.
 */
package com.lantatix.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.weather.DR;
import com.lantatix.weather.R;
import com.lantatix.weather.WeatherAt;

import hz.dodo.FileUtil;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.PkgMng;
import hz.dodo.SDCard;
import hz.dodo.StrUtil;
import hz.dodo.SystemUtil;
import hz.dodo.data.HZDR;
import hz.dodo.media.DSound;

import java.util.Timer;
import java.util.TimerTask;

public class VAbout extends View {
	ImgMng imgMng;
	Paint paint;
	private LinearGradient titleGradient;
	Rect rect;
	int fw, fh;
	int selIndex = -1;
	private String logStr;
	int drawY, viewHeight, viewWidth, lineIndex, titleHeight, padding, margin;
	WeatherAt weatherAt;
	Callback callback;
	FileUtil fileUtil;
	String[] contents;
	Paint shaderPaint;
	Bitmap enter, refresh, back, logo;
	float tlx, tly;
	/**
	 * Vertical bands from the top: a2 is the header, a3 the two tappable rows, a4 the contact
	 * block, and a5 takes whatever height is left.
	 */
	int parth_a2, parth_a3, parth_a4, parth_a5;// 几等份屏幕高度
	int textLineSpacing1, textLineSpacing2, textLineSpacing3, textLineSpacing4;
	int unith;
	float sill, movedx, movedy;
	int parth_a2_percent1, parth_a2_percent2, parth_a5_percent1;
	int marginLR;
	float touchDownX, touchDownY, touchMoveX, touchMoveY, touchUpX, touchUpY;
	String versionName;
	Matrix rotateMatrix;
	Timer timer;
	TimerTask task;

	/**
	 * Scales a design-grid x value to this width, multiplying before dividing to keep precision.
	 * With fw=720, getW(50) = 36000/1080 = 33 after truncation.
	 */
	private int getW(int w) {
		return fw * w / 1080;
	}

	/**
	 * Same scaling for height. With fh=1280, getH(160) = 204800/1846 = 110.
	 */
	private int getH(int h) {
		return fh * h / 1846;
	}

	private VAbout(Context context) {
		super(context);
	}

	/**
	 * Precomputes every band and spacing once. With fh=1846, titleHeight=160, a2=440, a3=320 and
	 * a4=495, so a5 = 1846-160-440-320-495 = 431.
	 */
	public VAbout(WeatherAt context, int fw, int fh, String channel,
			Callback callback) {
		super(context);
		imgMng = ImgMng.getInstance(context);
		PaintUtil.getInstance(context.getWindowManager());
		paint = PaintUtil.paint;
		rect = new Rect();
		this.fw = fw;
		this.fh = fh;
		titleHeight = getH(160);
		viewHeight = fh - titleHeight;
		viewWidth = fw;
		weatherAt = context;
		this.callback = callback;
		fileUtil = new FileUtil();
		marginLR = getW(50);
		sill = getW(30);
		unith = getH(160);
		parth_a2 = getH(440);
		parth_a3 = unith * 2;
		parth_a4 = getH(495);
		parth_a5 = fh - titleHeight - parth_a2 - parth_a3 - parth_a4;
		textLineSpacing1 = getH(80);
		textLineSpacing2 = getH(95);
		textLineSpacing3 = getH(60);
		textLineSpacing4 = getH(55);
		parth_a2_percent1 = getH(300);
		parth_a2_percent2 = getH(150);
		parth_a5_percent1 = getH(262);
		// The gradient spans the title plus header height, matching the rectangle painted in
		// onDraw.
		titleGradient = new LinearGradient(0, 0, fw, parth_a2 + titleHeight,
				DR.CLR_B6, DR.CLR_B2, Shader.TileMode.MIRROR);
		shaderPaint = new Paint();
		logo = imgMng.getBmId(R.drawable.qeek_logo);
		refresh = imgMng.getBmId(R.drawable.x_zzrefresh);
		back = imgMng.getBmId(R.drawable.x_zzback_n);
		try {
			// If the version lookup throws, only the app name is shown.
			versionName = context.getString(R.string.app_name) + " V"
					+ SystemUtil.getVName(context, context.getPackageName())
					+ "(" + channel + ")";
		} catch (Exception e) {
			versionName = context.getString(R.string.app_name);
		}
		// The fifth entry is drawn in a different colour, and its band opens the browser on tap.
		contents = new String[] { "联系邮箱:  service@contact.example",
				"QQ 客 服:  10000001",
				"QQ 群 组:  10000002",
				"微信公众号:  sampleapp",
				"官网地址:  www.appsite.example/app" };
	}

	/**
	 * Restarts the refresh-icon spin. Any running task is cancelled first, so only one task
	 * rotates the matrix, while the Timer itself is reused.
	 */
	private void startAnimate() {
		try {
			stopAnimate();
			if (timer == null)
				timer = new Timer();
			if (rotateMatrix == null) {
				rotateMatrix = new Matrix();
			}
			synchronized (rotateMatrix) {
				// setTranslate resets the matrix to an unrotated pose at the icon's row position,
				// so each restart begins from angle zero.
				rotateMatrix.setTranslate(viewWidth - marginLR - refresh.getWidth(), parth_a2 + (unith - refresh.getHeight()) / 2 + weatherAt.vhome.tth);
			}
			task = new TimerTask() {
				@Override
				public void run() {
					// The pivot is the icon's centre. Rotations add up on the same matrix, so
					// after 12 ticks it is back at its starting angle. This runs on the timer's
					// thread, so the matrix is changed and drawn under its lock.
					synchronized (rotateMatrix) {
						rotateMatrix.postRotate(30, viewWidth - marginLR - refresh.getWidth() / 2, parth_a2 + unith / 2 + weatherAt.vhome.tth);
					}
					reDraw();
				}
			};
			// A fresh TimerTask is needed each time because a cancelled task cannot be scheduled
			// again. Ticks start at once and repeat every 100 ms.
			timer.schedule(task, 0, 100);
		} catch (Exception e) {
			Logger.e("about startAnimate " + e.toString());
		}
	}

	/**
	 * Timer.cancel ends the timer thread. Nulling the field lets a later startAnimate create a new
	 * Timer, since a cancelled one cannot schedule.
	 */
	public void destroy() {
		try {
			stopAnimate();
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			Logger.e("vabout destory:" + e.toString());
		}
	}

	/**
	 * Cancels only the task. The Timer thread stays alive and rotateMatrix stays non-null, so
	 * onDraw keeps drawing the icon at its last angle.
	 */
	public void stopAnimate() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// draw views
			canvas.setDrawFilter(PaintUtil.pfd);
			canvas.drawColor(DR.CLR_B7);
			// 将当前时间写入日志文件
			fileUtil.writeAppend(StrUtil.formatTime2(System.currentTimeMillis())
					+ "  logo ::: " + logo.toString() + "  ", SDCard
					.getSDCardRootPath(weatherAt)
					+ "/weather/.weather/"
					+ ".loopLog/" + "screenOn.txt");

			// Separators at the bottom of each row and of the contact block. With fh=1846 and
			// tth=0 they fall at y=600, 760 and 1255.
			drawY = 0;
			paint.setColor(DR.CLR_B4);
			drawY += parth_a2 + unith + weatherAt.vhome.tth;
			canvas.drawLine(marginLR, drawY, viewWidth - marginLR, drawY, paint);
			drawY += unith;
			canvas.drawLine(marginLR, drawY, viewWidth - marginLR, drawY, paint);
			drawY += parth_a4;
			canvas.drawLine(marginLR, drawY, viewWidth - marginLR, drawY, paint);

			// Marks progress, so the catch block's log line shows the separators were drawn before
			// the failure.
			logStr = "4";
			// 将当前时间写入日志文件
			fileUtil.writeAppend(StrUtil.formatTime2(System.currentTimeMillis())
					+ "  logo ::: " + logo.toString() + "  ", SDCard
					.getSDCardRootPath(weatherAt)
					+ "/weather/.weather/"
					+ ".loopLog/" + "screenOn.txt");
			// Moves drawY back to the top of the update row; the separators used the same offsets.
			drawY = parth_a2 + weatherAt.vhome.tth;
			if (selIndex == 2) {
				paint.setColor(DR.CLR_B8);
				rect.set(0, drawY, viewWidth, drawY + unith);
				canvas.drawRect(rect, paint);
			}
			paint.setColor(DR.CLR_F3);
			paint.setTextSize(PaintUtil.fontS_4);
			canvas.drawText("检查更新", marginLR, drawY + unith / 2 + PaintUtil.fontHH_4, paint);
			// Once the spin has started, the icon is drawn through the matrix under its lock,
			// because the timer thread changes it concurrently.
			if (rotateMatrix != null) {
				synchronized (rotateMatrix) {
					canvas.drawBitmap(refresh, rotateMatrix, null);
				}
			} else {
				canvas.drawBitmap(refresh, viewWidth - marginLR - refresh.getWidth(), drawY + (unith - refresh.getHeight()) / 2, paint);
			}

			// ---------------功能介绍-----------------
			drawY += unith;
			// The highlight starts one pixel below the row top, so the separator between the two
			// rows is not painted over.
			if (selIndex == 3) {
				paint.setColor(DR.CLR_B8);
				rect.set(0, drawY + 1, viewWidth, drawY + unith);
				canvas.drawRect(rect, paint);
				enter = imgMng.getBmId(R.drawable.x_zdown);
			} else {
				enter = imgMng.getBmId(R.drawable.x_zdown);
			}
			paint.setColor(DR.CLR_F3);
			paint.setTextSize(PaintUtil.fontS_4);
			canvas.drawText("功能介绍", marginLR, drawY + unith / 2 + PaintUtil.fontHH_4, paint);
			canvas.drawBitmap(enter, viewWidth - marginLR - enter.getWidth(), drawY + (unith - enter.getHeight()) / 2, paint);

			// ---------------联系我们-----------------
			drawY += unith + textLineSpacing1;
			paint.setColor(DR.CLR_F3);
			paint.setTextSize(PaintUtil.fontS_4);
			canvas.drawText("联系我们", marginLR, drawY + PaintUtil.fontHH_4, paint);
			drawY += textLineSpacing2;
			lineIndex = 0;
			paint.setTextSize(PaintUtil.fontS_5);
			// Draws exactly the five contents entries, each textLineSpacing3 apart.
			while (lineIndex < 5) {
				if (lineIndex == 4)
					paint.setColor(DR.CLR_B2);
				else
					paint.setColor(DR.CLR_F1);
				canvas.drawText(contents[lineIndex], marginLR, drawY + PaintUtil.fontHH_5, paint);
				drawY += textLineSpacing3;
				lineIndex++;
			}

			// The credits are anchored from the fixed band sizes, not from where the contact lines
			// ended, so their position does not depend on the lines above.
			drawY = parth_a2 + parth_a3 + parth_a4 + parth_a5_percent1 + weatherAt.vhome.tth;
			paint.setTextSize(PaintUtil.fontS_6);
			paint.setColor(DR.CLR_F1);
			canvas.drawText("示例开发团队", (viewWidth - paint.measureText("示例开发团队"))/2, drawY+PaintUtil.fontHH_6, paint);
			drawY += textLineSpacing4;
			canvas.drawText("产品负责人：张三 李四", (viewWidth - paint.measureText("产品负责人：张三 李四"))/2, drawY+PaintUtil.fontHH_6, paint);
			drawY += textLineSpacing4;
			canvas.drawText("示例科技有限公司", (viewWidth - paint.measureText("示例科技有限公司"))/2, drawY+PaintUtil.fontHH_6, paint);

			// ---------------顶部-----------------
			shaderPaint.setShader(titleGradient);
			// The header is painted after the body, so it covers anything drawn inside
			// y=0..parth_a2+titleHeight; the title, logo and version line are then drawn on top.
			canvas.drawRect(0, 0, fw, parth_a2 + titleHeight, shaderPaint);
			drawTitle(canvas);
			
			if(logo==null)
				logo = imgMng.getBmId(R.drawable.qeek_logo);
			canvas.drawBitmap(logo, (viewWidth - logo.getWidth()) / 2, parth_a2_percent2 - logo.getHeight() / 2+weatherAt.vhome.tth, null);
			paint.setColor(DR.CLR_B1);
			paint.setTextSize(PaintUtil.fontS_5);
			canvas.drawText(versionName, (viewWidth - paint.measureText(versionName)) / 2, parth_a2_percent1 + PaintUtil.fontHH_5 + weatherAt.vhome.tth, paint);
		} catch (Exception e) {
			Logger.e("about onDraw " + e.toString());
			// 将当前时间写入日志文件
			fileUtil.writeAppend(StrUtil.formatTime2(System.currentTimeMillis())
					+ "   " + logStr + "  " + e.toString() + "  DrawAbout()\n",
					SDCard.getSDCardRootPath(weatherAt) + "/weather/.weather/"
							+ ".loopLog/" + "screenOn.txt");
		}
	}

	/**
	 * Centres the title and back icon in a band of fh*150/1845 pixels; with fh=1845 the centre
	 * line is at y=75.
	 */
	private void drawTitle(Canvas cvs) {
		try {
			paint.setColor(HZDR.CLR_B1);
			paint.setTextSize(PaintUtil.fontS_3);
			cvs.drawText("关于", fw / 2 - paint.measureText("关于") / 2, fh * 150 / 1845 / 2 + PaintUtil.fontHH_3, paint);
			cvs.drawBitmap(back, fw*50/1080 , fh * 150 / 1845 / 2 - back.getHeight() * 0.5f, null);
		} catch (Exception e) {
			Logger.e("VSet drawTitle:" + e.toString());
		}
	}

	/**
	 * postInvalidate is used because the timer thread calls this method, and it is safe off the UI
	 * thread.
	 */
	public void reDraw() {
		postInvalidate();
	}

	/**
	 * Always returns true so this view keeps receiving the move and up events of a gesture it saw
	 * start.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = event.getX();
				touchDownY = event.getY();
				// Strict bounds, so a press exactly on a band edge selects nothing. With fh=1846
				// and tth=0, the update row is 440..600 and the intro row 600..760, and the
				// contact band starts at 1686-431-495 = 760.
				if (touchDownY > parth_a2 + weatherAt.vhome.tth && touchDownY < parth_a2 + unith + weatherAt.vhome.tth)
					selIndex = 2;
				else if (touchDownY > parth_a2 + unith + weatherAt.vhome.tth && touchDownY < parth_a2 + unith * 2 + weatherAt.vhome.tth)
					selIndex = 3;
				else if (touchDownY > viewHeight - parth_a5 - parth_a4 + weatherAt.vhome.tth / 4 && touchDownY < viewHeight - parth_a5 + weatherAt.vhome.tth) {
					selIndex = 4;
				}
				break;
			case MotionEvent.ACTION_UP:
				touchUpX = event.getX();
				touchUpY = event.getY();
				// The back hotspot is the left sixth of the title strip, and it is checked without
				// the tth offset.
				if (touchUpY < titleHeight) {
					if (touchUpX < fw / 6) {
						DSound.playTouchSound(weatherAt);
						weatherAt.chgtoView(DR.v_L_to_R, DR.V_ABOUT, DR.V_SET);
					}
				} else if (selIndex == 2 && touchUpY > parth_a2 + weatherAt.vhome.tth && touchUpY < parth_a2 + unith + weatherAt.vhome.tth) {
					// The spin starts before the callback, so the host sees the icon turning while
					// the update check runs.
					startAnimate();
					callback.onClickUpdateVersion();
					DSound.playTouchSound(weatherAt);
				} else if (selIndex == 3 && touchUpY > parth_a2 + unith + weatherAt.vhome.tth && touchUpY < parth_a2 + unith * 2+ weatherAt.vhome.tth) {
					callback.onClickFunction();
					DSound.playTouchSound(weatherAt);
				} else if (selIndex == 4 && touchUpY > viewHeight - parth_a5 - parth_a4 / 4 + weatherAt.vhome.tth && touchUpY < viewHeight - parth_a5 + weatherAt.vhome.tth) {
					PkgMng.startBrowser(weatherAt, "www.appsite.example/app");
					DSound.playTouchSound(weatherAt);
				}
				// Cleared after every release, acted on or not, so the highlight disappears on the
				// next draw.
				selIndex = -1;
				break;

			case MotionEvent.ACTION_MOVE:
				touchMoveX = event.getX();
				touchMoveY = event.getY();
				// Leaving the pressed band while still touching cancels that press.
				if (selIndex == 2 && (touchMoveY < parth_a2 + weatherAt.vhome.tth || touchMoveY > parth_a2 + unith + weatherAt.vhome.tth))
					selIndex = -1;
				else if (selIndex == 3 && (touchMoveY < parth_a2 + unith + weatherAt.vhome.tth || touchMoveY > parth_a2 + unith * 2 + weatherAt.vhome.tth))
					selIndex = -1;
				else if (selIndex == 4 && (touchMoveY < viewHeight - parth_a5 - parth_a4 / 4 + weatherAt.vhome.tth || touchMoveY > viewHeight - parth_a5 + weatherAt.vhome.tth))
					selIndex = -1;
				break;
			}
		} catch (Exception e) {
			Logger.e("vabout onTouchEvent:" + e.toString());
		}
		// Redraws after every event, so highlight changes appear at once.
		reDraw();
		return true;
	}

	/**
	 * Implemented by the host to handle taps on the two rows.
	 */
	public interface Callback {
		void onClickUpdateVersion();

		void onClickFunction();
	}
}
