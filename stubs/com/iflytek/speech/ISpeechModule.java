// Stand-in for the outside iFlytek speech SDK (com.iflytek.speech): only what the app calls.
package com.iflytek.speech;

public interface ISpeechModule {
}
