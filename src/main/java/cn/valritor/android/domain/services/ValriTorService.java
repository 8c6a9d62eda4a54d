/*
 * Wraps two kinds of work. Local work runs through ORMLite DAOs inside db(), which turns SQL
 * errors into null. Server work sends requests through ValriTorApiHttpClient with a Reply that
 * parses the answer with Gson and posts it to the caller's Handler under a numeric code. Screens
 * pass a Handler and switch on msg.what, so each call's success and failure codes must stay in
 * step with the screens. Cars are mapped between Car and CarEntity, and fees between Fee and
 * FeeEntity, by the copy methods at the end. A car row is the default when is_default is 0.
 */
package cn.valritor.android.domain.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.valritor.android.carnews.News;
import cn.valritor.android.domain.exception.AddFeeException;
import cn.valritor.android.domain.models.CarEntity;
import cn.valritor.android.domain.models.FeeEntity;
import cn.valritor.android.domain.models.UserEntity;
import cn.valritor.android.models.AddressContent;
import cn.valritor.android.models.AppContent;
import cn.valritor.android.models.BrandContent;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.models.HomeEntity;
import cn.valritor.android.models.Insurance;
import cn.valritor.android.models.LimitResponse;
import cn.valritor.android.models.LimitationRequest;
import cn.valritor.android.models.LoginContent;
import cn.valritor.android.models.ModelResponse;
import cn.valritor.android.models.RestoreResponse;
import cn.valritor.android.models.SeriesResponse;
import cn.valritor.android.models.SiteContent;
import cn.valritor.android.models.TotalFee;
import cn.valritor.android.models.UserResponse;
import cn.valritor.android.models.Violation;
import cn.valritor.android.models.ViolationResponse;
import cn.valritor.android.models.dtos.RestoreJSON;
import cn.valritor.android.view.user.TokenManage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's data: cars, fees and the user in the local database, and the calls to the API server,
 * whose answers are posted to the caller's Handler as Message{what, obj}.
 */
@Singleton
public class ValriTorService {
	private static final String TAG = "ValriTorService";
	/**
	 * The same date format is used when reading server answers and when writing request bodies and
	 * the sync upload.
	 */
	private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	private final Context context;
	private final DatabaseHelper helper;

	@Inject
	public ValriTorService(Context context) {
		// Only the application context is kept, because this singleton outlives screens.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		helper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Lets lambdas given to db() throw SQLException.
	 */
	private interface Sql<T> {
		T run() throws SQLException;
	}

	/** Runs a database job; a failure is logged and gives null. */
	private static <T> T db(Sql<T> job) {
		try {
			return job.run();
		} catch (SQLException e) {
			Log.e(TAG, "database", e);
			// List queries turn this null into an empty list. Only SQLException is caught, so
			// other errors from a job still propagate.
			return null;
		}
	}

	private Dao<CarEntity, Long> cars() throws SQLException {
		return helper.getDao(CarEntity.class);
	}

	private Dao<FeeEntity, Long> fees() throws SQLException {
		return helper.getDao(FeeEntity.class);
	}

	// ---------------------------------------------------------------- cars

	/**
	 * Inserts the car, or updates the row with its id, and returns it as stored. A new car is the
	 * default when there is no default car yet; an update keeps the row's default flag.
	 */
	public Car saveCar(final Car car) {
		return db(() -> {
			// A car with no id, or an id with no row, is treated as new.
			CarEntity e = car.id == null ? null : cars().queryForId(car.id);
			// 0 means default. The first car stored gets 0 because getDefaultCar is null; later
			// new cars get 1.
			int defaultFlag = e != null ? e.defaultFlag : (getDefaultCar() == null ? 0 : 1);
			e = toEntity(car, e == null ? new CarEntity() : e);
			// toEntity copies the Car's own flag, so this overwrite must come after it.
			e.defaultFlag = defaultFlag;
			cars().createOrUpdate(e);
			return toCar(e);
		});
	}

	/** Stores the car as given (default flag too), with no checks. */
	public void forceEditDefaultCar(final Car car) {
		db(() -> {
			CarEntity e = car.id == null ? null : cars().queryForId(car.id);
			// A car with no id or no row changes nothing and gives 0 updated rows.
			return e == null ? 0 : cars().update(toEntity(car, e));
		});
	}

	/** Makes the car the default one and every other car not default. */
	public void setDefaultCar(final Car car) {
		db(() -> {
			UpdateBuilder<CarEntity, Long> all = cars().updateBuilder();
			// Clearing every row first and then marking the one car leaves exactly one default. In
			// the other order, the blanket update would undo the mark.
			all.updateColumnValue("is_default", 1);
			all.update();
			UpdateBuilder<CarEntity, Long> one = cars().updateBuilder();
			one.updateColumnValue("is_default", 0).where().eq("id", new SelectArg(car.id));
			return one.update();
		});
		// The caller's Car is updated even when the database update failed.
		car.defaultFlag = 0;
	}

	public Car getCarById(final int id) {
		return db(() -> {
			CarEntity e = cars().queryForId((long) id);
			return e == null ? null : toCar(e);
		});
	}

	/** The default car not deleted, or null. */
	public Car getDefaultCar() {
		return db(() -> {
			// If more than one row is marked 0, the oldest by id wins.
			CarEntity e = cars().queryBuilder().orderBy("id", true).where().eq("is_default", 0).and()
					.eq("is_delete", 0).queryForFirst();
			return e == null ? null : toCar(e);
		});
	}

	/** The cars not deleted, oldest first. */
	public List<Car> getAllCar() {
		List<Car> list = new ArrayList<Car>();
		// A failed query gives null, and the caller then gets an empty list.
		List<CarEntity> rows = db(() -> cars().queryBuilder().orderBy("id", true).where().eq("is_delete", 0).query());
		if (rows != null) {
			for (CarEntity e : rows) {
				list.add(toCar(e));
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- fees

	/**
	 * Inserts the fee, or updates the row with its id. A fuel fee whose odometer reading is not above
	 * the one of the car's fuel fee before it is refused.
	 */
	public Fee saveFee(final Fee fee) throws AddFeeException {
		// Only fuel fees with a reading are checked. Other fee types are stored without it.
		if (fee.feeType == 1 && fee.mileage != null) {
			Fee previous = db(() -> {
				Where<FeeEntity, Long> w = feeQuery().where();
				w.eq("car_id", new SelectArg(fee.carId)).and().eq("fee_type", 1).and().eq("is_del", 0);
				if (fee.id != null) {
					// On edit, the fee's own row must not count as the fill before it.
					w.and().ne("id", new SelectArg(fee.id));
				}
				if (fee.feeDate != null && fee.id == null) {
					// A new fee is compared with the latest fill dated at or before its date and
					// time.
					w.and().le("fee_date_time", new SelectArg(fee.feeDate));
				} else if (fee.feeDate != null) { // dated before it, or on its day and entered before it
					String d = day(fee.feeDate);
					w.and(w, w.or(w.lt("fee_date", new SelectArg(d)),
							w.and(w.eq("fee_date", new SelectArg(d)), w.lt("id", new SelectArg(fee.id)))));
				}
				// feeQuery's newest-first order makes the first row the nearest earlier fill.
				FeeEntity e = w.queryForFirst();
				return e == null ? null : toFee(e);
			});
			// For example, a previous fill at 12000 km makes 11950 or 12000 be refused, while
			// 12000.5 passes. The readings are compared as floats.
			if (previous != null && fee.mileage.floatValue() <= previous.mileage.floatValue()) {
				throw new AddFeeException("当前里程必须大于上次加油时的里程(" + previous.mileage.toPlainString() + "公里)");
			}
		}
		return db(() -> {
			FeeEntity e = fee.id == null ? null : fees().queryForId(fee.id);
			if (e == null) {
				// Only new rows get the add date and time. Edits keep the ones set when the row
				// was created.
				e = new FeeEntity();
				Date now = new Date();
				e.setAddDate(day(now));
				e.setAddDateTime(now);
			}
			fees().createOrUpdate(toEntity(fee, e));
			// After createOrUpdate the entity carries the generated id, so a new fee comes back
			// with its id.
			return toFee(e);
		});
	}

	/** The fee with that id unless deleted, or null. */
	public Fee getFeeById(final long id) {
		return db(() -> {
			FeeEntity e = fees().queryForId(id);
			// Deleted rows are hidden as if missing.
			return e == null || e.getDel() != 0 ? null : toFee(e);
		});
	}

	/** The car's newest fee of the type (1 fuel, 2 maintenance, 3 insurance), or null. */
	public Fee getLastFee(long carId, int feeType) {
		// Relies on getFeeList's newest-first order with all-time period "0".
		List<Fee> list = getFeeList(carId, feeType, "0");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The car's fees of the type (0 = all types), newest first, over the last period months ("0" =
	 * all time).
	 */
	public List<Fee> getFeeList(final Long carId, final int feeType, final String period) {
		List<Fee> list = new ArrayList<Fee>();
		List<FeeEntity> rows = db(() -> {
			Where<FeeEntity, Long> w = feeQuery().where();
			w.eq("car_id", new SelectArg(carId)).and().eq("is_del", 0);
			if (feeType != 0) {
				w.and().eq("fee_type", new SelectArg(feeType));
			}
			// Anything that is not all digits counts as all time. For example, "3" keeps fees from
			// the last three months, and "" or "-1" keeps all.
			int months = period == null || !period.matches("\\d+") ? 0 : Integer.parseInt(period);
			if (months > 0) {
				Calendar since = Calendar.getInstance();
				since.add(Calendar.MONTH, -months);
				w.and().ge("fee_date_time", new SelectArg(since.getTime()));
			}
			return w.query();
		});
		if (rows != null) {
			for (FeeEntity e : rows) {
				list.add(toFee(e));
			}
		}
		return list;
	}

	/** Fees newest first: by fee date, then by id. */
	private QueryBuilder<FeeEntity, Long> feeQuery() throws SQLException {
		// Fees with the same date and time are ordered by higher id first, so the later entry
		// wins.
		return fees().queryBuilder().orderBy("fee_date_time", false).orderBy("id", false);
	}

	/**
	 * The sum of the car's fees of the type over the period, per month and per day from the first fee
	 * to today (both counted whole), and the count; "0" sums when there is none.
	 */
	public TotalFee getTotalFee(int carId, int feeType, String period) {
		List<Fee> list = getFeeList((long) carId, feeType, period);
		if (list.isEmpty()) {
			return new TotalFee("0", "0", "0", 0);
		}
		BigDecimal sum = BigDecimal.ZERO;
		Date first = null;
		for (Fee f : list) {
			// Fees with no amount count in the number of fees but add nothing to the sum.
			if (f.feeSum != null) {
				sum = sum.add(f.feeSum);
			}
			if (f.feeDate != null && (first == null || f.feeDate.before(first))) {
				first = f.feeDate;
			}
		}
		Calendar from = Calendar.getInstance(), today = Calendar.getInstance();
		// When no fee has a date, today is used, giving 1 day and 1 month.
		from.setTime(first == null ? new Date() : first);
		// Rounding absorbs a 23- or 25-hour day. For example, a first fee 88 days back gives 89
		// days. A first fee later than today is held to 1, so there is no division by zero.
		long days = Math.max(1, Math.round((startOfDay(today) - startOfDay(from)) / 86400000.0) + 1);
		// Calendar months counted inclusively. For example, a first fee two months back gives 3
		// months, and 300 then gives 100 per month.
		long months = Math.max(1, (today.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
				+ today.get(Calendar.MONTH) - from.get(Calendar.MONTH) + 1);
		// Two decimals are kept, rounded half up, and trailing zeros are then dropped. For
		// example, 300 over 89 days gives "3.37", and 100.00 gives "100".
		return new TotalFee(plain(sum), plain(sum.divide(new BigDecimal(months), 2, BigDecimal.ROUND_HALF_UP)),
				plain(sum.divide(new BigDecimal(days), 2, BigDecimal.ROUND_HALF_UP)), list.size());
	}

	/** The dates of the car's first and last fee as "yyyy.MM.dd-yyyy.MM.dd"; "" with no fee. */
	public String getFeeDateStartandEnd(Long carId) {
		Date first = null, last = null;
		for (Fee f : getFeeList(carId, 0, "0")) {
			if (f.feeDate != null) {
				first = first == null || f.feeDate.before(first) ? f.feeDate : first;
				last = last == null || f.feeDate.after(last) ? f.feeDate : last;
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		// last is set whenever first is, so both ends are always formatted together.
		return first == null ? "" : format.format(first) + "-" + format.format(last);
	}

	/**
	 * Litres per 100 km of the last fill: its litres over the km since the fuel fee before it; 0
	 * with fewer than two fills.
	 */
	public float getLastAvgFuel(Long carId) {
		List<Fee> fills = getFeeList(carId, 1, "0");
		// A last fill with no litres gives 0 rather than a rate.
		if (fills.size() < 2 || fills.get(0).youliang == null) {
			return 0;
		}
		float km = fills.get(0).mileage.floatValue() - fills.get(1).mileage.floatValue();
		// For example, 40 litres over 12500 − 12000 = 500 km gives 8 L/100 km. A reading that did
		// not rise gives 0 instead of dividing by zero or going negative.
		return km <= 0 ? 0 : fills.get(0).youliang.floatValue() * 100 / km;
	}

	// ---------------------------------------------------------------- user, backup, violations

	/** The logged-in account's stored user row, or null. */
	public UserEntity getDefaultUser() {
		// saveDefaultUser keeps at most one row, so the first row is the account.
		return db(() -> helper.getDao(UserEntity.class).queryBuilder().queryForFirst());
	}

	/** Stores the user as the only user row: the logged-in account. */
	public void saveDefaultUser(final UserEntity user) {
		db(() -> {
			// The table is cleared first, so an earlier account's row does not remain.
			TableUtils.clearTable(helper.getConnectionSource(), UserEntity.class);
			return helper.getDao(UserEntity.class).create(user);
		});
	}

	/** Replaces the local cars and fees with a backup; the first car is the default if none is. */
	public void restoreWithObject(final RestoreJSON[] backup) {
		db(() -> {
			// Fees are cleared together with cars, so no fee points at a car that no longer
			// exists.
			TableUtils.clearTable(helper.getConnectionSource(), FeeEntity.class);
			TableUtils.clearTable(helper.getConnectionSource(), CarEntity.class);
			for (RestoreJSON item : backup) {
				if (item.getCar() == null) {
					continue;
				}
				CarEntity car = toEntity(item.getCar(), new CarEntity());
				// With id 0, ORMLite generates a fresh id instead of reusing the backup's.
				car.id = 0;
				cars().create(car);
				if (item.getFees() != null) {
					for (Fee fee : item.getFees()) {
						// Each fee is pointed at its car's new id, which is only known after the
						// create above.
						fee.carId = (int) car.id;
						FeeEntity e = toEntity(fee, new FeeEntity());
						e.id = 0;
						fees().create(e);
					}
				}
			}
			List<Car> all = getAllCar();
			// Restored rows keep the backup's default flags. Only when none is 0 does the oldest
			// restored car become the default.
			if (getDefaultCar() == null && !all.isEmpty()) {
				setDefaultCar(all.get(0));
			}
			return null;
		});
	}

	private SharedPreferences violations() {
		// Holds "car_<id>" requirement JSON and "read_<violationId>" marks.
		return context.getSharedPreferences("violations", Context.MODE_PRIVATE);
	}

	/** The city's requirements (engine, frame, regist) last received for the car, or null. */
	public Car getLocalViolationInfo(int carId) {
		// Reads what getViolations stored from its last answer for that car.
		String json = violations().getString("car_" + carId, null);
		return json == null ? null : gson.fromJson(json, Car.class);
	}

	/** Marks a violation record read on this install. */
	public void updateViolationRead(int violationId) {
		// commit writes synchronously, so the mark is on disk when this returns.
		violations().edit().putBoolean("read_" + violationId, true).commit();
	}

	// ---------------------------------------------------------------- server calls

	/** Posts what/obj to the Handler; a failed call posts failWhat (0 = nothing). */
	private class Reply extends AsyncHttpResponseHandler {
		final Handler handler;
		final int what, failWhat;
		final Class<?> type;

		Reply(Handler handler, int what, Class<?> type, int failWhat) {
			this.handler = handler;
			this.what = what;
			this.type = type;
			this.failWhat = failWhat;
		}

		/** Work on a parsed answer before it is posted. */
		Object done(Object answer) {
			return answer;
		}

		@Override
		public void onSuccess(int status, Header[] headers, byte[] body) {
			Object answer;
			try {
				// A null type posts a null answer on success. Bodies are decoded as UTF-8.
				answer = type == null ? null : gson.fromJson(new String(body, "UTF-8"), type);
			} catch (Exception e) {
				// A body that does not parse is handled as a failed call with the same status.
				onFailure(status, headers, body, e);
				return;
			}
			send(handler, what, done(answer));
		}

		@Override
		public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
			Log.w(TAG, "call failed: " + status, error);
			// 1024 means the token was refused, not that the server was out of reach
			if (failWhat != 0 && (failWhat != 1024 || status == 401)) {
				send(handler, failWhat, null);
			}
		}
	}

	private static void send(Handler handler, int what, Object obj) {
		// With no handler the answer is dropped.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, what, obj));
		}
	}

	private static RequestParams params(String... pairs) {
		RequestParams p = new RequestParams();
		// Arguments alternate key and value and must come in pairs. A null value drops its key;
		// for example, params("city", null, "type", "x") sends only type.
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				p.put(pairs[i], pairs[i + 1]);
			}
		}
		return p;
	}

	public void getBrandList(Handler h) {
		// This lookup and the others below pass failWhat 0, so a failed call posts nothing and the
		// screen keeps waiting.
		ValriTorApiHttpClient.get("brands", null, new Reply(h, 1001, BrandContent.class, 0));
	}

	public void getSeriesList(Handler h, String brandId) {
		ValriTorApiHttpClient.get("series", params("brandId", brandId), new Reply(h, 1002, SeriesResponse.class, 0));
	}

	public void getModelList(Handler h, String seriesId) {
		ValriTorApiHttpClient.get("models", params("seriesId", seriesId), new Reply(h, 1003, ModelResponse.class, 0));
	}

	public void getInsuranceCompany(Handler h) {
		ValriTorApiHttpClient.get("insurance", null, new Reply(h, 1030, Insurance.class, 0));
	}

	public void getCheckSiteList(Handler h, String city) {
		ValriTorApiHttpClient.get("sites/check", params("city", city), new Reply(h, 1014, SiteContent.class, 0));
	}

	public void getViolateSiteList(Handler h, String city, String carLicense) {
		// Posts the same code and type as getCheckSiteList, so a handler tells the two apart only
		// by which call it made.
		ValriTorApiHttpClient.get("sites/violate", params("city", city, "carLicense", carLicense),
				new Reply(h, 1014, SiteContent.class, 0));
	}

	/** The places of the type (e.g. 加油站) in the city: 1015 AddressContent. */
	public void getStationList(Handler h, String city, String type) {
		ValriTorApiHttpClient.get("stations", params("city", city, "type", type), new Reply(h, 1015, AddressContent.class, 0));
	}

	public void getAppList(Handler h) {
		ValriTorApiHttpClient.get("apps", null, new Reply(h, 1016, AppContent.class, 0));
	}

	/** Records a tap on an app; nothing is posted. */
	public void appClick(String appName, Handler h) {
		// The handler argument is not used; the Reply has no handler, so the answer is dropped.
		ValriTorApiHttpClient.post("apps/click", params("appName", appName), new Reply(null, 0, null, 0));
	}

	public void getHomeData(Handler h, String city, String modelId, String carLicense) {
		// Any failure posts 1063 with a null object.
		ValriTorApiHttpClient.get("home", params("city", city, "modelId", modelId, "carLicense", carLicense),
				new Reply(h, 1031, HomeEntity.class, 1063));
	}

	/** The news, newest first: 1064 with a News[], 1065 when the call fails. */
	public void getNewsList(Handler h) {
		ValriTorApiHttpClient.get("news", null, new Reply(h, 1064, JsonObject.class, 1065) {
			@Override
			Object done(Object answer) {
				// Only the answer's "content" member is parsed, as the News[] that CarNewsActivity
				// reads.
				return gson.fromJson(((JsonObject) answer).get("content"), News[].class);
			}
		});
	}

	public void getLimitationDate(Handler h, LimitationRequest request) {
		// The request body is the Gson form of the request object, using this class's date format.
		ValriTorApiHttpClient.postData("limitation", gson.toJson(request), new Reply(h, 1012, LimitResponse.class, 0));
	}

	/**
	 * The car's violations in the city: 1050 ViolationResponse (the requirements are kept for the
	 * car and records read here get read 1), 1051 with a message when the call fails.
	 */
	public void getViolations(Handler h, String city, final Car car) {
		// A LinkedHashMap keeps the keys in this order in the JSON body.
		Map<String, String> body = new LinkedHashMap<String, String>();
		body.put("carLicense", car.carLicense);
		body.put("city", city);
		body.put("engine", car.engineNumber);
		body.put("frame", car.frameNumber);
		body.put("regist", car.registNumber);
		ValriTorApiHttpClient.postData("violations", gson.toJson(body), new Reply(h, 1050, ViolationResponse.class, 0) {
			@Override
			Object done(Object answer) {
				ViolationResponse response = (ViolationResponse) answer;
				if (response == null) {
					return null;
				}
				if (response.getCar() != null && car.id != null) {
					// Kept only for a car with an id, under the key getLocalViolationInfo reads.
					violations().edit().putString("car_" + car.id, gson.toJson(response.getCar())).commit();
				}
				if (response.getContent() != null) {
					for (Violation v : response.getContent()) {
						// Read marks come from updateViolationRead, so records read on this
						// install stay read across queries.
						if (violations().getBoolean("read_" + v.getId(), false)) {
							v.setRead(1);
						}
					}
				}
				return answer;
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				// This replaces the base onFailure, so every failure, including an answer that
				// does not parse, posts 1051 with the status and nothing is logged.
				send(handler, 1051, "查询失败(" + status + ")");
			}
		});
	}

	/** The profile of the token's account (the stored token when null): 1043, or 1024 when refused. */
	public void getUserProfile(LoginContent token, Handler h) {
		LoginContent t = token != null ? token : new TokenManage(context).getToken();
		if (t == null) {
			// Without any token, 1024 is posted at once and no call is made.
			send(h, 1024, null);
			return;
		}
		ValriTorApiHttpClient.getTokenOauth(t, "users/me", null, new Reply(h, 1043, UserResponse.class, 1024));
	}

	/** Backs up the local cars and fees for the logged-in account: 1010 when done, -1 on failure. */
	public void syncAllData(Handler h) {
		LoginContent t = new TokenManage(context).getToken();
		if (t == null) {
			send(h, -1, null);
			return;
		}
		List<Car> cars = getAllCar();
		List<Fee> all = new ArrayList<Fee>();
		for (Car car : cars) {
			// Only cars not deleted are included, each with all its fees over all time.
			all.addAll(getFeeList(car.id, 0, "0"));
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("cars", cars);
		data.put("fees", all);
		// A null type means success posts 1010 with a null object.
		ValriTorApiHttpClient.postTokenOauthDataBase64(t, "sync", gson.toJson(data), new Reply(h, 1010, null, -1));
	}

	/** Fetches the account's backup: 1013 RestoreResponse, -1 when it can't be had. */
	public void restore(Handler h) {
		LoginContent t = new TokenManage(context).getToken();
		if (t == null) {
			send(h, -1, null);
			return;
		}
		ValriTorApiHttpClient.getTokenOauth(t, "restore", null, new Reply(h, 1013, RestoreResponse.class, -1));
	}

	// ---------------------------------------------------------------- mapping

	private static String day(Date date) {
		// Zero-padded text, so comparing these strings orders them by date, as saveFee's fee_date
		// comparison needs.
		return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	private static long startOfDay(Calendar c) {
		// Works on a clone so the caller's calendar keeps its time of day.
		Calendar d = (Calendar) c.clone();
		d.set(Calendar.HOUR_OF_DAY, 0);
		d.set(Calendar.MINUTE, 0);
		d.set(Calendar.SECOND, 0);
		d.set(Calendar.MILLISECOND, 0);
		return d.getTimeInMillis();
	}

	/** The amount without trailing zeros; "0" for any zero. */
	public static String plain(BigDecimal b) {
		// Zero is checked on its own so that any zero, whatever its scale, prints "0". Otherwise,
		// for example, 12.50 gives "12.5" and 1E+2 gives "100".
		return b.signum() == 0 ? "0" : b.stripTrailingZeros().toPlainString();
	}

	/**
	 * A field-by-field copy. A field added to Car but not copied here and in toEntity is lost on
	 * each store.
	 */
	private static Car toCar(CarEntity e) {
		Car c = new Car();
		c.id = e.id;
		c.userToken = e.userToken;
		c.carLicense = e.carLicense;
		c.limitationFlag = e.limitationFlag;
		c.limitationDate = e.limitationDate;
		c.rootModelName = e.rootModelName;
		c.seriesName = e.seriesName;
		c.brandName = e.brandName;
		c.rootSeriesName = e.rootSeriesName;
		c.seriesImage = e.seriesImage;
		c.modelName = e.modelName;
		c.buyTime = e.buyTime;
		c.remark = e.remark;
		c.seriesId = e.seriesId;
		c.modelId = e.modelId;
		c.fuelConsumption = e.fuelConsumption;
		c.oilBox = e.oilBox;
		c.brandId = e.brandId;
		c.inspectionTime = e.inspectionTime;
		c.syncFlag = e.syncFlag;
		c.defaultFlag = e.defaultFlag;
		c.deleteFlag = e.deleteFlag;
		c.carLogoImageUrl = e.carLogoImageUrl;
		c.engineNumber = e.engineNumber;
		c.frameNumber = e.frameNumber;
		c.registNumber = e.registNumber;
		c.setEngine(e.getEngine());
		c.setEngineNo(e.getEngineNo());
		c.setFrame(e.getFrame());
		c.setFrameNo(e.getFrameNo());
		c.setRegist(e.getRegist());
		c.setRegistNo(e.getRegistNo());
		return c;
	}

	private static CarEntity toEntity(Car c, CarEntity e) {
		if (c.id != null) {
			// id is copied only when set, so a new car keeps the entity's 0 and gets a generated
			// id.
			e.id = c.id;
		}
		e.userToken = c.userToken;
		e.carLicense = c.carLicense;
		e.limitationFlag = c.limitationFlag;
		e.limitationDate = c.limitationDate;
		e.rootModelName = c.rootModelName;
		e.seriesName = c.seriesName;
		e.brandName = c.brandName;
		e.rootSeriesName = c.rootSeriesName;
		e.seriesImage = c.seriesImage;
		e.modelName = c.modelName;
		e.buyTime = c.buyTime;
		e.remark = c.remark;
		e.seriesId = c.seriesId;
		e.modelId = c.modelId;
		e.fuelConsumption = c.fuelConsumption;
		e.oilBox = c.oilBox;
		e.brandId = c.brandId;
		e.inspectionTime = c.inspectionTime;
		e.syncFlag = c.syncFlag;
		e.defaultFlag = c.defaultFlag;
		e.deleteFlag = c.deleteFlag;
		e.carLogoImageUrl = c.carLogoImageUrl;
		e.engineNumber = c.engineNumber;
		e.frameNumber = c.frameNumber;
		e.registNumber = c.registNumber;
		e.setEngine(c.getEngine());
		e.setEngineNo(c.getEngineNo());
		e.setFrame(c.getFrame());
		e.setFrameNo(c.getFrameNo());
		e.setRegist(c.getRegist());
		e.setRegistNo(c.getRegistNo());
		return e;
	}

	private static Fee toFee(FeeEntity e) {
		Fee f = new Fee();
		f.id = e.id;
		f.carId = e.getCarId();
		f.feeType = e.getFeeType();
		f.feeName = e.getFeeName();
		f.feeDate = e.getFeeDateTime();
		f.feeSum = e.getFeeSum();
		// Float.toString gives the float's shortest decimal form. For example, 12345.6f becomes
		// 12345.6 rather than its exact binary value 12345.599609375.
		f.mileage = new BigDecimal(Float.toString(e.getMileage()));
		f.price = e.getPrice();
		f.youliang = e.getYouliang();
		f.oilLabel = e.getOilLabel();
		f.distance = e.getDistance();
		f.fuel = e.getFuel();
		f.remainingOil = e.getRemainingOil();
		f.remainingOilRate = e.getRemainingOilRate();
		f.remark = e.getRemark();
		f.address = e.getAddress();
		f.addressDetail = e.getCurrentAddress();
		f.latitude = e.getLatitude();
		f.longitude = e.getLongitude();
		f.companyName = e.getCompanyName();
		return f;
	}

	/**
	 * Writes the fee onto the row: the date both as fee_date text and fee_date_time. A station field
	 * the fee leaves null keeps the row's.
	 */
	private static FeeEntity toEntity(Fee f, FeeEntity e) {
		if (f.id != null) {
			e.id = f.id;
		}
		e.setCarId(f.carId);
		e.setFeeType(f.feeType);
		e.setFeeName(f.feeName);
		e.setFeeDate(day(f.feeDate));
		e.setFeeDateTime(f.feeDate);
		// The month column uses the "yyyy-MM" text of the same date.
		e.setFeeMonth(f.feeDate == null ? null : new SimpleDateFormat("yyyy-MM").format(f.feeDate));
		e.setFeeSum(f.feeSum);
		// A fee with no reading is stored as 0 km.
		e.setMileage(f.mileage == null ? 0 : f.mileage.floatValue());
		e.setPrice(f.price);
		e.setYouliang(f.youliang);
		e.setOilLabel(f.oilLabel);
		e.setDistance(f.distance);
		e.setFuel(f.fuel);
		e.setRemainingOil(f.remainingOil);
		e.setRemainingOilRate(f.remainingOilRate);
		e.setRemark(f.remark);
		e.setAddress(f.address != null ? f.address : e.getAddress());
		e.setCurrentAddress(f.addressDetail != null ? f.addressDetail : e.getCurrentAddress());
		e.setLatitude(f.latitude != null ? f.latitude : e.getLatitude());
		e.setLongitude(f.longitude != null ? f.longitude : e.getLongitude());
		e.setCompanyName(f.companyName);
		return e;
	}
}
