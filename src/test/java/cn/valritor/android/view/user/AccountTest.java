/*
 * Robolectric tests of the account screens against TestServer, which the static block starts
 * before any test runs. login() types an email and a password, taps register or login, and waits
 * until the screen finishes or a toast appears. Tests then check the outcome through TokenManage,
 * the default user in ValriTorService, and the "userinfo" and "token" shared preferences. Screens
 * that need an account start the login screen for a result, which backupScreen() answers by
 * logging in and handing the result back. The backup test saves cars and fees, backs them up,
 * clears the local tables and token, restores, and compares snapshot() lists from before and
 * after.
 */
package cn.valritor.android.view.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.valritor.android.R;
import cn.valritor.android.TestApp;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.models.CarEntity;
import cn.valritor.android.domain.models.FeeEntity;
import cn.valritor.android.domain.services.DatabaseHelper;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.models.LoginContent;
import cn.valritor.android.view.fragments.BackupFragment;
import cn.valritor.android.view.fragments.BaseSettingFragment;
import cn.valritor.android.view.fragments.FragmentFirstSelect;
import cn.valritor.android.view.helpview.TaskDialog;

import com.j256.ormlite.table.TableUtils;

import static cn.valritor.android.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, the profile, backup and restore against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	static {
		TestServer.start();
	}

	final Context app = RuntimeEnvironment.getApplication();
	final ValriTorService service = new ValriTorService(app);

	/** Types into the login screen and taps the button; waits for it to close or a toast. */
	static Activity login(Activity a, String email, String password, int button) throws Exception {
		// Cleared first, so the wait below ends on a toast from this tap and not one left over
		// from an earlier step.
		ShadowToast.reset();
		((EditText) a.findViewById(R.id.et_email)).setText(email);
		((EditText) a.findViewById(R.id.et_password)).setText(password);
		a.findViewById(button).performClick();
		// The await result is not checked here; callers assert that the screen finished or check
		// the toast text afterwards.
		TestServer.await(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	static Activity login(String email, String password, int button) throws Exception {
		return login(open(FragmentLogin.class), email, password, button);
	}

	@Test
	public void registerCreatesTheAccountAndLogsIn() throws Exception {
		Activity a = login("reg1@test.cn", "pw1", R.id.btn_register);
		assertTrue(a.isFinishing());
		// Success finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertFalse(new TokenManage(app).isExpried());
		// The nickname is the part of the email before '@'.
		assertEquals("reg1", service.getDefaultUser().getNickname());
		assertEquals("reg1@test.cn", service.getDefaultUser().getUserID());
		assertEquals("reg1", app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("nickname", ""));
		assertTrue(app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("head_url", "").startsWith("http"));

		a = login("reg1@test.cn", "pw1", R.id.btn_register);
		// Registering the same email again shows the explaining toast, and the screen stays open.
		assertEquals("email地址已被注册", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		login(a, "no-email", "pw", R.id.btn_register);
		assertEquals("email地址不合法", ShadowToast.getTextOfLatestToast());
		// A different email with the same part before '@' still registers, so equal nicknames do
		// not block sign-up.
		assertTrue(login("reg1@otherbox.com", "pw2", R.id.btn_register).isFinishing());
	}

	@Test
	public void logInKeepsTheTokenAndTheUser() throws Exception {
		login("login1@test.cn", "pw", R.id.btn_register);
		// Clearing the token preferences drops the login that registration made, so the next step
		// really logs in.
		app.getSharedPreferences("token", Context.MODE_PRIVATE).edit().clear().commit();
		// An upper-case email still logs in, because addresses are matched regardless of case.
		Activity a = login("LOGIN1@test.cn", "pw", R.id.btn_login);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The stored access token is the default user's token in the service.
		assertEquals(service.getDefaultUser().getUserToken(), new TokenManage(app).getToken().getAccess_token());
	}

	@Test
	public void wrongPasswordShowsTheMessageAndStays() throws Exception {
		login("wrong1@test.cn", "right", R.id.btn_register);
		app.getSharedPreferences("token", Context.MODE_PRIVATE).edit().clear().commit();
		Activity a = login("wrong1@test.cn", "wrong", R.id.btn_login);
		assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// A failed login leaves no valid token behind.
		assertTrue(new TokenManage(app).isExpried());
	}

	@Test
	public void expiredTokenAsksForLoginAgain() throws Exception {
		// Tokens issued while this property is set last 1 second. It is cleared in finally, so
		// later tests get the usual lifetime even if registration fails.
		System.setProperty("valritor.server.tokenTtl", "1");
		try {
			login("expire1@test.cn", "pw", R.id.btn_register);
		} finally {
			System.clearProperty("valritor.server.tokenTtl");
		}
		assertFalse(new TokenManage(app).isExpried());
		// 1100 ms is past the 1 s lifetime.
		Thread.sleep(1100);
		assertTrue(new TokenManage(app).isExpried());
		// With the token expired, the backup screen sends the user to login at once.
		Intent next = shadowOf(open(BackupFragment.class)).getNextStartedActivity();
		assertEquals(FragmentLogin.class.getName(), next.getStringExtra("FragmentToShow"));
	}

	@Test
	public void refusedTokenAsksToLogInAgain() throws Exception {
		// This token was never issued by the server but is valid locally for 3600 s, so the app
		// uses it and the server refuses it.
		new TokenManage(app).saveToken(new LoginContent("unknown", "Bearer", 3600));
		open(BackupFragment.class);
		assertTrue(TestServer.await(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void profileChangesTheNickname() throws Exception {
		login("taken1@test.cn", "pw", R.id.btn_register);
		// taken1 is registered first, so its nickname is already in use when profile1 tries to
		// take it.
		login("profile1@test.cn", "pw", R.id.btn_register);
		Activity settings = open(BaseSettingFragment.class);
		// Row "2" of base settings opens the profile screen.
		settings.findViewById(R.id.llcontainer).findViewWithTag("2").performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(FragmentRegisterInfo.class.getName(), next.getStringExtra("FragmentToShow"));
		Activity a = run(next);
		EditText name = (EditText) a.findViewById(R.id.et_nickname);
		// The field starts with the current nickname.
		assertEquals("profile1", name.getText().toString());

		name.setText("taken1");
		a.findViewById(R.id.header_btn_right).performClick();
		// A nickname held by another account is refused, and the screen stays open.
		assertTrue(TestServer.await(() -> "昵称已存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(a.isFinishing());

		name.setText("新名字1");
		a.findViewById(R.id.header_btn_right).performClick();
		// header_btn_right saves. Success closes the screen and updates both the default user and
		// the "userinfo" preferences.
		assertTrue(TestServer.await(a::isFinishing));
		assertEquals("新名字1", service.getDefaultUser().getNickname());
		assertEquals("新名字1", app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("nickname", ""));
	}

	/** The opened backup screen once its account shows, logging in as backup1 when it asks. */
	static Activity backupScreen(Activity b) throws Exception {
		// Non-null when the screen asked for a login through startActivityForResult.
		ShadowActivity.IntentForResult req = shadowOf(b).getNextStartedActivityForResult();
		if (req != null) {
			// Always logs in as backup1, whichever account the test registered.
			Activity l = login(run(req.intent), "backup1@test.cn", "pw", R.id.btn_login);
			// Robolectric does not hand results back by itself, so the login screen's result code
			// is delivered to the waiting screen here.
			shadowOf(b).callOnActivityResult(req.requestCode, shadowOf(l).getResultCode(), null);
		}
		View panel = b.findViewById(R.id.backupView);
		// Waits until the account panel is visible before the test uses its buttons.
		assertTrue(TestServer.await(() -> panel.getVisibility() == View.VISIBLE));
		return b;
	}

	static List<String> snapshot(ValriTorService s) {
		// Gives one line per car with its default flag, followed by one line per fee, in the
		// service's order. The restore test compares these lists, so order, amounts such as
		// "250.5", mileage and dates must all come back unchanged.
		List<String> out = new ArrayList<String>();
		for (Car c : s.getAllCar()) {
			out.add(c.carLicense + " default=" + c.defaultFlag);
			for (Fee f : s.getFeeList(c.id, 0, "0")) {
				out.add(f.feeType + " " + f.feeSum + " " + f.mileage + " " + f.feeDate);
			}
		}
		return out;
	}

	Car car(String licence) {
		Car c = new Car();
		c.carLicense = licence;
		c.userToken = "device";
		c.brandName = "大众";
		return service.saveCar(c);
	}

	void fee(Car car, int type, int daysAgo, String km, String money) throws Exception {
		service.saveFee(TestApp.fee(car, type, day(-daysAgo).getTime(), km, null, money));
	}

	@Test
	public void backUpThenRestoreOnAFreshInstall() throws Exception {
		login("backup1@test.cn", "pw", R.id.btn_register);
		// Two cars, with fees spread over both, including a decimal amount.
		Car a = car("京A12345"), b = car("沪B54321");
		fee(a, 1, 30, "1000", "300");
		fee(a, 1, 20, "1500", "250.5");
		fee(b, 2, 10, "800", "120");
		List<String> before = snapshot(service);

		Activity screen = backupScreen(open(BackupFragment.class));
		assertEquals("backup1", ((TextView) screen.findViewById(R.id.socialNickname)).getText().toString());
		screen.findViewById(R.id.btn_backup).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Backing up shows a TaskDialog while it runs.
		assertTrue(progress instanceof TaskDialog && progress.isShowing());
		assertTrue(TestServer.await(() -> {
			// Each check advances the main looper by 100 ms, so posted and delayed main-thread
			// work can run between checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return "备份成功".equals(ShadowToast.getTextOfLatestToast());
		}));
		// The progress dialog is closed once the backup succeeds.
		assertFalse(progress.isShowing());

		// a fresh install: no cars, fees or token
		DatabaseHelper h = DatabaseHelper.getInstance(app);
		TableUtils.clearTable(h.getConnectionSource(), FeeEntity.class);
		TableUtils.clearTable(h.getConnectionSource(), CarEntity.class);
		app.getSharedPreferences("token", Context.MODE_PRIVATE).edit().clear().commit();
		assertTrue(service.getAllCar().isEmpty());

		Activity first = open(FragmentFirstSelect.class);
		// The first-run screen's restore button opens the backup screen for a result.
		first.findViewById(R.id.restore).performClick();
		ShadowActivity.IntentForResult req = shadowOf(first).getNextStartedActivityForResult();
		// There is no token now, so backupScreen logs in as backup1, the account that was just
		// backed up.
		Activity restore = backupScreen(run(req.intent));
		restore.findViewById(R.id.btn_restore).performClick();
		assertTrue(TestServer.await(restore::isFinishing));
		assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
		// The restored data matches the snapshot taken before the backup, line for line.
		assertEquals(before, snapshot(service));
		// Handing the restore screen's result to the first-run screen makes it finish.
		shadowOf(first).callOnActivityResult(req.requestCode, shadowOf(restore).getResultCode(), null);
		assertTrue(first.isFinishing());
	}

	@Test
	public void logOutForgetsTheAccountAndAsksForLogin() throws Exception {
		login("logout1@test.cn", "pw", R.id.btn_register);
		Activity b = backupScreen(open(BackupFragment.class));
		b.findViewById(R.id.socialLogout).performClick();
		// Logging out drops the token and clears the saved nickname.
		assertTrue(new TokenManage(app).isExpried());
		assertEquals("", app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("nickname", ""));
		// After logout, the screen asks for a new login through a result request.
		Intent next = shadowOf(b).getNextStartedActivityForResult().intent;
		assertEquals(FragmentLogin.class.getName(), next.getStringExtra("FragmentToShow"));
	}

	@Test
	public void refusedBackupSaysSoAndClosesTheProgress() throws Exception {
		login("refused1@test.cn", "pw", R.id.btn_register);
		Activity b = backupScreen(open(BackupFragment.class));
		// The token is swapped only after the panel shows, for one the server did not issue, so
		// only the backup call is refused.
		new TokenManage(app).saveToken(new LoginContent("revoked", "Bearer", 3600));
		b.findViewById(R.id.btn_backup).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(TestServer.await(() -> "备份失败,请检查网络连接是否正常".equals(ShadowToast.getTextOfLatestToast())));
		// The failure closes the progress dialog as well.
		assertFalse(progress.isShowing());
	}

	@Test
	public void restoreWithoutBackupSaysSo() throws Exception {
		login("nobackup1@test.cn", "pw", R.id.btn_register);
		Activity b = backupScreen(open(BackupFragment.class));
		b.findViewById(R.id.btn_restore).performClick();
		// An account that never backed up gets the no-backup toast and stays on the screen.
		assertTrue(TestServer.await(() -> "没有找到数据备份".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(b.isFinishing());
	}
}
