/*
 * Signs a user in, optionally creating the account first. onClick validates the fields and shows
 * the progress, then either posts a registration whose success leads into login, or goes straight
 * to login. Login fetches an OAuth token, then the profile through ValriTorService's Handler
 * callback. Only then are the token, the default user and the "userinfo" prefs written and the
 * activity finished with RESULT_OK. Answer is the shared response handler: it skips ok when the
 * fragment is detached and turns failures into a toast.
 */
package cn.valritor.android.view.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.valritor.android.R;
import cn.valritor.android.domain.exception.ApiErrorCode;
import cn.valritor.android.domain.models.UserEntity;
import cn.valritor.android.domain.services.ValriTorApiHttpClient;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Author;
import cn.valritor.android.models.LoginContent;
import cn.valritor.android.models.UserResponse;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.nio.charset.Charset;

import roboguice.inject.InjectView;

/**
 * 登录: email and password. 登录 asks the server for a token, 注册 creates the account first and
 * then logs in. On success the token, the account as the default user and the "userinfo" prefs
 * are kept and the screen closes with RESULT_OK; a refused input shows the server's message.
 */
public class FragmentLogin extends BaseFragment implements OnClickListener {
	/**
	 * This single Gson is also used by FragmentRegisterInfo and by Answer.
	 */
	static final Gson gson = new Gson();
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.et_email)
	EditText etEmail;
	@InjectView(R.id.et_password)
	EditText etPassword;
	@InjectView(R.id.btn_login)
	Button btnLogin;
	@InjectView(R.id.btn_register)
	Button btnRegister;
	@Inject
	ValriTorService valriTorService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showBackHeader(headerView, getString(R.string.account_login));
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The email is trimmed but the password is sent exactly as typed.
		final String email = etEmail.getText().toString().trim();
		final String password = etPassword.getText().toString();
		if (email.length() == 0 || password.length() == 0) {
			showCenterToast(getString(R.string.account_empty));
			return;
		}
		// The progress opens here. Answer.onFailure or the profile handler closes it, so every
		// path after this must reach one of them.
		showProgress(getString(R.string.account_waiting));
		if (view.getId() == R.id.btn_register) {
			RequestParams p = new RequestParams();
			p.put("email", email);
			p.put("password", password);
			// Registration's success is only a trigger: the body is ignored and login runs with
			// the same credentials.
			ValriTorApiHttpClient.post("users", p, new Answer(this) {
				@Override
				void ok(String body) {
					login(email, password);
				}
			});
		} else {
			login(email, password);
		}
	}

	private void login(final String email, String password) {
		RequestParams p = new RequestParams();
		// The token endpoint takes the email in its username field, with grant_type password.
		p.put("username", email);
		p.put("password", password);
		p.put("grant_type", "password");
		ValriTorApiHttpClient.postOauth("oauth/token", p, new Answer(this) {
			@Override
			void ok(String body) {
				final LoginContent token = gson.fromJson(body, LoginContent.class);
				// The token is not stored until the profile call succeeds, so a failed profile
				// leaves no half-logged-in state.
				valriTorService.getUserProfile(token, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						Activity activity = getActivity();
						// The fragment may have been detached while the request ran; nothing is
						// touched then.
						if (activity == null) {
							return;
						}
						dismissProgress();
						// Any result other than 1043 counts as failure and shows the message for
						// code 401.
						if (msg.what != 1043) {
							showCenterToast(ApiErrorCode.getMessage(401));
							return;
						}
						Author author = ((UserResponse) msg.obj).getContent();
						// The token is saved first, then the default user with the email as its
						// id, then the prefs, and the activity finishes only after all three.
						new TokenManage(activity).saveToken(token);
						UserEntity user = new UserEntity();
						user.setUserID(email);
						user.setUserToken(token.getAccess_token());
						user.setNickname(author.getNickname());
						valriTorService.saveDefaultUser(user);
						// commit writes synchronously, so the caller reading "userinfo" after
						// RESULT_OK sees the new nickname.
						activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
								.putString("nickname", author.getNickname())
								.putString("head_url", author.getAvatar_small()).commit();
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					}
				});
			}
		});
	}

	/** An answer of the server: ok(body) on success; else the progress closes and its message shows. */
	abstract static class Answer extends AsyncHttpResponseHandler {
		/**
		 * Both success and error bodies are decoded as UTF-8.
		 */
		private static final Charset UTF8 = Charset.forName("UTF-8");
		/**
		 * Kept so the handler can reach the fragment's progress and toast helpers after the
		 * request ends.
		 */
		private final BaseFragment fragment;

		Answer(BaseFragment fragment) {
			this.fragment = fragment;
		}

		abstract void ok(String body);

		@Override
		public void onSuccess(int status, Header[] headers, byte[] body) {
			// When the fragment is detached, a success is dropped and ok never runs.
			if (fragment.getActivity() != null) {
				ok(new String(body, UTF8));
			}
		}

		@Override
		public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
			// The progress is dismissed before parsing, so it closes even if no message can be
			// built.
			fragment.dismissProgress();
			String message = null;
			try {
				// A null body (no response) or one that is not the error JSON throws a
				// RuntimeException here. message then stays null and the generic network text is
				// shown.
				ApiErrorCode e = gson.fromJson(new String(body, UTF8), ApiErrorCode.class);
				// The server's own message wins, trimmed; without one, the text for its code is
				// used.
				message = e.getMessage() != null ? e.getMessage().trim() : ApiErrorCode.getMessage(e.getCode());
			} catch (RuntimeException e) {
				// no error JSON: the server was not reached
			}
			if (fragment.getActivity() != null) {
				fragment.showCenterToast(message != null ? message : fragment.getString(R.string.account_network));
			}
		}
	}
}
