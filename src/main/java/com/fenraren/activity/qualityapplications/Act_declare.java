/*
 * Shows a disclaimer screen and, once the user ticks the checkbox and presses OK, queues a
 * download. init copies the intent extras and wires both buttons to onClick. The URL, id and title
 * from the extras flow into a DownLoadCommand handed to DownloadManager. Cancel just finishes, and
 * OK without the tick only shows a toast. isInsideFolder decides whether the storage path built
 * from the title may be used at all.
 */
package com.fenraren.activity.qualityapplications;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.util.TrackingHelper;

import java.io.File;
import java.io.IOException;

public class Act_declare extends Activity implements View.OnClickListener {
	
	private Context mContext;
	private Context thiscontext;
	private CheckBox checkBox;
	private Button downsButton;
    private Button blButton;
	
	/**
	 * Empty defaults mean an extra missing from the intent leaves its field as "" rather than
	 * null.
	 */
	private String gourl = "",goid = "",gotitle = "";
	private String strTag = "";
	private String tags = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clientstatement);
		mContext = this;
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "责任申明");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
	
	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Each extra is copied only when present, so a missing key keeps the field's default.
			if (bundle.getString("gourl") != null)
				gourl = bundle.getString("gourl");
			if (bundle.getString("goid") != null)
				goid = bundle.getString("goid");
			if (bundle.getString("gotitle") != null)
				gotitle = bundle.getString("gotitle");
			if (bundle.getString("tag") != null) {
				strTag = bundle.getString("tag");
			}
			if (bundle.getString("tag_s") != null) {
				tags = bundle.getString("tag_s");
			}
		}
		
		checkBox = (CheckBox)findViewById(R.id.checkBox);
		downsButton = (Button)findViewById(R.id.dialog_warning_cancelbutton);
		downsButton.setOnClickListener(this);
		blButton = (Button)findViewById(R.id.dialog_warning_okbutton);
		blButton.setOnClickListener(this);
		
		((TextView)findViewById(R.id.asset_servername)).setText("掌上营业厅");
		((TextView)findViewById(R.id.tvtitle)).setText("责任申明");
		((TextView)findViewById(R.id.info_price)).setText("版权：示例科技");
		((TextView)findViewById(R.id.info_content)).setText("版本：V1.0Beta");
		((TextView)findViewById(R.id.info_des)).setText("1）所有软件和资料均为软件作者提供和网友推荐发布而来，仅供学习和研究使用，不得用于任何商业用途，如果做为商业用途所带来的一切后果、损失，示例科技不承担任何责任。"+
				"\n"+"2）本站不保证您下载的软件的合法性、准确性、安全性和完整性，也不承担您因使用这些下载软件而造成的任何形式的损失或损害。"+
				"\n"+"3）如您发现下载的任何软件侵犯了您的版权、著作权、肖像权等合法权益，请及时通知我们，我们将于24小时内删除。"+
				"\n"+"4）以上内容来自portal.example。"+
				"\n");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_warning_cancelbutton:
			finish();
			break;
		case R.id.dialog_warning_okbutton:
			if(checkBox.isChecked()){
				// The flag is saved with commit, which writes synchronously before the download is
				// queued.
				SharedPreferences mySharedPreferences=GdctApplication.getInstance().getSharedPreferences("isFirstDown", Context.MODE_PRIVATE); 
				SharedPreferences.Editor veditor=mySharedPreferences.edit();
				veditor.putString("isFirstdwon", "1"); 
				veditor.commit();
				String basePath = Environment.getExternalStorageDirectory().getPath() + "/GDCTJD/";
				// The title is appended to the base folder as is, so a title containing ".." or an
				// empty title can resolve outside it or to the folder itself.
				String storagePath = basePath + gotitle;
				// When the path falls outside the base folder no download is queued, but the
				// screen still finishes below.
				if (isInsideFolder(basePath, storagePath)) {
					DownLoadCommand dcmd = new DownLoadCommand();
					dcmd.setDownload_Path(gourl);
					dcmd.setDownload_ID(goid);
					dcmd.setDownload_StoragePath(storagePath);
					DownloadManager.getInstance().addDownloadCMD(mContext, dcmd, null);
				}
				finish();
			}else{
				Toast.makeText(mContext, "请勾选同意接受条款！", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
		
	}

	/**
	 * Returns true only when path resolves strictly inside folder. Canonical paths resolve ".."
	 * and symbolic links, and the appended separator rejects the folder itself and siblings. For a
	 * base that resolves to /sdcard/GDCTJD, the target /sdcard/GDCTJD/app passes, while
	 * /sdcard/GDCTJD (empty title) and /sdcard/GDCTJDX fail.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the folder.
			return false;
		}
	}
}
