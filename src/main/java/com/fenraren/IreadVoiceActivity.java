/*
 * Plays one chapter of audio at a time and lets the user move through a fetched chapter list.
 * onCreate reads the ids from the intent, inflates two pager pages and starts IreadListAsyn. When
 * the list arrives, IreadListAsyn picks a chapter id (fid) and starts IreadModelAsyn.
 * IreadModelAsyn loads that chapter into the shared sax/model fields, then either offers a paid
 * purchase or builds the audio URL and plays it. The previous and next buttons, list taps and
 * playback completion all start IreadModelAsyn again with a new id. The current play time is
 * written to the read log through dao when the screen stops or a non-volume key is pressed.
 */
package com.fenraren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.adapter.Huodong_Detail_Adapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.IsReadBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.GvMainDao;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.IsReadVoice;
import com.fenraren.util.IsReadVoiceList;
import com.fenraren.util.ParserXML;
import com.fenraren.util.Player;
import com.fenraren.util.TrackingHelper;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;

public class IreadVoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
	private ImageButton btnplay;
	private ImageButton btnnext;
	private ImageButton btnup;
	private String strid;
	private String strtitle;
	private ListView mListView;
	private IsReadVoice sax;
	private TextView tvsum;
	private TextView tvplay;
	private String strplaytime;
	private View mProgressIndicator;
	private ListAdapter listadapter;
	/**
	 * Two pager pages: index 0 holds the cover and title, index 1 holds the chapter list and its
	 * loading indicator. They are inflated in onCreate before any task writes into them.
	 */
	private View[] ViewList = new View[2];
	private Context thiscontext;
	private SeekBar skbProgress;
	private ProgressDialog dialog;
	private IsReadBean model;
	private Player player;
	/**
	 * Passed unchanged to player.pause on the next play-button tap, then flipped. onPause sets it
	 * to true, so the first tap after a pause calls pause(true).
	 */
	private boolean ispaly = false;
	/**
	 * Stays true until the first IreadModelAsyn result, so showData builds the pager and its dots
	 * only once.
	 */
	private boolean istrue = true;
	private int curPage = 0;
	/**
	 * Id of the chapter last requested. It comes from the _fid extra, the first list entry, a list
	 * tap, a previous/next id or completion, and it is stored as the last read-log field.
	 */
	private String fid = null;
	/**
	 * Whether dao already has a read-log row for strid. It is computed once in onCreate and makes
	 * addReadLog choose between update and insert.
	 */
	private boolean isexists;
	private GvMainDao dao;
	private TelListener telListener;
	@Override
	public void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this,"爱阅读");
		Log.i("zwf", "Read:onResume");
	}
        @Override
	public void onStop() {
		Log.i("zwf", "Read:onStop");
		super.onStop();
		TrackingHelper.configureAppMeasurement(IreadVoiceActivity.this) ;
		// A null model means no chapter has loaded yet, so no progress is logged.
		if (model != null) {
			addReadLog(strid, strtitle, player.playtime() + "",model.getCover(),fid);
		}
		try {
			player.stop();
		} catch (Exception ex) {
			TrackingHelper.trkExceptionInfo("onStop",ex);
		}
	}
        @Override
	public void onDestroy() {
		Log.i("zwf", "Read:onDestroy");
		// Stops call-state callbacks that were registered in onCreate from reaching a destroyed
		// activity.
		if (telListener != null) {
			TelephonyManager telephonyMangager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephonyMangager.listen(telListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("爱阅读");
    	Log.i("zwf", "Read:onCreate");
    	SetBodyConten(getLayoutInflater().inflate(R.layout.ireadvoice, null));
		thiscontext = this;
		dao=new GvMainDao(thiscontext);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("_id") != null) {
				strid = bundle.getString("_id");
			}
			if (bundle.getString("_title") != null) {
				strtitle = bundle.getString("_title");
			}
			if (bundle.getString("_fid") != null) {
				fid = bundle.getString("_fid");
			}
			// Used only when extras exist. A missing playtime becomes "0" and is handed to Player
			// at construction.
			if (bundle.getString("_playtime") != null) {
				strplaytime = bundle.getString("_playtime");
			} else {
				strplaytime = "0";
			}
			isexists = dao.Exists(strid);
			Log.d("TESTID", isexists + "");
		}
		ViewList[0] = LayoutInflater.from(this).inflate(R.layout.ireadbodya, null);
		ViewList[1] = LayoutInflater.from(this).inflate(R.layout.ireadbodyb, null);
		this.mProgressIndicator = ViewList[1].findViewById(R.id.fullscreen_loading_indicator);
		mListView = (ListView) ViewList[1].findViewById(android.R.id.list);
		// The scrollbar method is looked up by name. If it cannot be found or invoked, the
		// exception is tracked and the list keeps its default scrollbar.
		try {
            Method mth = mListView.getClass().getMethod("setScrollbarFadingEnabled", boolean.class);
            mth.invoke(mListView, true);
        } catch (Exception ex) {
        	TrackingHelper.trkExceptionInfo("onCreate",ex);
        }
		mListView.setOnItemClickListener(this);
		// The list's onPostExecute runs on the main thread only after onCreate returns, so player
		// and the buttons below exist by the time it starts a chapter load.
		new IreadListAsyn().execute(new String[] { strid });
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		btnplay = (ImageButton) findViewById(R.id.btnplay);
		btnplay.setOnClickListener(new ClickEvent());
		btnup = (ImageButton) findViewById(R.id.btnup);
		btnup.setOnClickListener(new ClickEvent());
		btnnext = (ImageButton) findViewById(R.id.btnnext);
		btnnext.setOnClickListener(new ClickEvent());
		tvsum = (TextView) findViewById(R.id.tvsum);
		tvplay = (TextView) findViewById(R.id.tvplay);
		player = new Player(skbProgress, tvsum, tvplay, strplaytime);
		// Auto-advances to the id in model.getAuthor(), the same id btnnext uses. "0" marks the
		// last chapter and stops the chain.
		player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				try {
					if (model != null &&!model.getAuthor().equals("0")) {
						fid = model.getAuthor();
						new IreadModelAsyn()
								.execute(new String[] { model.getAuthor() });
					}
				} catch (Exception ex) {
					TrackingHelper.trkExceptionInfo("onCompletion",ex);
				}
			}
		});
		TelephonyManager telephonyMangager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telListener = new TelListener();
		telephonyMangager.listen(telListener,PhoneStateListener.LISTEN_CALL_STATE);
	}
	private final class TelListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			try {
				// Ringing pauses with false and returning to idle calls pause(true). Other states,
				// such as off-hook, leave playback unchanged.
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					player.pause(false);
				} else if (state == TelephonyManager.CALL_STATE_IDLE) {
					player.pause(true);
				}
			} catch (Exception ex) {
				TrackingHelper.trkExceptionInfo("onCallStateChanged",ex);
			}
		}
	}

	private void addReadLog(String id,String title,String playtime,String imgurl,String playurl) {
		// isexists is read as set in onCreate, so every call for the same screen takes the same
		// branch.
		if(isexists){
			dao.updateReadlog(id,title ,playtime ,imgurl,playurl);
		}else{
			dao.insertReadLog(id,title ,playtime ,imgurl,playurl);
		}
	}
        @Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key except volume and menu, for example back, saves progress and stops playback
		// before the default handling. A failure here is tracked, and the key still reaches super.
		if (!(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_MENU)) {
			try {
				addReadLog(strid, strtitle, player.playtime() + "",model.getCover(),fid);
				player.stop();
			} catch (Exception ex) {
				TrackingHelper.trkExceptionInfo("onKeyDown",ex);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
        @Override
	public void onPause(){
		super.onPause();
		Log.i("zwf", "Read:onPause");
		// Leaves the button showing the play icon; the next tap sends pause(true).
		ispaly=true;
		player.pause(false);
		btnplay.setImageResource(R.drawable.iread_btn_play_false);
	}
	/**
	 * Builds the pager from both pages, adds one dot per page to group, then syncs the dots. It is
	 * called only from the first IreadModelAsyn result.
	 */
	private void showData() {
		Huodong_Detail_Adapter adapter = new Huodong_Detail_Adapter(ViewList);
		ViewPager list = (ViewPager) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnPageChangeListener(this);
		list.setCurrentItem(curPage);

		group = (RadioGroup) this.findViewById(R.id.group);
		int size = getResources().getDimensionPixelSize(R.dimen.iread_detail_dote);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
		for (int i = 0; i < ViewList.length	; i++) {
			// With more than one page, each page gets a dot at its own index. With a single page,
			// the dot row is hidden instead.
			if(ViewList.length > 1){
				group.addView(getRadioButton(), i, params);
			}else{
				group.setVisibility(View.GONE);
			}
		}
		// group must be filled before this call, because onPageSelected checks its children.
		this.onPageSelected(curPage);
		
	}
	private RadioButton getRadioButton() {
		RadioButton btn = new RadioButton(this);
		// Not focusable, so the dots act only as page indicators.
		btn.setButtonDrawable(R.drawable.iread_group_bg);
		btn.setFocusable(false);
		btn.setFocusableInTouchMode(false);
		return btn;
	}

	private RadioGroup group;

	class ClickEvent implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnplay:
					player.pause(ispaly);
					if (ispaly) {
						ispaly = false;
						btnplay.setImageResource(R.drawable.iread_btn_play_true);
					} else {
						ispaly = true;
						btnplay.setImageResource(R.drawable.iread_btn_play_false);
					}
					Log.i("zwf", "player="+player+",ispaly="+ispaly);
					break;
					// getClassName() holds the previous chapter's id, and "0" means there is none.
					case R.id.btnup:
						if(model!=null){
							if (model.getClassName().equals("0")) {
								Toast.makeText(thiscontext,"没有上一章了!", Toast.LENGTH_LONG).show();
							} else {
								new IreadModelAsyn().execute(new String[] {model.getClassName()});
								fid = model.getClassName();
							}
						}
						break;
					case R.id.btndown:
						if(model!=null){
							if (model.getClassName().equals("0")) {
								Toast.makeText(thiscontext, "没有上一章了!", Toast.LENGTH_LONG).show();
							} else {
								new IreadModelAsyn().execute(new String[] { model.getClassName() });
								fid = model.getClassName();
							}
						}
						break;
					// getAuthor() holds the next chapter's id, and "0" means there is none.
					case R.id.btnnext:
						if (model != null) {
							if (model.getAuthor().equals("0")) {
								Toast.makeText(thiscontext, "没有下一章了!",Toast.LENGTH_LONG).show();
							} else {
								new IreadModelAsyn().execute(new String[] { model.getAuthor() });
								fid = model.getAuthor();
							}
						}
						break;
			}
		}
	}

	/**
	 * Fetches the chapter-list XML for the given id and parses it with IsReadVoiceList. Any
	 * exception is tracked and yields null.
	 */
	class IreadListAsyn extends AsyncTask<String, String, List<BuessBean>> {

		protected List<BuessBean> doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
			IsReadVoiceList saxlist = new IsReadVoiceList();
			try {
				// An empty strid skips the request and returns whatever the unparsed saxlist
				// holds.
				if (!strid.equals("")) {
					String xml = sagegdapi.getIdVoiceList(params[0]);
					ParserXML.parser(saxlist, xml);
				}
			} catch (Exception ex) {
				TrackingHelper.trkExceptionInfo("doInBackground",ex);
				return null;
			}
			return saxlist.getUserList();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<BuessBean> buessbeanlist) {
			// Hidden even when the fetch fails or the list is empty; in that case no chapter is
			// loaded.
			mProgressIndicator.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			if (buessbeanlist != null && buessbeanlist.size() > 0) {
				listadapter = new ListAdapter(thiscontext, buessbeanlist);
				mListView.setAdapter(listadapter);
				// A _fid from the intent wins. Otherwise the first entry is used: for a list [A,
				// B] with no _fid, fid becomes A's id.
				if(fid == null){
					fid = buessbeanlist.get(0).getBs_Id();
				}
				new IreadModelAsyn().execute(new String[] { fid });
			}
		}

	}

	/**
	 * Loads one chapter by id. The result travels through the shared sax field rather than the
	 * return value, which is always null. doInBackground writes sax on a worker thread and
	 * onPostExecute reads it on the main thread.
	 */
	class IreadModelAsyn extends	AsyncTask<String, String, List<BuessBean>> {

		@Override
		protected List<BuessBean> doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
			try {
				if (!strid.equals("")) {
					String xml = sagegdapi.getIdVoice(params[0]);
					sax = new IsReadVoice();
					ParserXML.parser(sax, xml);
				}
			} catch (Exception ex) {
				// Clearing sax makes onPostExecute see a null model instead of the previous
				// chapter's.
				sax = null;
				TrackingHelper.trkExceptionInfo("doInBackground",ex);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Stored in the shared dialog field, which BuyBllAsyn also overwrites. The dialog can
			// be cancelled by the user.
			dialog = ProgressDialog.show(thiscontext, "","正在努力为你加载，请稍等 …", true, true);
		}

		@Override
		protected void onPostExecute(List<BuessBean> buessbeanlist) {
			try {
				DialogManager.tryCloseDialog(dialog);
				model = sax != null ? sax.getModel() : null;
				if(model != null){
					TextView tabtitle = (TextView) ViewList[0].findViewById(R.id.title);
					tabtitle.setText(model.getTitle());
					loadLogo(model.getCover());
					// getFree() "0" marks a paid chapter. The price from getListenPrice() is
					// divided by 100 for display, so "250" shows 2.5.
					if (model.getFree().equals("0")) {
						final AlertDialog alertDialog = new AlertDialog.Builder(IreadVoiceActivity.this).create();   
				        alertDialog.show();   
				        Window window = alertDialog.getWindow();   
				        window.setContentView(R.layout.dialog);   
				        TextView tv_tip = (TextView)window.findViewById(R.id.tv_tip);   //提示
				        TextView tv_content = (TextView)window.findViewById(R.id.tv_content);  //内容
				        TextView tv_ok = (TextView)window.findViewById(R.id.tv_ok);  //确定
				        TextView tv_cancel = (TextView)window.findViewById(R.id.tv_cancel);  //取消
				        
				        tv_tip.setText("温馨提示"); 
				        tv_content.setText("继续收听需要支付"+Double.parseDouble(model.getListenPrice())/100+"元,确认订购?");
				        tv_ok.setOnClickListener(new  View.OnClickListener() {   
				            public void onClick(View v) {  
				            	// Confirming starts the purchase for strid and, in parallel, a
				            	// background thread that sends a type "2" log with the price and
				            	// title.
				            	new BuyBllAsyn().execute(new String[] {strid });
								new Thread(new Runnable() {
									public void run() {
										try {
											SaveGdctApi gdctapi = new SaveGdctApi(thiscontext);
											gdctapi.AddLog("2", model.getListenPrice(),model.getTitle(), "爱阅读");
										} catch (Exception ex) {
											TrackingHelper.trkExceptionInfo("run",ex);
										}
									}
								}).start();
				            	DialogManager.tryCloseDialog(alertDialog);
				            }   
				        }); 
				        tv_cancel.setOnClickListener(new View.OnClickListener() {   
				            public void onClick(View v) {   
				            	DialogManager.tryCloseDialog(alertDialog);
				            }   
				        });
					} else {
						try{
						String[] strurl=model.getBrief().split("/");
						StringBuilder strSb=new StringBuilder();
						strSb.append(strurl[0]+"//");
						if(strurl.length>0){
							for(int i=1; i<strurl.length;i++){
								Log.d("IREADURL",strurl[i]);
								if(URLEncoder.encode(strurl[i]).trim()!=null){
								strSb.append(URLEncoder.encode(strurl[i]));
								}
								// No slash follows i == 1, because that segment is the empty one
								// between the two slashes after the scheme.
								if(i!=1 && strurl[i]!=null ){
									strSb.append("/");
								}
							}
						}
						// Cuts at the last "/" to drop the trailing slash the loop leaves behind.
						player.playUrl(strSb.toString().substring(0,strSb.toString().lastIndexOf("/")));
						}catch(Exception ex){
							TrackingHelper.trkExceptionInfo("onPostExecute",ex);
						}
					}
						
					}
				if(istrue){
					showData();
				}
				istrue=false;
			} catch (Exception ex) {
				TrackingHelper.trkExceptionInfo("onPostExecute",ex);
			}
		}
	}
		
	/**
	 * Sends the purchase request for the given id and shows the returned string in DialogWarning.
	 */
	class BuyBllAsyn extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
			return sagegdapi.getBillBuy(params[0]);
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(thiscontext, "", "处理中，请稍等 …", true, true);
		}

		@Override
		protected void onPostExecute(String str) {
			DialogManager.tryCloseDialog(dialog);
			Intent intent = new Intent();
			intent.putExtra("warningtitle", "温馨提示");
			intent.putExtra("warningdesc", str);
			intent.setClass(thiscontext, DialogWarning.class);
			startActivity(intent);
		}
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			try {
				// Converts the bar position to milliseconds: a 200000 ms track at progress 50 of
				// max 100 gives 100000. It runs on every change, but seeking happens only on
				// release.
				this.progress = player.mediaPlayer.getDuration()* progress / seekBar.getMax();
			} catch (Exception ex) {
				TrackingHelper.trkExceptionInfo("onProgressChanged",ex);
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			try {
				// Seeks only when the user lets go of the bar, using the last computed position.
				player.mediaPlayer.seekTo(progress);
			} catch (Exception ex) {
				TrackingHelper.trkExceptionInfo("onStopTrackingTouch",ex);
			}
		}
	}

	private void loadLogo(String path) {
		ImageView img = (ImageView) ViewList[0].findViewById(R.id.imgview);
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(thiscontext);
		
		// A cached drawable is shown at once. Otherwise the default image stays until the callback
		// replaces it.
		Drawable cachedImage = asyncImageLoader.loadDrawable(path, null, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,String imageUrl) {
						img.setImageDrawable(imageDrawable);
					}
					});
		if (cachedImage == null) {
			img.setImageResource(R.drawable.iread_default);
		}else{
			img.setImageDrawable(cachedImage);
		}
	}
	
	/**
	 * Chapter rows: each shows getBs_Name() and getBs_Type(), and the item id is the row position.
	 */
	class ListAdapter extends BaseAdapter {
		private Context context = null;
		private List<BuessBean> listbean = null;

		public ListAdapter(Context context, List<BuessBean> listbean) {
			this.context = context;
			this.listbean = listbean;
		}

		public int getCount() {
			return listbean.size();
		}

		public Object getItem(int position) {
			return listbean.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			private TextView name;
			private TextView author;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewHolder holder = null;
			// Recycled rows reuse the holder stored in their tag, so findViewById runs only for
			// newly inflated rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.iread_listview_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.eh_list_name);
				holder.author = (TextView) convertView.findViewById(R.id.eh_list_author);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(listbean.get(position).getBs_Name());
			holder.author.setText(listbean.get(position).getBs_Type());
			return convertView;
		}
	}

	//选择操作
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The tapped chapter becomes fid and is loaded the same way as previous/next.
		BuessBean bean = (BuessBean) parent.getItemAtPosition(position);
		if (bean != null) {
			fid = bean.getBs_Id();
			new IreadModelAsyn().execute(new String[] {bean.getBs_Id()});
		}
	}
	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageSelected(int position) {
		// Checks only the dot matching the shown page. It is also called by showData for the
		// initial page.
		curPage = position;
		for(int i = 0; i < group.getChildCount(); i++){
			if(i == position){
				((RadioButton)group.getChildAt(i)).setChecked(true);
			}else{
				((RadioButton)group.getChildAt(i)).setChecked(false);
			}
		}
	}
	
}
