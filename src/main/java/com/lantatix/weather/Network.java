package com.lantatix.weather;

/**
 * Only the callback of a download is used (DataMng implements it): flag, description and the local
 * path of the downloaded image.
 */
public class Network {
	public interface Callback {
		void sendMessage(String flag, String desc, String imgLocalUrl);
	}
}
