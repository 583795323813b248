// Stand-in for the outside iFlytek speech SDK (com.iflytek.speech): only what the app calls.
package com.iflytek.speech;

public interface InitListener {

	void onInit(ISpeechModule module, int code);
}
