/*
 * Builds the feedback screen: a gradient title bar with back and send icons, and two multi-purpose
 * DEdit children for the message (up to 400 chars) and the contact (up to 20 chars). The children
 * are placed by hand with layout() below an offset taken from at.vhome.tth, and the empty onLayout
 * stops the RelativeLayout from moving them afterwards. Text watchers copy both fields into
 * contentStr and telStr and keep textLength for the drawn counter. Focus changes go through the
 * Handler to swap hints and raise the keyboard. Touch releases in the title bar either switch back
 * to the settings view or call postFeedbackInfo, which sends the form through PostLog with
 * isSending keeping only one request in flight.
 */
package com.lantatix.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.weather.DR;
import com.lantatix.weather.R;
import com.lantatix.weather.WeatherAt;

import hz.dodo.DEdit;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.NetStatus;
import hz.dodo.PaintUtil;
import hz.dodo.PostLog;
import hz.dodo.data.HZDR;
import hz.dodo.media.DSound;

import java.net.URLEncoder;

/**
 * 
 * 反馈界面
 */

public class VFeedback extends RelativeLayout implements Handler.Callback {
	/**
	 * Touch coordinates; touch is compared with 1 and 2 and reset to -1 on release.
	 */
	private float tdx, tdy, tux, tuy, tmx, tmy;
	private int touch;
	Handler handler;
	DEdit contentEdit, telEdit;
	String contentStr, telStr;
	WeatherAt at;
	Callback cb;
	/**
	 * Title bar height, 150/1845 of the screen height, which is also the touch band for back and
	 * send.
	 */
	private int tth;
	/**
	 * parth_2 is the space from the offset to the first divider line, parth_3 the height of the
	 * contact row, and marginB/marginLR the padding, all set through getH/getW.
	 */
	int fh, fw, vw, parth_2, parth_3, marginB, marginLR;
	ImgMng im;
	private Bitmap back, send;
	Paint paint, shaderPaint;
	private LinearGradient lg;
	int textLength;
	/**
	 * Set when a post starts and cleared only when PostLog reports back with the "feedback" tag.
	 */
	boolean isSending;

	private VFeedback(Context context) {
		super(context);
	}

	/**
	 * Scales a width from a 1080-wide reference, for example getW(50) is 50 when fw is 1080 and 25
	 * when fw is 540.
	 */
	private int getW(int i) {
		return fw * i / 1080;
	}

	private int getH(int i) {
		return fh * i / 1846;
	}

	public VFeedback(WeatherAt at, int fw, int fh, Callback cb) {
		super(at);
		// A ViewGroup skips onDraw by default; without this the title, lines and counter would not
		// be painted.
		setWillNotDraw(false);
		try {
			setFocusable(true);
			setFocusableInTouchMode(true);
			requestFocus();
			this.at = at;
			this.cb = cb;
			this.fw = fw;
			this.fh = fh;
			tth = 150 * fh / 1845;
			vw = fw;
			handler = new Handler(this);
			im = ImgMng.getInstance(at);
			// Called before paint and the PaintUtil font sizes are read below.
			PaintUtil.getInstance(at.getWindowManager());
			paint = PaintUtil.paint;

			parth_2 = getH(600);
			parth_3 = getH(160);
			marginB = getH(50);
			marginLR = getW(50);

			back = im.getBmId(R.drawable.x_zzback_n);
			send = im.getBmId(R.drawable.x_zzsend_n);
			isSending = false;

			// The title gradient runs from the origin to (fw, tth) between two colours and is
			// mirrored outside that span.
			lg = new LinearGradient(0, 0, fw, tth, DR.CLR_B6, DR.CLR_B2, Shader.TileMode.MIRROR);
			shaderPaint = new Paint();

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(fw - marginLR, fh);
			contentEdit = new DEdit(at, null, EditorInfo.IME_ACTION_NONE, fw, fh);
			contentEdit.setLayoutParams(params);
			contentEdit.setBackgroundColor(Color.TRANSPARENT);
			contentEdit.setTextColor(DR.CLR_F2);
			contentEdit.setHintTextColor(DR.CLR_F2);
			contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaintUtil.fontS_4);
			contentEdit.setHint("请输入您宝贵的建议、意见，或是您发现的产品缺陷，我们将为您不断改进。");
			if (null != contentStr && !"".equals(contentStr.trim())) {
				contentEdit.setText(contentStr.trim());
				textLength = contentStr.trim().length();
			}
			contentEdit.setSingleLine(false);
			contentEdit.setGravity(Gravity.LEFT | Gravity.TOP);
			contentEdit.addTextChangedListener(contentWatcher);
			// The 400-character cap matches the "/400" counter drawn in onDraw.
			contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(400) });
			contentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Focus changes are only posted here; handleMessage (what 0) does the hint and
					// keyboard work.
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = hasFocus;
					handler.sendMessage(msg);
				}
			});
			contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					contentEdit.dismissInput();
					return true;
				}
			});
			addView(contentEdit);
			int yy = 0;
			// With fh=1846 the message box spans from the offset to 600 - 2*50 = 500 px below it,
			// leaving room for the counter at 550 and the divider at 600.
			contentEdit.layout(marginLR / 3, yy + at.vhome.tth, vw - marginLR / 2, yy + parth_2 - marginB * 2 + at.vhome.tth);

			telEdit = new DEdit(at, null, EditorInfo.IME_ACTION_NONE, fw, fh);
			telEdit.setLayoutParams(params);
			telEdit.setBackgroundColor(Color.TRANSPARENT);
			telEdit.setTextColor(DR.CLR_F2);
			telEdit.setHintTextColor(DR.CLR_F2);
			telEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaintUtil.fontS_4);
			telEdit.setHint("请输入您的联系方式，如QQ或邮箱等。");
			if (null != telStr && !"".equals(telStr.trim())) {
				telEdit.setText(telStr.trim());
			}
			telEdit.setGravity(Gravity.CENTER_VERTICAL);
			telEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			telEdit.addTextChangedListener(telWatcher);
			telEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = hasFocus;
					handler.sendMessage(msg);
				}
			});
			telEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					telEdit.dismissInput();
					return true;
				}
			});
			addView(telEdit, new LayoutParams(fw, parth_3));
			// The contact row fills the band between the two divider lines drawn in onDraw.
			telEdit.layout(marginLR / 3, parth_2 + at.vhome.tth, vw - marginLR / 2, parth_2 + parth_3 + at.vhome.tth);

		} catch (Exception exc) {
			Logger.e("VFeedback VFeedback " + exc.toString());
		}
	}

	@Override
	protected void onDraw(Canvas cvs) {
		cvs.setDrawFilter(PaintUtil.pfd);
		cvs.drawColor(Color.WHITE);
		try {
			drawTitle(cvs);

			paint.setColor(DR.CLR_B4);
			// Divider lines at the top and bottom of the contact row, both shifted by at.vhome.tth
			// like the edits.
			cvs.drawLine(0, parth_2 + at.vhome.tth, vw, parth_2 + at.vhome.tth, paint);
			cvs.drawLine(0, parth_2 + parth_3 + at.vhome.tth, vw, parth_2 + parth_3 + at.vhome.tth, paint);

			paint.setColor(DR.CLR_F2);
			paint.setTextSize(PaintUtil.fontS_6);
			// Right alignment anchors the counter at vw - marginLR; the alignment goes back to
			// LEFT because the Paint is shared.
			paint.setTextAlign(Paint.Align.RIGHT);
			cvs.drawText(textLength + "/400", vw - marginLR, parth_2 - marginB + PaintUtil.fontHH_6 + at.vhome.tth, paint);
			paint.setTextAlign(Paint.Align.LEFT);

		} catch (Exception exc) {
			Logger.e("VFeedback onDraw " + exc.toString());
		}
	}

	private void drawTitle(Canvas cvs) {
		try {
			shaderPaint.setShader(lg);
			cvs.drawRect(0, 0, fw, tth, shaderPaint);
			paint.setColor(HZDR.CLR_B1);
			paint.setTextSize(PaintUtil.fontS_3);
			cvs.drawText("问题反馈", fw / 2 - paint.measureText("关于产品") / 2, 150 * fh / 1845 / 2 + PaintUtil.fontHH_3, paint);
			cvs.drawBitmap(send, fw - 60 * fw / 1080 - send.getWidth(), 150 * fh / 1845 / 2 - 0.5f * send.getHeight(), null);
			cvs.drawBitmap(back, 50 * fw / 1080, 150 * fh / 1845 / 2 - 0.5f * back.getHeight(), null);
		} catch (Exception exc) {
			Logger.e("VSet drawTitle:" + exc.toString());
		}
	}

	/**
	 * Left empty so RelativeLayout does not reposition the children placed by layout() in the
	 * constructor.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	TextWatcher contentWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Keeps the field and its length in sync for postFeedbackInfo and the counter;
			// postInvalidate redraws the count.
			contentStr = s.toString();
			textLength = s.length();
			postInvalidate();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	TextWatcher telWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// contact text stays null until the user types, which postFeedbackInfo sends as an
			// empty value.
			telStr = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public void postFeedbackInfo() {
		try {
			// The checks run in order (network, then content, then an in-flight post), and each
			// failure shows a toast and returns before anything is sent.
			if (!NetStatus.getNetStatus(at)) {
				cb.showToast("请检查网络", 2);
				return;
			}
			// Whitespace-only content is rejected. The values are URL-encoded, and an untouched
			// contact field is sent empty.
			if (null == contentStr || "".equals(contentStr.trim())) {
				cb.showToast("请填写您的宝贵意见", 2);
				return;
			}
			if (!isSending) {
				isSending = true;
				cb.showToast("正在发送", 2);
				PostLog pl = new PostLog(new PostLog.Callback() {

					@Override
					public void rscMsg(int rsc, String msg) {
						// Only replies tagged "feedback", the tag passed to post below, clear
						// isSending and show the result.
						if ("feedback".equals(msg)) {
							isSending = false;
							if (rsc == 0) {
								cb.showToast("发送成功", 0);
							} else {
								cb.showToast("发送失败", 1);
							}

						}
					}
				}, at);
				pl.post(0, "action=feedback&content=" + URLEncoder.encode(contentStr, "UTF-8") + "&tel="
						+ URLEncoder.encode(telStr == null ? "" : telStr, "UTF-8") + "&channel=" + URLEncoder.encode(at.channel, "UTF-8"), "feedback");
			} else {
				cb.showToast("正在发送", 2);
			}

			// Reached after a post starts or when one is already in flight, but not on the early
			// returns above.
			dismissInput();
		} catch (Exception exc) {
			Logger.e("vfeedback postFeedbackInfo " + exc.toString());
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		try {
			// what 0 comes from the message field and what 1 from the contact field; obj holds the
			// new focus state as a Boolean.
			switch (msg.what) {
			case 0: // contentEdit
				if (msg.obj instanceof Boolean) {
					if ((Boolean) msg.obj) {
						if (contentEdit != null) {
							contentEdit.setHint("");
							contentEdit.showInput();
						}
					} else {
						if (contentEdit != null) {
							contentEdit.setHint("请输入您宝贵的建议、意见，或是您发现的产品缺陷，我们将为您不断改进。");
						}
					}
				}
				break;

			case 1: // telEdit
				if (telEdit != null && msg.obj instanceof Boolean) {
					if ((Boolean) msg.obj) {
						telEdit.setHint("");
						telEdit.showInput();
					} else {
						telEdit.setHint("请输入您的联系方式，如QQ或邮箱等。");
					}
				}
				break;

			}
		} catch (Exception exc) {
			Logger.e("onFocusChange() " + exc.toString());
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each touch event sets at.isKeyUp.
		at.isKeyUp = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tdx = event.getX();
			tdy = event.getY();
			// On press, the left sixth of the title bar shows the pressed back icon and the right
			// sixth the pressed send icon. With fw=1080 that is x < 180 or x > 900.
			if (tdy < tth) {
				if (tdx < fw / 6) {
					back = im.getBmId(R.drawable.x_zzback_s);
				} else if (tdx > fw - fw / 6) {
					send = im.getBmId(R.drawable.x_zzsend_s);
				}

			}
			break;
		case MotionEvent.ACTION_MOVE:
			tmx = event.getX();
			tmy = event.getY();
			if (touch == 1) {
				if (tmy < 120 * fh / 1845 || tmy > 120 * fh / 1845 + tth) {
					touch = -1;
				}
			} else if (touch == 2) {
				if (tmy < 120 * fh / 1845 + tth || tmy > 120 * fh / 1845 + tth * 2) {
					touch = -1;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			tux = event.getX();
			tuy = event.getY();
			// Both icons go back to normal on every release. The action then depends only on where
			// the finger lifts, so a press elsewhere that ends on send still sends.
			back = im.getBmId(R.drawable.x_zzback_n);
			send = im.getBmId(R.drawable.x_zzsend_n);
			if (tuy < tth) {
				if (tux < fw / 6) {

					DSound.playTouchSound(at);
					// The back tap slides from feedback back to the settings page.
					at.chgtoView(DR.v_L_to_R, DR.V_FEEDBACK, DR.V_SET);
				} else if (tux > fw - fw / 6) {

					DSound.playTouchSound(at);
					postFeedbackInfo();
				}
			}
			touch = -1;
			break;
		}
		// Redraws so the icon swaps show up, and claims the whole gesture by returning true.
		postInvalidate();
		return true;
	}

	/**
	 * dismiss the input method
	 */
	public boolean dismissInput() {
		// Returns true if either field had focus and its keyboard was dismissed.
		boolean isShow = false;

		try {
			if (contentEdit.isFocused()) {
				isShow = true;
				contentEdit.dismissInput();
			}
			if (telEdit.isFocused()) {
				isShow = true;
				telEdit.dismissInput();
			}
		} catch (Exception exc) {
			Logger.e("VFeedback dismissInput() " + exc.toString());
		}
		return isShow;
	}

	/**
	 * Dismisses both keyboards and drops the edits, the texts, the handler and the callback.
	 */
	public void destroy() {
		try {
			if (contentEdit != null) {
				contentEdit.dismissInput();
				contentEdit = null;
			}
			if (telEdit != null) {
				telEdit.dismissInput();
				telEdit = null;
			}
			telStr = null;
			contentStr = null;
			handler = null;
			cb = null;
		} catch (Exception e) {
			Logger.e("VFeedback destory:" + e.toString());
		}
	}

	interface Callback {
		/**
		 * flag values used here are 2 for the network, empty-content and sending notices, 0 for
		 * success and 1 for failure.
		 */
		public void showToast(String msg, int flag);
	}
}
