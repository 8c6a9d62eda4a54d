/*
 * Schedules the maintenance reminder from the car's fee history, either by distance driven or by
 * time since the last service. The constructor reads the latest maintenance fee (type 2) and the
 * latest fuel fee (type 1) once, keeping their dates as yyyy-MM-dd strings along with their
 * mileages. UpdateAlarmTime picks the rule from the stored option. Options 0 to 2 compare mileage
 * against 5000, 8000 or 10000, while options 3 and 4 add 180 or 365 days to the last service date.
 */
package cn.valritor.android.view.remind;

import android.content.Context;

import cn.valritor.android.R;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Fee;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 保养提醒
 */
public class MaintenceRemind extends Remind {
	
	private Fee lastCareFee;//得到最新的保养费用
	private Fee lastFuelFee;//最后加油费用
	private String lastCareFeeDate;//保养费用添加日期
	private String lastFuelDate;
	
	/**
	 * Mileage recorded with the last maintenance fee; it is subtracted from totalMileage to get
	 * the distance since service.
	 */
	private BigDecimal lastCareMileage;//最后保养时的当前里程
	/**
	 * Taken from the latest fuel fee, so it is only as current as the last refuel record.
	 */
	private BigDecimal totalMileage;//汽车总里程
	
	public MaintenceRemind(Context context, String TAG,ValriTorService valritorService) {
		super(context, TAG,valritorService);
		
		getData();
	}

	private void getData() {
		//获取保养的费用
		lastCareFee = valritorService.getLastFee(
				Integer.parseInt(getCar().getId().toString()), 2);
		//获取最后加油的费用
		lastFuelFee = valritorService.getLastFee(
				Integer.parseInt(getCar().getId().toString()), 1);
		if(lastCareFee != null) {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");//获得时间
			lastCareFeeDate = dateformat.format(lastCareFee.getFeeDate());
			lastCareMileage = lastCareFee.getMileage();
			System.out.println(lastCareFeeDate);
		}
		if(lastFuelFee != null) {
			totalMileage = lastFuelFee.getMileage();
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
			lastFuelDate = dateformat.format(lastFuelFee.getFeeDate());
		}
	}
	
	@Override
	public void UpdateAlarmTime() {
		
		if(getFlag() >= 0) {
			int which = getFlag();
			String value = getArrayValue().substring(2);
			int hour = getHour();
			int min = getMins();
			long addm = 86400000;//一天的毫秒数
			BigDecimal mils = new BigDecimal(5000);
			switch(which) {
			case 0:
				break;
			case 1:
				mils = new BigDecimal(8000);
				break;
			case 2:
				mils = new BigDecimal(10000);
				break;
			case 3:
				// 180 days is 15552000000 ms. Because addm is a long, the product is computed in
				// long arithmetic and does not overflow.
				addm = 30 * addm * 6;
				break;
			case 4:
				addm *= 365;
				break;
			default:
				break;
			}
			// Both rules need a maintenance record; without one, no alarm is set.
			if(lastCareFeeDate != null) {
				if(which > 2 && which <= 4) {//时间提醒
				
					try {
						String y = lastCareFeeDate.substring(0, 4);
						String m = lastCareFeeDate.substring(5, 7);
						String d = lastCareFeeDate.substring(8, 10);
						
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
						String timeStr = y + ":" + m + ":" + d + ":"
							+ intToTimeString(hour) + ":" 
							+ intToTimeString(min) + ":"
							+ "00";
						long remindTime = sdf.parse(timeStr).getTime() + addm;
						if(remindTime > System.currentTimeMillis()) {
							setAlarm(remindTime,
									getPreMsg() + "已经行驶" 
									+ value 
									+ "需要保养哦",
									"android.intent.action.MAINTENCE", "保养", 4);
						}
						print(remindTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if(which <= 2 && which >= 0) {//里程提醒
					try {
						if(lastFuelFee != null) {
							
							// Example: a service at 12000 and a last refuel at 17500 give 5500.
							// That meets option 0's 5000 but not option 1's 8000, so only option 0
							// schedules.
							BigDecimal bigRomd = totalMileage.subtract(lastCareMileage);
							if(bigRomd.compareTo(mils) >= 0) {//bigRomd >= mils
								String y = lastFuelDate.substring(0, 4);
								String m = lastFuelDate.substring(5, 7);
								String d = lastFuelDate.substring(8, 10);
								
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
								String timeStr = y + ":" + m + ":" + d + ":" 
										+ intToTimeString(hour) + ":"
										+ intToTimeString(min) + ":"
										+ "00";
								// The mileage reminder fires at hour:min on the day after the last
								// refuel date, not at a date computed from distance.
								long remindTime = sdf.parse(timeStr).getTime() + 86400000;
								if(remindTime > System.currentTimeMillis()) {
									setAlarm(remindTime,
											getPreMsg() + "已行驶"
											+ value
											+ "公里"
											+ "需要保养哦",
											"android.intent.action.MAINTENCE", "保养", 4);
								}
									
								print(remindTime);
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// 提醒频率选项数组
	@Override
	public int getArrayID() {
		return R.array.maintenance;
	}
	
	// 得到提醒频率的选项
	@Override
	public String getArrayValue() {
		// A negative flag falls back to the first label.
		return (getFlag() >= 0) ? context.getResources().getStringArray(getArrayID())[getFlag()]
				: context.getResources().getStringArray(getArrayID())[0];
	}

	// 设置选项标志
	public void setFlag(int which) {
		editor.putInt("flag", which).commit();
	}

	// 得到选项标志
	public int getFlag() {
		return sp.getInt("flag", 0);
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
