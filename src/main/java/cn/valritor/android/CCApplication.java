/*
 * Holds process-wide state that screens hand to each other through fields instead of intent
 * extras: the car in the model-selection chain, the add/edit operation ids and the picked address.
 * It also sets up the static files directory, the image loader and the feedback agent once per
 * process in onCreate. The same class writes serialized cache files and finishes the add-car chain
 * of activities together.
 */
package cn.valritor.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.valritor.android.models.Car;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.fb.FeedbackAgent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: shared state handed between screens (the car being picked, which car or fee
 * an edit screen works on), the cache directory, the image loader and the feedback agent.
 */
public class CCApplication extends Application {
	/** The app's files directory, no trailing slash; cache files live at fileDir + "/" + name. */
	public static String fileDir;
	public static DisplayImageOptions options;
	private static Context context;

	/** 0 = add a car, 1 = edit the car carId. */
	public int carOperationId;
	/**
	 * The car an edit works on when carOperationId is 1.
	 */
	public int carId;
	/** The brand/series/model picked in the selection chain, read by AddCarFragment. */
	public Car car;
	/** true while AddCarFragment waits for a new model pick (the chain then returns RESULT_OK). */
	public boolean AddOrEdit;
	public int isFromIndexOrSelectModel;
	/** "name:fee&name:fee..." written by DetailInsuranceFragment. */
	public String insuranceDetail;
	/** 0 = add a fee, 1 = edit (AddFeeActivity reads the fee id from its extra "feeId"). */
	public int feeOperationId;
	/** Which address is being picked (1 = the fuel form's gas station). */
	public int addressId;
	public FeedbackAgent agent;

	/**
	 * Activities registered by addActivity. They stay referenced here until clearActivity empties
	 * the list.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getContext() and fileDir stay null until this runs, so statics read before application
		// start see null.
		context = getApplicationContext();
		fileDir = getFilesDir().getAbsolutePath();
		// Shared display options that keep loaded images in memory and on disc.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		ImageLoader loader = ImageLoader.getInstance();
		// The loader is a process-wide singleton: drop a configuration left by an earlier
		// application instance so it uses this one's context.
		if (loader.isInited()) {
			loader.destroy();
		}
		loader.init(ImageLoaderConfiguration.createDefault(this));
		agent = new FeedbackAgent(this);
	}

	public static Context getContext() {
		return context;
	}

	/** Writes each object, in order, with one ObjectOutputStream to fileDir/name. */
	public static void writeToFile(String name, Object... objs) {
		try {
			// All objects go through one stream. A reader must use a single ObjectInputStream and
			// read them back in the same order. An existing file of that name is overwritten.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileDir + "/" + name));
			try {
				for (Object o : objs) {
					out.writeObject(o);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// The failure is only printed, so the file may be missing or may hold only the objects
			// written before the error.
			e.printStackTrace();
		}
	}

	/** Registers an activity of the add-car chain, finished together by clearActivity(). */
	public void addActivity(Activity activity) {
		// The contains check stops an activity that registers twice from being finished twice.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void clearActivity() {
		for (Activity a : activities) {
			// Activities already finishing are skipped. The list is emptied afterwards whatever
			// their state.
			if (!a.isFinishing()) {
				a.finish();
			}
		}
		activities.clear();
	}
}
