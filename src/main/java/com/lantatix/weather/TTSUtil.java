/*
 * Reads text aloud through a speech synthesizer and offers to download a speech component when
 * none is installed. Speaking starts synthesis when the engine is ready. Otherwise it parks the
 * text in str_wait and calls initTTS, and the init listener or initTTS itself plays the parked
 * text once initsuccess is 0 and setted is true. Synthesis events and stop are reported to the
 * CallBack as TTS_SPEAKING or TTS_IDLE. When built with checkapk and no engine is found, a dialog
 * leads to a download-URL request, and the reply is queued in the system DownloadManager.
 */
package com.lantatix.weather;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;
import android.webkit.MimeTypeMap;

import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SpeechUtility;
import com.iflytek.speech.SynthesizerListener;

import hz.dodo.Logger;
import hz.dodo.RC_GET;
import hz.dodo.SDCard;
import hz.dodo.StrUtil;
import hz.dodo.controls.DDialog;

import java.io.File;
import java.io.InputStream;

/**
 * TTS语音帮助类
 */
@SuppressLint("NewApi")
public class TTSUtil{
	
	//TTS 播放状态--闲置状态
	public static final int TTS_IDLE = 0;
	
	//TTS 播放状态--播放中
	public static final int TTS_SPEAKING = 1;

	//讯飞TTS
	SpeechSynthesizer tts;

	//播放信息
	CallBack callback;
	
	//Activity引用
	WeatherAt weatherAt;
	
	//讯飞语音初始化状态 -1:未初始化或初始化失败;1:初始化中;0:初始化成功
	int initsuccess;
	
	//是否已设置语音合成引擎
	boolean setted;
	
	//等待播放信息
	String str_wait;
	
	//下载语音组件apk
	public static DownloadManager downloadManager;
	
	/**
	 * Public external directory used both by the dialog handler and by the download request, so
	 * the folder created there is where the download lands.
	 */
	public final static String DOWNLOAD_FOLDER_NAME = "QeekDownload";
	
	public final static String DOWNLOAD_SPEAK_NAME = "Qeek_lx_lite.apk";
	
	/**
	 * 语音合成回调监听。
	 */
	SynthesizerListener synthesizerListener = new SynthesizerListener.Stub() {

		@Override
		public void onBufferProgress(int percent) throws RemoteException {
			// Only the fully buffered point, 100, is reported as speaking; partial values such as
			// 40 are ignored.
			if(percent == 100){
				Logger.i("缓冲进度:" + percent);
				if(callback != null){
					callback.sendMessage(TTS_SPEAKING);
				}
			}
		}

		@Override
		public void onCompleted(int code) throws RemoteException {
			Logger.i("结束回调:" + code);
			if(callback != null){
				callback.sendMessage(TTS_IDLE);
			}
		}

		@Override
		public void onSpeakBegin() throws RemoteException {
			Logger.i("开始播放回调");
			if(callback != null){
				callback.sendMessage(TTS_SPEAKING);
			}
		}
		
		@Override
		public void onSpeakPaused() throws RemoteException {
			Logger.i("暂停回调");
		}

		@Override
		public void onSpeakProgress(int percent) throws RemoteException {
		}

		@Override
		public void onSpeakResumed() throws RemoteException {
			Logger.i("重新播放回调");
		}
	};

	/**
	 * 初始化监听器。
	 */
	InitListener initl = new InitListener(){

		@Override
		public void onInit(ISpeechModule module, int code) {
			Logger.i("初始化回调:ISpeechModule:" + module.toString() + " - int:" + code);
			// Any nonzero code becomes -1 instead of being kept, so the next Speaking call sees
			// the uninitialised state and runs initTTS again, which first destroys the old
			// synthesizer.
			if(0 != code){
				initsuccess = -1;
			}
			else{
				initsuccess = code;
			}
			// Plays text parked while initialisation was running; setted is checked because this
			// callback can arrive before initTTS has finished setting parameters, in which case
			// initTTS plays the text itself.
			if (initsuccess == 0 && setted && str_wait != null) {
				Speaking(str_wait);
				str_wait = null;
			}
		}
    };

	/**
	 * 实例化
	 */
	public TTSUtil(WeatherAt uc, CallBack callback,boolean checkapk) {
		this.weatherAt = uc;
		this.initsuccess = -1;
		this.setted = false;
		this.callback = callback;
		// Kept in the static field so the download callback, which runs later, can enqueue
		// requests.
		downloadManager = (DownloadManager) uc.getSystemService(Context.DOWNLOAD_SERVICE);
		if(checkapk){
			SpeechUtility su = SpeechUtility.getUtility(uc);
			// A null or empty engine list means no speech component is present and triggers the
			// download prompt; if the utility itself is null, no prompt is shown.
			if(su != null && (su.queryAvailableEngines() == null || su.queryAvailableEngines().length <= 0)){
					DDialog al2 = new DDialog(uc, uc.fw, uc.fh);
					al2.setContent("检测到您尚未安装语音组件，是否下载？");
					al2.show(new DDialog.Callback() {
							
						@Override
						public void onClick(int eType, String tag) {
							switch (eType) {
							// Type 1 is the confirming choice; the folder must exist before the
							// download request targets it, then the download URL is requested for
							// the component package on channel 99.
							case 1:
								File folder = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
								if(!folder.exists() || !folder.isDirectory()){
									folder.mkdirs();
								}
								getVersion(weatherAt, getCallBackWeather, "com.lantatix.lx_lite", "99");
								break;
							default:
								break;
							}
						}
					},"down");
			}
		}
	}
	
	void getVersion(Context ctx, RC_GET.NetGetCallBack getCallBack ,String pkg,String channel){
		// Package and channel go into the query string, and the reply is delivered to the given
		// callback, here getCallBackWeather.
		new RC_GET(getCallBack, "https://update.example/appupdate/appdown?pkg="+pkg+"&channel="+channel, "", "");
	}
	
	RC_GET.NetGetCallBack getCallBackWeather = new RC_GET.NetGetCallBack() {

		@Override
		public void recGetRes(InputStream result, int size, String TAG,String TAGG) {
			String json = StrUtil.getString(result).trim();
			// The reply is plain text, and NA means there is nothing to download.
			if(json != null && !"NA".equals(json)){
				try {
					// Only an https URL naming the component file is downloaded; any other text is
					// just logged.
					if(json.startsWith("https://") && json.contains("Qeek_lx_lite")){
						Uri uri = Uri.parse(json);
						DownloadManager.Request req = new DownloadManager.Request(uri);
						req.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_SPEAK_NAME);
						req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						// The MIME type comes from the URL's extension, for example apk, so the
						// finished download opens as a package.
						MimeTypeMap mtm = MimeTypeMap.getSingleton();
						// Get extension of file
						String extension = MimeTypeMap.getFileExtensionFromUrl(json);
						// Get type that corresponds with the extension
						String type = mtm.getMimeTypeFromExtension(extension);
						req.setMimeType(type);
						req.setVisibleInDownloadsUi(true);
						downloadManager.enqueue(req);
					}
					Logger.i("连接成功，获取数据成功!!!" + json);
				} catch (Exception e) {
					Logger.d("recGetRes " + e.toString());
				}
			}else{
				Logger.i("连接成功，没有获取到数据" + json);
			}
		}
		
		@Override
		public void recGetErr(String error, String TAG, String TAGG) {
			
		}
	};
	
	
	/**
	 * 安装软件
	 * @param ctx
	 * @param apkName apk的文件名名称
	 * @return false
	 */
	public static boolean install(Context ctx, String apkName){
		InputStream is = null;
		try{
			is = ctx.getAssets().open(apkName);
			if(is == null) return false;
			// The asset is copied into a hidden apk folder under the storage root, because the
			// installer needs a file path rather than an asset stream.
			String abspath = SDCard.getSDCardRootPath(ctx)+ "/weather/" + ".weather/" + ".apk/" + apkName;
			hz.dodo.FileUtil cf = new hz.dodo.FileUtil();
			int ret = cf.write(is, -1, abspath);
			// A write result of 0 counts as success, and only then is the installer launched.
			if(ret  == 0){//安装
				installApk(ctx, abspath);
			}else{
				return false;
			}
		}catch(Exception e){
			Logger.e("install()=" + e.toString());
		}finally{//关闭
			if(is != null){ 
				try {
					is.close();
				} catch (Exception e2) {
					Logger.e("install::is.close()" + e2.toString());
				}
			}
		}
		return false;
	}
    /**
     * 安装apk
     */
    private static void installApk(Context context, String abspath) {
    	Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because the given context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(abspath)), "application/vnd.android.package-archive");
		context.startActivity(intent);
    }

	/**
	 * 初始化讯飞TTS
	 */
	private void initTTS() {
		// Runs only from the -1 state, so Speaking calls made while initialisation is pending
		// (state 1) just replace the parked text. For example, Speaking("a") followed by
		// Speaking("b") before onInit plays only "b".
		if(initsuccess == -1){
			// Releases a synthesizer left over from a failed attempt before a new one is created.
			destroy();
			Logger.i("初始化TTS");
			initsuccess = 1;
			SpeechUtility.getUtility(weatherAt).setAppid("YOUR_APP_ID");
			tts = new SpeechSynthesizer(weatherAt, initl);
			
			//设置引擎类型
			int rst = tts.setParameter("engine_type", "local");//本地合成
			// Return codes are only logged; a rejected parameter does not stop initialisation.
			Logger.i("设置引擎类型返回码:" + rst);
			//设置发音人
			rst = tts.setParameter("voice_name", "xiaoyan");//小燕
			Logger.i("设置发音人返回码:" + rst);
			//设置语速
			rst = tts.setParameter("speed", "50");
			Logger.i("设置语速返回码:" + rst);
			//设置音调
			rst = tts.setParameter("pitch", "50");
			Logger.i("设置音调返回码:" + rst);
			setted = true;
			// Covers the case where onInit reported success before setted became true and so
			// skipped the parked text.
			if (initsuccess == 0 && str_wait != null) {
				Speaking(str_wait);
				str_wait = null;
			}
		}
	}

	/**
	 * 释放内存
	 */
	public void destroy(){
		if(tts != null){
			tts.destory();
		}
	}

	/**
	 * 
	 * 语音播放
	 * @param txt 要播放的文本
	 */
	public void Speaking(final String txt) {
		// Errors from the synthesizer are caught and logged here and are never thrown to callers.
		try {
			Logger.i("---4: " + System.currentTimeMillis());
			// Null or empty text is ignored and does not start initialisation.
			if (txt == null || txt.length() <=0) {
				return;
			}
			if(initsuccess == 0 && setted && tts != null){
				Logger.d("播报内容:" + txt);
				// 参数2为合成监听器。
				int rst = tts.startSpeaking(txt, synthesizerListener);
				Logger.i("语音合成返回码:" + rst);
				Logger.i("--41: " + System.currentTimeMillis());
			}else{
				str_wait = txt;
				initTTS();
				Logger.i("--42: " + System.currentTimeMillis());
			}
		} catch (Exception e) {
			Logger.e("Speaking()" + e.toString());
		}
	}
	
	/**
	 * 
	 * 停止播放
	 */
	public void stop() {
		if(null != tts){
			// Idle is reported right after the stop request, whatever its return code.
			int rst = tts.stopSpeaking(synthesizerListener);
			Logger.i("stop返回码:" + rst);
			if(callback != null){
				callback.sendMessage(TTS_IDLE);
			}
		}
	}
	
	/**
	 * 
	 * 暂停播放
	 */
	public void pause() {
		if(null != tts){
			// Pause and resume do not notify the CallBack; only the listener logs them.
			int rst = tts.pauseSpeaking(synthesizerListener);
			Logger.i("pause返回码:" + rst);
		}
	}
	
	/**
	 * 
	 * 重新播放
	 */
	public void resume() {
		if(null != tts){
			int rst = tts.resumeSpeaking(synthesizerListener);
			Logger.i("resume返回码:" + rst);
		}
	}
	
	/**
	 * Receives TTS_IDLE or TTS_SPEAKING from the synthesis listener and from stop.
	 */
	public interface CallBack{
		public void sendMessage(int flag);
	}
}
