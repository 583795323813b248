/*
 * Draws the bottom bar's add, more and speak icons and turns taps on them into actions, with both
 * drawing and hit tests gated on at.vrl.ifnodata. ACTION_DOWN sets touch to pick a pressed image,
 * a move beyond HZDodo.sill clears it, and ACTION_UP dispatches by x range. The right range
 * refreshes history cities when the network is up, the left range switches views, and the middle
 * range starts or stops speech. A TTSUtil created with this view as its callback reports state
 * through sendMessage, which starts or cancels an icon animation on the shared at.timer.
 */
package com.lantatix.weather.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.weather.DR;
import com.lantatix.weather.DataMng;
import com.lantatix.weather.R;
import com.lantatix.weather.TTSUtil;
import com.lantatix.weather.WeatherAt;

import hz.dodo.FileUtil;
import hz.dodo.HZDodo;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.media.DSound;

import java.util.Timer;
import java.util.TimerTask;

/** 底部按钮 -- 添加城市、语音播报、更多 **/
public class ButtonItem extends View implements TTSUtil.CallBack {
	WeatherAt at;
	Paint paint;
	private VCity curCity;
	private VNextCity mCur;
	int fw, fh;
	private boolean isGoodWea;
	private Bitmap bm, bm_speak, x_add, more, x_add_down, more_down;
	private int radius;
	private int touch;
	private int tdx, tdy, tux, tmx, tmy;
	private ImgMng im;
	private FileUtil fu;
	private long lastTime;
	private TimerTask tSpeak;
	private int itSpeakloop = 0;
	int ttsState;
	private String strTemp, s_dTemp;

	public ButtonItem(Context context) {
		super(context);
	}

	public ButtonItem(WeatherAt at, int fw, int fh) {
		super(at);
		paint = PaintUtil.paint;
		this.at = at;
		this.fw = fw;
		this.fh = fh;
		fu = new FileUtil();
		im = ImgMng.getInstance(at);
		radius = fw / 48;
		bm_speak = im.getBmId(R.drawable.ic_speak_0);
		x_add = im.getBmId(R.drawable.ic_add);
		more = im.getBmId(R.drawable.ic_more);
		x_add_down = im.getBmId(R.drawable.ic_add_down);
		more_down = im.getBmId(R.drawable.ic_more_down);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtil.pfd);
		// The bottom edge of each icon sits at fh − fh·122/128 plus 30·fw/1845; e.g. with
		// 1080×1920 that is 90 + 17 = 107 pixels.
		if (at.vrl.ifnodata
				&& (at.vrl.ltAllCity.size() >= 2 || at.ht_wt.get(at.lbsId) != null)) {
			paint.setColor(0xffffffff);
			paint.setTextSize(PaintUtil.fontS_3);
			// 添加
			if (touch == 1) {
				// touch 1 selects the pressed add image and touch 2 the pressed more image; any
				// other value draws both unpressed.
				canvas.drawBitmap(x_add_down, fw * 50 / 1080, fh - fh * 122 / 128
						- bm_speak.getHeight() + 30 * fw / 1845, null);
			} else {
				canvas.drawBitmap(x_add, fw * 50 / 1080, fh - fh * 122 / 128
						- bm_speak.getHeight() + 30 * fw / 1845, null);
			}
			// 更多
			if (touch == 2) {
				canvas.drawBitmap(more_down, fw - fw * 425 / 1080 - more.getWidth(),
						fh - fh * 122 / 128 - bm_speak.getHeight() + 30 * fw
								/ 1845, null);
			} else {
				canvas.drawBitmap(more, fw - fw * 425 / 1080 - more.getWidth(), fh
						- fh * 122 / 128 - bm_speak.getHeight() + 30 * fw
						/ 1845, null);
			}
			// With fw = 1080 the speak icon is centred at 360 − 30 = 330 pixels.
			canvas.drawBitmap(bm_speak,
					fw / 3 - bm_speak.getWidth() / 2 - 30 * fw / 1080, fh - fh
							* 122 / 128 - bm_speak.getHeight() + 30 * fw / 1845,
					null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tdx = (int) event.getX();
				tdy = (int) event.getY();
				// Down only records which button to highlight; the action runs on up.
				if (tdx > fw - fw * 500 / 1080 - more.getWidth()
						&& tdx < fw - fw * 425 / 1080 + more.getWidth()
						&& at.vrl.ifnodata) {
					touch = 2;
				} else if (tdx > fw * 30 / 1080 && tdx < fw * 150 / 1080
						&& at.vrl.ifnodata) {
					touch = 1;
				}
				break;
			case MotionEvent.ACTION_UP:
				tux = (int) event.getX();
				touch = -1;
				if (tux > fw - fw * 510 / 1080 - more.getWidth()
						&& tux < fw - fw * 425 / 1080 + more.getWidth()
						&& at.vrl.ifnodata) {
					at.vrl.tts.stop();
					// Refreshes run at most once per 2000 ms; a quicker tap returns false and
					// skips the redraw.
					if (System.currentTimeMillis() - lastTime >= 2000) {
						lastTime = System.currentTimeMillis();
						DSound.playTouchSound(at);
						if (at.getNetStatus()) {
							DR.fromAt = false;
							at.vrl.initHistoryCity();
						} else {
							at.showToast("无网络，请连网后重试。");
						}
					} else {
						// 点击过快，不刷新
						return false;
					}
				} else if (tux > fw * 30 / 1080 && tux < fw * 150 / 1080
						&& at.vrl.ifnodata) {
					// The add button waits 1000 ms, and lastTime is shared with the more button,
					// so a tap on either delays the other.
					if (System.currentTimeMillis() - lastTime >= 1000) {
						lastTime = System.currentTimeMillis();
						if (tux < fw / 3) {
							DR.fromAt = true;
							DSound.playTouchSound(at);
							at.vrl.tts.stop();
							at.chgtoView(31, 30, 33);
						}
					} else {
						return false;
					}
				} else if (tux > fw / 3 - bm_speak.getHeight() - 30 * fw / 1080
						&& tux < fw / 3 + bm_speak.getHeight() - 30 * fw / 1080
						&& at.vrl.ifnodata) {
					DSound.playTouchSound(at);
					// The first field of the current city's entry becomes the file suffix; with an
					// empty list the previous value remains.
					if (at.vrl.ltAllCity.size() != 0) {
						s_dTemp = at.vrl.ltAllCity.get(DR.curView)[0];
					}

					// View 0 reads the plain .readData file and other views append the suffix.
					// When ttsState is 0, a tap creates a TTSUtil and speaks; otherwise it stops
					// speech and resets the icon.
					if (DR.curView == 0) {
						if (ttsState == 0) {
							new TTSUtil(at, this, true);
							strTemp = fu.read(DataMng.getFilePath(at)
									+ ".readData");
							if (strTemp != null && strTemp.length() > 0) {
								at.vrl.tts.Speaking(strTemp);
							} else {
								at.vrl.tts.Speaking("未读取到内容");
							}
						} else {
							at.vrl.tts.stop();
							bm_speak = im.getBmId(R.drawable.ic_speak_0);
						}

					} else {
						if (ttsState == 0) {
							new TTSUtil(at, this, true);
							strTemp = fu.read(DataMng.getFilePath(at)
									+ ".readData" + s_dTemp);
							if (strTemp != null && strTemp.length() > 0) {
								at.vrl.tts.Speaking(strTemp);
							} else {
								at.vrl.tts.Speaking("未读取到内容");
							}
						} else {
							at.vrl.tts.stop();
							bm_speak = im.getBmId(R.drawable.ic_speak_0);
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				tmx = (int) event.getX();
				tmy = (int) event.getY();
				if (Math.abs(tmx - tdx) > HZDodo.sill
						|| Math.abs(tmy - tdy) > HZDodo.sill) {
					touch = -1;
				}
				break;
			}
			// Every handled event triggers a redraw, and true keeps the gesture coming to this
			// view.
			postInvalidate();
		} catch (Exception e) {
			Logger.e(" onTouchEvent() " + e.toString());
		}
		return true;
	}

	public void startSpeak() {
		// The first tick only moves the counter to 1. After that, ticks alternate between case 1
		// (ic_speak_0) and case 0 (ic_speak_1), toggling the icon every 300 ms.
		itSpeakloop = -1;
		tSpeak = new TimerTask() {
			@Override
			public void run() {
				switch (itSpeakloop) {
				case -1:
					itSpeakloop = 0;
					break;
				case 0:
					bm_speak = im.getBmId(R.drawable.ic_speak_1);
					break;
				case 1:
					bm_speak = im.getBmId(R.drawable.ic_speak_0);
					itSpeakloop = -1;
					break;
				}
				postInvalidate();
				itSpeakloop++;
			}
		};
		// The timer is shared through the activity and created as a daemon on first use.
		if (at.timer == null) {
			at.timer = new Timer(true);
		}
		at.timer.schedule(tSpeak, 0, 300);
	}

	public void cancelSpeakIt() {
		bm_speak = im.getBmId(R.drawable.ic_speak_0);
		if (tSpeak != null) {
			tSpeak.cancel();
			tSpeak = null;
			Logger.i("----------cancelIt");
			postInvalidate();
		}
	}

	@Override
	public void sendMessage(int state) {
		try {
			// State 1 starts the icon animation and state 0 stops it; ttsState also decides
			// whether the next speak tap starts or stops speech.
			ttsState = state;
			if (ttsState == 0) {
				cancelSpeakIt();
			} else if (1 == ttsState) {
				startSpeak();
			}
			postInvalidate();
		} catch (Exception e) {
		}
	}
}
