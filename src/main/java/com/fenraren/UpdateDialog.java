/*
 * Shows an update prompt whose text, download URL and behaviour come from intent extras. The "tag"
 * extra picks the variant: "2" turns it into a plain download notice, "3" hides the checkbox, and
 * "1" makes either button save the installed version code when the checkbox is ticked. An
 * "isoptional" value of "1" hides the checkbox and turns the cancel button into an exit that ends
 * the program. Confirming always starts DownloadService with the URL and closes the prompt.
 * Several hardware keys, Back among them, are consumed, so they cannot dismiss it.
 */
package com.fenraren;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenraren.service.DownloadService;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

public class UpdateDialog extends Activity implements android.view.View.OnClickListener {

    private TextView tvtitle;
    private TextView tvmsg;
    private Button btnNo, btnOk;
    private String url;
    private String tag;
    private TextView tvtishi;
    private CheckBox cbox;
    /**
     * Defaults to "0" so the "1" comparisons in onCreate and onClick still work when the extra is
     * absent.
     */
    private String isoptional = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_update);
        Bundle bundle = getIntent().getExtras();
        tvmsg = (TextView) findViewById(R.id.tvmsg);
        tvtishi = (TextView) findViewById(R.id.tvtishi);

        tvtitle = (TextView) findViewById(R.id.tvtitle);
        btnNo = (Button) findViewById(R.id.btnNo);
        btnOk = (Button) findViewById(R.id.btnOk);

        
        // Each extra overrides its field only when present. A missing "desc" keeps the layout's
        // message, and a missing "isoptional" keeps "0".
        if (bundle != null) {
            if (bundle.getString("desc") != null) {
                tvmsg.setText(bundle.getString("desc"));
            }

            if (bundle.getString("url") != null) {
                url = bundle.getString("url");
            }

            if (bundle.getString("tag") != null) {
                tag = bundle.getString("tag");
            }

            if (bundle.getString("isoptional") != null) {
                isoptional = bundle.getString("isoptional");
            }
        }

        // Extras can replace the title and button labels. SetTextFromKey reads the intent
        // directly, and a null or empty value leaves the layout text in place.
        SetTextFromKey(tvtitle, "title");
        SetTextFromKey(btnOk, "btn_ok");
        SetTextFromKey(btnNo, "btn_no");

        btnOk.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        
        cbox = (CheckBox) findViewById(R.id.checkBox);
        cbox.setOnClickListener(this);

        // These branches run after SetTextFromKey, so with tag "2" the fixed title and OK label
        // win over any "title" or "btn_ok" extras. The isoptional check runs last and sets the
        // cancel label for every tag.
        if (tag.equals("2")) {
            btnOk.setText("确定");
            cbox.setVisibility(View.GONE);
            tvtishi.setVisibility(View.GONE);
            tvtitle.setText("下载提示");
        } else if ("3".equals(tag)) {
            cbox.setVisibility(View.GONE);
        }
        
        if (isoptional.equals("1")) {
            cbox.setVisibility(View.GONE);
            btnNo.setText("退出");
        }

    }

    private void SetTextFromKey(TextView tv, String key) {
        String value = "";

        value = getIntent().getStringExtra(key);

        if (!TextUtils.isEmpty(value))
            tv.setText(value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false without calling super, so the default Activity touch handling is skipped.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
            {
                // Only tag "1" saves the version, and it does so before the download service
                // starts.
                if (tag.equals("1"))
                    SetVersion();

                startService(new Intent(UpdateDialog.this, DownloadService.class).putExtra("url", url));
                this.finish();
                break;
            }
            case R.id.btnNo: {
                // With isoptional "1", declining calls finishProgram and then System.exit(0),
                // which does not return, so finish() below is never reached. Otherwise tag "1"
                // saves the version before the prompt closes.
                if (isoptional.equals("1")){
                    CommonUtil.finishProgram();
                    System.exit(0);
                } else if (tag.equals("1"))
                    SetVersion();
                this.finish();
                break;
            }
            default:
                break;
        }

    }

    /**
     * Writes this package's versionCode under "update_op" in "check_update_op", but only if the
     * checkbox is ticked. Commit runs either way and writes nothing when it is unticked. If the
     * package lookup fails, the error is printed and tracked and nothing is stored.
     */
    private void SetVersion() {
        PackageManager packmanager = this.getPackageManager();
        PackageInfo info;
        try {
            info = packmanager.getPackageInfo(this.getPackageName(), 0);
            SharedPreferences checkversion = this.getSharedPreferences("check_update_op", MODE_PRIVATE);
            SharedPreferences.Editor veditor = checkversion.edit();
            if (cbox.isChecked())
                veditor.putInt("update_op", info.versionCode);
            veditor.commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("SetVersion", e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so Back, Search, Call and the volume keys cannot act
        // while the prompt is showing. Every other key gets the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_SYM:
            case KeyEvent.KEYCODE_CALL:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

}
