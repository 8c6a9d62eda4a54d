/*
 * Schedules the insurance renewal reminder one year after the car's last insurance fee. The
 * constructor loads that fee once through getLastFee with type 3 and keeps its date as a
 * yyyy-MM-dd string, so UpdateAlarmTime only sees fees that existed when the object was built. The
 * option, hour and minute live in the preferences sp and editor.
 */
package cn.valritor.android.view.remind;

import android.content.Context;

import cn.valritor.android.R;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Fee;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 
 * 保险提醒
 * 
 */
public class InsuranceRemind extends Remind {

	private Fee insuranceFee;//得到保险缴费
	private String lastInsuranceFee;//缴费日期
	
	public InsuranceRemind(Context context,String TAG,ValriTorService valritorService) {
		super(context, TAG,valritorService);
		
		getData();
	}
	
	//得到保险日期
	private void getData() {
		//得到保险费用
		insuranceFee = valritorService.getLastFee(
				Integer.parseInt(getCar().getId().toString()),3);//保险费用是3
		
		if(insuranceFee != null) {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");//格式化日期
			// Formatting to yyyy-MM-dd fixes the positions that UpdateAlarmTime slices for year,
			// month and day.
			lastInsuranceFee = dateformat.format(insuranceFee.getFeeDate());
			System.out.println(lastInsuranceFee);
		}
	}
	

	// 提醒频率
	public int getArrayID() {
		return R.array.insurance;
	}

	// 返回用户选择的提醒频率
	public String getArrayValue() {
		int which = getFlag();
		return (which >= 0) ? context
				.getResources().getStringArray(getArrayID())[getFlag()]
				: context.getResources().getStringArray(
						getArrayID())[0];
	}

	// 改变保险的提醒时间
	@Override
	public void UpdateAlarmTime() {
			
		if (getFlag() >= 0) {
			int which = getFlag();
			int hour = getHour();
			int min = getMins();
			// Drops the first two characters of the option label before it goes into the message.
			String value = getArrayValue().substring(2);
			
			// With no insurance fee recorded, no alarm is set.
			if(lastInsuranceFee != null) {
				/**
				 * 提取日期中的年月日
				 * 
				 */
				String y = lastInsuranceFee.substring(0, 4);
				String m = lastInsuranceFee.substring(5, 7);
				String d = lastInsuranceFee.substring(8, 10);
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");//提醒时间格式化
				
				String timeStr = String.valueOf(Integer.valueOf(y) + 1)
						+ ":" + m
						+ ":"
						+ d
						+ ":"
						+ intToTimeString(hour) + ":" + intToTimeString(min)
						+ ":" + "00";//一年后到期
				long addm = 86400000;//一天的毫秒数
				
				switch(which) {
				case 0:
					addm *= 30;//提前一个月
					break;
				case 1:
					addm *= 7;//提前一周
					break;
				case 2:
					addm *= 3;//提前三天
					break;
				default:
					break;
				}
				try {
					// Example: option 2 subtracts 3 × 86400000 = 259200000 ms, so the alarm is
					// three days before the anniversary at hour:min. A time already past sets
					// nothing but is still printed.
					long insuranceRemindTime = sdf.parse(timeStr).getTime() - addm;//时间计算
					if(insuranceRemindTime > System.currentTimeMillis()) {
						setAlarm(insuranceRemindTime,
								getPreMsg() + "还有" + value
										+ "保险就要到期了，记得续险哦",
										"android.intent.action.INSURANCE", "保险",2);//设置闹钟
					}
					
					print(insuranceRemindTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 设置选项标志
	public void setFlag(int which) {
		editor.putInt("flag", which).commit();
	}

	// 得到选项标志
	public int getFlag() {
		// Defaults to option 0, the one-month lead.
		return sp.getInt("flag", 0);
	}

	@Override
	public int getHour() {
		// The reminder defaults to 10:00 when no time has been saved.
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
