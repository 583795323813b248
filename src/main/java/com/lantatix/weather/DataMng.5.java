package com.lantatix.weather;

import android.content.Context;
import android.os.Handler;
import cn.com.weather.api.Weather;
import cn.com.weather.api.WeatherParseUtil;
import cn.com.weather.constants.Constants;

import hz.dodo.Logger;
import hz.dodo.PostLog;
import hz.dodo.StrUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds per-city display arrays in datasMap, keyed by "d"+cityId and "r"+cityId. Each method
 * writes fixed slots, so both arrays must already exist with enough length and non-null string
 * slots before these methods run.
 */
public class DataMng implements Network.Callback, LBS_baidu.CallBack, Handler.Callback{
    
    String type;
	
    /**
     * 把InputStream写成file对象
     * @param ins
     *            输入流
     * @param file
     *            文件
     */
    public File inputstreamtofile(InputStream ins, File file,
			String sDPATH) {
		FileOutputStream os = null;
		try {
			// Creates the parent folder of sDPATH, which is not necessarily the folder of file.
			// sDPATH must contain "/", or substring(0, -1) throws and the exception is swallowed.
			File dirfile = new File(sDPATH.substring(0, sDPATH.lastIndexOf("/")));
			if (!dirfile.exists()) {
				dirfile.mkdirs();
			}
			os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int bytesRead;
			// Copies in 8 KB blocks until read returns -1. The input stream is always closed in
			// finally, even when an exception is thrown.
			while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			// Any failure is ignored and the caller still gets file back, which may be missing or
			// only partly written.
			e.toString();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
    //天气；空气质量信息
    private void getAirQualityInfo(Context ctx, Weather weather,  String cityId)
    {
        // A null result leaves earlier values in place. An empty object is also skipped.
        JSONObject jsonOb2  = weather.getAirQualityInfo();
        if ( null == jsonOb2) return;
        int nLen2 = jsonOb2.length();
        try
        {
            if (nLen2 > 0)
            {
                String[] pm25s = jsonOb2.getString("k2").split("\\|");
                // Only the last "|" value is used. "?" is stored as empty, and index 21 then
                // appends it after "@", for example "良@" with no number.
                datasMap.get("d"+cityId)[20]= pm25s[pm25s.length - 1] != null && !pm25s[pm25s.length - 1].equals("?") ? pm25s[pm25s.length - 1] : "";
                JSONArray jsa = WeatherParseUtil.getAQILevelInf(ctx,jsonOb2.getString("k3"));
                if (jsa!=null&&jsa.length() > 0)
                {
                    try
                    {
                        // Uses the level of the last entry returned, which matches the last value
                        // in k3.
                        JSONObject obj = jsa.getJSONObject(jsa.length() - 1);
                        if (null != obj)
                            datasMap.get("d"+cityId)[21]= obj.getString("level_in") == null ? "" :  obj.getString("level_in")+"@" + datasMap.get("d"+cityId)[20];
                    } catch (Exception e1) {
                        postLog.post(1, "error=getAQILevelInf", "");
                        Logger.e("" + e1.toString());
                    }
                }
                String[] aqis = jsonOb2.getString("k3").split("\\|");
                String aqi = "";
                if (aqis[aqis.length - 1] != null && !aqis[aqis.length - 1].equals("?"))
                    aqi = aqis[aqis.length - 1];
                if (!aqi.equals("")){
                    // An AQI below 150 writes nothing, so r[12] keeps whatever it held before. A
                    // non-numeric last value throws and is only logged.
                    if(Integer.parseInt(aqi)>=150&&Integer.parseInt(aqi)<200){
                        datasMap.get("r"+cityId)[12]="空气终度污染,出行请带口罩";
                    }else if(Integer.parseInt(aqi)>=200&&Integer.parseInt(aqi)<300){
                        datasMap.get("r"+cityId)[12]="空气众度污染,请减少出行";
                    }else if(Integer.parseInt(aqi)>=300){
                        datasMap.get("r"+cityId)[12]="空气严重污染,请减少出行";
                    }
                }
            }
        } catch (Exception ex){
            postLog.post(1, "error=getAirQualityInfo", "");
            Logger.e("" + ex.toString());
        }
    }
    /**
     * 获取预警信息
     * @param weather
     * @param cityId
     */
    private void getWarningInfo(Weather weather, String cityId) {
        // Fields used: w5 is the name, w7 the colour, and w8 the time. Types and levels are mapped
        // to two-digit codes, for example 暴雨 and 黄色 become "0202". An unknown name or colour keeps
        // the raw w4 or w6 value.
        JSONArray jsonArr2  = weather.getWarningInfo();
        Logger.i("-------------预警-------------");
        if (jsonArr2 == null) {return;}
        if (jsonArr2.length() > 0) {
            try {
                for (int i = 0; i < jsonArr2.length(); i++) {
                    JSONObject obj = jsonArr2.getJSONObject(i);
                    if (obj != null) {
                        try{
                            String type = obj.getString("w4");
                            String level = obj.getString("w6");
                            if(obj.getString("w5").equals("台风")){type = "01";}else
                            if(obj.getString("w5").equals("暴雨")){type = "02";}else
                            if(obj.getString("w5").equals("暴雪")){type = "03";}else
                            if(obj.getString("w5").equals("寒潮")){type = "04";}else
                            if(obj.getString("w5").equals("大风")){type = "05";}else
                            if(obj.getString("w5").equals("沙尘暴")){type = "06";}else
                            if(obj.getString("w5").equals("高温")){type = "07";}else
                            if(obj.getString("w5").equals("干旱")){type = "08";}else
                            if(obj.getString("w5").equals("雷电")){type = "09";}else
                            if(obj.getString("w5").equals("冰雹")){type = "10";}else
                            if(obj.getString("w5").equals("霜冻")){type = "11";}else
                            if(obj.getString("w5").equals("大雾")){type = "12";}else
                            if(obj.getString("w5").equals("霾")){type = "13";}else
                            if(obj.getString("w5").equals("道路结冰")){type = "14";}else
                            if(obj.getString("w5").equals("雷雨大风")){type = "15";}else
                            if(obj.getString("w5").equals("森林火险")){type = "16";}
                            if(obj.getString("w7").equals("蓝色")){level = "01";}else
                            if(obj.getString("w7").equals("黄色")){level = "02";}else
                            if(obj.getString("w7").equals("橙色")){level = "03";}else
                            if(obj.getString("w7").equals("红色")){level = "04";}
                            // Assumes w8 looks like "yyyy-MM-dd HH:mm": characters 0..9 are
                            // compared as the date and the rest from index 11 is the time. A
                            // shorter string throws and only this warning is dropped.
                            String warn_time = obj.getString("w8").substring(11);
                            Logger.i(obj.getString("w9"));
                            if(!obj.getString("w8").substring(0,10).equals(StrUtil.formatTime1(System.currentTimeMillis()))){
                                // Only reached when the warning date differs from today; a warning
                                // whose hour minus 20 is below the current hour ends the whole
                                // loop with break, so later warnings in the array are never read.
                                if((Integer.parseInt(warn_time.substring(0,warn_time.indexOf(":")))-20)<StrUtil.formatHour(System.currentTimeMillis())){
                                    break;
                                }
                            }
                            // One entry per warning name: a second warning with the same w5 text
                            // is skipped, because index 19 already contains that name.
                            if(datasMap.get("d"+cityId)[19].indexOf(obj.getString("w5"))>-1) {
                                continue;
                            }
                            datasMap.get("d"+cityId)[19] += obj.getString("w8").substring(5)+"_"+obj.getString("w5")+"、"+obj.getString("w7")+"_"+type+level+"&";
                            if(datasMap.get("d"+cityId)[18].indexOf(type+level)==-1){datasMap.get("d"+cityId)[18] += type+level+"&";}
                                // When the warning's hour and minute are both at or past the
                                // current ones, the spoken time is replaced by the current time.
                                // The check compares hour and minute separately, so 14:05 against
                                // a current 13:30 fails on minutes.
                                if(Integer.parseInt(warn_time.substring(0,warn_time.indexOf(":")))>=StrUtil.formatHour(System.currentTimeMillis()) && Integer.parseInt(warn_time.substring(warn_time.indexOf(":")+1))>=StrUtil.formatMin(System.currentTimeMillis())){
                                    warn_time = StrUtil.formatHour(System.currentTimeMillis())+":"+StrUtil.formatMin(System.currentTimeMillis());
                                }
                                // Warnings issued more than two hours before the current hour
                                // still go into indexes 18 and 19, but they are left out of the
                                // spoken list r[1].
                                if((Integer.parseInt(warn_time.substring(0,warn_time.indexOf(":")))+2)<StrUtil.formatHour(System.currentTimeMillis())) {continue;}
                            String readStr = warn_time+":"+obj.getString("w5")+"、"+obj.getString("w7")+"预警"+"&";
                            datasMap.get("r"+cityId)[1] += readStr;
                        }  catch (Exception ex) {
                            postLog.post(1, "error=遍历预警", "");
                            Logger.e("" + ex.toString());
                        }
                    }
                }
            } catch (Exception e11) {
                postLog.post(1, "error=getWarningInfo", "");
                Logger.e("" + e11.toString());
            }
            // Removes the trailing "&" left by the loop. Indexes 18 and 19 and r[1] must hold
            // non-null strings before this runs, because the loop appends with += and calls
            // indexOf.
            if (datasMap.get("d"+cityId)[18].length() > 0) {datasMap.get("d"+cityId)[18] = datasMap.get("d"+cityId)[18].substring(0, datasMap.get("d"+cityId)[18].length() - 1);}
            if (datasMap.get("d"+cityId)[19].length() > 0) {datasMap.get("d"+cityId)[19] = datasMap.get("d"+cityId)[19].substring(0, datasMap.get("d"+cityId)[19].length() - 1);}
            if (datasMap.get("r"+cityId)[1].length()>0){datasMap.get("r"+cityId)[1] = datasMap.get("r"+cityId)[1].substring(0, datasMap.get("r"+cityId)[1].length() - 1);}
        }
    }
    /**
     * 获取实况天气信息
     * @param weather
     * @param cityId
     */
    private void getWeatherFactinfo(Weather weather,  String cityId) {
        JSONObject jsonOb1  = weather.getWeatherFactInfo();
        if (jsonOb1 == null) {return;}
        int nLen1 = jsonOb1.length();
        try {
            if (nLen1 > 0){
                // 气温
                Logger.i(jsonOb1.getString("l1"));
                // Each l field is a "|" separated series and only the last value is taken as the
                // current reading.
                String[] tmps = jsonOb1.getString("l1").split("\\|");
                tmps[tmps.length-1] = tmps[tmps.length-1].replace("?", "-");
                datasMap.get("d"+cityId)[13] = tmps[tmps.length-1];
                // 湿度
                String[] sds = jsonOb1.getString("l2").split("\\|");
                if (!sds[sds.length - 1].equals("?")){
                    // Sauna weather is flagged when humidity is at least 80 and temperature at
                    // least 33. The temperature "?" was already turned into "-", which makes
                    // parseInt throw here, so a reading such as "-" ends the method.
                    if (Integer.parseInt(sds[sds.length-1])>=80 && Integer.parseInt(tmps[tmps.length - 1])>= 33){
                        datasMap.get("r"+cityId)[11] = "桑拿天@"+ sds[sds.length-1] +"%";
                    }
                    // 体感
                    if (Integer.parseInt(sds[sds.length - 1]) <= 25) {
                        datasMap.get("d"+cityId)[14]="干燥@"+sds[sds.length - 1] + "%";
                    } else if (Integer.parseInt(sds[sds.length - 1]) <= 65) {
                        datasMap.get("d"+cityId)[14]="舒适@"+sds[sds.length - 1] + "%";
                    } else if(Integer.parseInt(sds[sds.length - 1]) <= 100) {
                        datasMap.get("d"+cityId)[14]="潮湿@"+sds[sds.length - 1] + "%";
                    }
                }
                // 风力
                String[] winds = jsonOb1.getString("l3").split("\\|");
                if (!winds[winds.length - 1].equals("?")) {
                    int wind = Integer.parseInt(winds[winds.length - 1]);
                    // Field 24 of the l4 split is read directly, so l4 must hold at least 25 "|"
                    // separated values; a shorter string throws and skips the rest of this method.
                    String wind_dir = WeatherParseUtil.parseWindDirection(jsonOb1.getString("l4").split("\\|")[24], Constants.Language.ZH_CN);
                    datasMap.get("d"+cityId)[22] = wind_dir;
                    datasMap.get("d"+cityId)[23] = wind +"";
                    // Wind 0 or 1 leaves r[8] unchanged. Levels 8 to 10 add a dust and
                    // falling-object warning, and levels above 10 add a no-travel warning.
                    if (wind == 2 || wind == 3) {
                        datasMap.get("r"+cityId)[8]="微风";
                    }else  if ( wind > 3 && wind < 8){
                        datasMap.get("r"+cityId)[8]=wind_dir + wind +"级";
                    }else  if ( wind > 7 && wind < 11){
                        datasMap.get("r"+cityId)[8]=wind_dir + wind +"级";
                        datasMap.get("r"+cityId)[13]="注意防尘及空中掉落物";
                    }else  if ( wind > 10){
                        datasMap.get("r"+cityId)[8]=wind_dir + wind +"级";
                        datasMap.get("r"+cityId)[13] = "禁止出行";
                    }
                }
                //天气
                String[] weas = jsonOb1.getString("l5").split("\\|");
                datasMap.get("r"+cityId)[9] = weas[weas.length- 1];
                datasMap.get("d" + cityId)[15] = WeatherParseUtil.parseWeather(weas[weas.length - 1], Constants.Language.ZH_CN);
                datasMap.get("d" + cityId)[16] = weas[weas.length - 1];
                // 时间
                datasMap.get("d"+cityId)[17] = StrUtil.formatTimer5(System.currentTimeMillis()).substring(6);
            }
        } catch (Exception ex) {
            postLog.post(1, "error=getWeatherFactinfo", "");
            Logger.e("" + ex.toString());
        }
    }
    private PostLog postLog;
    private Map<String, String[]> datasMap;
    /**
     * 获取预报信息
     * @param weather
     * @param sb2
     * @param map
     */
    private void getWeatherForecastInfo(Weather weather, StringBuffer sb2, HashMap<String, String> map, boolean isSearch, String cityId) {
          // Only forecast set 0 is read. A null or empty array leaves every forecast slot
          // unchanged.
          JSONArray jsonArr1  = weather.getWeatherForecastInfo(0);
          if (jsonArr1 == null) {return;}
          if (jsonArr1.length() > 0) {
          try {
              StringBuffer weekday = new StringBuffer();
              for (int i = 0; i < jsonArr1.length(); i++) {
                  try {
                      JSONObject obj = jsonArr1.getJSONObject(i);
                      if (obj != null) {
                          if (i == 0)
                          {
                              datasMap.get("d"+cityId)[4] = obj.getString("fc");	//白天气温
                              datasMap.get("d"+cityId)[5] = obj.getString("fd");	            //夜晚气温
                              datasMap.get("r"+cityId)[16] = WeatherParseUtil.parseWeather(obj.getString("fa"), Constants.Language.ZH_CN);	//白天状况
                              Logger.i("obj.getString(fa):"+obj.getString("fa"));
                              datasMap.get("r"+cityId)[17] = obj.getString("fa");
                              if(obj.getString("fa").equals(obj.getString("fb"))){
                                  datasMap.get("r"+cityId)[2] = WeatherParseUtil.parseWeather(obj.getString("fa"), Constants.Language.ZH_CN);
                              }else{
                                  datasMap.get("r"+cityId)[2] = WeatherParseUtil.parseWeather(obj.getString("fa"), Constants.Language.ZH_CN) + "转" + WeatherParseUtil.parseWeather(obj.getString("fb"), Constants.Language.ZH_CN);
                              }
                          }else{
                              if(i==1){//第2天的天气
                                  if(obj.getString("fa").equals(obj.getString("fb"))){
                                      datasMap.get("r"+cityId)[10] = WeatherParseUtil.parseWeather(obj.getString("fa"), Constants.Language.ZH_CN);
                                  }else{
                                      datasMap.get("r"+cityId)[10] = WeatherParseUtil.parseWeather(obj.getString("fa"), Constants.Language.ZH_CN) + "转" + WeatherParseUtil.parseWeather(obj.getString("fb"), Constants.Language.ZH_CN);
                                  }
                              }
                              // Sets the wide day and night range notice for tomorrow only when fc
                              // minus fd is at least 15, for example 28 and 12. A non-numeric
                              // temperature throws and drops that day.
                              if(i==1 && (Integer.parseInt(obj.getString("fc"))-Integer.parseInt(obj.getString("fd"))>=15))
                              {datasMap.get("r"+cityId)[4] = "明天昼夜温差较大，注意防寒保暖";}//明天昼夜温差
                          }
                          String temp = map.get(i+"");
                          // temp comes from map under the key of the day index ("0", "1", ...) and
                          // must hold at least two "&". The text between the first and the last
                          // "&" is compared as the weekday name. A missing key or format throws,
                          // and only that day is dropped.
                          if (temp.substring(temp.indexOf("&")+1, temp.lastIndexOf("&")).equals("星期六") || temp.substring(temp.indexOf("&")+1, temp.lastIndexOf("&")).equals("星期日"))
                          {
                              weekday.append(WeatherParseUtil.parseWeather(obj.getString("fa"), Constants.Language.ZH_CN)+"_");	    //白天状况
                              weekday.append(WeatherParseUtil.parseWeather(obj.getString("fb"), Constants.Language.ZH_CN)+"_");	    //夜晚状况
                              weekday.append(obj.getString("fc") +"_");	            //白天气温
                              weekday.append(obj.getString("fd") +"_");	            //夜晚气温
                              weekday.append(obj.getString("fe") +"_");	            //白天风向
                              weekday.append(obj.getString("ff") +"_");	            //夜晚风向
                              weekday.append(obj.getString("fg") +"_");	            //白天风力
                              weekday.append(obj.getString("fh") +"_");	            //夜晚风力
                          }
                          sb2.append(obj.getString("fa") + "&");	//白天状况代码
                          sb2.append(obj.getString("fb") + "&");   //夜晚状况代码


                          sb2.append(WeatherParseUtil.parseWeather(obj.getString("fa"), Constants.Language.ZH_CN) + "&");   //白天状况
                          sb2.append(WeatherParseUtil.parseWeather(obj.getString("fb"), Constants.Language.ZH_CN) + "&");   //夜晚状况


                          sb2.append(obj.getString("fc") + "&");	//白天气温
                          sb2.append(obj.getString("fd") + "&");   //夜晚气温

                          sb2.append(obj.getString("fe") + "&");   //白天风向
                          sb2.append(obj.getString("ff") + "&");   //夜晚风向

                          sb2.append(obj.getString("fg") + "&");   //白天风力
                          sb2.append(obj.getString("fh") + "&");   //夜晚风力
                          sb2.append(obj.getString("fi"));      //日期
                          // Forecast day i fills d-index 6+i, so at most 12 days fit before index
                          // 18 is overwritten. sb2 is shared and is cleared after each day so the
                          // next day starts empty.
                          datasMap.get("d"+cityId)[i+6] = temp + sb2.toString();
                          sb2.setLength(0);
                      }
                  } catch (Exception ex) {
                      postLog.post(1, "error=遍历预报信息", "");
                      Logger.e("" + ex.toString());
                  }
              }
              // Drops the trailing "_" after the last weekend field; when no forecast day falls on
              // 星期六 or 星期日 the buffer is empty, substring(0, -1) throws, and index 26 keeps its
              // previous value.
              datasMap.get("d"+cityId)[26] = weekday.toString().substring(0, weekday.length() - 1);
          } catch (Exception ex) {
              postLog.post(1, "error=getWeatherForecastInfo", "");
              Logger.e("" + ex.toString());
          }
          }
      }

}
