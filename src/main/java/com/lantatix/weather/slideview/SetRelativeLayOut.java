/*
 * Holds the settings screen and its feedback, about and function screens as children of one
 * RelativeLayout. VSet is placed on-screen at (0, 0), and each other screen is created on first
 * request and placed one width to the right, from fw to 2·fw. A list of view ids serves as back
 * history. push trims back to an id that is already present or appends a new one. pressBack either
 * finishes SetAt or asks it to switch from the top id to the one below it.
 */
package com.lantatix.weather.slideview;

import android.widget.RelativeLayout;

import com.lantatix.weather.WeatherAt;
import com.lantatix.weather.view.VAbout;
import com.lantatix.weather.view.VFeedback;
import com.lantatix.weather.view.VFunction;
import com.lantatix.weather.view.VSet;

import hz.dodo.Logger;
import hz.dodo.controls.AnimView;

import java.util.ArrayList;

/**
 * 设置界面容器 -- 包含所有子view
 */
public class SetRelativeLayOut extends RelativeLayout {
	public VSet vSet;// 设置界面
	public VFeedback vfeedback;// 意见反馈
	public VAbout vabout;// 关于我
	public VFunction vfunction;// 功能演示
	public int lastView = 30;
	int fw, fh;
	SetAt setAt;
	WeatherAt at;
	public int curView;
	public int LR;
	public boolean bAnim1, bAnim2;
	public AnimView anim;
	private ArrayList<Integer> ltStack;// 历史记录

	public SetRelativeLayOut(SetAt setAt, int fw, int fh) {
		super(setAt);
		this.fw = fw;
		this.fh = fh;
		this.setAt = setAt;
		at = WeatherAt.weather;
		anim = new AnimView();
		ltStack = new ArrayList<Integer>(3);
		vSet = new VSet(setAt, fw, fh);
		addView(vSet);
		vSet.layout(0, 0, fw, fh);
		push(30);
	}

	/**
	 * Left empty so a normal layout pass does not move children away from the coordinates set by
	 * the explicit layout calls.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	public void initVFeedback() {
		try {
			// Each init method builds its view only once, and later calls keep the existing one;
			// an exception is only logged.
			if (vfeedback == null) {
				vfeedback = new VFeedback(setAt, fw, fh,
						new VFeedback.Callback() {
							@Override
							public void showToast(String des, int type) {
								at.toast.showTst(des);
								// Every feedback message is toasted, but only type 0 also switches
								// the view back.
								if (type == 0) {
									setAt.chgtoView(30, 35, 30);
								}
							}
						});
				addView(vfeedback);
				vfeedback.layout(fw, 0, fw * 2, fh);
			}
		} catch (Exception e) {
			Logger.e("VRL initVSet() " + e.toString());
		}
	}

	public void initVAbout() {
		try {
			if (vabout == null) {
				vabout = new VAbout(setAt, fw, fh, at.channel,
						new VAbout.Callback() {
							@Override
							public void onClickFunction() {
								setAt.chgtoView(31, 37, 36);
							}

							@Override
							public void onClickUpdateVersion() {
								at.updateVersion(false);
							}
						});
				addView(vabout);
				vabout.layout(fw, 0, fw * 2, fh);
			}
		} catch (Exception e) {
			Logger.e("VRL initVSet() " + e.toString());
		}
	}

	public void initVFunction() {
		try {
			if (vfunction == null) {
				vfunction = new VFunction(at, fw, fh);
				addView(vfunction);
				vfunction.layout(fw, 0, fw * 2, fh);
			}
		} catch (Exception e) {
			Logger.e("VRL initVSet() " + e.toString());
		}
	}

	/** 历史记录入栈 **/
	public void push(int viewID) {
		// An id already in the history has every entry above it removed from the top down, which
		// makes it the top; e.g. [30, 35, 36] with push(35) becomes [30, 35].
		int index = ltStack.indexOf(viewID);
		if (index >= 0) {
			for (int i = ltStack.size() - 1; i > index; i--) {
				pull(ltStack.get(i));
			}
		} else {
			ltStack.add(viewID);
		}
	}

	/** 历史记录出栈 **/
	public void pull(int viewID) {
		// Integer.valueOf selects remove(Object), which removes by value; a bare int would remove
		// by position.
		ltStack.remove(Integer.valueOf(viewID));
	}

	/** 循环返回执行函数 **/
	public void pressBack(int type) {
		try {
			// When only the root id is left, back leaves SetAt; otherwise the top id and the id
			// below it go to chgtoView, and any exception is dropped.
			if (ltStack.size() <= 1) {
				setAt.finish();
			} else {
				int v1, v2;
				v1 = ltStack.get(ltStack.size() - 1);
				v2 = ltStack.get(ltStack.size() - 2);
				setAt.chgtoView(30, v1, v2);
				Logger.i("pressBack  v1 = " + v1 + "  v2 = " + v2);
			}
		} catch (Exception e) {
		}
	}
}
