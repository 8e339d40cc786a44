/*
 * Builds the 4G life screen: onCreate inflates the layout, wires tap handlers and starts two
 * background loads. Wz3GTyAsynTop fetches a top list whose icons fill the upper Gallery, and that
 * Gallery's click handler opens app details through the down/downlist pair the task fills.
 * Hallasyn fetches hall items, splits them by gift sort into music, reading and featured-gallery
 * groups, and binds the list views, the single cover images and a radio-button page indicator.
 * Taps on sort "01" gallery items go to ConvertAsyn. MyClickText routes the shortcut row to
 * category screens, tab screens or an external plugin.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.ComponentName;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenraren.activity.qualityapplications.Act_APPDetails;
import com.fenraren.activity.qualityapplications.Act_ClassificationDetails;
import com.fenraren.activity.qualityapplications.Act_QualityApplication;
import com.fenraren.activity.qualityapplications.Life4GMore;
import com.fenraren.adapter.ConvertMainGalleryAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.GdctApi;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.ConverGallery;

import java.util.ArrayList;
import java.util.List;

public class Life4G extends BaseActivity implements  View.OnClickListener{
	
	/**
	 * Holds this activity so that inner classes and async tasks can use it as a Context.
	 */
	private Context thiscontext=null;
	
	private ListView eh_listviewmusic=null;
	private ListView eh_listviewread=null;
	/**
	 * EhListAdapter2 and EhListAdapter3 are each set as both the adapter and the item click
	 * listener of their ListView, so each must implement AdapterView.OnItemClickListener.
	 */
	private EhListAdapter2 ehListAdapter=null;
	private EhListAdapter3 ehListAdapter1=null;
	
	private Gallery gallery;
	private ConverGallery detialGallery=null;
	private ConvertMainGalleryAdapter convertGalleryAdapter=null;
	
	private SaveGdctApi saveGdctApi=null;
	private AsyncImageLoader asyncImageLoader=null;
	/**
	 * Static, so any class can read the value, and it persists across instances; it is set only
	 * when the API host matches one of two known hosts.
	 */
	public static String picturepath=null;
	private SharedPreferences user;
	
	/**
	 * Maps a gallery position to an index in downlist; Wz3GTyAsynTop fills it as identity
	 * (down[i]=i), so position 2 reads downlist.get(2).
	 */
	private int[] down;
	private List<BuessBean> downlist;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.SetHeadtitle("4G生活");
		this.SetBodyConten(getLayoutInflater().inflate(R.layout.life4g, null));
		
		// Picks the download directory on the same host and port as the current API host; any
		// other host leaves picturepath unchanged.
		if("http://203.0.113.10:9029/MOService/api".equals(GdctApi.urlhost)){
			picturepath="http://203.0.113.10:9029/MOManager/download/market/";
		}else if("http://203.0.113.10:8080/MOService/api".equals(GdctApi.urlhost)){
			picturepath="http://203.0.113.10:8080/MOManager/download/market/";
		}
		
		
		 thiscontext=this;
		 saveGdctApi=new SaveGdctApi(thiscontext);
		 
		 eh_listviewmusic=(ListView) findViewById(R.id.eh_listviewmusic);
		 eh_listviewread=(ListView) findViewById(R.id.eh_listviewread);
		 gallery=(Gallery) findViewById(R.id.eh_gridcollect);
		 Wz3GTyAsynTop w3g=new Wz3GTyAsynTop();
		 w3g.execute();
		 
		 detialGallery=(ConverGallery)findViewById(R.id.gl_experience);
		 
		 // Hallasyn's onPostExecute uses detialGallery and the list views, which are all looked up
		 // before this task can deliver its result on the UI thread.
		 new Hallasyn().execute();
		 
		 findViewById(R.id.ll_music).setOnClickListener(this);
		 findViewById(R.id.ll_collect).setOnClickListener(this);
		 findViewById(R.id.ll_read).setOnClickListener(this);
		 
		 // Screen size is stored in static fields; Hallasyn later reads phonewidth to scroll
		 // eh_scroll.
		 ConvertMainActivity.phoneheight=getWindowManager().getDefaultDisplay().getHeight();
		 ConvertMainActivity.phonewidth=getWindowManager().getDefaultDisplay().getWidth();
		 
		 	// Writes false to icon_new_tydt each time this screen is created.
		 	SharedPreferences checkicon=getSharedPreferences("check_icon_new", MODE_PRIVATE);
			SharedPreferences.Editor veditor=checkicon.edit();
			veditor.putBoolean("icon_new_tydt", false);
			veditor.commit();
			
			
		   user=getSharedPreferences("user_info", MODE_PRIVATE);
		 // A missing paytype reads as "", so the collect section is hidden unless paytype is
		 // exactly "1".
		 if(!user.getString("paytype","").equals("1")){
		 (findViewById(R.id.eh_collectlinearlatout)).setVisibility(View.GONE);	 
		 }
		 
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		 
		        // down and downlist are only set when Wz3GTyAsynTop gets a non-null list, and
		        // until then the gallery has no adapter and so cannot be tapped.
		        int index=down[position];
				BuessBean buessbean=downlist.get(index);
			
				Intent intent=new Intent();
				intent.setClass(thiscontext, Act_APPDetails.class);
			
				// A null entry in downlist starts no activity.
				if(buessbean!=null){
				intent.putExtra("_id", buessbean.getBs_Id());
				intent.putExtra("_pid", buessbean.getBt_Id());
				intent.putExtra("title", buessbean.getBs_Name());
				intent.putExtra("intro", buessbean.getBs_Intro());
			    intent.putExtra("rating",buessbean.getStarlevel());
				intent.putExtra("sharemsg", buessbean.getSharemsg());
				intent.putExtra("downurl", buessbean.getDo_Url());
			    intent.putExtra("iconurl",buessbean.getBs_Icon());
			    intent.putExtra("detail",buessbean.getBs_Describe());
			    intent.putExtra("sendtype", buessbean.getBs_Type());
			    intent.putExtra("softlength", buessbean.getBs_MonthMoney());
			    intent.putExtra("version", buessbean.getVersion());
			    intent.putExtra("picAddrs",buessbean.getPicAddr());
			    intent.putExtra("language", buessbean.getLanguage());
			    intent.putExtra("accredit",buessbean.getAccredit());
			    intent.putExtra("appstatus",buessbean.getAppstatus());
			    // bustype carries the same Bs_Id value as _id.
			    intent.putExtra("bustype",buessbean.getBs_Id());
			    intent.putExtra("packageName",buessbean.getPackageName());
			    startActivity(intent);
			
				}
			}
		
		
		});
		 
		 initTops();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with TrackingHelper.stopActivity in onStop.
		TrackingHelper.startActivity(this, "4G生活");
	}

	

	private void initTops()
    {
    	// Each view gets its own MyClickText instance; the listener keeps no state and branches on
    	// the clicked view's id.
    	findViewById(R.id.tv_water).setOnClickListener(new MyClickText());
    	findViewById(R.id.tv_tv).setOnClickListener(new MyClickText());
    	findViewById(R.id.tv_traffic).setOnClickListener(new MyClickText());
    	findViewById(R.id.tv_lottery).setOnClickListener(new MyClickText());
    	findViewById(R.id.tv_video).setOnClickListener(new MyClickText());
    	findViewById(R.id.tv_music).setOnClickListener(new MyClickText());
    	findViewById(R.id.tv_read).setOnClickListener(new MyClickText());
    	findViewById(R.id.tv_more).setOnClickListener(new MyClickText());
    }
	
	
	

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	@Override
	public void onClick(View v) {
		 Intent intentw=new Intent();
		 switch(v.getId()){
		 case R.id.ll_music:
			 intentw.setClass(thiscontext, Act_MusicTab.class);
			  break;
		 case R.id.ll_collect:
			  intentw.setClass(thiscontext, Act_QualityApplication.class);
			 break;
		 case R.id.ll_read:
			 intentw.setClass(thiscontext, Act_IreadTab.class);
			 break; 
		  
		 }
		 startActivity(intentw);
	}
	
	/**
	 * Converts a size zll into a duration or count text chosen by op; unknown op values return
	 * "不能操作".
	 */
	private String getTime(float zll,int op){
		String minute = null;
		
		// (int)zll drops the fraction before scaling, so zll=2.7 gives kb=2048, and op 1 then
		// gives (2048/1024)*60=120, which formats as "2小时0分钟".
		float kb=(int)zll*1024;
		switch(op){
		case 1:
			minute=formatLongToTimeStr(((int)(kb/1024)*60));
			break;
		case 2:
			minute=formatLongToTimeStr((int)(kb/500));
			break;
		case 3:
			// Op 3 counts units of 3, so kb=2048 gives 682 followed by "条".
			minute=(int)kb/3+"条";
			break;
		case 4:
			minute=formatLongToTimeStr((int)(kb/1024));
		 break;
		case 5:
			minute=formatLongToTimeStr((int)(kb/500));
			break;
		case 6:
			minute=formatLongToTimeStr((int)(kb/3));
		  break;
		case 7:
			// Ops 7 and 8 count units of 2048, so kb=2048 gives 1 with the suffix "次" or "个".
			minute=(int)(kb/1024/2)+"次";
			break;
		case 8:
			minute=(int)(kb/1024/2)+"个";
			break;
		default:
			minute="不能操作";
		}
		 return minute;
	}
	
	/**
	 * Splits minutes into hours and minutes only above 60: 60 stays "60分钟", 61 becomes "1小时1分钟",
	 * and zero or negative values stay plain minutes.
	 */
	private  String formatLongToTimeStr(int strminute){
		    int hour=0;
		    int minute=0;
		    if(strminute>60){
		    hour=strminute/60;
		    minute=strminute%60;
		    }
		return hour==0?(strminute + "分钟"):(hour + "小时" + minute+ "分钟");	
		}
	
	
	/**
	 * Supplies one ImageView per URL to the top Gallery, using item positions as both item and id.
	 */
	public class ImageAdapter extends BaseAdapter {

	    private Context mContext;
		private String[] imageurl;
		private AsyncImageLoader asyncImageLoader;
	   
		public ImageAdapter(Context context,String[] url){
			this.mContext = context;
			this.imageurl = url;
			 asyncImageLoader=new AsyncImageLoader(context);
			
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
	    

	    /**
	     * Builds a new ImageView on every call without using convertView, so each image starts
	     * with the placeholder or the loader's result.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        final ImageView adimageview = new ImageView(mContext);
	      
          String strimageurl= imageurl[position];
	       //从网上获取图片并保存到本地
	       String ALBUM_PATH=Environment.getExternalStorageDirectory()+"/gdct/gdct_pic/";
			
			// The cache file name is everything from the last "/" of the URL onward, plus
			// ".pic.gdct"; a URL with no "/" makes substring throw
			// StringIndexOutOfBoundsException.
			String MyImage=strimageurl.substring(strimageurl.lastIndexOf("/"), strimageurl.length());
			String cachPicName=MyImage+".pic.gdct";

			String cachePicPath=ALBUM_PATH+cachPicName;
			
				 // The callback replaces the image when it delivers a non-null drawable, and the
				 // cast assumes that drawable is a BitmapDrawable.
				 Drawable ic =	asyncImageLoader.loadDrawable(strimageurl,cachePicPath,new AsyncImageLoader.ImageCallback() {
		              public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		                  if (imageDrawable != null) {
		                	  BitmapDrawable bd = (BitmapDrawable) imageDrawable;
		                	  Bitmap bitmap = bd.getBitmap();
		                	  adimageview.setImageBitmap(bitmap);
		                  }
		              }
		          });
				 
				 // A null return shows the loading placeholder, and a non-null one is shown at
				 // once.
				 if(ic==null){
					 adimageview.setImageResource(R.drawable.wz3g_loading); 
				 }else{
					 BitmapDrawable bd = (BitmapDrawable) ic;
	             	 Bitmap bitmap = bd.getBitmap();
	             	 adimageview.setImageBitmap(bitmap);
					 
				 }
			 
		        adimageview.setAdjustViewBounds(true);
		         adimageview.setScaleType(ImageView.ScaleType.FIT_XY);
		        
	        return adimageview;
	    }

		
	}
	

	
	/**
	 * Loads the top list with a SaveGdctApi of its own and feeds the upper Gallery.
	 */
	class Wz3GTyAsynTop extends AsyncTask<String, String, List<BuessBean>> {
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
				 // downlist is reset to an empty list first, so a null result leaves downlist
				 // empty and down unchanged.
				 downlist=new ArrayList<BuessBean>();
				
				if(buessbeanlist!=null){
				  down=new int[buessbeanlist.size()];
				  downlist=buessbeanlist;
				  String[] imgURL=new String[buessbeanlist.size()];
				  for(int i=0;i<buessbeanlist.size();i++){
					  down[i]=i;
					  BuessBean bean=buessbeanlist.get(i);
					  imgURL[i]=bean.getTopicon();
				  }
				
				// The icon array has the same order as downlist, so a gallery position equals its
				// downlist index.
				gallery.setAdapter(new ImageAdapter(thiscontext,imgURL));
				gallery.setSelection(0);
			    gallery.setBackgroundColor(Color.parseColor("#ffffffff"));
				
				}
			}
		 
	}
	
	
	
	 /**
	  * Shows a progress dialog, loads hall items in the background, and builds every
	  * Hallasyn-driven part of the screen from them.
	  */
	 class Hallasyn extends AsyncTask<String, String, List<ConvertGridBean>>{

		private ProgressDialog dialog=null;
		
		@Override
		protected List<ConvertGridBean> doInBackground(String... params) {
			 return saveGdctApi.hall();
		}

		@Override
		protected void onPreExecute() {
			dialog =new ProgressDialog(thiscontext);
			dialog.setMessage("正在加载数据，请稍候....");
			dialog.show();
		}

		@Override
		protected void onPostExecute(final List<ConvertGridBean> result) {
		
	     // Expects a non-null list, because size() is called on it directly; the reading views
	     // become visible only when at least one item came back.
	     if(result.size()>0){
	    	 findViewById(R.id.ll_read).setVisibility(View.VISIBLE);
	    	 findViewById(R.id.rl_iread).setVisibility(View.VISIBLE);
	    	 final List<ConvertGridBean> collectbeans=new ArrayList<ConvertGridBean>();
	    	 final List<ConvertGridBean> ireadbeans=new ArrayList<ConvertGridBean>();
	    	 final List<BuessBean> musicbeans=new ArrayList<BuessBean>();
	    	 final List<ConvertGridBean> galleryBeans=new ArrayList<ConvertGridBean>();
	    	
	    	 for(int i=0;i<result.size();i++){
	    		  // Sort "01" goes to collectbeans, "02" is music and "03" is reading; other sorts
	    		  // are only considered for the gallery.
	    		  if("01".equals(result.get(i).getGiftSort())){
	    				 collectbeans.add(result.get(i));
	    		  }else if("02".equals(result.get(i).getGiftSort())){//音乐
	    			  // An item with IsNeedIdConfirm "1" is bound to the single featured music
	    			  // image rather than added to the music list.
	    			  if("1".equals(result.get(i).getIsNeedIdConfirm())){//单首
	    				 
	    				  BuessBean bean=new BuessBean();
	    				  bean.setBs_Id(result.get(i).getGiftid());
	    				  bean.setBs_Name(result.get(i).getGiftSortName());
		    			  bean.setBs_Intro(result.get(i).getGiftType());
						  bean.setBs_Icon(result.get(i).getFavored());
						  
						  final ImageView iv_imusic=(ImageView)findViewById(R.id.iv_imusic);
						  // Takes the text between the last "/" and the last "." of the thumbnail
						  // URL, so ".../img/cover.jpg" becomes "cover" and is cached as
						  // gdct_pic/cover.png.
						  String string=(String) result.get(i).getThumbnailpic().subSequence(result.get(i).getThumbnailpic().lastIndexOf("/")+1, result.get(i).getThumbnailpic().lastIndexOf("."));
						  String path=Environment.getExternalStorageDirectory()+"/gdct/gdct_pic/"+string+".png";
									 
						  		Log.d("cachpath", path);
						        asyncImageLoader=new AsyncImageLoader(thiscontext);
						         
						        // The tag holds the thumbnail URL, so the callback below updates
						        // the image only if a view in rl_imusic is still tagged with that
						        // URL.
						        iv_imusic.setTag(result.get(i).getThumbnailpic());
						       final RelativeLayout linearLayout=(RelativeLayout) findViewById(R.id.rl_imusic);
						         
						        Drawable ic = asyncImageLoader.loadDrawable(result.get(i).getThumbnailpic(),path,new AsyncImageLoader.ImageCallback() {
						    	         		
							             public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							                 ImageView imageViewByTag = (ImageView) linearLayout.findViewWithTag(imageUrl);
							                 if (imageViewByTag != null) {
							                       imageViewByTag.setImageDrawable(imageDrawable);
							                 }
							             }
							         });
							        // Shows whatever loadDrawable returned at once, which may be
							        // null until the callback sets the image.
							        iv_imusic.setImageDrawable(ic);
						        //给单首音乐点击进入
						        iv_imusic.setOnClickListener(new View.OnClickListener(){

									@Override
									public void onClick(View v) {
										startActivity(new Intent(thiscontext, IMusicDetailActivity.class)
								    	 .putExtra("MUSICKEY", bean).putExtra("_id", ""));
									}
						        	
						        });
	    				  
	    			  }else{
	    				  BuessBean bean=new BuessBean();
	    				  bean.setBs_Id(result.get(i).getGiftid());
	    				  bean.setBs_Name(result.get(i).getGiftSortName());
		    			  bean.setBs_Intro(result.get(i).getGiftType());
						  bean.setBs_Icon(result.get(i).getFavored());
						  musicbeans.add(bean);
	    			  }
	    				
	    		  }else if("03".equals(result.get(i).getGiftSort())){//电子书
	    			  if("1".equals(result.get(i).getIsNeedIdConfirm())){//单本
	    				 BuessBean bean=new BuessBean();
	    				  bean.setBs_Id(result.get(i).getGiftid());
	    				   // Mirrors the music branch for the single featured book, using iv_iread
	    				   // inside rl_iread.
	    				   final ImageView iv_imusic=(ImageView)findViewById(R.id.iv_iread);
							  String string=(String) result.get(i).getThumbnailpic().subSequence(result.get(i).getThumbnailpic().lastIndexOf("/")+1, result.get(i).getThumbnailpic().lastIndexOf("."));
							  String path=Environment.getExternalStorageDirectory()+"/gdct/gdct_pic/"+string+".png";
										 Log.d("substring", string);
							        asyncImageLoader=new AsyncImageLoader(thiscontext);
							         
							        iv_imusic.setTag(result.get(i).getThumbnailpic());
							       final RelativeLayout linearLayout=(RelativeLayout) findViewById(R.id.rl_iread);
							         
							        Drawable ic = asyncImageLoader.loadDrawable(result.get(i).getThumbnailpic(),path,new AsyncImageLoader.ImageCallback() {
							    	         		
								             public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								                 ImageView imageViewByTag = (ImageView) linearLayout.findViewWithTag(imageUrl);
								                 if (imageViewByTag != null) {
								                       imageViewByTag.setImageDrawable(imageDrawable);
								                 }
								             }
								         });
								        iv_imusic.setImageDrawable(ic);
						        //给单本电子书点击进入
						        iv_imusic.setOnClickListener(new View.OnClickListener(){

									@Override
									public void onClick(View v) {
										startActivity(new Intent(thiscontext, IreadDetailActivity.class)
								    	 .putExtra("_id", bean.getBs_Id()));
									}
						        	
						        });
	    			  }else{
	    				  ireadbeans.add(result.get(i));
	    			  }
	    		  }
	    		  
	    		 // Independent of sort, any item flagged IsInShopCar "1" is also added to the
	    		 // featured gallery.
	    		 if("1".equals(result.get(i).getIsInShopCar())){
	    			galleryBeans.add(result.get(i));
	    		 }
	    	 
	     }
	     
	     // The adapter is built only on the first load; any later run reuses it with the first
	     // run's list.
	     if(convertGalleryAdapter==null){
	    	 convertGalleryAdapter=new ConvertMainGalleryAdapter(thiscontext,galleryBeans);
	     }
			
		 detialGallery.setAdapter(convertGalleryAdapter);
		 // phonewidth was set in onCreate, which finishes before this UI-thread callback runs.
		 findViewById(R.id.eh_scroll).scrollTo(ConvertMainActivity.phonewidth,-20); 
		 final RadioGroup group = (RadioGroup)findViewById(R.id.rg_gl);
	     // Rebuilds the page indicator with one radio button per gallery item, each sized from the
	     // screen width; a 480-pixel width gives 21 by 24.
	     group.removeAllViews();
	     
	     for(int i = 0; i < convertGalleryAdapter.getCount(); i++){ 
		  
			  RadioButton radioButton = new RadioButton(thiscontext); 
			  radioButton.setButtonDrawable(R.drawable.convert_rb_gallery); 
		      
		        group.addView(radioButton, i, new ViewGroup.LayoutParams(getWindowManager().getDefaultDisplay().getWidth()/22,getWindowManager().getDefaultDisplay().getWidth()/20));
			 } 
	     
	     detialGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					
					// Sort "02" opens music detail with a bean built from the item, "01" looks the
					// item up through ConvertAsyn, and "03" opens reading detail; any other sort
					// is only logged.
					if("02".equals(galleryBeans.get(position).getGiftSort())){
		    				BuessBean bean=new BuessBean();
		    				bean.setBs_Id(galleryBeans.get(position).getGiftid());
		    				bean.setBs_Name(galleryBeans.get(position).getGiftSortName());
		    				bean.setBs_Intro(galleryBeans.get(position).getGiftType());
		    				bean.setBs_Icon(galleryBeans.get(position).getFavored());
		    				startActivity(new Intent(thiscontext, IMusicDetailActivity.class)
					    	 .putExtra("MUSICKEY", bean).putExtra("_id", ""));
	    				 }
					  
	    				 if("01".equals(galleryBeans.get(position).getGiftSort())){
	    					 new ConvertAsyn(galleryBeans.get(position).getGiftid()).execute();
	    				 }  
	    				
	    				 if("03".equals(galleryBeans.get(position).getGiftSort())){
	    					 startActivity(new Intent(thiscontext, IreadDetailActivity.class)
					    	 .putExtra("_id", galleryBeans.get(position).getGiftid()));
	    				 }
	    				 
	    				 Log.d("musicid",galleryBeans.get(position).getGiftid());
					
				}
			});
	     	 
	     
	     detialGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
			 public void onItemSelected(AdapterView<?> parent,View view, int position, long id) { 
				
				// Each indicator button has the same index as its gallery item, so selecting item
				// 3 checks radio button 3.
				RadioButton radioButton = (RadioButton)group.getChildAt(position); 
				radioButton.setChecked(true);
				
			}
			 
			 public void onNothingSelected(AdapterView<?> parent) { 
			 
			 } 
		});
	    
	     ehListAdapter=new EhListAdapter2(thiscontext,musicbeans);
	     ehListAdapter1=new EhListAdapter3(thiscontext,ireadbeans);
	     eh_listviewmusic.setAdapter(ehListAdapter);
	     eh_listviewmusic.setOnItemClickListener(ehListAdapter);
	     eh_listviewread.setOnItemClickListener(ehListAdapter1);
	     eh_listviewread.setAdapter(ehListAdapter1);
	     

     }
		
		// The dialog is closed whether or not any items came back.
		DialogManager.tryCloseDialog(dialog);
	}
		
	  /**
	   * Nested inside Hallasyn, so it can reach that task's dialog field; it looks up one gift by
	   * id and opens its exchange screen.
	   */
	  class ConvertAsyn extends AsyncTask<String, String, List<ConvertGridBean>>

	  {
		  private String giftid;
		  public ConvertAsyn(String giftid) {
			this.giftid=giftid;
		  }
			protected List<ConvertGridBean> doInBackground(String... params) {
				// The gift id is the only varying argument; the other arguments are fixed for
				// every lookup.
				return saveGdctApi.JfSearch(giftid, "", "", "", "0", "5", "");
			}
			
		@Override
		  protected void onPostExecute(List<ConvertGridBean> result) {
			  // A non-empty result opens ConvertActivity with its first element; an empty one
			  // shows the sold-out toast.
			  if(result.size()>0){
					for(int i=0;i<result.get(0).getPictures().size();i++){
						Log.d("asynpic", result.get(0).getPictures().get(i).get("path"));
					}
					thiscontext.startActivity(new Intent(thiscontext, ConvertActivity.class)
							.putExtra("data", result.get(0)));
					}else{
						Toast.makeText(thiscontext, "很抱歉，该商品已经售完！", Toast.LENGTH_SHORT).show();
					}
			  DialogManager.tryCloseDialog(dialog);
		  }
	  
	  }
	 }
	    class MyClickText implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.tv_more:
					startActivity(new Intent(thiscontext, Life4GMore.class));
					break;
				case R.id.tv_water:
				{
					PackageInfo packInfo = null;
					String packname = "com.liuliangjiayouzhan.plugin";
					try {
						// getPackageInfo throws NameNotFoundException when the plugin is not
						// installed, which leaves packInfo null and selects the download prompt.
						packInfo = getPackageManager().getPackageInfo(packname, 0);
					} catch (PackageManager.NameNotFoundException e) {
						packInfo = null;
						e.printStackTrace();
						TrackingHelper.trkExceptionInfo("onClick",e);
					}
					
					if (packInfo != null) {//打开插件
						
						try {
							// The plugin is launched only when CommonUtil.isLoginAndGoNew returns
							// true; otherwise this tap starts nothing here.
							boolean isLoginAndGoNew=CommonUtil.isLoginAndGoNew(thiscontext);
							if (isLoginAndGoNew) {//已登录
								Intent intent = new Intent();
								// An explicit component targets the plugin's start activity
								// directly, and the user number (or "" if it is absent) is passed
								// as user_id.
								intent.setComponent(new ComponentName("com.liuliangjiayouzhan.plugin",
								"com.liuliangjiayouzhan.plugin.StartActivity"));
								String user_id = thiscontext.getSharedPreferences("user_info", Context.MODE_PRIVATE)
										.getString("userNumber", "");
								intent.putExtra("user_id", user_id);
								thiscontext.startActivity(intent);
							}
						} catch (Exception e) {
							TrackingHelper.trkExceptionInfo("onClick",e);
						}
					} else {//下载插件
						Intent intent = new Intent();
						intent.putExtra("desc",
								"你还没有下载赚流量插件，是否现在下载安装？");
						// UpdateDialog receives the prompt text, a download page on the configured
						// web host, and tag "2".
						intent.putExtra("url", getString(R.string.web_host) + "/EsurfingMall/newdiscount/trafficstation.jsp");//下载链接
						intent.putExtra("tag", "2");
						intent.setClass(thiscontext, UpdateDialog.class);
						startActivity(intent);
					}
					break;
				}
				case R.id.tv_tv://电视
					// Category screens are opened with a numeric ID and a display name; tv,
					// traffic, lottery and video use IDs 20, 21, 22 and 5.
					startActivity(new Intent(thiscontext, Act_ClassificationDetails.class)
					 .putExtra("ID", 20).putExtra("NAME", "有线电视"));
					break;
				case R.id.tv_traffic:
				    startActivity(new Intent(thiscontext, Act_ClassificationDetails.class)
								 .putExtra("ID", 21).putExtra("NAME", "交通罚款"));

					break;
				case R.id.tv_lottery://彩票
					
					startActivity(new Intent(thiscontext, Act_ClassificationDetails.class)
					 .putExtra("ID", 22).putExtra("NAME", "彩票"));
					
					break;
				case R.id.tv_video://在线视频
					
					startActivity(new Intent(thiscontext, Act_ClassificationDetails.class)
					 .putExtra("ID", 5).putExtra("NAME", "在线视频"));
					
					break;
				case R.id.tv_music://音乐
					startActivity(new Intent(thiscontext, Act_MusicTab.class));
					break;
				case R.id.tv_read://阅读
					startActivity(new Intent(thiscontext,Act_IreadTab.class));
					break;
				 
				// Unhandled ids do nothing.
				default:
				    break;
				
				}
			}
	    	
	    }

}
