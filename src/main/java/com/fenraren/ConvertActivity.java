/*
 * Shows the detail page for one points-exchange gift. The gift bean comes either from the "data"
 * intent extra or, when that is absent, from a background JfSearch by "_id". Once a bean is
 * present, initdata binds the text fields, loads the thumbnail asynchronously and builds a picture
 * gallery with one indicator dot per picture, where tapping a picture opens a full-screen gallery
 * in a dialog. The order, collect and share buttons all route through onClick. The collect button
 * adds or removes a favorite through AddressAsyn, and the nocollect and favorId extras decide
 * which of the two it does.
 */
package com.fenraren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.adapter.ConvertGalleryAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.ConverGallery;

import java.util.HashMap;
import java.util.List;

public class ConvertActivity extends BaseActivity implements View.OnClickListener{

	/** 积分兑换详细 */
	private TextView title = null;
	/** 积分兑换积分 */
	private TextView credit = null;
	/** 积分兑换数量限制 */
	private TextView num_chk = null;
	/** 积分兑换领取方式 */
	private TextView cont_draw = null;
	/** 积分兑换有效期 */
	private TextView cont_valid = null;
	/** 商品介绍 */
	private TextView csl_introduce = null;
	/** 免责声明 */
	private TextView csl_notif = null;
	/** 积分兑换传过来的数据 */
	private ConvertGridBean intentdata = null;
	/**
	 * Inline strip of product pictures; its selected position is mirrored onto the matching radio
	 * dot in cont_group.
	 */
	private Gallery gallery=null;
	/** 积分兑换图片换点父控件 */
	private LinearLayout layout = null;
	/** 积分兑换放图片指示点的控件 */
	private RadioGroup cont_group;
	/** 积分兑换立即兑换按钮 */
	private RelativeLayout order = null;
	/** 积分兑换分享按钮 */
	private RelativeLayout share = null;
	/** 我的收藏 */
	private RelativeLayout collect = null;
	/** 积分兑换图片显示 */
	private ImageView iv_convert_rmd = null;
	/**
	 * Loader for the thumbnail; the full-screen Picture adapter creates its own instance.
	 */
	private AsyncImageLoader asyncImageLoader = null;

	/**
	 * Holds this activity so anonymous listeners and inner tasks can use it as their Context.
	 */
	private Context thiscontext;

	/**
	 * True when the caller says the gift is already a favorite: the collect button then deletes,
	 * its label is replaced, and AddressAsyn picks the cancel-result toasts.
	 */
	private boolean nocollect=false;

	/**
	 * Favorite record id used only for the delete request; stays empty unless passed in.
	 */
	private String favorId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("积分兑换");
		View v = getLayoutInflater().inflate(R.layout.convert_rmd_content, null);
		SetBodyConten(v);
		thiscontext = this;
		// Screen height is published through a static field of ConvertMainActivity, so it is
		// shared state outside this class.
		ConvertMainActivity.phoneheight = getWindowManager().getDefaultDisplay().getHeight();
		intentdata = (ConvertGridBean) getIntent().getSerializableExtra("data");
		if(intentdata!=null){
			// These extras are read only on the path where a bean is passed in; the by-id path
			// keeps the defaults, so there the collect button always adds.
			favorId=getIntent().getStringExtra("favorId");
			nocollect=getIntent().getBooleanExtra("nocollect", false);
			initdata();
			// layout is assigned inside initdata, so this must come after that call.
			layout.setMinimumHeight(getWindowManager().getDefaultDisplay().getHeight() / 3);
		}else{
			// 没有传入商品数据时，按 id 查询商品
			String id = getIntent().getExtras().getString("_id");
			// The lookup runs off the UI thread, and initdata runs only in onPostExecute, so no
			// view is bound until a result arrives; with no match, only a toast is shown.
			new AsyncTask<String, String, ConvertGridBean>() {

				@Override
				protected ConvertGridBean doInBackground(String... params) {
					// Searches by the gift id with fixed remaining arguments and keeps only the
					// first match.
					List<ConvertGridBean> result = new SaveGdctApi(ConvertActivity.this).JfSearch(id, "", "", "", "0", "5", "0");
					if(result.size()>0){
						return result.get(0);
					}else{
						return null;
					}
				}

				@Override
				protected void onPostExecute(ConvertGridBean result) {
					if(result!=null){
						intentdata=result;
						initdata();
						layout.setMinimumHeight(getWindowManager().getDefaultDisplay().getHeight() / 3);
					}else{
						Toast.makeText(ConvertActivity.this, "没有结果，可能该商品已经下架", Toast.LENGTH_SHORT).show();
					}
				};

			}.execute();
		}

	}

	/**
	 * intentdata must already be set, because its getters are called for the thumbnail and
	 * pictures before the later null check.
	 */
	private void initdata() {
		layout = (LinearLayout) findViewById(R.id.cg_parent);
		iv_convert_rmd = (ImageView) findViewById(R.id.iv_convert_rmd);
		asyncImageLoader = new AsyncImageLoader(thiscontext);
		// Tagging the view with its URL lets the async callback find this exact view later by tag.
		iv_convert_rmd.setTag(intentdata.getThumbnailpic());
		final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout2);
		// Whatever loadDrawable returns is set at once below; a first-time load arrives later
		// through imageLoaded, which looks the view up under linearLayout by its URL tag and
		// ignores the result if none matches.
		Drawable cacheImage = asyncImageLoader.loadDrawable(intentdata.getThumbnailpic(), null, new AsyncImageLoader.ImageCallback() {
			// 请参见实现：如果第一次加载URL时下面方法会执行
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView imageViewByTag = (ImageView) linearLayout.findViewWithTag(imageUrl);
				if (imageViewByTag != null) {
					imageViewByTag.setImageDrawable(imageDrawable);
				}
			}
		});
		iv_convert_rmd.setImageDrawable(cacheImage);
		/** 初始化 */
		title = (TextView) findViewById(R.id.cont_title);
		credit = (TextView) findViewById(R.id.cont_credit);
		num_chk = (TextView) findViewById(R.id.num_chk);
		cont_draw = (TextView) findViewById(R.id.cont_draw);
		cont_valid = (TextView) findViewById(R.id.cont_valid);
		gallery = (Gallery) findViewById(R.id.cont_gallery);
		// The adapter's count also decides how many indicator dots are created below.
		final ConvertGalleryAdapter galleryAdapter=new ConvertGalleryAdapter(this, intentdata.getPictures());
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// 在对话框中全屏浏览商品图片
				AlertDialog.Builder builder=new AlertDialog.Builder(thiscontext);
				// A fresh full-screen gallery is built for every tap and backed by the same
				// picture list.
				ConverGallery gallery=new ConverGallery(thiscontext,null);
				gallery.setLayoutParams(new Gallery.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager()
						.getDefaultDisplay().getHeight()));
				gallery.setSpacing(1);
				gallery.setFadingEdgeLength(0);
				Picture picture=new Picture(thiscontext, intentdata.getPictures());
				gallery.setAdapter(picture);
				 // The dialog is created without content, shown, and then given the gallery as
				 // added content.
				 final AlertDialog alertDialog = builder.create();
				alertDialog.show();
				alertDialog.addContentView(gallery, new Gallery.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager()
						.getDefaultDisplay().getHeight()));
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Tapping any picture in the full-screen view closes the dialog.
						DialogManager.tryCloseDialog(alertDialog);
					}
				});
			}
		});

		cont_group = (RadioGroup) findViewById(R.id.cont_group);
		// Old dots are cleared first, so repeated calls never duplicate them.
		cont_group.removeAllViews();
		for (int i = 0; i < galleryAdapter.getCount(); i++) {
		    RadioButton button = new RadioButton(this);
		    button.setButtonDrawable(R.drawable.convert_rb_gallery);
		    // Each dot measures screen width/22 by width/20; on a 720-pixel-wide screen that is 32
		    // by 36.
		    cont_group.addView(button, i, new Gallery.LayoutParams(getWindowManager().getDefaultDisplay().getWidth()/22, getWindowManager().getDefaultDisplay().getWidth()/20));
		}
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Gallery position equals the child index, because both come from the same adapter
				// count.
				RadioButton rb = (RadioButton) cont_group.getChildAt(position);
				rb.setChecked(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		csl_introduce = (TextView) findViewById(R.id.csl_introduce);
		csl_notif = (TextView) findViewById(R.id.csl_notif);
		/** 传过来的数据得到的具体值 */
		if (intentdata != null) {

			title.setText(intentdata.getTitle());
			credit.setText(Html.fromHtml("<font color=\"#b7b7b7\">积分：</font><font color=\"#f26c4f\">" + intentdata.getCredit() + "分" + "</font>"));
			// An empty limit string is shown as unlimited; the getter must not return null, since
			// equals is called on it.
			if (intentdata.getEverytimeLimit().equals("")) {
				num_chk.setText("数量限制：不限制");
			} else {
				num_chk.setText("数量限制：" + intentdata.getEverytimeLimit());
			}
			cont_draw.setText("领取方式：" + intentdata.getSendtype());
			cont_valid.setText("有  效  期：" + intentdata.getValidEnd());
			// Disclaimer and description are rendered as HTML, not plain text.
			csl_notif.setText(Html.fromHtml(intentdata.getConvertnotif()));
			csl_introduce.setText(Html.fromHtml(intentdata.getSEND_DESC()));

		}

		order = (RelativeLayout) findViewById(R.id.cont_order);
		collect = (RelativeLayout) findViewById(R.id.cont_collect);
		share = (RelativeLayout) findViewById(R.id.cont_share);
		// The collect layout's second child is taken to be its label TextView and gets the cancel
		// text.
		if(nocollect){
			((TextView) collect.getChildAt(1)).setText("取消");
		}

		order.setOnClickListener(this);
		collect.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "积分兑换");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 跳转至填写收货人信息页面 */
		case R.id.cont_order:
			// The whole bean is handed to the shipping page under the same "data" key.
			startActivity(new Intent(this, ConvertShipActivity.class).putExtra("data", intentdata));
			break;
		/** 收藏或取消收藏 */
		case R.id.cont_collect:
			// Deleting sends the stored favorId; adding sends an empty favorite id.
			if(nocollect){
				new AddressAsyn("del", "single", favorId).execute();
			}else{
				// The try covers only creating and starting the task; errors inside the background
				// work are not caught here.
				try {
					new AddressAsyn("add", "single", "").execute();
				} catch (Exception e) {
					TrackingHelper.trkExceptionInfo("onClick", e);
					Toast.makeText(thiscontext, "收藏失败！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		/** 跳转到分享页面 */
		case R.id.cont_share:
			// Share page receives the gift id, its title and the thumbnail URL.
			startActivity(new Intent(thiscontext, ShareConvertActivity.class).putExtra("id", intentdata.getGiftid())
					.putExtra("name", intentdata.getTitle()).putExtra("pic", intentdata.getThumbnailpic()));
			break;
		default:
			break;
		}
	}

	/**
	 * Sends one favorite add or delete request for the current gift, with the operation, delete
	 * type and favorite id fixed at construction and the gift id read from intentdata at run time.
	 */
	class AddressAsyn extends AsyncTask<String, String, String> {
		private String operation, delType, favor_id;

		public AddressAsyn(String operation, String delType, String favor_id) {
			this.operation = operation;
			this.delType = delType;
			this.favor_id = favor_id;
		}

		@Override
		protected String doInBackground(String... params) {
			SaveGdctApi saveGdctApi=new SaveGdctApi(thiscontext);
			return saveGdctApi.Collect(operation, delType, favor_id, intentdata.getGiftid());
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(thiscontext, "正在发送请求....", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPostExecute(String result) {
			// The branch follows the nocollect field, not the operation passed in. "00" counts as
			// success, and when adding, a reply containing the already-exists message also counts
			// as success. Any other add reply is shown as is. result must be non-null for contains
			// and Log.
			if(nocollect){
				if ("00".equals(result)) {
					Toast.makeText(thiscontext, "取消收藏成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(thiscontext, "取消收藏失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				if ("00".equals(result)|| result.contains("数据库中已经存在")) {
					Toast.makeText(thiscontext, "收藏成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(thiscontext, result, Toast.LENGTH_SHORT).show();
				}
			}
			Log.d("result", result);
		}

	}

	/**
	 * 为全屏图片浏览的 Gallery 填充图片的适配器
	 *
	 */
	class Picture extends BaseAdapter {
		private Context context;
		private List<HashMap<String, String>> pictures;
		/**
		 * Each Picture adapter owns its own loader, separate from the activity's.
		 */
		private AsyncImageLoader asyncImageLoader = null;

		public Picture(Context context, List<HashMap<String, String>> pictures) {
			this.context = context;
			this.pictures = pictures;
			asyncImageLoader = new AsyncImageLoader(thiscontext);
		}

		@Override
		public int getCount() {
			// One page per entry in the picture list; an empty list gives an empty gallery.
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			// A new full-screen ImageView is built on every call; convertView is not reused.
			ImageView image = new ImageView(context);
			image.setLayoutParams(new Gallery.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager()
					.getDefaultDisplay().getHeight()));
			image.setTag(pictures.get(position).get("path"));
			// The image URL is the map's "path" value; the callback searches the gallery parent
			// for the view tagged with that URL, so a view scrolled away simply misses the update.
			Drawable cacheImage = asyncImageLoader.loadDrawable(pictures.get(position).get("path"), null, new AsyncImageLoader.ImageCallback() {
				// 请参见实现：如果第一次加载URL时下面方法会执行
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) parent.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			image.setImageDrawable(cacheImage);
			return image;
		}

	}
}
