package com.lantatix.weather;

import android.content.Context;
import android.os.Handler;
import cn.com.weather.api.WeatherParseUtil;
import cn.com.weather.constants.Constants;

import hz.dodo.Logger;
import hz.dodo.PostLog;
import hz.dodo.StrUtil;

import java.io.File;
import java.util.Map;

public class DataMng implements Network.Callback, LBS_baidu.CallBack, Handler.Callback
{
	private Map<String, String[]> datasMap;
    private hz.dodo.FileUtil fu;
    private PostLog postLog;
    String cityName;

	/**
	 * Builds the spoken weather text for one city and writes it to public files; any exception in
	 * here is swallowed, logged and posted, so a bad index or number just leaves the old file in
	 * place.
	 */
	private void WriteReadFile(String[] values, Context ctx, int hour, boolean downNextDayFlag, String _cityId)
    {

		try
		{
			// Files for a non-current city are keyed by city id; the current city also gets a
			// plain ".readData" file that only it writes.
			String fileName = ".readData" + _cityId;
			String readData1 = null;
			String readDate_city = null;
			if (hz.dodo.FileUtil.isExists(getFilePath(ctx) + _cityId) != null)
			{
			    // Field 3 of the comma-separated city file is taken as the name; if the file is
			    // missing, the name left from an earlier call is used.
			    cityName = (fu.read(getFilePath(ctx) + _cityId).split(","))[3];
			}
			// With the flag set, values is a full forecast row and each element is reformatted in
			// place, so a caller that reuses the array after this call sees the edited strings,
			// not the raw data.
			if (downNextDayFlag)
			{
			    // The cached series is looked up by values[0], while later lookups use _cityId;
			    // both are expected to point at the same city's row.
			    String sequece[] = datasMap.get("d" + values[0]);
			    StringBuffer sb = new StringBuffer();
			    for (int i = 0; i < values.length; i++)
			    {
				sb.append(values[i] + ",");
			    }
			    // The raw values are saved, joined by commas with a trailing day stamp, before any
			    // of them are edited below.
			    sb.append(StrUtil.formatDay(System.currentTimeMillis()));
			    if (_cityId.equals(getCityId()))
			    {
				fu.writePublic(ctx, ".readArgs", sb.toString());
			    } else
			    {
				fu.writePublic(ctx, ".readArgs" + _cityId, sb.toString());
			    }
			    // Enumeration commas become plain commas, and a trailing comma is added only when
			    // the text is non-empty, so an empty field adds no stray separator.
			    values[1] = values[1].replace("、", ",");
			    values[1] = values[1].length() > 0 ? values[1] + "," : values[1];
			    if (datasMap.get("f" + _cityId) != null)
				values[17] = datasMap.get("f" + _cityId)[1].split("#")[0];
			    // 当前天气与下一时段天气取编号较大者
			    if (values[17] != null && !values[16].equals(""))
			    {
				Logger.i("args[DR.rd_next_wea_num]:" + values[17] + "args[DR.rd_wea_now]:" + values[9]);
				// The higher of the current code and the next-period code wins. For example "07"
				// against "03" gives "07", so the tip below warns for the worse weather. Both must
				// be numeric or parseInt throws and the whole method is abandoned.
				values[9] = (Integer.parseInt(values[17]) > Integer.parseInt(values[9])) ? values[17] : values[9];
			    }

			    // 温馨提示
			    String wxts = "";
			    // The tip is keyed on the two-digit code. For codes 20, 31 and 53 it is added only
			    // when values[12] is empty at this point, which is before values[12] gets its
			    // trailing comma below.
			    if (values[9].equals("03"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("04"))
			    {
				wxts += "出行请带伞，注意防雷,";
			    } else if (values[9].equals("05"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("06"))
			    {
				wxts += "出行请带伞，注意防滑保暖,";
			    } else if (values[9].equals("07"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("08"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("09"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("10"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("11"))
			    {
				wxts += "注意出行安全,";
			    } else if (values[9].equals("12"))
			    {
				wxts += "注意出行安全,";
			    } else if (values[9].equals("13"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("14"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("15"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("16"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("17"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("18"))
			    {
				wxts += "请注意出行安全,";
			    } else if (values[9].equals("19"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("20"))
			    {
				if (values[12].length() == 0)
				    wxts += "出行请带口罩,";
			    } else if (values[9].equals("21"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("22"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("23"))
			    {
				wxts += "出行请带伞,";
			    } else if (values[9].equals("24"))
			    {
				wxts += "出行请带伞，注意防洪、防汛,";
			    } else if (values[9].equals("25"))
			    {
				wxts += "出行请带伞，注意防洪、防汛,";
			    } else if (values[9].equals("26"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("27"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("28"))
			    {
				wxts += "注意防滑,";
			    } else if (values[9].equals("29") || values[9].equals("30"))
			    {
			    } else if (values[9].equals("31"))
			    {
				if (values[12].length() == 0)
				    wxts += "出行请带口罩,";
			    } else if (values[9].equals("53"))
			    {
				if (values[12].length() == 0)
				    wxts += "出行请带口罩,";
			    }
			    if (values[13].length() > 0)
			    {
				values[13] += ",";
			    }
			    if (values[3].length() > 0)
			    {
				values[3] += ",";
			    }
			    if (values[12].length() > 0)
			    {
				values[12] += ",";
			    }
			    // 温度处理
			    {
				// If current is above the high, the high is dropped. If current is below the low,
				// the low is dropped. So a reading outside the range never sits beside the bound
				// it breaks, e.g. current 30 with high 28 reads current and low only.
				if (!values[5].equals("") && !values[6].equals("") && Integer.parseInt(values[5]) > Integer.parseInt(values[6]))
				{
				    values[5] = ",当前温度、" + values[5];
				    values[6] = "";
				    values[7] = ",最低温度、" + values[7];
				} else if (!values[5].equals("") && !values[7].equals("") && Integer.parseInt(values[5]) < Integer.parseInt(values[7]))
				{
				    values[5] = ",当前温度、" + values[5];
				    values[6] = ",最高温度、" + values[6];
				    values[7] = "";
				} else
				{
				    values[5] = values[5].equals("") ? "" : ",当前温度、" + values[5];
				    values[6] = values[6].equals("") ? "" : ",最高温度、" + values[6];
				    values[7] = values[7].equals("") ? "" : ",最低温度、" + values[7];
				}

				// A leading minus is read as "零下", and "度," is added only to non-empty parts, so
				// "-5" becomes "零下5度,".
				values[5] = values[5].equals("") ? values[5] : values[5].replace("-", "零下") + "度,";
				values[6] = values[6].equals("") ? values[6] : values[6].replace("-", "零下") + "度,";
				values[7] = values[7].equals("") ? values[7] : values[7].replace("-", "零下") + "度,";
			    }

			    Logger.i("温度处理完毕");
			    wxts += values[13] + values[12] + values[11];
			    // Three bare commas mean every source field was empty, so the tip is cleared
			    // instead of reading out separators.
			    if (wxts.equals(",,,"))
			    {
				wxts = "";
			    } else
			    {
				wxts = "," + wxts;
			    }
			    // 天气预测
			    String weaRead = "";
			    // 未来两天的预报
			    String weather_tow_days_after = sequece[8];
			    String weather_next_day_after = sequece[7];
			    String[] weathers_one_days_after = weather_next_day_after.split("&");
			    String[] weathers_two_days_after = weather_tow_days_after.split("&");
			    if (values[14].equals("晴"))
			    {
					// 天气晴好
					if (weathers_one_days_after[4].equals("晴") && weathers_two_days_after[4].equals("晴"))
					{
					    weaRead = "未来两天天气晴好";
					} else if (weathers_one_days_after[4].equals("多云") && weathers_two_days_after[4].equals("多云"))
					{
					    weaRead = "未来两天温度较为平稳，天空云量会慢慢增多。";
					} else
					{
					    // When the two days differ, the day with the higher code is described. On
					    // a tie, the first day wins and goes through mt; otherwise the second day
					    // goes through ht.
					    if (Integer.parseInt(weathers_one_days_after[2]) >= Integer.parseInt(weathers_two_days_after[2]))
					    {
						weaRead = mt(weathers_one_days_after[4], weathers_one_days_after[8], weathers_one_days_after[10]);
					    } else
					    {
						weaRead = ht(weathers_two_days_after[4], weathers_two_days_after[8], weathers_two_days_after[10]);
					    }
					}
			    } else if (values[14].equals("阴"))
			    {
					if (weathers_one_days_after[4].equals("晴") && weathers_two_days_after[4].equals("晴"))
					{
					    weaRead = "未来两天天气晴好";
					} else if (weathers_one_days_after[4].equals("多云") && weathers_two_days_after[4].equals("多云"))
					{
					    weaRead = "未来两天天气将会好转，天气以多云为主。";
					} else
					{
					    if (Integer.parseInt(weathers_one_days_after[2]) >= Integer.parseInt(weathers_two_days_after[2]))
					    {
						weaRead = mt(weathers_one_days_after[4], weathers_one_days_after[8], weathers_one_days_after[10]);
					    } else
					    {
						weaRead = ht(weathers_two_days_after[4], weathers_two_days_after[8], weathers_two_days_after[10]);
					    }
					}
			    } else if (values[14].equals("多云"))
			    {
				if (weathers_one_days_after[4].equals("多云") && weathers_two_days_after[4].equals("多云"))
				{
				    weaRead = "未来两天天气较为平稳，天空云量增多";
				} else if (weathers_one_days_after[4].equals("晴") && weathers_two_days_after[4].equals("晴"))
				{
				    weaRead = "未来两天天空云量会慢慢消失，天气晴好。";
				} else if (weathers_one_days_after[4].equals("阴") && weathers_two_days_after[4].equals("阴"))
				{
				    weaRead = "未来两天以阴为主，人体感觉沉闷。";
				} else
				{

				    if (Integer.parseInt(weathers_one_days_after[2]) >= Integer.parseInt(weathers_two_days_after[2]))
				    {
					weaRead = mt(weathers_one_days_after[4], weathers_one_days_after[8], weathers_one_days_after[10]);
				    } else
				    {
					weaRead = ht(weathers_two_days_after[4], weathers_two_days_after[8], weathers_two_days_after[10]);
				    }
				}
			    }
			    // If values[14] matches none of the three branches, weaRead stays empty and the
			    // line reads just ", ".
			    weaRead = ", " + weaRead;
			    weaRead = weaRead.replace("无持续风向", "");
			    // 生成播报内容
			    if (datasMap.get("d" + _cityId)[24].length() > 0)
			    {
					String hear_auto_broadcast[] = datasMap.get("f" + _cityId)[1].split("#");
					String hear_auto_broadcast_morrow[] = datasMap.get("f" + _cityId)[2].split("#");
					// 早播报
					if (hour >= 5 && hour < 8)
					{
					    if (values[3].length() == 0)
					    {
					    	//温差大于15度
					    	 if (Integer.parseInt(values[6])-Integer.parseInt(values[7])>=15) {
					    		 wxts += "昼夜温差较大，注意防寒保暖";
					    	 }
					    }
					    readData1 = "今天天气" + values[1] + values[14] + "、" + values[5] + values[6] + "、" + values[8] + values[3] + wxts + "、" + weaRead;
					    readDate_city = cityName + "、" + values[1] + values[14] + "、" + values[5] + values[6] + "、" + values[8] + values[3] + wxts + "、" + weaRead;
					} else if (hour >= 8 && hour < 12)
					{
					    String tempString = "今天";
					    if (values[14].equals(hear_auto_broadcast[1]))
					    {
						tempString += "白天" + hear_auto_broadcast[1];
					    } else
					    {
						tempString += "上午" + values[14] + "、下午" + hear_auto_broadcast[1];
					    }
					    readData1 = values[1] + tempString + values[5] + values[6] + "," + values[8] + wxts + weaRead;
					    String tempCityString = "";
					    if (values[14].equals(hear_auto_broadcast[1]))
					    {
						tempCityString = cityName + "、" + values[1] + "、白天" + hear_auto_broadcast[1];
					    } else
					    {
						tempCityString = cityName + "、" + values[1] + "、上午" + values[14] + "、下午" + hear_auto_broadcast[1];
					    }
					    readDate_city = tempCityString + (values[5] + values[6]) + "、" + values[8] + wxts + weaRead;
					} else if (hour >= 12 && hour < 14)
					{
					    String tempString = "今天";
					    if (hear_auto_broadcast[1].equals(hear_auto_broadcast_morrow[1]))
					    {
						tempString += "下午到夜间" + hear_auto_broadcast[1];
					    } else
					    {
						tempString += "下午" + hear_auto_broadcast[1] + ",夜间" + hear_auto_broadcast_morrow[1];
					    }

					    readData1 = values[1] + tempString + values[5] + values[6] + "," + values[8] + wxts + weaRead;

					    String tempCityString = "";
					    if (hear_auto_broadcast[1].equals(hear_auto_broadcast_morrow[1]))
					    {
						tempCityString = cityName + "、" + values[1] + "、下午到夜间" + hear_auto_broadcast[1];
					    } else
					    {
						tempCityString = cityName + "、" + values[1] + "、下午" + hear_auto_broadcast[1] + "、夜间" + hear_auto_broadcast_morrow[1];
					    }
					    readDate_city = tempCityString + (values[5] + values[6]) + "、" + values[8] + wxts + weaRead;
					} else if (hour >= 14 && hour < 18)
					{
					    String tempString = "今天";

					    if (values[14].equals(hear_auto_broadcast[1]))
					    {
						tempString += "下午到夜间" + hear_auto_broadcast[1];
					    } else
					    {
						tempString += "下午" + values[14] + ",夜间" + hear_auto_broadcast[1];
					    }

					    readData1 = values[1] + tempString + values[5] + values[7] + "," + values[8] + wxts + weaRead;
					    String tempCityString = "";
					    if (values[14].equals(hear_auto_broadcast[1]))
					    {
						tempCityString = cityName + "、" + values[1] + "、下午到夜间" + hear_auto_broadcast[1];
					    } else
					    {
						tempCityString = cityName + "、" + values[1] + "、下午" + values[14] + "、夜间" + hear_auto_broadcast[1];
					    }
					    readDate_city = tempCityString + (values[5] + values[7]) + "、" + values[8] + wxts + weaRead;
					} else if (hour >= 18 && hour <= 24)
					{
					    String nextDays = sequece[7];
					    String tempReminder = "";
					    String nextDaysString = "";
					    String sequeces[] = nextDays.split("&");
					    // weaRead was given a ", " prefix above, so it is never empty here and
					    // this branch does not run.
					    if (weaRead.length() == 0)
					    {
						if (!values[2].equals("晴") && !values[2].equals("多云"))
						{
						    if (values[2].equals("阴"))
						    {
							nextDaysString = "天气,阴";
						    } else
						    {
							if (values[2].contains("转"))
							{
							    nextDaysString = values[2];
							} else
							{
							    nextDaysString = "有" + values[2];
							}
						    }
						} else
						{
						    nextDaysString = "天气以" + values[2] + "为主";
						}

						// 明日气温 温差大于15
						if (sequeces != null && sequeces.length > 0)
						{
						    if (Integer.parseInt(sequeces[6]) - Integer.parseInt(sequeces[7]) >= 15)
						    {
							tempReminder = "明日早晚温差较大,";
						    } else
						    {
							tempReminder = "明日气温平稳,";
						    }
						}
					    }

					    readData1 = values[1] + "今日夜间" + values[14] + values[5] + values[7] + "、" + values[8] + "、" + tempReminder
					    + values[3] + wxts + weaRead + "," + nextDaysString;
					    String tempCityString = cityName + "、" + values[1] + "、夜间" + values[14] + values[5] + values[7] + "、" + values[8]
					    + "、" + tempReminder + values[3] + wxts + weaRead + "、" + nextDaysString;
					    readDate_city = tempCityString;
					}
			    } else
			    {
					String nextDaysString;
					String tempReminderString;
					String isNightWeatherString;
					nextDaysString = "";
					tempReminderString = "";

					// The text after "转" is taken as the night weather. The null check comes after
					// contains, so a null values[2] would already have thrown.
					if ((values[2].contains("转")) && (values[2] != null))
					{
					    isNightWeatherString = ((values[2]).split("转"))[1].trim();
					} else
					{
					    isNightWeatherString = values[14];
					}

					// Hour 14 fits neither slice here and falls to the evening branch, the same as
					// hour 6 and earlier.
					if (hour > 6 && hour < 14)
					{ // 上午播报

					    String tmpCity;
					    // An empty parsed name for values[17] means there is no night weather, so
					    // the day weather is used for the whole span.
					    if ("".equals(WeatherParseUtil.parseWeather(values[17], Constants.Language.ZH_CN)))
					    {
						readData1 = "今天下午到夜间" + values[14];
						tmpCity = cityName + "、" + values[1] + "、白天到夜间" + values[14];
					    } else
					    {
						if (values[14].equals(isNightWeatherString))
						{
						    readData1 = "今天下午到夜间" + values[14];
						} else
						{
						    readData1 = "今天下午" + values[14] + ",夜间" + WeatherParseUtil.parseWeather(values[17], Constants.Language.ZH_CN);
						}

						if (values[14].equals(isNightWeatherString))
						{
						    tmpCity = cityName + "、" + values[1] + "、白天到夜间" + values[14];
						} else
						{
						    tmpCity = cityName + "、" + values[1] + "、白天" + values[14] + ",夜间" + isNightWeatherString;
						}

					    }

					    readData1 += values[1] + values[5] + values[6]
							    + "、" + tempReminderString + values[3] + wxts
							    + weaRead + "," + nextDaysString;

					    readDate_city = tmpCity + values[5] + values[6]
						    + "、" + values[8] + "、" + tempReminderString + values[3] + wxts + weaRead
						    + "," + nextDaysString;
					} else if (hour > 14 && hour < 18)
					{// 下午播报
					    String tmpCity;
					    if ("".equals(WeatherParseUtil.parseWeather(values[17], Constants.Language.ZH_CN)))
					    {
					    	//没有夜间天气
						readData1 = "今天下午到夜间" + values[14];
						tmpCity = cityName + "、" + values[1] + "、白天到夜间" + values[14];
					    } else
					    {
						if (values[14].equals(isNightWeatherString))
						{
						    readData1 = "今天下午到夜间" + values[14];
						} else
						{
						    readData1 = "今天下午" + values[14] + ",夜间" + WeatherParseUtil.parseWeather(values[17], Constants.Language.ZH_CN);
						}

						if (values[14].equals(isNightWeatherString))
						{
						    tmpCity = cityName + "、" + values[1] + "、白天到夜间" + values[14];
						} else
						{
						    tmpCity = cityName + "、" + values[1] + "、白天" + values[14] + ",夜间" + isNightWeatherString;
						}
					    }

					    readData1 += values[1] + values[5] + values[7]
						    + "、" + tempReminderString + values[3] + wxts + weaRead
						    + "," + nextDaysString;

					    readDate_city = tmpCity + values[5] + values[7]
						    + "、" + values[8] + "、" + tempReminderString + values[3] + wxts + weaRead
						    + "," + nextDaysString;
					} else
					{

					    String nextDays = sequece[7];
					    String sequeces[] = nextDays.split("&");
					    // 第二天天气
					    if (weaRead.length() == 0)
					    {
						if (!values[10].equals("晴") && !values[10].equals("多云"))
						{
						    if (values[10].equals("阴"))
						    {
							nextDaysString = "天气,阴";
						    } else
						    {
							if (values[10].contains("转"))
							{
							    nextDaysString = values[10];
							} else
							{
							    nextDaysString = "有" + values[10];
							}
						    }
						} else
						{
						    nextDaysString = "天气以" + values[10] + "为主";
						}

						// 明日气温 温差大于15
						if (sequeces != null && sequeces.length > 0)
						{
						    if (Integer.parseInt(sequeces[6]) - Integer.parseInt(sequeces[7]) >= 15)
						    {
							tempReminderString = "明日早晚温差较大,";
						    } else
						    {
							tempReminderString = "明日气温平稳,";
						    }
						}
					    }

					    String tmpCity;

					    // Both branches build the same text, so whatever parseWeather returns does
					    // not change the output.
					    if ("".equals(WeatherParseUtil.parseWeather(sequeces[5], Constants.Language.ZH_CN)))
					    {
						readData1 = "今日夜间" + values[14];
						tmpCity = cityName + "、" + values[1] + "、夜间" + values[14];
					    } else
					    {
						readData1 = "今日夜间" + values[14];
						tmpCity = cityName + "、" + values[1] + "、夜间" + values[14];
					    }

					    readData1 += values[1] + values[5] + values[7] + "、"
						    + tempReminderString + values[3] + wxts + weaRead + "," + nextDaysString;
					    readDate_city = tmpCity + values[5] + values[7] + "、" + values[8] + "、"
						    + tempReminderString + values[3] + wxts + weaRead + "、" + nextDaysString;
					}
			    }
			    // These character swaps change wording for speech, and doubled commas are
			    // collapsed before the text is saved.
			    readData1 = readData1.replace("夹", "加");
			    readData1 = readData1.replace("量", "亮");
			    readData1 = readData1.replace("无持续风向", "");
			    readData1 = readData1.replace(",,", ", ");
			    if (_cityId.equals(getCityId()))
			    {
					fu.writePublic(ctx, ".readData", readData1);
					fu.writePublic(ctx, ".readData" + _cityId, readDate_city);
					Logger.i("语音播报内容写入完毕：：：" + readData1);
			    } else
			    {
					fu.writePublic(ctx, fileName, readDate_city);
					Logger.i("语音播报内容写入完毕：：：" + readDate_city);
			    }
			} else
			{
			    String minDateTimeString_city = "";
			    String wxts_city = "";
			    // 获取当前的天气信息
			    String weatherInfos[] = getWeatherInfo(ctx, values[0]);
			    if ((hz.dodo.FileUtil.isExists(getFilePath(ctx) + _cityId + "T")) != null)
			    {
				String pool = fu.read(getFilePath(ctx) + _cityId + "T");
				minDateTimeString_city = pool.split("&")[1].trim();
			    }
			    // 播报文件两小时内更新过则不再处理
			    if (Math.abs(System.currentTimeMillis() - hz.dodo.FileUtil.fileLastModify(getFilePath(ctx) + ".readData" + _cityId)) <= 2 * 1000 * 60 * 60)
			    {
				return;
			    } else // 处理天气信息
			    {
				// Only a 27-entry record is handled. Entries 6 to 12 are day rows, and the loop
				// stops at the first row whose 8-character date falls on today.
				if (weatherInfos != null && weatherInfos.length == 27)
				{
				    String day = null;

				    for (int i = 6; i < 13; i++)
				    {
					String sequece2[] = weatherInfos[i].split("&");
					if (sequece2 != null && sequece2[0].length() == 8)
					{
					    int today = StrUtil.formatDay(System.currentTimeMillis());
					    day = StrUtil.formatTime1(System.currentTimeMillis());
					    int dayOfdata = getDayOfYear(sequece2[0]);
					    if (today == dayOfdata)
					    {
						// If the day code at index 4 is empty, the night code at 3 is used.
						// Otherwise the greater of 3 and 2 wins, like the comparison in the other
						// branch.
						if (sequece2[4] != null && !sequece2[5].equals(""))
						{
						    if (sequece2[4].equals(""))
						    {
							sequece2[2] = sequece2[3];
						    } else
						    {
							sequece2[2] = Integer.parseInt(sequece2[3]) > Integer.parseInt(sequece2[2]) ? sequece2[3] : sequece2[2];
						    }
						}
						// 温馨提示
						wxts_city = "";
						if (sequece2[2].equals("03"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("04"))
						{
						    wxts_city += "出行请带伞，注意防雷,";
						} else if (sequece2[2].equals("05"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("06"))
						{
						    wxts_city += "出行请带伞，注意防滑保暖,";
						} else if (sequece2[2].equals("07"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("08"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("09"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("10"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("11"))
						{
						    wxts_city += "注意出行安全,";
						} else if (sequece2[2].equals("12"))
						{
						    wxts_city += "注意出行安全,";
						} else if (sequece2[2].equals("13"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("14"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("15"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("16"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("17"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("18"))
						{
						    wxts_city += "请注意出行安全,";
						} else if (sequece2[2].equals("19"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("20"))
						{
						    // This still checks values[12] from the caller's row, not the day row.
						    if (values[12].length() == 0)
							wxts_city += "出行请带口罩,";
						} else if (sequece2[2].equals("21"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("22"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("23"))
						{
						    wxts_city += "出行请带伞,";
						} else if (sequece2[2].equals("24"))
						{
						    wxts_city += "出行请带伞，注意防洪、防汛,";
						} else if (sequece2[2].equals("25"))
						{
						    wxts_city += "出行请带伞，注意防洪、防汛,";
						} else if (sequece2[2].equals("26"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("27"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("28"))
						{
						    wxts_city += "注意防滑,";
						} else if (sequece2[2].equals("29") || sequece2[2].equals("30"))
						{
						} else if (sequece2[2].equals("31"))
						{
						    if (values[12].length() == 0)
							wxts_city += "出行请带口罩,";
						} else if (sequece2[2].equals("53"))
						{
						    if (values[12].length() == 0)
							wxts_city += "出行请带口罩,";
						}

						//当前城市
						if (_cityId.equals(getCityId()) && (hz.dodo.FileUtil.isExists(getFilePath(ctx) + ".readData")) != null)
						{
							//删除当前城市的播报文件
						    hz.dodo.FileUtil.delete(new File(getFilePath(ctx) + ".readData"));
						}

						//删除该城市的播报文件
						if (hz.dodo.FileUtil.isExists(getFilePath(ctx) + ".readData" + _cityId) != null)
						{
						    hz.dodo.FileUtil.delete(new File(getFilePath(ctx) + ".readData" + _cityId));
						}

						// 早晚数据 特殊处理
						if (hour >= 19 && hour < 24)
						{
							{
								readData1 = "今日夜间" + sequece2[5] + "," + "最低温度" + sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
								readDate_city = cityName + "," + "夜间" + sequece2[5] + "," + "最低温度" + sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
						} else if (sequece2[6].equals("") && minDateTimeString_city.equals(""))
						{
							if (sequece2[4].equals(sequece2[5]))
							{
								readData1 = "今日" + sequece2[4] + "," + "最低温度" + sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
							else
							{
								readData1 = "今日白天" + sequece2[4] + "," + "夜间" + sequece2[5] + "," + "最低温度" + sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}

							if (sequece2[4].equals(sequece2[5]))
							{
								readDate_city = cityName + "," + "," + sequece2[4] + "," + "最低温度" + sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
							else
							{
								readDate_city = cityName + "," + ",白天" + sequece2[4] + "," + "夜间" + sequece2[5] + "," + "最低温度" + sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}

						} else if (!sequece2[6].equals(""))
						{

							if (sequece2[4].equals(sequece2[5]))
							{
								readData1 = "今日" + sequece2[4] + "," + "最高温度" + sequece2[6].replace("-", "零下") + "度" + "," + "最低温度"
										+ sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
							else
							{
								readData1 = "今日白天" + sequece2[4] + "," + "夜间" + sequece2[5] + "," + "最高温度" + sequece2[6].replace("-", "零下") + "度" + "," + "最低温度"
										+ sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
							if (sequece2[4].equals(sequece2[5]))
							{
								readDate_city = cityName + "," + "," + sequece2[4] + "," + "最高温度" + sequece2[6].replace("-", "零下") + "度" + "," + "最低温度"
										+ sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
							else
							{
								readDate_city = cityName + "," + ",白天" + sequece2[4] + "," + "夜间" + sequece2[5] + "," + "最高温度" + sequece2[6].replace("-", "零下") + "度" + "," + "最低温度"
										+ sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}

						} else
						{
							if (sequece2[4].equals(sequece2[5]))
							{
								readData1 = "今日" + sequece2[4] + "," + "最高温度" + minDateTimeString_city.replace("-", "零下") + "度" + "," + "最低温度"
										+ sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
							else
							{
								readData1 = "今日白天" + sequece2[4] + "," + "夜间" + sequece2[5] + "," + "最高温度" + minDateTimeString_city.replace("-", "零下") + "度" + "," + "最低温度"
										+ sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
							if (sequece2[4].equals(sequece2[5]))
							{
								readDate_city = cityName + "," + "," + sequece2[4] + "," + "最高温度" + minDateTimeString_city.replace("-", "零下") + "度" + "," + "最低温度"
										+ sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
							else
							{
								readDate_city = cityName + "," + ",白天" + sequece2[4] + "," + "夜间" + sequece2[5] + "," + "最高温度" + minDateTimeString_city.replace("-", "零下") + "度" + "," + "最低温度"
										+ sequece2[7].replace("-", "零下") + "度" + "、" + wxts_city;
							}
						}
						if (_cityId.equals(getCityId())) {
							fu.writePublic(ctx, ".readData", readData1);
							// Only the current city refreshes the widget, and it writes only
							// ".readData", not the per-city file.
							widgetUpdate(values, ctx);
							Logger.i("断网语音播报文件：" + day + "," + readData1);
						}else
						{
							fu.writePublic(ctx, fileName, readDate_city);
							Logger.i("断网语音播报文件：" + day + "," + readDate_city);
						}
					    break;
					    }
					}
				    }

				}
			    }
			}
		} catch (Exception e)
		{
		    postLog.post(1, "error=WriteReadFile", "");
		    Logger.e("WriteReadFile" + e.toString());
		}
    }

}
