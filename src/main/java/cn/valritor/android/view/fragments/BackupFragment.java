/*
 * Lets a signed-in user back up local data to the service and restore it. onActivityCreated counts
 * cars on a background thread, reads the caller's "falg" int into flag, and then either opens the
 * login screen for a result or fills the profile header. Clicks are routed through onClick. Backup
 * calls syncAllData, restore calls restore(), and logout clears the token and the cached profile
 * and reopens login. Service answers arrive as Handler messages keyed by their what code. The
 * handler field takes the profile answer, and the inline handlers take the sync and restore
 * answers.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Author;
import cn.valritor.android.models.RestoreResponse;
import cn.valritor.android.models.UserResponse;
import cn.valritor.android.models.dtos.RestoreJSON;
import cn.valritor.android.utils.ImageUtils;
import cn.valritor.android.utils.NetWorkUtils;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.helpview.TaskDialog;
import cn.valritor.android.view.user.FragmentLogin;
import cn.valritor.android.view.user.TokenManage;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.socialize.controller.UMSocialService;

import roboguice.inject.InjectView;

/**
 * 数据备份
 *
 */
public class BackupFragment extends BaseFragment implements OnClickListener{
	public static final String TAG = BackupFragment.class.getName();
	UMSocialService mController;
	@InjectView(R.id.btn_backup)
	ImageButton btnBackup;
	@InjectView(R.id.btn_restore)
	ImageButton btnRestore;
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.social_icon)
	ImageView socialIcon;
	@InjectView(R.id.socialNickname)
	TextView socialNickname;
	@InjectView(R.id.socialLogout)
	Button socialLogoutButton;
	@InjectView(R.id.backupView)
	View backupView;
	/**
	 * Created in onActivityCreated; every login check reads its expiry.
	 */
	TokenManage token;
	Boolean isFromAddCar = false;
	@Inject
	ValriTorService valriTorService;
	private TaskDialog taskDialog;
    SharedPreferences preferences;
	/**
	 * Stays -1 until onActivityCreated; after that it holds the caller's extra, or 0 when none was
	 * given. ReqLogin forwards it only when it is at least 0, and restore returns RESULT_OK only
	 * when it is 0.
	 */
	int flag = -1;
	private String nickname = "", head_url = "";
	/**
	 * Request code for the login screen started by ReqLogin. onActivityResult
	 * matches on it.
	 */
	public static final int BACKUP_LOGIN = 1001; //登录返回
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// "userinfo" holds the nickname and head_url shown when refreshView takes its offline
		// path; logout removes both.
		preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		
		
		// The car count is read off the main thread, and the number lands in totalcount.
		new Thread(new Runnable() {
			public void run() {
				totalcount =  valriTorService.getAllCar().size();
				Log.e("total count", totalcount+"");
			}
		}).start();
		
		token = new TokenManage(getActivity());
		// The key is read as "falg", with a default of 0.
		flag = getActivity().getIntent().getIntExtra("falg", 0);
		if(!CheckLogin()) {
			ReqLogin();
		}
		else {
			refreshView();
		}
        headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("备份&恢复");
		btnBackup.setOnClickListener(this);
		btnRestore.setOnClickListener(this);
		socialLogoutButton.setOnClickListener(this);
		headerView.btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
	
		taskDialog = new TaskDialog(getActivity());
		
	}
	
	/**
	 * Logged in means the stored token has not expired.
	 */
	private boolean CheckLogin(){
		return !(token.isExpried());
	}
	
	/**
	 * Opens the login fragment inside SecondActivity; the answer comes back to onActivityResult
	 * under BACKUP_LOGIN.
	 */
	private void ReqLogin(){
		Intent intent = new Intent();
		intent.putExtra("FragmentToShow",FragmentLogin.class.getName());
		if(flag>=0)
			intent.putExtra("flag", flag);
		intent.setClass(getActivity(),SecondActivity.class);			
		startActivityForResult(intent,BACKUP_LOGIN);
	}
	
	
	@Override
	public void onClick(View view) {
		
		// Backup and restore each re-check login at click time, since the token can expire while
		// the screen stays open.
		switch (view.getId()) {
		case R.id.btn_backup:
			if(CheckLogin()){
				taskDialog.show();

				// The sync's answer (1010 saved, -1 failed) drives the toast and closes the dialog.
				valriTorService.syncAllData(new Handler() {
					public void handleMessage(android.os.Message msg) {
						// The fragment may be detached by the time the answer comes. A null activity
						// skips both the toast and the dismiss.
						if(BackupFragment.this.getActivity() != null) {
							Toast.makeText(BackupFragment.this.getActivity(), msg.what == 1010 ? "备份成功"
									: "备份失败,请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
							taskDialog.dismiss();
						}
					}
				});
				
			}
			else{
				ReqLogin();
			}
			
			break;

		case R.id.btn_restore:
			if(CheckLogin()){
				// Each branch of the restore handler dismisses this progress, whether it succeeds,
				// finds nothing or fails.
				showProgress("正在恢复数据..请保持网络连接通畅");
				//恢复		
				restore();
			}else{
				ReqLogin();
			}
			
			break;
		case R.id.socialLogout:
			// Clears the token first, then the cached profile, so a later offline refresh shows a
			// blank name. If the user then cancels the login, onActivityResult finishes the
			// screen.
			token.clearToken();
			preferences.edit().remove("nickname").remove("head_url").commit();
			ReqLogin();
			break;
		default:
			break;
		}
	}
	
	private void restore(){
		valriTorService.restore(new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				// An answer with isError false and three records writes them through
				// restoreWithObject and closes the screen. An empty array only reports that no
				// backup was found.
				case 1013: // 恢复数据返回
					RestoreResponse res = (RestoreResponse) msg.obj;
					if(!res.isError()){
						RestoreJSON[] json = res.getContent();
						if(json.length>=1){
							valriTorService.restoreWithObject(json);
							dismissProgress();
							showToast("恢复成功");
							// flag 0, which is the default when the caller passed nothing, returns
							// RESULT_OK; any other value finishes without a result.
							if(flag==0)
								getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						}else{
							dismissProgress();
							showToast("没有找到数据备份");
						}
						
					}else{
						dismissProgress();
						showToast("恢复失败,请尝试重新恢复");
					}
				break;
				case -1:
					dismissProgress();
					showToast("恢复失败,请检查网络连接是否正常");
				break;
				
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_backup, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	private void refreshView(){
		
		// When NetWorkUtils.detect returns false, the header is filled from the cached preferences
		// instead of the service, and backupView is left as it is.
		if(!NetWorkUtils.detect(getActivity())){
			head_url =  preferences.getString("head_url", "");
			nickname = preferences.getString("nickname", "");
			socialNickname.setText(nickname);
		    // Loaded images are cut to a round bitmap before display; a null bitmap leaves the
		    // view unchanged.
		    ImageLoader.getInstance().displayImage(head_url, socialIcon, new SimpleImageLoadingListener(){
		    	@Override
		    	public void onLoadingComplete(String imageUri, View view,
		    			Bitmap loadedImage) {
		    		System.out.println("load success");
		    		if(loadedImage != null) {
		    			Bitmap bitmap =  ImageUtils.toRoundBitmap(loadedImage);
		    			((ImageView) view).setImageBitmap(bitmap);
		 		   }
		    	}
			   });
		    
		}
		else{
			// With a token, the profile request is answered by the handler field with 1043.
			// Without one, the header only prompts for login.
			if(token.getToken()!=null)
				valriTorService.getUserProfile(null, handler);
			else
				refreshLoginView();
		}
	}
	
	/**
	 * backupView becomes visible only from the 1043 answer with a non-null user.
	 */
	private void refreshBackupView(){
		backupView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A login that is not RESULT_OK closes this screen, so it stays open only after a
		// successful login.
		if (requestCode == BACKUP_LOGIN) {
			if(resultCode == Activity.RESULT_OK)
				refreshView();
			else
				getActivity().finish();
		}
	}
	
	private void refreshLoginView(){
		socialIcon.setVisibility(View.GONE);
		socialNickname.setText("请先登录账户");
	}
	
	/**
	 * Handles the getUserProfile answer. A null user changes nothing and keeps backupView hidden.
	 */
	Handler handler = new Handler(){
		
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
				case 1043: // 用户资料返回
					UserResponse response = (UserResponse) msg.obj;
					final Author user = response.getContent();
					if(user != null) {
						if(!TextUtils.isEmpty(user.getAvatar_small()))
						     ImageLoader.getInstance().displayImage(user.getAvatar_small(), socialIcon, new SimpleImageLoadingListener(){
						    	 @Override
						    	public void onLoadingComplete(String imageUri, View view,
						    			Bitmap loadedImage) {
						    		 System.out.println("load success");
						    		 if(loadedImage != null) {
						    			 Bitmap bitmap =  ImageUtils.toRoundBitmap(loadedImage);
						    			 ((ImageView) view).setImageBitmap(bitmap);
						 		   }
						    	}
						     });
						// An empty nickname clears the label, so it does not keep the "请先登录账户"
						// prompt.
						if(!TextUtils.isEmpty(user.getNickname()))
							socialNickname.setText(user.getNickname());
						else{
							socialNickname.setText("");
						}
						refreshBackupView();	
					}
					
					break;
				// Only shows a toast here; it does not reopen the login screen.
				case 1024:
					showCenterToast("请重新登录");
					break;
			}
		};
	};
	
	int totalcount = 0, success = 0, fail = 0;
}
