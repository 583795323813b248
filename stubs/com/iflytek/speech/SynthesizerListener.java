// Stand-in for the outside iFlytek speech SDK (com.iflytek.speech): only what the app calls.
package com.iflytek.speech;

import android.os.RemoteException;

public interface SynthesizerListener {

	void onBufferProgress(int percent) throws RemoteException;

	void onCompleted(int code) throws RemoteException;

	void onSpeakBegin() throws RemoteException;

	void onSpeakPaused() throws RemoteException;

	void onSpeakProgress(int percent) throws RemoteException;

	void onSpeakResumed() throws RemoteException;

	abstract class Stub implements SynthesizerListener {
	}
}
