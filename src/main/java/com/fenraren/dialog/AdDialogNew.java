/*
 * Builds and shows an advert dialog for one ActiveInfo_item. Its title and message are rendered as
 * HTML, and an optional photo is downloaded in the background. The confirm button's label and
 * action depend on getOper_type_max. showDialog must run before cancel, which closes the dialog
 * through DialogManager. A checked check box makes the button and the key listener store the
 * activity id through CommonJson.setDialogList before closing, and the button also runs OnClick,
 * which opens a web page, a menu, a detail screen or nothing.
 */
package com.fenraren.dialog;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenraren.Act_NewYouHuiDetail;
import com.fenraren.Act_Wap;
import com.fenraren.R;
import com.fenraren.bean.ActiveInfo_item;
import com.fenraren.common.MainTransfer;
import com.fenraren.manager.DialogManager;
import com.fenraren.util.CommonJson;
import com.fenraren.util.TrackingHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class AdDialogNew {

    private Context context;
    private AlertDialog alertDialog;

    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int FP = LinearLayout.LayoutParams.FILL_PARENT;

    /**
     * Shared with ImageTask, which hides it while loading and shows it only when a bitmap was
     * decoded.
     */
    private ImageView img;

    public void cancel() {
        if (alertDialog != null)
            DialogManager.tryCloseDialog(alertDialog);
    }

    public void showDialog(Application currentApplication, final Context context, final ActiveInfo_item activeInfo_item) {
        this.context = context;

        final String id = activeInfo_item.getAct_id();
        String title = activeInfo_item.getAct_title();
        String url = activeInfo_item.getDialogPhoto();
        String msg = activeInfo_item.getDialogContent();

        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        // The window's size and content are set after show, and the layout set on the window takes
        // the place of the AlertDialog's own content, so all views below are looked up through the
        // window.
        alertDialog.getWindow().setLayout(FP, WC);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.activity_dialog_ad);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        tv_title.setText(Html.fromHtml(title));
        TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        tv_msg.setText(Html.fromHtml(msg));

        Button btnok = (Button) window.findViewById(R.id.btn_ok);

        // NQLLQ and every type other than GG get 去看看; only GG gets 知道了.
        if (activeInfo_item.getOper_type_max().equals("NQLLQ")) {
            btnok.setText("去看看");
        } else if (activeInfo_item.getOper_type_max().equals("GG")) {
            btnok.setText("知道了");
        } else {
            btnok.setText("去看看");
        }

        img = (ImageView) window.findViewById(R.id.imgv);
        // With an empty or null URL no download starts and the image view stays as laid out.
        if (!TextUtils.isEmpty(url)) {
            new ImageTask().execute(new String[]{url});
        }


        final CheckBox cb = (CheckBox) window.findViewById(R.id.check_msg);
        btnok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cb.isChecked()) {
                    CommonJson.setDialogList(context, id);
                }
                OnClick(activeInfo_item);
                cancel();
            }
        });

        // Any key event, Back included, saves the check box choice and closes the dialog;
        // returning false leaves the event to the dialog's normal key handling as well.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (cb.isChecked()) {
                    CommonJson.setDialogList(context, id);
                }
                cancel();
                return false;
            }
        });

        // Outside touches do not close it, so closing goes through the button or a key, the two
        // paths that record the check box.
        alertDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * NQLLQ opens Act_Wap with the activity URL and title; GG does nothing beyond the caller's
     * cancel; CDTZ treats act_url as a menu id for MainTransfer; every other type opens
     * Act_NewYouHuiDetail with the whole item as a serializable extra.
     */
    private void OnClick(ActiveInfo_item activeInfo_item) {
        Intent intent = new Intent();
        if (activeInfo_item != null) {
            if (activeInfo_item.getOper_type_max().equals("NQLLQ")) {
                intent.setClass(context, Act_Wap.class);
                intent.putExtra("id", "5");
                intent.putExtra("url", activeInfo_item.getAct_url());
                intent.putExtra("_title", activeInfo_item.getAct_title());
                context.startActivity(intent);
            } else if (activeInfo_item.getOper_type_max().equals("GG")) {
                // nothing
            } else if ("CDTZ".equals(activeInfo_item.getOper_type_max())) {
                String menuid = activeInfo_item.getAct_url();
                MainTransfer.getInstance(context).toMainTransferByMenuId(menuid);
                cancel();

            } else {
                intent.setClass(context, Act_NewYouHuiDetail.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("YOUHUI", activeInfo_item);
                intent.putExtras(mBundle);
                intent.putExtra("ID", 0);
                context.startActivity(intent);
            }
        }
    }

    private class ImageTask extends AsyncTask<String, String, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... string) {
            URL url;
            Bitmap bmp = null;
            InputStream in = null;
            try {
                url = new URL(string[0]);
                in = url.openStream();
                bmp = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("doInBackground", e);
            } finally {
                // The stream is closed whether decoding succeeded or not.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        TrackingHelper.trkExceptionInfo("doInBackground", e);
                    }
                }
            }
            return bmp;
        }

        protected void onPreExecute() {
            img.setVisibility(View.GONE);// 先隐藏ImageView以在获得后显示出来
            img.setClickable(false);// 让ImageView失去活性，因为它若没有实质图片，根本不能被点击
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            super.onPostExecute(bmp);
            img.setClickable(true);
            if (bmp != null) {// 图片加载成功
                img.setVisibility(View.VISIBLE);
                img.setImageBitmap(bmp);
            }
        }
    }

}
