/*
 * Button that drives one download for a list row, identified by ID, and shows its state as text. A
 * click first tells the listener, then by btn_state either registers a polling UICommand with
 * UIController (states 1 and 4) or cancels the running download (state 7). The handler is given to
 * that command; on each message it reads size, progress and state from DownloadManager, and when
 * the state reaches 3 it switches to install, notifies the listener, stops polling and rescans
 * local APKs. Every message ends by refreshing the adapter.
 */
package com.fenraren.activity.qualityapplications;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.fenraren.adapter.Adapter_lv_ranking_app;

public class MyButton extends Button{

	private onAPKDownloadListener listner;
	private String ID;
	private int btn_state=1;// 按钮初始状态1为未下载，2正在下载，3为下载完成,4,为升级，5为安装，6为打开，7为取消
	private Context mContext;
	private Adapter_lv_ranking_app adapter;

	/**
	 * Copies of the manager's values for this ID, refreshed on each handler message;
	 * download_state uses the manager's numbering (3 finished), not that of btn_state.
	 */
	private int download_fileSize = 0, download_Progress = 0,
			download_state = 1;// 分别为文件下载的总大小，文件已经下载的大小,文件下载的状态

	/**
	 * Built with the default constructor, so messages run on the looper of the thread that creates
	 * the button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// 获取下载进度并刷新UI
			download_fileSize = DownloadManager.getInstance().getFileSize(
					(ID));
			download_Progress = DownloadManager.getInstance().getDownloadProgress(
					(ID));
			download_state = DownloadManager.getInstance().getDownload_state((ID));
			Log.e("zwf",(DownloadManager.getInstance().isExist_Task(
					(ID)))+"---zl"+ID);
			if (download_state == 3) {
				Log.e("zwf",DownloadManager.getInstance().getDownload_state(ID)+"");
				setState(5);
				if (listner != null) {
					listner.onAPKDownloadEndOnListener(ID);
				}
				UIController.getInstance().removeLoopCmd(ID);
				GetAPK.GetAPK_Downed(mContext);
	
			}
			postInvalidate();
           // adapter must be set through setAdapter before the first message or a state 7 click,
           // since it is used without a null check.
           adapter.notifyDataSetChanged();
		};
	};

	public MyButton(Context context) {
		super(context);
		mContext = context;
		init();

	}

	public MyButton(Context context, AttributeSet attribute) {
		super(context, attribute);
		mContext = context;
		init();
	}

	public MyButton(Context context, String ID) {
		super(context);
		mContext = context;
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
	 * States 2 and 3 have no case and keep the current text; postInvalidate allows calls from any
	 * thread.
	 */
	public void setState(int state) {
		btn_state = state;
		switch (btn_state) {
		case 1:
			setText("下载");
			break;
		case 7:
			setText("取消");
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
		default:
			break;
		}
		postInvalidate();
	}
	
	public void setAdapter(Adapter_lv_ranking_app adapter){
		this.adapter = adapter;
		postInvalidate();
	}

	public int getState() {
		return btn_state;
	}

	private void init() {
		// btn_state is still 1 when the constructors call this, so a new button reads 下载.
		switch (btn_state) {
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
		default:
			break;
		}
		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener sees the state before the switch acts on it.
				if (listner != null) {
					listner.onAPKDownloadOnClickListener(v, btn_state,
							ID);
				}
				Log.i("zwf","btn_state:"+ btn_state);
				switch (btn_state) {
				case 1:
					// 文件未下载，下载文件
					UICommand cmd = new UICommand(handler);
					cmd._id = ID;
					UIController.getInstance().addLoopCommand(cmd);
					break;
				case 7:
					// 在下载，取消下载
					DownLoadCommand downLoadCommand=DownloadManager
					.getInstance().getDownloadCommand(ID);
					downLoadCommand.setDownload_IsBreak(true); //停止下载
					DownloadManager
					.getInstance()
					.removeDownloadCommand(ID);
					UIController.getInstance().removeLoopCmd(ID);
					adapter.notifyDataSetChanged();
					break;
				case 4:
					// 更新，重新下载文件
					 cmd = new UICommand(handler);
					cmd._id = ID;
					UIController.getInstance().addLoopCommand(cmd);
					break;

				default:
					break;
				}

			}
		});
	}

	public interface onAPKDownloadListener {
		public void onAPKDownloadOnClickListener(View v, int btn_State,
				String apk_ID);

		public void onAPKDownloadEndOnListener(String apk_ID);
	}

}
