/*
 * Builds the entertainment hall screen and routes taps on its tiles, galleries and lists to other
 * activities. onCreate starts two background loads. Wz3GTyAsynTop fills the top image gallery and
 * the shared down/downlist fields that its click handler reads. Hallasyn fetches the hall items,
 * sorts them by gift-sort code "01", "02" or "03" into a recommendation gallery, a music list, a
 * reading list and two single-image areas, and hands "01" gallery taps to the nested ConvertAsyn.
 * A stored remaining-data value is turned into usage estimates by getTime and formatLongToTimeStr.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.activity.qualityapplications.Act_APPDetails;
import com.fenraren.activity.qualityapplications.Act_ClassificationDetails;
import com.fenraren.activity.qualityapplications.Act_QualityApplication;
import com.fenraren.adapter.ConvertMainGalleryAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.dialog.CustomDialog;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.GdctApi;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.ConverGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 品质，音乐阅读，收藏的 父类 activity
 */
public class ExperienceHall extends BaseActivity implements OnClickListener {
	/**
	 * Static image base path, chosen from GdctApi.urlhost when onCreate runs; if the host matches
	 * neither known value it keeps its previous value, which is null until first set.
	 */
	public static String picturepath=null;
	private Context thiscontext = null;
	private ListView eh_listviewmusic = null;
	private ListView eh_listviewread = null;
	private EhListAdapter ehListAdapter = null;
	private EhListAdapter1 ehListAdapter1 = null;
	private ConverGallery detialGallery = null;
	private ConvertMainGalleryAdapter convertGalleryAdapter = null;
	private SaveGdctApi saveGdctApi = null;
	private AsyncImageLoader asyncImageLoader = null;
	private SharedPreferences user = null;
	private Gallery gallery;
	/**
	 * Maps a top-gallery position to an index in downlist; Wz3GTyAsynTop fills it as the identity
	 * i -> i.
	 */
	private int[] down;
	/**
	 * Top-gallery items from Wz3GTyAsynTop, read by the gallery click handler in onCreate.
	 */
	private List<BuessBean> downlist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1》设置头
		SetHeadtitle("娱乐休闲");
		// 2》设置内容
		SetBodyConten(getLayoutInflater().inflate(R.layout.experiencehall, null));

		if("http://203.0.113.28:9029/MOService/api".equals(GdctApi.urlhost)){
			picturepath="http://203.0.113.28:9029/MOManager/download/market/";
		}else if("http://203.0.113.28:8080/MOService/api".equals(GdctApi.urlhost)){
			picturepath="http://203.0.113.28:8080/MOManager/download/market/";
		}
		
		thiscontext = this;
		this.saveGdctApi = new SaveGdctApi(thiscontext);
		// 获取list
		eh_listviewmusic = (ListView) findViewById(R.id.eh_listviewmusic);
		eh_listviewread = (ListView) findViewById(R.id.eh_listviewread);
		gallery = (Gallery) findViewById(R.id.eh_gridcollect);
		// The gallery has no adapter until this task's onPostExecute sets one, so its click
		// handler cannot fire before down and downlist are filled.
		Wz3GTyAsynTop w3g = new Wz3GTyAsynTop();
		w3g.execute();
		detialGallery = (ConverGallery) findViewById(R.id.gl_experience);
		// 走网络
		Hallasyn asyn = new Hallasyn();
		asyn.execute();
		// 到点击事件到收藏，音乐，阅读
		findViewById(R.id.ll_music).setOnClickListener(ExperienceHall.this);
		findViewById(R.id.ll_collect).setOnClickListener(ExperienceHall.this);
		findViewById(R.id.ll_read).setOnClickListener(ExperienceHall.this);

		// Stores the display size in ConvertMainActivity's static fields; Hallasyn.onPostExecute
		// later reads phonewidth to scroll eh_scroll, and it runs on the main thread only after
		// onCreate returns.
		ConvertMainActivity.phoneheight = getWindowManager()
				.getDefaultDisplay().getHeight();
		ConvertMainActivity.phonewidth = getWindowManager().getDefaultDisplay().getWidth();

		// Sets the "icon_new_tydt" flag in the check_icon_new preferences to false on every visit
		// to this screen.
		SharedPreferences checkicon = getSharedPreferences("check_icon_new", Context.MODE_PRIVATE);
		SharedPreferences.Editor veditor = checkicon.edit();
		veditor.putBoolean("icon_new_tydt", false);
		veditor.commit();
		user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// A missing paytype reads as "", so any user whose paytype is not exactly "1" has the
		// collect section hidden.
		if (!user.getString("paytype", "").equals("1")) {

			findViewById(R.id.eh_collectlinearlatout).setVisibility(
					View.GONE);
		}
		
		gallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Translates the tapped position through down into downlist; with the identity
				// mapping, position 3 reads downlist.get(3).
				int pag=down[position];
				BuessBean buessbean1=downlist.get(pag);
				Intent intent = new Intent();
				intent.setClass(thiscontext, Act_APPDetails.class);
		
				if (buessbean1 != null) {
					intent.putExtra("_id", buessbean1.getBs_Id());
					intent.putExtra("_pid", buessbean1.getBt_Id());
					intent.putExtra("title", buessbean1.getBs_Name());
					intent.putExtra("intro", buessbean1.getBs_Intro());
					intent.putExtra("rating", buessbean1.getStarlevel());
					intent.putExtra("sharemsg", buessbean1.getSharemsg());

					intent.putExtra("downurl", buessbean1.getDo_Url());
					intent.putExtra("iconurl", buessbean1.getBs_Icon());
					intent.putExtra("detail", buessbean1.getBs_Describe());
					intent.putExtra("sendtype", buessbean1.getBs_Type());
					intent.putExtra("softlength",buessbean1.getBs_MonthMoney());
					intent.putExtra("version", buessbean1.getVersion());
					intent.putExtra("picAddrs", buessbean1.getPicAddr());
					intent.putExtra("language", buessbean1.getLanguage());
					intent.putExtra("accredit", buessbean1.getAccredit());
					intent.putExtra("appstatus", buessbean1.getAppstatus());
					intent.putExtra("bustype", buessbean1.getBs_Id());
					intent.putExtra("packageName",buessbean1.getPackageName());
					
					startActivity(intent);
				}
			}
		});
		
		// 设置剩余流量提示
		float sy = user.getFloat("LLCX_spareValue", -1);
		// -1 is the default returned when LLCX_spareValue was never saved, so the tips stay unset
		// in that case. The headline rounds to the nearest megabyte (10.7 shows 11M), while
		// getTime truncates first (10.7 becomes 10).
		if (-1f != sy) {
			((TextView) findViewById(R.id.tv_hall_tip)).setText("您本月的剩余流量为  "
					+ (int) Math.rint(sy) + "M");
			((TextView) findViewById(R.id.tv1)).setText(""
					+ getTime(sy, 1));
			((TextView) findViewById(R.id.tv2)).setText(""
					+ getTime(sy, 2));
			((TextView) findViewById(R.id.tv3)).setText(""
					+ getTime(sy, 3));
			((TextView) findViewById(R.id.tv4)).setText(""
					+ getTime(sy, 4));
			((TextView) findViewById(R.id.tv5)).setText(""
					+ getTime(sy, 5));
			((TextView) findViewById(R.id.tv6)).setText(""
					+ getTime(sy, 6));
			((TextView) findViewById(R.id.tv7)).setText(""
					+ getTime(sy, 7));
			((TextView) findViewById(R.id.tv8)).setText(""
					+ getTime(sy, 8));
		}
		
		// 本地阅读
		findViewById(R.id.rlxiaoshuo).setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						startActivity(new Intent(thiscontext,
								Act_IreadTab.class));
					}
				});
		
		// 微博
		findViewById(R.id.rl_weibo).setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						PackageInfo weiboInfo = null;
						try {
							// getPackageInfo throws NameNotFoundException when the package is not
							// installed, so weiboInfo ends up null in that case and the else
							// branch opens the details page instead.
							weiboInfo = getPackageManager().getPackageInfo(
									"com.sina.weibo", 0);
						} catch (PackageManager.NameNotFoundException e) {
							weiboInfo = null;
							e.printStackTrace();
							TrackingHelper.trkExceptionInfo("onCreate", e);
						}
						if (weiboInfo != null) {
							// When the app is installed, a confirmation dialog is shown; only its
							// button launches the app through the package's launch intent and then
							// cancels the dialog.
							final CustomDialog dialog = new CustomDialog();
							dialog.doWhatDialog(thiscontext,
									R.string.dowhat_weibo,
									new OnClickListener() {

										public void onClick(View v) {
											Intent intent = getPackageManager()
													.getLaunchIntentForPackage(
															"com.sina.weibo");
											startActivity(intent);
											dialog.cancel();
										}
									});
						} else {
							// Without the app installed, this opens the in-app details screen for
							// the fixed item id, which leads to installing it.
							startActivity(new Intent(thiscontext,
									Act_APPDetails.class).putExtra("_id",
									"5291"));
						}
					}
				});
		
		// 易信
		findViewById(R.id.rl_yixin).setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						PackageInfo yixinInfo = null;
						try {
							// Same installed-or-details flow as the tile above, for the package
							// named in this call and its own item id.
							yixinInfo = getPackageManager().getPackageInfo(
									"im.yixin", 0);
						} catch (PackageManager.NameNotFoundException e) {
							yixinInfo = null;
							e.printStackTrace();
							TrackingHelper.trkExceptionInfo("onClick", e);
						}
						if (yixinInfo != null) {
							final CustomDialog dialog = new CustomDialog();
							dialog.doWhatDialog(thiscontext,
									R.string.dowhat_yixin,
									new OnClickListener() {

										public void onClick(View v) {
											Intent intent = getPackageManager()
													.getLaunchIntentForPackage(
															"im.yixin");
											startActivity(intent);
											dialog.cancel();
										}
									});
						} else {
							startActivity(new Intent(thiscontext,
									Act_APPDetails.class).putExtra("_id",
									"22539"));
						}
					}
				});
		
		// 影音播放
		findViewById(R.id.rl_vedio).setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(thiscontext,
								Act_ClassificationDetails.class);
						// The video tile and the music tile below pass identical ID and NAME
						// extras, so both open the same category screen.
						intent.putExtra("ID", 5);
						intent.putExtra("NAME", "影音播放");
						startActivity(intent);
					}
				});
		
		findViewById(R.id.rl7).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(thiscontext, Act_Wap.class).putExtra(
						"id", "4"));
			}
		});
		
		
		// 推荐应用
		findViewById(R.id.rl8).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(thiscontext,Act_QualityApplication.class));
			}
		});
		
		
		// 网站
		findViewById(R.id.rl_web).setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(thiscontext,
								Act_ClassificationDetails.class);
						// Opens the category screen with ID 10 and the news-browsing title.
						intent.putExtra("ID", 10);
						intent.putExtra("NAME", "资讯浏览");
						startActivity(intent);
					}
				});
		
		// 音乐播放
		findViewById(R.id.rl_music).setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(thiscontext,
								Act_ClassificationDetails.class);
						intent.putExtra("ID", 5);
						intent.putExtra("NAME", "影音播放");
						startActivity(intent);
					}
				});
		
	}

	protected void onResume() {
		super.onResume();
		// Paired with stopActivity in onStop, so tracking covers the time the screen is visible.
		TrackingHelper.startActivity(this, "娱乐休闲");
	}

	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		/** 娱乐休闲 **/
		case R.id.ll_music:
			intent.setClass(thiscontext, Act_MusicTab.class);
			break;
		case R.id.ll_collect:
			intent.setClass(thiscontext, Act_QualityApplication.class);
			break;
		case R.id.ll_read:
			intent.setClass(thiscontext, Act_IreadTab.class);
			break;
		}
		startActivity(intent);
	}


	/**
	 * 根据流量换算时间方法
	 * 
	 * @param spareValue 剩余流量（M）
	 * @param option 换算项
	 */
	private String getTime(float spareValue, int option) {
		// 取整后的流量（K）
		float kb = (int) spareValue * 1024;

		switch (option) {
		case 1:
			// Worked for kb = 10240: kb / 1024 * 60 = 600 minutes, formatted as "10小时0分钟".
			return formatLongToTimeStr((int) (kb / 1024) * 60);

		case 2:
			// 10240 / 500 = 20.48, truncated to 20, giving "20分钟".
			return formatLongToTimeStr((int) (kb / 500));

		case 3:
			// Returns a count, not a time: 10240 / 3 = 3413, so "3413条".
			return (int) kb / 3 + "条";

		case 4:
			// 10240 / 1024 = 10 minutes, which formatLongToTimeStr leaves as "10分钟".
			return formatLongToTimeStr((int) (kb / 1024));

		case 5:
			// Uses the same 500-per-minute rate as option 2, so tv2 and tv5 always show the same
			// text.
			return formatLongToTimeStr((int) (kb / 500));

		case 6:
			// 10240 / 3 = 3413 minutes, formatted as 56 hours and 53 minutes.
			return formatLongToTimeStr((int) (kb / 3));

		case 7:
			// 10240 / 1024 / 2 = 5, giving "5次"; option 8 gives the same number with a different
			// unit.
			return (int) (kb / 1024 / 2) + "次";

		case 8:
			return (int) (kb / 1024 / 2) + "个";

		}
		// Reached for any option outside 1 to 8.
		return "不能操作";

	}

	/**
	 * 
	 * 将分钟数格式化为"小时分钟"形式
	 * 
	 * @param strminute 分钟数
	 * @return String
	 */
	private String formatLongToTimeStr(int strminute) {
		int hour = 0;
		int minute = 0;
		// The comparison is strict, so exactly 60 stays "60分钟", while 61 becomes "1小时1分钟". Zero
		// and negative values fall through as plain minutes.
		if (strminute > 60) {
			hour = strminute / 60;
			minute = strminute % 60;
		}

		if (hour == 0)
			return strminute + "分钟";
		else
			return hour + "小时" + minute + "分钟";

	}

	/**
	 * Adapter for the top gallery: one image per URL in the array it is given. Each image is read
	 * from a disk cache or downloaded by AsyncImageLoader.
	 */
	public class ImageAdapter extends BaseAdapter {
		 
        /**
        * 图片地址
        */
        private String[] imageurl;
        private Context mContext;
       private AsyncImageLoader  asyncImageLoader;
 
        /**
        * 初始化上下文资源
        * @param context
        */
        public ImageAdapter(Context context,String[] url) {
        
            //得到上下文
            this.mContext = context;
            imageurl=url;
            asyncImageLoader = new AsyncImageLoader(context);
            
           
        }
 
        /**
        * 返回数组大小
        */
		public int getCount() {
            // imageurl must not be null; an empty array gives an empty gallery.
            return imageurl.length;
        }
 
       public Object getItem(final int position) {
             
            // Returns the position itself rather than a data item; the click handler in onCreate
            // only uses positions.
            return position;
        }
 
        
        public long getItemId(int position) {
        
            return position;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
           // A new ImageView is created on every call and convertView is ignored, so the
           // asynchronous callback below always writes into the view it was made for.
           final ImageView adimageview = new ImageView(mContext);
           
           String strimageurl=imageurl[position];
         

     		String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/gdct/gdct_pic/" ;
     		// The cache file name keeps the leading slash of the last URL segment: a URL ending in
     		// "/img/b.png" gives ALBUM_PATH + "/b.png.pic.gdct". A URL without any "/" makes
     		// lastIndexOf return -1, and the substring call then throws.
     		String cachpath=ALBUM_PATH+strimageurl.substring(strimageurl.lastIndexOf("/"), strimageurl.length())+".pic.gdct";

           // A non-null return is already-cached content and is shown at once. On null, the
           // placeholder below is shown and the callback sets the bitmap when loading finishes.
           // Both paths cast to BitmapDrawable.
           Drawable cacheimage = asyncImageLoader.loadDrawable(strimageurl, cachpath,new AsyncImageLoader.ImageCallback() {
				
				public void imageLoaded(Drawable imageDrawable,
						String imageUrl) {
					//校验
	                if (imageDrawable != null){
	                    //向imageCallback中传入imageView，和imageDrawable，即可实现异步加载Image
	                    BitmapDrawable bd = (BitmapDrawable) imageDrawable;
	                    Bitmap bitmap = bd.getBitmap();
	                    adimageview.setImageBitmap(bitmap);
	                }
	                
	              
				}
			});
           
        	//缓存中是否存在
            if (cacheimage == null){
            	adimageview.setImageResource(R.drawable.wz3g_loading);
            	
            }else{
            	 BitmapDrawable bd = (BitmapDrawable) cacheimage;
                 Bitmap bitmap = bd.getBitmap();
                 adimageview.setImageBitmap(bitmap);
            }
         
            adimageview.setAdjustViewBounds(true);
            // FIT_XY stretches each image to the view bounds, whatever its aspect ratio.
            adimageview.setScaleType(ImageView.ScaleType.FIT_XY);
           return adimageview;
        }
    
    }
	
	/**
	 * Loads the top software list off the main thread and binds it to the top gallery, using each
	 * item's top icon URL.
	 */
	class Wz3GTyAsynTop extends AsyncTask<String, String, List<BuessBean>>{

		@Override
		protected List<BuessBean> doInBackground(String... params) {
			SaveGdctApi sagegdapi=new SaveGdctApi(thiscontext);
			return sagegdapi.DownAllSoftListTop();
		}
		@Override
		protected void onPreExecute() {
		
		}
		@Override
		protected void onPostExecute(List<BuessBean> buessbeanlist) {
			// downlist is reset to an empty list first, so a null result leaves it empty, leaves
			// down unset and gives the gallery no adapter.
			downlist=new ArrayList<BuessBean>();
			if(buessbeanlist!=null){
				down=new int[buessbeanlist.size()];
				downlist=buessbeanlist;
			
				String[] imgURL = new String[buessbeanlist.size()];
				for(int i= 0; i < buessbeanlist.size(); i++) {
					  down[i]=i;
					  BuessBean person = buessbeanlist.get(i); 
					  imgURL[i] =person.getTopicon();
					  
				}
				// The URL array lines up index for index with downlist, so gallery position i
				// shows item i's top icon.
				gallery.setAdapter(new ImageAdapter(thiscontext,imgURL));
				gallery.setSelection(0);
				gallery.setBackgroundColor(Color.parseColor("#ffffffff"));
			}
		}
		
		
	}
	
	/**
	 * 
	 * 异步加载广告版位数据
	 */
	class Hallasyn extends AsyncTask<String, String, List<ConvertGridBean>> {

		/**
		 * Progress dialog for the hall load. It is closed in onPostExecute and is also referred to
		 * by the nested ConvertAsyn.
		 */
		private ProgressDialog dialog = null;

		@Override
		protected List<ConvertGridBean> doInBackground(String... params) {
			// 走网络
			return saveGdctApi.hall();
		}

		@Override
		protected void onPreExecute() {
			// Shown on the main thread before the network call starts.
			dialog = new ProgressDialog(thiscontext);
			dialog.setMessage("正在加载数据，请稍候....");
			dialog.show();
		}

		@Override
		protected void onPostExecute(List<ConvertGridBean> result) {
			// An empty result skips all of the binding below, but the dialog is still closed at
			// the end.
			if (result.size() > 0) {
				/** 推荐应用 书籍库 **/
				findViewById(R.id.ll_music).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_read).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_imusic).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_iread).setVisibility(View.VISIBLE);
				List<ConvertGridBean> collectbeans = new ArrayList<ConvertGridBean>();
				List<ConvertGridBean> ireadbeans = new ArrayList<ConvertGridBean>();
				
				List<BuessBean> musicbeans = new ArrayList<BuessBean>();
				List<ConvertGridBean> galleryBeans = new ArrayList<ConvertGridBean>();
				
				for (int i = 0; i < result.size(); i++) {
					if ("01".equals(result.get(i).getGiftSort())) {
						collectbeans.add(result.get(i));
					} else if ("02".equals(result.get(i).getGiftSort())) {
						// A "02" item flagged "1" is shown in the single music image area instead
						// of the list. If several items are flagged, each one rebinds the same
						// view, and the last one processed keeps it.
						if("1".equals(result.get(i).getIsNeedIdConfirm())){
						BuessBean bean = new BuessBean();
						bean.setBs_Id(result.get(i).getGiftid());
						bean.setBs_Name(result.get(i).getGiftSortName());
						bean.setBs_Intro(result.get(i).getGiftType());
						bean.setBs_Icon(result.get(i).getFavored());
						//隐藏区域
						ImageView iv_imusic = (ImageView) findViewById(R.id.iv_imusic);
						// Takes the file name between the last "/" and the last ".": a thumbnail
						// URL ending in "/x/song1.jpg" gives "song1", so the cache path is
						// ALBUM_PATH + "song1.png".
						String string = (String) result.get(i).getThumbnailpic().subSequence(result.get(i).getThumbnailpic().lastIndexOf("/")+1, result.get(i).getThumbnailpic().lastIndexOf("."));
						
    	           		String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/gdct/gdct_pic/";
    	           		final String cachpath=ALBUM_PATH+string+".png";
    	           		Log.d("cachpath",cachpath);
    	           		
						asyncImageLoader = new AsyncImageLoader(thiscontext);
						// The tag must hold the thumbnail URL before loading starts, because the
						// callback finds the view by that URL. If a later item has re-tagged the
						// view, an earlier download finds nothing and is dropped.
						iv_imusic.setTag(result.get(i).getThumbnailpic());
						
			            final RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.rl_imusic);
			            Drawable cachedImage = asyncImageLoader.loadDrawable(result.get(i).getThumbnailpic(), cachpath,new AsyncImageLoader.ImageCallback() {
		                    @Override
		                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		                        ImageView imageViewByTag = (ImageView) linearLayout.findViewWithTag(imageUrl);
		                        if (imageViewByTag != null) {
		                     	   imageViewByTag.setImageDrawable(imageDrawable);
		                        }
		                      
		                    }
		                });
			            // Sets whatever loadDrawable returned, possibly null, until the callback
			            // supplies the downloaded image.
			            iv_imusic.setImageDrawable(cachedImage);
						
			            iv_imusic.setOnClickListener(new OnClickListener(){
			            	@Override
			        		public void onClick(View v) {
			            		
			            		// Passes the BuessBean built from this item, with an empty _id
			            		// extra.
			            		startActivity(new Intent(thiscontext, IMusicDetailActivity.class)
			            						.putExtra("MUSICKEY", bean)
			            					 	.putExtra("_id", "")
			            				);
			            		
			        		}
			           });
			            
				
						}else{
							// A "02" item without the flag becomes a plain music-list row, built
							// from the same fields as the image-area bean.
							BuessBean bean = new BuessBean();
							bean.setBs_Id(result.get(i).getGiftid());
							bean.setBs_Name(result.get(i).getGiftSortName());
							bean.setBs_Intro(result.get(i).getGiftType());
							bean.setBs_Icon(result.get(i).getFavored());
							musicbeans.add(bean);							
						}
					} else if ("03".equals(result.get(i).getGiftSort())) {
						
						// Same image-area handling as the music block above, but for reading: only
						// the item id is carried, and a tap opens the reading details screen.
						if("1".equals(result.get(i).getIsNeedIdConfirm())){
						BuessBean bean = new BuessBean();
						bean.setBs_Id(result.get(i).getGiftid());
						//隐藏区域
						ImageView iv_imusic = (ImageView) findViewById(R.id.iv_iread);
						String string = (String) result.get(i).getThumbnailpic().subSequence(result.get(i).getThumbnailpic().lastIndexOf("/")+1, result.get(i).getThumbnailpic().lastIndexOf("."));
						
    					String  ALBUM_PATH =Environment.getExternalStorageDirectory() + "/gdct/gdct_pic/";
    					final String cachpath = ALBUM_PATH+string+".png";
    					Log.d("substring",string);
						asyncImageLoader = new AsyncImageLoader(thiscontext);
						iv_imusic.setTag(result.get(i).getThumbnailpic());
						
			            final RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.rl_iread);
			            Drawable cachedImage = asyncImageLoader.loadDrawable(result.get(i).getThumbnailpic(), cachpath, new AsyncImageLoader.ImageCallback() {
		                    @Override
		                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		                        ImageView imageViewByTag = (ImageView) linearLayout.findViewWithTag(imageUrl);
		                        if (imageViewByTag != null) {
		                     	   imageViewByTag.setImageDrawable(imageDrawable);
		                        }
		                      
		                    }
		                });
			            iv_imusic.setImageDrawable(cachedImage);
						
			            iv_imusic.setOnClickListener(new OnClickListener(){
			            	@Override
			        		public void onClick(View v) {
			            		
			            		startActivity(new Intent(thiscontext, IreadDetailActivity.class).putExtra("_id",bean.getBs_Id()));
			            		
			        		}
			           });
			            
			            
						}else{
							// Unflagged "03" items go to the reading list unchanged, as
							// ConvertGridBean rather than BuessBean.
							ireadbeans.add(result.get(i));						
						} 					
					}
					if ("1".equals(result.get(i).getIsInShopCar())) {
						galleryBeans.add(result.get(i));
					}
				}

				/** 推荐 **/
				if (convertGalleryAdapter == null) {
					convertGalleryAdapter = new ConvertMainGalleryAdapter(
							thiscontext, galleryBeans);

				}
				detialGallery.setAdapter(convertGalleryAdapter);
				// Scrolls horizontally by the screen width stored in onCreate, and up by 20
				// pixels.
				findViewById(R.id.eh_scroll).scrollTo(
						ConvertMainActivity.phonewidth, -20);
				final RadioGroup group = (RadioGroup) findViewById(R.id.rg_gl);
				group.removeAllViews();
				// Adds one indicator radio button per gallery item, sized from the screen width: a
				// 440-pixel-wide screen gives buttons 20 wide and 22 tall.
				for (int i = 0; i < convertGalleryAdapter.getCount(); i++) {
					RadioButton button = new RadioButton(thiscontext);
					button.setButtonDrawable(R.drawable.convert_rb_gallery); // 设置按钮的样式
					group.addView(button, i, new ViewGroup.LayoutParams(
							getWindowManager().getDefaultDisplay().getWidth()
									/ 22, getWindowManager()
									.getDefaultDisplay().getWidth() / 20));
				}

				detialGallery.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// Each code is checked with its own if. "02" opens music details, "01"
						// starts ConvertAsyn to load the item before opening it, and "03" opens
						// reading details. Any other code only reaches the log call.
						if("02".equals(galleryBeans.get(position).getGiftSort())){
							BuessBean bean = new BuessBean();
							bean.setBs_Id(galleryBeans.get(position).getGiftid());
							bean.setBs_Name(galleryBeans.get(position).getGiftSortName());
							bean.setBs_Intro(galleryBeans.get(position).getGiftType());
							bean.setBs_Icon(galleryBeans.get(position).getFavored());
							startActivity(new Intent(thiscontext, IMusicDetailActivity.class).putExtra("MUSICKEY", bean).putExtra("_id", ""));
							
						}
					    if("01".equals(galleryBeans.get(position).getGiftSort())){
					    	
							ConvertAsyn asyn=new ConvertAsyn(galleryBeans.get(position).getGiftid());
							asyn.execute();
					 	}
					    if("03".equals(galleryBeans.get(position).getGiftSort())){
							startActivity(new Intent(thiscontext, IreadDetailActivity.class).putExtra("_id",galleryBeans.get(position).getGiftid()));
							
						}
					    Log.d("musicid",galleryBeans.get(position).getGiftid());
						}
				});

				detialGallery
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							// Keeps the indicator in step with the gallery by checking the radio
							// button at the selected position; this relies on the group having one
							// button per adapter item.
							public void onItemSelected(
									AdapterView<?> parent,
									View view,
									int position, long id) {
								((RadioButton) group.getChildAt(position))
										.setChecked(true);
							}

							public void onNothingSelected(
									AdapterView<?> parent) {
							}
						});

				/** list **/
				// 音乐
				ehListAdapter = new EhListAdapter(thiscontext, musicbeans);
				// 阅读
				ehListAdapter1 = new EhListAdapter1(thiscontext, ireadbeans);
				// Each list's adapter also acts as its item click listener, so row taps are
				// handled inside EhListAdapter and EhListAdapter1.
				eh_listviewmusic.setAdapter(ehListAdapter);
				eh_listviewmusic.setOnItemClickListener(ehListAdapter);
				eh_listviewread
						.setOnItemClickListener(ehListAdapter1);
				eh_listviewread.setAdapter(ehListAdapter1);
			}
			// Runs whether or not any items were bound.
			DialogManager.tryCloseDialog(dialog);
		}

		/**
		 * Fetches the full details of a single "01" item by its id, then opens the conversion
		 * screen with the first result.
		 */
		class ConvertAsyn extends
				AsyncTask<String, String, List<ConvertGridBean>> {

			private String giftid;

			public ConvertAsyn(String giftid) {
				this.giftid = giftid;
			}

			@Override
			protected List<ConvertGridBean> doInBackground(String... params) {
				// The id is the only value taken from the item; the other arguments are fixed
				// literals.
				return saveGdctApi.JfSearch(giftid,
						"", "", "", "0", "5", "");
			}

			protected void onPostExecute(List<ConvertGridBean> result) {
				// An empty result means nothing is available for this id, and a sold-out toast is
				// shown instead of opening the screen.
				if (result.size() > 0) {
					for(int i=0;i<result.get(0).getPictures().size();i++){
						// Each picture entry is read as a map, and its "path" value is logged.
						Log.d("asynpic", (String) ((HashMap) result.get(0).getPictures().get(i)).get("path"));
					}
					thiscontext.startActivity(new Intent(thiscontext,
							ConvertActivity.class).putExtra("data",
							result.get(0)));
				} else {
					Toast.makeText(
							thiscontext,
							"很抱歉，该商品已经售完！",
							Toast.LENGTH_SHORT).show();
				}
				DialogManager.tryCloseDialog(dialog);
			}

		}
	}
}
