/*
 * Schedules the vehicle check reminder for the default car, keeping the reminder option, hour and
 * minute in the preferences sp and editor. UpdateAlarmTime derives the next check date from the
 * stored check date and moves it earlier by the chosen option. It sets an alarm only if the result
 * is still in the future.
 */
package cn.valritor.android.view.remind;

import android.content.Context;

import cn.valritor.android.R;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 车检提醒
 *
 */
public class CheckRemind extends Remind {

	public CheckRemind(Context context, String TAG,ValriTorService valritorService) {
		super(context, TAG,valritorService);
	}

	// 设置车检的提醒时间
	public void UpdateAlarmTime(){
		if (getFlag() >= 0) {
		
		int which = getFlag();
		// Drops the first two characters of the option label; the rest goes into the reminder
		// message.
		String value = getArrayValue().substring(2);
		int hour = getHour();
		int min = getMins();
		Car c = valritorService.getDefaultCar();//车信息
		String buy = c != null ? c.getBuyTime() : null;//购买日期
		String check = c != null ? c.getCheckDate() : null;//车检日期
		if(c == null || buy == null || check == null || buy.isEmpty() || check.isEmpty()){
			return;
		}
		try {
			
			// The check date must be in yyyy-MM-dd form, since year, month and day are cut out by
			// position.
			String y = check.substring(0, 4);
			String m = check.substring(5, 7);
			String d = check.substring(8, 10);
			
			Date d1 = null;//购买日期
			try{
				d1 = new SimpleDateFormat("yyyy-MM-dd").parse(buy);
			} catch(Exception e) {
				// The purchase date may also be stored as year and month only. If neither pattern
				// parses, the ParseException reaches the outer catch and no alarm is set.
				d1 = new SimpleDateFormat("yyyy年MM月").parse(buy);
			}
			if(d1 == null) {return;}//没有购买日期
			
			Date d2 = new SimpleDateFormat("yyyy-MM-dd").parse(check);//车检日期
			
			int addy = 1;//车检日期与购买日期相差不足一年时加两年，否则加一年
			// For example, a check 200 days after purchase gives addy 2, so the reminder falls two
			// years after the check year; 400 days gives one year.
			if(d2.getTime() - d1.getTime() < 365L*24*60*60*1000) {
				addy *= 2;
			}
		
			// Options 0, 1 and 2 move the reminder 30, 7 or 3 days earlier; other options remind
			// one day earlier.
			long addm = 86400000;
			switch (which) {
			case 0:
				addm *= 30;
				break;
			case 1:
				addm *= 7;
				break;
			case 2:
				addm *= 3;
				break;
			default:
				break;
			}
			// Builds the same month and day in year y + addy at the chosen hour and minute. With
			// option 1, the alarm then lands 604800000 ms (seven days) before that moment.
			String timeStr = String.valueOf(Integer.parseInt(y) + addy) + ":" + m
					+ ":"
					+ d
					+ ":"
					+ intToTimeString(hour) + ":" + intToTimeString(min)
					+ ":" + "00";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
			long tm = sdf.parse(timeStr).getTime() - addm;
			if (tm > System.currentTimeMillis() ) {
				setAlarm(
						tm,
						getPreMsg() + "还有"
								+ value + "就到车检时间了，别忘记哦",
						"android.intent.action.CHECK", "车检", 1);
				print(tm);
			}
			print(tm);
			print(System.currentTimeMillis());
			
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	}
	
	// 提醒频率选项数组
	@Override
	public int getArrayID() {
		return R.array.check;
	}

	// 得到提醒频率的选项
	@Override
	public String getArrayValue() {
		int which = getFlag();
		return (which >= 0) ? context
				.getResources().getStringArray(getArrayID())[getFlag()]
				: context.getResources().getStringArray(
						getArrayID())[0];
	}
	
	// 得到选项的标志
	public int getFlag() {
		// Defaults to option 0, the 30-day lead, when nothing is stored.
		return sp.getInt("flag", 0);
	}

	// 设置选项标志
	public void setFlag(int which) {
		editor.putInt("flag", which).commit();
	}
	
	@Override
	public int getHour() {
		return sp.getInt("hour", 10);
	}
	
	@Override
	public int getMins() {
		return sp.getInt("mins", 00);
	}
	
	@Override
	public void setHour(int hour) {
		editor.putInt("hour", hour).commit();
	}

	@Override
	public void setMins(int min) {
		editor.putInt("mins",min).commit();
		
	}
}
