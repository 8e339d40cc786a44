/*
 * Shows a recommended-apps screen made of a banner carousel and a list, each filled by its own
 * background task through SaveGdctApi. init starts the list task, which fills mListView with an
 * Adapter_lv_ranking_app behind a progress dialog, and the banner task, which keeps the returned
 * beans in downlist, builds the down index map and hands the beans' top-icon URLs to the carousel.
 * Tapping a list row or a banner page copies the chosen BuessBean's fields into extras and opens
 * Act_APPDetails. The banner click reads downlist and down, which stay unset until the banner task
 * delivers a non-null list, so taps before that do nothing.
 */
package com.fenraren.activity.qualityapplications;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenraren.R;
import com.fenraren.adapter.Adapter_lv_ranking_app;
import com.fenraren.bean.BuessBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.AsyncImageLoader.ImageCallback;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.ScrollImage_recommend;

import java.util.ArrayList;
import java.util.List;

public class Act_Recommend extends Activity implements OnItemClickListener{

	private Context thiscontext;
	private ListView mListView;
	private Display display;
	private Context mContext;
	private int width = 0;
	private int height = 0;
	/**
	 * Shown in the list task's onPreExecute and closed in its onPostExecute once the adapter is
	 * set.
	 */
	private ProgressDialog progressDialog;
	private LinearLayout ll_item;
	private ScrollImage_recommend scrollImage;
	private List<BuessBean> downlist;// 轮播图对应的应用集合
	/**
	 * Maps a carousel page number to an index in downlist; the banner task fills it with the
	 * identity mapping, so page 2 opens downlist.get(2). It stays null until that task gets a
	 * non-null list.
	 */
	private int[] down;
	/**
	 * 应用卸载handler
	 */
	private Handler appDeletdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101: {
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recommend_applications);
		thiscontext = Act_Recommend.this;
		mContext = this;
		
		scrollImage = (ScrollImage_recommend) findViewById(R.id.gallery);
		// These locals size only the carousel: it spans the full screen width and a quarter of the
		// screen height, e.g. a screen 1280 px high gives a 320 px carousel. The width and height
		// fields are set separately in init.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		scrollImage.setHeight(height/4);
		scrollImage.setWidth(width);			
		// init must follow the lookup of scrollImage above, because it attaches the click listener
		// to it and starts the task that feeds it images.
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with stopActivity in onStop, so each visible period of this screen is tracked
		// under this label.
		TrackingHelper.startActivity(this,"推荐");
	}
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
	private void init() {
		display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		float scale = thiscontext.getResources().getDisplayMetrics().density;
		// Converts 85 dp to pixels, rounding to nearest by adding 0.5 before truncating; at
		// density 2.0 this gives 85*2+0.5 = 170.5, stored as 170.
		height = (int) (85 * scale + 0.5f);
		// Started before mListView is looked up; onPostExecute runs later on the UI thread, after
		// init has returned, so the field is set by the time the adapter is attached.
		Wz3GTyAsyn w3gTyAsyn = new Wz3GTyAsyn();
		w3gTyAsyn.execute();
		mListView = (ListView) findViewById(R.id.lv_recommend);
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's item comes from the adapter set by the list task; a null item opens
				// nothing. Banner taps build the same set of extras, so Act_APPDetails receives
				// the same keys from both paths.
				BuessBean buessbean = (BuessBean) parent
						.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(Act_Recommend.this, Act_APPDetails.class);
				if (buessbean != null) {
					intent.putExtra("_id", buessbean.getBs_Id());
					intent.putExtra("_pid", buessbean.getBt_Id());
					intent.putExtra("title", buessbean.getBs_Name());
					intent.putExtra("intro", buessbean.getBs_Intro());
					intent.putExtra("rating",  buessbean.getStarlevel());
					intent.putExtra("sharemsg",  buessbean.getSharemsg());
					intent.putExtra("downurl", buessbean.getDo_Url());
					intent.putExtra("iconurl", buessbean.getBs_Icon());
					intent.putExtra("detail", buessbean.getBs_Describe());
					intent.putExtra("sendtype", buessbean.getBs_Type());
					intent.putExtra("softlength", buessbean.getBs_MonthMoney());
					intent.putExtra("version", buessbean.getVersion());
					intent.putExtra("picAddrs", buessbean.getPicAddr());
					intent.putExtra("language", buessbean.getLanguage());
					intent.putExtra("accredit", buessbean.getAccredit());
					intent.putExtra("appstatus", buessbean.getAppstatus());
					intent.putExtra("bustype", buessbean.getBs_Id());
					intent.putExtra("packageName", buessbean.getPackageName());
					startActivity(intent);
				}
			}
		});

		// The banner data loads alongside the list; neither task waits on the other, and either
		// may finish first.
		Wz3GTyAsynTop w3g = new Wz3GTyAsynTop();
		w3g.execute();

		
		scrollImage.setClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current carousel page, translated through down into an index in downlist.
				int pag = scrollImage.getPosition();
				// Ignores taps made before the banner task has delivered data, and taps when it
				// delivered an empty list.
				if (down != null && down.length != 0) {
					int pag1 = down[pag];
					BuessBean buessbean = downlist.get(pag1);
					Intent intent = new Intent();
					intent.setClass(thiscontext, Act_APPDetails.class);
					if (buessbean != null) {
						intent.putExtra("_id", buessbean.getBs_Id());
						intent.putExtra("_pid", buessbean.getBt_Id());
						intent.putExtra("title", buessbean.getBs_Name());
						intent.putExtra("intro", buessbean.getBs_Intro());
						intent.putExtra("rating", buessbean.getStarlevel());
						intent.putExtra("sharemsg",  buessbean.getSharemsg());
						intent.putExtra("downurl", buessbean.getDo_Url());
						intent.putExtra("iconurl", buessbean.getBs_Icon());
						intent.putExtra("detail", buessbean.getBs_Describe());
						intent.putExtra("sendtype", buessbean.getBs_Type());
						intent.putExtra("softlength", buessbean.getBs_MonthMoney());
						intent.putExtra("version", buessbean.getVersion());
						intent.putExtra("picAddrs", buessbean.getPicAddr());
						intent.putExtra("language", buessbean.getLanguage());
						intent.putExtra("accredit", buessbean.getAccredit());
						intent.putExtra("appstatus", buessbean.getAppstatus());
						intent.putExtra("bustype", buessbean.getBs_Id());
						intent.putExtra("packageName", buessbean.getPackageName());
						startActivity(intent);
					}
				}

		}});
	}

	class Wz3GTyAsyn extends AsyncTask<String, String, List<BuessBean>> {

		@Override
		protected List<BuessBean> doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
			return sagegdapi.DownAllSoftListNew("2", "2", "0");
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and cancelable; it is attached to getParent(), the activity hosting
			// this one.
			progressDialog = ProgressDialog.show(getParent(), "", "数据加载中,请稍等...",
					true, true);
		}

		@Override
		protected void onPostExecute(List<BuessBean> buessbeanlist) {
			Adapter_lv_ranking_app adapter = new Adapter_lv_ranking_app(
					thiscontext, buessbeanlist, mListView);
			mListView.setAdapter(adapter);
			DialogManager.tryCloseDialog(progressDialog);
		}

	}

	class Wz3GTyAsynTop extends AsyncTask<String, String, List<BuessBean>> {

		@Override
		protected List<BuessBean> doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
			return sagegdapi.DownAllSoftListTop();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<BuessBean> buessbeanlist) {

			// downlist is reset on each result; on a null response nothing else runs here, so down
			// stays null and banner taps are ignored.
			downlist = new ArrayList<BuessBean>();

			if (buessbeanlist != null) {
				down = new int[buessbeanlist.size()];
				downlist = buessbeanlist;
				String[] imgURL = new String[buessbeanlist.size()];

				for (int i = 0; i < buessbeanlist.size(); i++) {
					// Identity mapping: page i matches bean i because the URL array below is built
					// in list order.
					down[i] = i;
					BuessBean person = buessbeanlist.get(i);
					imgURL[i] =person.getTopicon();
				}
				scrollImage.setBitmapList(imgURL);
				// Rotation starts only once the image URLs are in place.
				scrollImage.start(3000);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private AsyncImageLoader asyncImageLoader;
		private String[] imageurl;

		public ImageAdapter(Context c, String[] url) {
			mContext = c;
			imageurl = url;
			asyncImageLoader = new AsyncImageLoader(c);
		}

		public int getCount() {
			return imageurl.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ImageView adimageview = new ImageView(mContext);
			String strimageurl = imageurl[position];
			String ALBUM_PATH = Environment.getExternalStorageDirectory()
					+ "/gdct/"
					+ "gdct_pic/"
					+ strimageurl.substring(strimageurl.lastIndexOf("/"),
							(strimageurl.length())) + ".pic.gdct";
			Drawable cachedImage = asyncImageLoader.loadDrawable(strimageurl,
					ALBUM_PATH, new ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (imageDrawable != null) {
								BitmapDrawable bd = (BitmapDrawable) imageDrawable;
								Bitmap bitmap = bd.getBitmap();
								adimageview.setImageBitmap(bitmap);
							}
						}
					});
			if (cachedImage == null) {
				adimageview.setImageResource(R.drawable.wz3g_loading);
			} else {
				BitmapDrawable bd = (BitmapDrawable) cachedImage;
				Bitmap bitmap = bd.getBitmap();
				adimageview.setImageBitmap(bitmap);
			}
			adimageview.setAdjustViewBounds(true);
			adimageview.setScaleType(ScaleType.FIT_XY);
			return (adimageview);
		}
	}
}
