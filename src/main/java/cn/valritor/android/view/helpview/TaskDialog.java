/*
 * A cancelable progress dialog whose TasksCompletedView fills from 0 to 100 while it is shown.
 * show starts a worker thread that advances the progress. dismiss, which onTouch also triggers,
 * interrupts that thread and resets the count so the next show starts from zero.
 */
package cn.valritor.android.view.helpview;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.valritor.android.R;

public class TaskDialog extends ProgressDialog implements View.OnTouchListener{

	private TasksCompletedView mTasksView;
	//当前进度
	private int mCurrentProgress;
	//总进度
	private int mTotalProgress;
	// the thread filling for the current show; dismiss stops it
	private Thread mProgressThread;
	
	public TaskDialog(Context context) {
		super(context);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
                setContentView(R.layout.taskdialog);
        mTotalProgress = 100;
        mCurrentProgress = 0;
        initView();
    }

	private void initView(){
		mTasksView = (TasksCompletedView) this.findViewById(R.id.tasks_view);
	}
	
	class ProgressRunable implements Runnable{

		@Override
		public void run() {
			// Steps one unit every 50 ms, so a full fill from 0 to 100 takes about five seconds.
			// The loop ends at mTotalProgress or on interrupt.
			while (mCurrentProgress < mTotalProgress) {
				mCurrentProgress += 1;
				mTasksView.setProgress(mCurrentProgress);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return; // dismissed
				}
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		dismiss();
		// Returning true consumes the touch after dismissing.
		return true;
	}
	
	@Override
	public void dismiss() {
		// Stop filling, and reset so the next show starts filling from zero.
		if (mProgressThread != null) mProgressThread.interrupt();
		mCurrentProgress = 0;
		super.dismiss();
	}
	
	public TasksCompletedView getmTasksView() {
		return mTasksView;
	}
	
	@Override
	public void show() {
		super.show();
		mProgressThread = new Thread(new ProgressRunable());
		mProgressThread.start();
	}
}
