// Stand-in for the outside China weather SDK (cn.com.weather): only what the app calls.
package cn.com.weather.constants;

public final class Constants {

	public enum Language { ZH_CN }
}
