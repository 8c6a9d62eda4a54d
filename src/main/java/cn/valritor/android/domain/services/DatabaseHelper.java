/*
 * Creates the three tables on a new database and, on a version bump, drops and re-creates them.
 * getInstance hands out one helper per application context, so ValriTorService instances share one
 * connection source.
 */
package cn.valritor.android.domain.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.valritor.android.domain.models.CarEntity;
import cn.valritor.android.domain.models.FeeEntity;
import cn.valritor.android.domain.models.UserEntity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The local database (car_infos, fees, user). One helper per application, so every
 * ValriTorService, injected or built with new, reads and writes the same data.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "valritor.db";
	private static final int DATABASE_VERSION = 1;
	private static DatabaseHelper instance;
	private final Context appContext;

	private DatabaseHelper(Context appContext) {
		super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
		this.appContext = appContext;
	}

	/** The helper of this application; a new application (as in each test) gets a new one. */
	public static synchronized DatabaseHelper getInstance(Context context) {
		// The application context is preferred so the helper does not keep an activity alive.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// The comparison is by identity. A different application context, as in a new test
		// application, replaces the cached helper.
		if (instance == null || instance.appContext != app) {
			instance = new DatabaseHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		try {
			TableUtils.createTable(cs, CarEntity.class);
			TableUtils.createTable(cs, FeeEntity.class);
			TableUtils.createTable(cs, UserEntity.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		try {
			// An upgrade drops the three tables with their rows and starts empty. The true
			// argument ignores errors for tables that are missing.
			TableUtils.dropTable(cs, CarEntity.class, true);
			TableUtils.dropTable(cs, FeeEntity.class, true);
			TableUtils.dropTable(cs, UserEntity.class, true);
			onCreate(db, cs);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
