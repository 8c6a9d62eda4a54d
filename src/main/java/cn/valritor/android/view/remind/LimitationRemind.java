/*
 * Schedules a driving-restriction reminder for the default car from restriction dates fetched
 * asynchronously. The constructor sends a LimitationRequest with a week count of "2", the car
 * licence and the stored city. The service replies to mSelectLimitationHandler, which stores the
 * dates in limitations. UpdateAlarmTime only has dates to work with after that reply, and it sets
 * one alarm for the first date whose reminder time has not passed.
 */
package cn.valritor.android.view.remind;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.valritor.android.R;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.LimitResponse;
import cn.valritor.android.models.LimitationRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 
 * 行车限号提醒
 * 
 */
public class LimitationRemind extends Remind {
	
	/**
	 * Restriction dates, each read as year, month and day at positions 0–4, 5–7 and 8–10. Null
	 * until message 1012 arrives.
	 */
	private String[] limitations;
	
	public LimitationRemind(Context context, String TAG, ValriTorService valritorService) {
		super(context, TAG, valritorService);
		
		// mSelectLimitationHandler is a field initializer, so it already exists when the request
		// goes out here.
		getData();
	}
	
	private void getData() {
		LimitationRequest limitationRequest = new LimitationRequest();
		limitationRequest.setWeekCount("2");
		limitationRequest.setCarLicense(getCar().getCarLicense());
		limitationRequest.setCity(localStorageService.getCity());
		valritorService.getLimitationDate(mSelectLimitationHandler,limitationRequest);
	}
	

	@Override
	public int getArrayID() {
		return R.array.limitations;
	}

	@Override
	public String getArrayValue() {
		int which = getFlag();
		return (which >= 0) ? context
				.getResources().getStringArray(getArrayID())[getFlag()]
				: context.getResources().getStringArray(
						getArrayID())[0];
	}

	// UpdateAlarmTime 改变提醒的时间
	@Override
	public void UpdateAlarmTime() {

		if (getFlag() >= 0) {
			int which = getFlag();
			int hour = getHour();
			int min = getMins();
			String value = getArrayValue().substring(2);
			// 一天的毫秒数
			long add = 86400000;
			// The option index is also the lead in days: 0 reminds on the day itself, and 2
			// reminds 172800000 ms (two days) earlier.
			add *= (long) which;

			// For options 0 to 2 the label is replaced by today, tomorrow or the day after. Later
			// options keep the label without its first two characters.
			switch (which) {
			case 0:
				value = "今天";
				break;
			case 1:
				value = "明天";
				break;
			case 2:
				value = "后天";
				break;
			default:
				break;
			}

			if (limitations != null && limitations.length > 0) {

				for (int i = 0; i < limitations.length; i++) {
					String Year = limitations[i].substring(0, 4);
					String Month = limitations[i].substring(5, 7);
					String Day = limitations[i].substring(8, 10);

					String timeStr = Year + ":" + Month + ":" + Day+ ":" + intToTimeString(hour) + ":" + intToTimeString(min)
							+ ":" + "00";
					long limitationRemindTime = 0;

					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy:MM:dd:HH:mm:ss");
					try {

						limitationRemindTime = format.parse(timeStr).getTime()
								- add;

						// The method returns after the first match, so only the earliest reachable
						// date in array order gets an alarm. A date that fails to parse is skipped
						// and the loop continues.
						if (limitationRemindTime >= System.currentTimeMillis()) {
							setAlarm(limitationRemindTime,
									getPreMsg() + value + "限行哦~",
									"android.intent.action.LIMITATION", "限行", 3);

							print(limitationRemindTime);
							print(System.currentTimeMillis());
							return;

						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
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
		return sp.getInt("flag", 0);
	}
	
	@Override
	public int getHour() {
		// Restriction reminders default to 20:00 rather than 10:00.
		return sp.getInt("hour", 20);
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

	Handler mSelectLimitationHandler = new Handler(){
		public void handleMessage(Message msg) {	
			Log.d("LimitationHandler", "handleMessage......");
	        super.handleMessage(msg);
	        switch(msg.what){
	        
	        case 1012:
	        	
	        	//将限行数据转化为一个String的数组
	        	LimitResponse res = (LimitResponse)msg.obj;
	        	// Replaces any earlier list. An empty content is kept as is, and UpdateAlarmTime
	        	// then finds nothing to schedule.
	        	limitations = res.getContent();
	        	if(limitations !=null){
	        		if(limitations.length > 0)
	        			System.out.println("接收到了限行的数据");
	        		
	        		for(int i = 0; i <limitations.length; i++){
	        			System.out.println(limitations[i]);
	        		}
	        	}
	        	break;
	        }		
	        
		};
	};
}
