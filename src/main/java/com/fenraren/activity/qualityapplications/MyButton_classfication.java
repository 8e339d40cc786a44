/*
 * A Button that shows one app's download state as its label and turns clicks into download
 * actions. The integer state set through setState picks the label and decides what a click does: 1
 * or 4 queue a UICommand carrying this button's handler and ID with UIController, and 7 cancels
 * the task in DownloadManager. On each message the handler reads the ID's size, progress and state
 * from DownloadManager. Once the state reads 3, it switches the button to 5, tells the listener
 * and drops the loop command.
 */
package com.fenraren.activity.qualityapplications;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.fenraren.adapter.Adapter_lv_down_more;

public class MyButton_classfication extends Button {
	/**
	 * The click callback fires before the button acts and receives the state at click time. The
	 * end callback fires when the handler sees state 3.
	 */
	public interface onAPKDownloadListener {
		public void onAPKDownloadOnClickListener(View v, int state, String id);

		public void onAPKDownloadEndOnListener(String id);
	}

	private Context mContext;
	private onAPKDownloadListener listner;
	private String ID;
	private Adapter_lv_down_more progressBar;

	private int btn_state = 1;

	private int download_fileSize = 0;
	private int download_Progress = 0;
	private int download_state = 1;

	public MyButton_classfication(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public MyButton_classfication(Context context, AttributeSet attribute) {
		super(context, attribute);
		this.mContext = context;
		init();
	}

	public MyButton_classfication(Context context,
			String ID) {
		super(context);
		this.mContext = context;
		this.ID = ID;
		init();
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setDownloadListener(onAPKDownloadListener listener) {
		this.listner = listener;
	}

	/**
	 * Values other than 1, 4, 5, 6 and 7 are stored, but the label stays as it was.
	 */
	public void setState(int state) {
		this.btn_state = state;
		switch (this.btn_state) {
		case 1:
			setText("下载");
			break;

		case 4:
			setText("更新");
			break;
		case 5:
			setText("安装");
			break;
		case 6:
			setText("打开");
			break;
		case 7:
			setText("取消");
			break;
		}
		postInvalidate();
	}
	

	public void setAdapter(Adapter_lv_down_more progressBar) {
		this.progressBar = progressBar;
		postInvalidate();
	}

	public int getState() {
		return this.btn_state;
	}

	private void init() {

		// btn_state is always 1 when the constructors call this, so every button starts labelled
		// 下载.
		switch (this.btn_state) {
		case 1:
			setText("下载");
			break;
		case 4:
			setText("更新");
			break;
		case 5:
			setText("安装");
			break;
		case 6:
			setText("打开");
			break;
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listner != null) {
					listner.onAPKDownloadOnClickListener(v, btn_state, ID);
				}
				switch (btn_state) {
				case 1:
					UICommand cmd = new UICommand(handler);
					cmd._id = ID;
					UIController.getInstance().addLoopCommand(cmd);
					break;
					
				case 7:				
					// This stops the running transfer first, then removes the ID from
					// DownloadManager and from UIController's loop. progressBar must already have
					// been given through setAdapter.
					DownloadManager.getInstance().getDownloadCommand(ID).setDownload_IsBreak(true);
					DownloadManager.getInstance().removeDownloadCommand(ID);					
					UIController.getInstance().removeLoopCmd(ID);
					progressBar.notifyDataSetChanged(); 
					break;
					
				case 4:
					UICommand cmd1 = new UICommand(handler);
					cmd1._id = ID;  //请求ID				
					UIController.getInstance().addLoopCommand(cmd1);
					break;
				}
			}
		});
	}
	
	/**
	 * Field initializers run before the constructor body, so this handler already exists when
	 * init's click listener passes it to a UICommand.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			download_fileSize= DownloadManager.getInstance().getFileSize(ID);
			download_Progress= DownloadManager.getInstance().getDownloadProgress(ID);
			download_state= DownloadManager.getInstance().getDownload_state(ID);
			Log.e("zwf", DownloadManager.getInstance().isExist_Task(ID)+"---zl"+ID);
			// 3: download finished
			if(download_state == 3){
				Log.e("zwf", DownloadManager.getInstance().getDownload_state(ID)+"");
				setState(5);
				if (listner != null) {
					listner.onAPKDownloadEndOnListener(ID);
				}
				
				//删除该请求ID
				UIController.getInstance().removeLoopCmd(ID);
				GetAPK.GetAPK_Downed(mContext);
			}
			postInvalidate();
			progressBar.notifyDataSetChanged(); 
		}
	};

}
