/*
 * Edits the user's nickname. The field is filled from the launching intent, and the header's right
 * button posts the trimmed name with the stored token. On success the name the server returns is
 * written into the default user and the "userinfo" prefs before the activity finishes with
 * RESULT_OK. Failures go through FragmentLogin.Answer, which closes the progress and shows the
 * server's message or the network text.
 */
package cn.valritor.android.view.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.valritor.android.R;
import cn.valritor.android.domain.models.UserEntity;
import cn.valritor.android.domain.services.ValriTorApiHttpClient;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.LoginContent;
import cn.valritor.android.models.UserResponse;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.google.inject.Inject;
import com.loopj.android.http.RequestParams;

import roboguice.inject.InjectView;

/**
 * 个人资料: shows the nickname (extra "nickname"); 保存 changes it on the server, then in the
 * stored user and the "userinfo" prefs, and closes. A refused name shows the server's message.
 */
public class FragmentRegisterInfo extends BaseFragment {
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.et_nickname)
	EditText etNickname;
	@Inject
	ValriTorService valriTorService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register_info, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showBackHeader(headerView, getString(R.string.account_profile));
		// The right header button is hidden by default and is shown here as the save action.
		headerView.btnRight.setVisibility(View.VISIBLE);
		headerView.btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// With no "nickname" extra, the field starts empty.
		etNickname.setText(getActivity().getIntent().getStringExtra("nickname"));
	}

	private void save() {
		LoginContent token = new TokenManage(getActivity()).getToken();
		RequestParams p = new RequestParams();
		p.put("nickname", etNickname.getText().toString().trim());
		// The access token is sent both as a form field and through postTokenOauth's token
		// argument.
		p.put("token", token.getAccess_token());
		showProgress(getString(R.string.account_waiting));
		ValriTorApiHttpClient.postTokenOauth(token, "users/me", p, new FragmentLogin.Answer(this) {
			@Override
			void ok(String body) {
				// The name is taken from the server's answer rather than the field, so the local
				// copy matches what the server stored.
				String nickname = FragmentLogin.gson.fromJson(body, UserResponse.class).getContent().getNickname();
				UserEntity user = valriTorService.getDefaultUser();
				user.setNickname(nickname);
				valriTorService.saveDefaultUser(user);
				// Written synchronously, so whatever screen opens next can read the new name from
				// "userinfo".
				getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
						.putString("nickname", nickname).commit();
				dismissProgress();
				showToast(getString(R.string.account_saved));
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});
	}
}
