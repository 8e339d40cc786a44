/*
 * Shows one music item passed in the launching intent, loading its singer picture, lyrics and
 * price and validity details in background tasks, and lets the user preview it, set it as the
 * default ring, order it or gift it. onCreate reads the "_id" tag and the "MUSICKEY" bean, then
 * either checks the default ring and calls init at once, or runs a model query whose result fills
 * price, date and id before init. Preview runs MusicVoiceAsyn to fetch an audio URL, which then
 * starts MusicDownAsyn to save the audio under the voice folder and play it with the shared
 * MediaPlayer. The static cancel flag and the downfile field link the download to back, key and
 * completion handling, which stop playback and delete the cached file.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class IMusicDetailActivity extends BaseActivity implements View.OnClickListener {

	private View mBtBack;
	private View mBtHome;
	private Button btnDefault;
	private RelativeLayout mRLDG;
	private TextView mTVDG;

	private ProgressDialog dialog;

	private Context thiscontext;
	/**
	 * Ring id sent to the lyric, default-ring, audio and dialog requests; taken from the bean in
	 * onCreate and replaced again by MusicModelAsyn.
	 */
	private String id = "0";

	private BuessBean buessBean;
	private MediaPlayer mp;
	private String tag = "", userNumber = "";
	/**
	 * Static, so it is shared by every instance. Back and non-volume keys set it to abort a
	 * running download loop; preview clears it before starting a new download.
	 */
	private static boolean cancel = false;
	/**
	 * Evaluated once when the activity object is built; if storage is not mounted, onCreate
	 * empties filePath, and MusicVoiceAsyn reads that as a missing SD card.
	 */
	private boolean sdCardExit = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	/**
	 * Starts as the folder path; MusicDownAsyn overwrites it with the full path of the newest
	 * download, which its onPostExecute hands to the player.
	 */
	private String filePath = Environment.getExternalStorageDirectory().getPath() + "/voice/";
	/**
	 * Most recent downloaded audio file; deleted when playback completes, on back or a non-volume
	 * key, or when the download fails.
	 */
	private File downfile = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("爱音乐");
		SetBodyConten(getLayoutInflater().inflate(R.layout.imusicdetail, null));
		thiscontext = this;

		mBtBack = this.findViewById(R.id.rl_back_alltitle);
		mBtBack.setOnClickListener(this);
		mBtHome = this.findViewById(R.id.rl_home_alltitle);
		mBtHome.setOnClickListener(this);

		btnDefault = (Button) findViewById(R.id.btndefault);
		btnDefault.setOnClickListener(this);

		mRLDG = (RelativeLayout) findViewById(R.id.rl_dg);
		mRLDG.setOnClickListener(this);
		mTVDG = (TextView) mRLDG.getChildAt(1);

		findViewById(R.id.rl_zs).setOnClickListener(this);
		findViewById(R.id.rl_st).setOnClickListener(this);

		// The launching intent must carry extras; tag is compared with "0" here and again in
		// MusicLRCAsyn.
		tag = getIntent().getExtras().getString("_id");// 0彩铃 else模块

		buessBean = (BuessBean) getIntent().getSerializableExtra("MUSICKEY");

		SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// An empty user number is used when none was stored.
		userNumber = sp.getString("userNumber", "");

		if (buessBean != null) {
			this.id = buessBean.getBs_Id();
			// Spaces are stripped from the intro text, which is also shown as the singer, before
			// it is used as the key for the picture lookup.
			new ImageTask().execute(buessBean.getBs_Intro().replaceAll(" ", ""));
			new MusicLRCAsyn().execute(id);
			if (tag.equals("0")) {// 彩铃
				new MusicDefaultAsyn().execute(userNumber);
				// In this branch the bean already holds price and date, so init can run at once.
				// The order row stays hidden, whereas the other branch shows it only after the
				// model query returns a result.
				this.init();
				mRLDG.setVisibility(View.GONE);
			} else {// 模块
				new MusicModelAsyn().execute();
			}
		}

		// Created after the tasks start, but their onPostExecute callbacks cannot run on the main
		// thread until onCreate returns, so mp is set before any playback.
		mp = new MediaPlayer();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Toast.makeText(thiscontext, "播放完毕", Toast.LENGTH_LONG).show();
				// The parameter shadows the field, but both refer to the same player.
				if (mp.isPlaying())
					mp.stop();
				// Removing the cache after playback means each preview downloads the audio again.
				if (downfile != null && downfile.exists()) {// delete for play complete
					downfile.delete();
				}
			}
		});

		// The voice folder must exist before MusicDownAsyn opens a FileOutputStream inside it.
		if (sdCardExit) {
			File file = new File(filePath);
			if (!file.exists())
				file.mkdirs();
		} else
			filePath = "";

	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(IMusicDetailActivity.this, "爱音乐");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null) {
			// Detaches the completion handler before the native player is released.
			mp.setOnCompletionListener(null);
			mp.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys pass through so loudness can change during a preview. Any other key stops
		// playback, aborts the download and deletes the cache, then falls through to the default
		// handling.
		if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
			if (mp.isPlaying())
				mp.stop();
			cancel = true;
			if (downfile != null && downfile.exists()) {
				downfile.delete();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fills the name, singer, price and validity views from buessBean, either directly or after
	 * MusicModelAsyn has merged the server fields into it.
	 */
	private void init() {
		((TextView) findViewById(R.id.imusic_name)).setText(buessBean.getBs_Name());
		((TextView) findViewById(R.id.imusic_singer)).setText("歌手:" + buessBean.getBs_Intro());

		if (buessBean.getLanguage() != null) {
			// The language field holds the price in hundredths: "0" shows free, otherwise the
			// value is divided by 100 with two decimals, so "150" shows 1.50. Non-numeric text
			// makes parseFloat throw.
			if (buessBean.getLanguage().equals("0")) {
				DecimalFormat df = new DecimalFormat("0.00");
				((TextView) findViewById(R.id.imusic_price)).setText("资费:" + "免费");
			} else {
				DecimalFormat df = new DecimalFormat("0.00");
				float ORDERAMOUNT = Float.parseFloat(buessBean.getLanguage()) / 100;
				((TextView) findViewById(R.id.imusic_price)).setText(Html.fromHtml("资费:<font color=\"#f39583\">￥" + df.format(ORDERAMOUNT) + "</font>"));
			}
		}
		if (buessBean.getRecomTime() != null) {
			findViewById(R.id.imusic_time).setVisibility(View.VISIBLE);
			// The parsed date is wrapped in java.sql.Date, whose toString prints it as yyyy-mm-dd.
			// On a parse error the view stays visible with its layout text.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date cDate = df.parse(buessBean.getRecomTime());
				java.sql.Date dd = new java.sql.Date(cDate.getTime());
				((TextView) findViewById(R.id.imusic_time)).setText("有效期:" + dd);
			} catch (ParseException e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("init", e);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_alltitle:

			if (mp.isPlaying())
				mp.stop();
			// Stops an in-flight MusicDownAsyn before the activity finishes.
			cancel = true;
			if (downfile != null && downfile.exists()) {// delete for back
				downfile.delete();
			}
			finish();
			break;
		case R.id.btndefault:
			new MusicSetDefaultAsyn().execute(userNumber);
			break;
		case R.id.rl_dg:
			// Order and gift open the same dialog activity and differ only in title and strTag.
			// Concatenating with "" turns a null name or price into the text "null".
			Intent intent_dg = new Intent();
			intent_dg.putExtra("warningtitle", "铃音订购");
			intent_dg.putExtra("strTag", "1");// 1订购2赠送
			intent_dg.putExtra("ringID", id);
			intent_dg.putExtra("title", "" + buessBean.getBs_Name());
			intent_dg.putExtra("price", "" + buessBean.getLanguage());
			intent_dg.setClassName(thiscontext, IMusicDialogActivity.class.getName());
			startActivity(intent_dg);
			break;
		case R.id.rl_zs:
			Intent intent_zs = new Intent();
			intent_zs.putExtra("warningtitle", "铃音赠送");
			intent_zs.putExtra("strTag", "2");// 1订购2赠送
			intent_zs.putExtra("ringID", id);
			intent_zs.putExtra("title", "" + buessBean.getBs_Name());
			intent_zs.putExtra("price", "" + buessBean.getLanguage());
			intent_zs.setClassName(thiscontext, IMusicDialogActivity.class.getName());
			startActivity(intent_zs);
			break;
		case R.id.rl_st:
			// An earlier back or key press may have left the shared flag true; clearing it lets
			// the new download run.
			cancel = false;
			new MusicVoiceAsyn().execute();
			AudioManager myAudioManager = (AudioManager) thiscontext.getSystemService(Context.AUDIO_SERVICE);
			// Raises the volume one step, and setVolumeControlStream makes the hardware volume
			// keys control the music stream.
			myAudioManager.adjustVolume(AudioManager.ADJUST_RAISE, 0);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// Records the preview on a separate thread because it makes a network call; any
			// failure is only tracked.
			new Thread(new Runnable() {
				public void run() {
					try {
						SaveGdctApi gdctapi = new SaveGdctApi(thiscontext);
						gdctapi.AddLog("1", buessBean.getLanguage(), buessBean.getBs_Name(), "爱音乐");
					} catch (Exception ex) {
						TrackingHelper.trkExceptionInfo("run", ex);
					}

				}
			}).start();

			break;
		default:
			break;
		}
	}

	/**
	 * Fetches full product information for id. onPostExecute copies price, date and id into the
	 * shared bean so later requests use the new id, then calls init.
	 */
	class MusicModelAsyn extends AsyncTask<String, String, BuessBean> {
		@Override
		protected BuessBean doInBackground(String... params) {
			BuessBean model = null;
			SaveGdctApi gdctapi = new SaveGdctApi(thiscontext);
			try {
				model = gdctapi.queryAllProductByMusicInfo("", "", id, "cpid");
			} catch (Exception ex) {
				TrackingHelper.trkExceptionInfo("doInBackground", ex);
			}
			return model;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(thiscontext, "", "正在处理数据，请稍等 …", true, true);
		}

		@Override
		protected void onPostExecute(BuessBean detail) {
			DialogManager.tryCloseDialog(dialog);
			if (detail != null) {
				buessBean.setLanguage(detail.getLanguage());
				buessBean.setRecomTime(detail.getRecomTime());
				buessBean.setBs_Id(detail.getBs_Id());
				id = buessBean.getBs_Id();
				mRLDG.setVisibility(View.VISIBLE);
				// If the id is in Act_MusicList.list, the order row is disabled and marked as
				// ordered.
				if (Act_MusicList.list.contains(id)) {
					mTVDG.setText("已订购");
					mRLDG.setEnabled(false);
					mRLDG.setBackgroundResource(R.drawable.iread_btn_bg1);
				}
				init();
			}
		}
	}

	class MusicSetDefaultAsyn extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi gdctapi = new SaveGdctApi(thiscontext);
			return gdctapi.setDefaultRing(params[0], id);
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(thiscontext, "", "正在努力帮你设置，请稍等 …", true, true);
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			DialogManager.tryCloseDialog(dialog);
			// The result must not be null. Code "0000" shows the underlined default label and
			// hides the set button; any other code shows the server message.
			if (jsonBean.getErrorcode().equals("0000")) {
				findViewById(R.id.tvdefault).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tvdefault)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				btnDefault.setVisibility(View.GONE);
				Toast.makeText(thiscontext, "恭喜您!设置默认铃音成功!", Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(thiscontext, "设置默认铃音失败:" + jsonBean.getMsg(), Toast.LENGTH_LONG).show();
		}
	}

	class MusicDefaultAsyn extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			SaveGdctApi gdctapi = new SaveGdctApi(thiscontext);
			return gdctapi.queryDafaultRing(params[0]);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String defaultRingId) {
			// A null or different default id shows the set button instead of the default label.
			if (id.equals(defaultRingId)) {
				findViewById(R.id.tvdefault).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tvdefault)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			} else
				btnDefault.setVisibility(View.VISIBLE);
		}
	}

	class MusicLRCAsyn extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			SaveGdctApi gdctapi = new SaveGdctApi(thiscontext);
			// Tag "0" looks lyrics up by resource id, other tags by content id.
			return tag.equals("0") ? gdctapi.queryLyricByResourceID(params[0]) : gdctapi.queryLyricByContentID(params[0]);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String lyric) {
			TextView tv = (TextView) findViewById(R.id.imusic_lyric);
			Log.i("lyr", "str=" + lyric);
			if (lyric != null)
				tv.setText(lyric.trim());
			else
				tv.setText(Html.fromHtml("<font color=\"#f39583\">暂无歌词</font>"));
		}
	}

	/**
	 * Streams the URL into a timestamped file 1 KB at a time and returns true only when end of
	 * stream is reached. A cancel, a non-200 status or any I/O error ends in the catch block,
	 * which deletes the partial file and returns false.
	 */
	class MusicDownAsyn extends AsyncTask<String, String, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			boolean op = false;
			HttpClient client = new DefaultHttpClient();
			HttpGet getMethod = new HttpGet(params[0]);
			InputStream is = null;
			FileOutputStream fileOutputStream = null;
			try {
				HttpResponse httpResponse = client.execute(getMethod);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					HttpEntity entity = httpResponse.getEntity();
					is = entity.getContent();
					if (is != null) {
						// The millisecond timestamp keeps each preview's file name distinct.
						String time = System.currentTimeMillis() + ".bat";
						int ch = 0;
						// Overwrites the shared path so onPostExecute plays this exact file.
						filePath = Environment.getExternalStorageDirectory().getPath() + "/voice/" + time;
						downfile = new File(filePath);
						byte[] buf = new byte[1024];
						fileOutputStream = new FileOutputStream(filePath);
						do {
							ch = is.read(buf);
							if (ch != -1) {
								// Checked before each chunk is written; the exception jumps to the
								// cleanup in the catch block.
								if (cancel)
									throw new InterruptedException();
								fileOutputStream.write(buf, 0, ch);
							} else {
								// The only place op becomes true, so an entity with no content
								// also yields false.
								op = true;
								fileOutputStream.flush();
								if (fileOutputStream != null)
									fileOutputStream.close();
								break;
							}
						} while (true);
					}
				} else
					throw new IOException("StatusCode!=200");
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("doInBackground", e);
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException ex) {
						TrackingHelper.trkExceptionInfo("doInBackground", ex);
					}
				}
				// 删掉下载的生成的文件
				if (downfile != null && downfile.exists()) {
					downfile.delete();
				}
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
						TrackingHelper.trkExceptionInfo("doInBackground", e);
					}
				}
			}
			return op;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(thiscontext, "", "正在缓冲，请稍等 …", true, true);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			DialogManager.tryCloseDialog(dialog);

			// Playback starts only after a full download; a failure shows a toast instead.
			if (success) {
				try {
					// reset is needed before setDataSource because the player may still
					// hold an earlier file.
					mp.reset();
					mp.setDataSource(filePath);
					Log.d("URLMUSIC", "" + filePath);
					mp.prepare();// 准备
					mp.start();// 播放
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
				} catch (IOException e) {
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
				}
			} else
				Toast.makeText(thiscontext, "缓冲歌曲失败!", Toast.LENGTH_LONG).show();
		}
	}

	class MusicVoiceAsyn extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			SaveGdctApi gdctapi = new SaveGdctApi(thiscontext);
			return gdctapi.queryCRBTAudioFile(id, "wav,mp3");
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(thiscontext, "", "正在处理中，请稍等 …", true, true);

		}

		@Override
		protected void onPostExecute(String audioUrl) {
			DialogManager.tryCloseDialog(dialog);
			// An empty filePath means external storage was not mounted when onCreate ran, so
			// nothing is downloaded.
			if (audioUrl != null && !audioUrl.equals("")) {
				if (filePath.equals(""))
					Toast.makeText(thiscontext, "请插入sd卡!", Toast.LENGTH_LONG).show();
				else
					new MusicDownAsyn().execute(audioUrl);
			} else
				Toast.makeText(thiscontext, "获取彩铃失败!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Looks up a picture URL by singer only when the network is available. A missing URL, a failed
	 * read or an undecodable image falls back to the bundled imusic drawable.
	 */
	private class ImageTask extends AsyncTask<String, String, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmp = null;
			if (CommonUtil.getNet(thiscontext)) {
				SaveGdctApi gdctapi = new SaveGdctApi(thiscontext);
				String imgurl = gdctapi.findBySinger(params[0]);
				if (imgurl != null) {
					try {
						URL url = new URL(imgurl);
						InputStream in = url.openStream();
						try {
							bmp = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					} catch (Exception e) {
						TrackingHelper.trkExceptionInfo("doInBackground", e);
					}
				}
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			super.onPostExecute(bmp);
			ImageView img = (ImageView) findViewById(R.id.imusic_logo);
			if (bmp != null)
				img.setImageBitmap(bmp);
			else
				img.setImageResource(R.drawable.imusic);
		}

	}

}
