/*
 * Lays out up to three promotion items: the first in the left image, the second in the top image
 * of the right column and the third in the bottom image. setData loads each image from URL or
 * cache, tags its view with the item and attaches one shared click listener that routes by the
 * item's oper_type_max. When there are more than three items, a "more" link opens
 * Act_MorePreferential with the remaining items.
 */
package com.fenraren.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenraren.Act_NewYouHuiDetail;
import com.fenraren.Act_Wap;
import com.fenraren.R;
import com.fenraren.activity.preferential.Act_MorePreferential;
import com.fenraren.bean.ActiveInfo_item;
import com.fenraren.common.MainTransfer;
import com.fenraren.net.AsyncImageNewLoader;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;

public class PreferentialAreaLayout extends RelativeLayout{
	private ImageView iv_left,iv_top,iv_bottom;
	private LinearLayout ll_right; 
	private Context mContext;
	private TextView tv_title, tv_more;
	private ArrayList<ActiveInfo_item> activeInfo_itemList;
	private View converView;
	/**
	 * Shared by all three image targets; each view carries its ActiveInfo_item as its tag, so one
	 * listener serves them.
	 */
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActiveInfo_item activeInfo_item = (ActiveInfo_item) v.getTag();
			Intent intent = new Intent();
			try{
				if(activeInfo_item!=null){
					// "NQLLQ" opens the item's URL in Act_Wap. "CDTZ" treats act_url as a menu id
					// and returns early, skipping startActivity and click tracking. Any other
					// value, including null, opens the detail screen with the item serialized
					// under "YOUHUI".
					if("NQLLQ".equals(activeInfo_item.getOper_type_max())){
						intent.setClass(mContext, Act_Wap.class);
						intent.putExtra("id", "5");
						intent.putExtra("url", activeInfo_item.getAct_url());
						intent.putExtra("_title", activeInfo_item.getAct_title());
					}else{			
						if("CDTZ".equals(activeInfo_item.getOper_type_max())){
							String menuid = activeInfo_item.getAct_url();
							MainTransfer.getInstance(
									mContext).toMainTransferByMenuId(menuid);							
							return;
						}
						intent.setClass(mContext, Act_NewYouHuiDetail.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("YOUHUI", activeInfo_item);
						intent.putExtras(mBundle);
						intent.putExtra("ID", 0);
					}						
					mContext.startActivity(intent);
					TrackingHelper.trkButtonClickNextSend(activeInfo_item.getAct_title());
				}
			}catch(Exception e){
				TrackingHelper.trkExceptionInfo("onClick",e);
			}
		}
	};

	
	public PreferentialAreaLayout(Context context) {
		this(context, null);
	}

	public PreferentialAreaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		converView = LayoutInflater.from(mContext).inflate(R.layout.preferential_area, this, true);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_more = (TextView) findViewById(R.id.tv_more);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		iv_bottom = (ImageView) findViewById(R.id.iv_bottom);
	}
	
	public void setData(ArrayList<ActiveInfo_item> list_ActiveInfo_item){
		activeInfo_itemList = list_ActiveInfo_item;
		// Hidden up front and shown again only when more than three items exist. A null or empty
		// list changes nothing else, so images and tags from an earlier call stay.
		tv_more.setVisibility(View.INVISIBLE);
		if(list_ActiveInfo_item!=null&&list_ActiveInfo_item.size()>0){
			final int size = list_ActiveInfo_item.size();
			if(size>=1){
				ActiveInfo_item item_left = list_ActiveInfo_item.get(0);
				//一张，取大图；两张及以上，取中图
				String icon_left_url = item_left.getAct_photos();
				// Worked cases: one item shows its large photo. Two items show the left and right
				// mid photos. Three or more keep the left mid photo but use getAct_photos for the
				// right and bottom images.
				if(size==1){
					icon_left_url = item_left.getAct_large_photo();
				}else if(size>=2){
					icon_left_url = item_left.getAct_mid_photo();
				}
				AsyncImageNewLoader.loadImageFromUrlOrCache(mContext, icon_left_url, iv_left, R.drawable.icon_default_720x288);
				iv_left.setOnClickListener(clickListener);
				iv_left.setTag(item_left);
				// Hidden here and shown again in the next block when a second item exists, so a
				// single item fills the area alone; the order of these blocks matters.
				ll_right.setVisibility(View.GONE);
			}
			
			if(size>=2){
				ActiveInfo_item item_right = list_ActiveInfo_item.get(1);
				//两张，取中图；三张及以上，取缩略图
				String icon_right_url = item_right.getAct_photos();
				if(size==2){
					icon_right_url = item_right.getAct_mid_photo();
				}
				AsyncImageNewLoader.loadImageFromUrlOrCache(mContext, icon_right_url, iv_top, R.drawable.icon_default_360x144);
				ll_right.setTag(item_right);
				ll_right.setOnClickListener(clickListener);
				ll_right.setVisibility(View.VISIBLE);
				// Hidden until the next block confirms a third item.
				iv_bottom.setVisibility(View.GONE);	
			}
			
			if(size>=3){
				ActiveInfo_item item_bottom = list_ActiveInfo_item.get(2);
				AsyncImageNewLoader.loadImageFromUrlOrCache(mContext, item_bottom.getAct_photos(), iv_bottom, R.drawable.icon_default_360x144);
				iv_bottom.setTag(item_bottom);
				iv_bottom.setOnClickListener(clickListener);
				iv_bottom.setVisibility(View.VISIBLE);					
			}
			
			if(size>3){
				tv_more.setVisibility(View.VISIBLE);
				tv_more.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, Act_MorePreferential.class);
						Bundle bundle = new Bundle();
						// Copies the items from index 3 on into a new ArrayList, since a subList
						// view is not Serializable; with five items this passes items 3 and 4.
						// size is the count captured when setData ran.
						ArrayList<ActiveInfo_item> arrayList = new ArrayList<>(activeInfo_itemList.subList(3, size));
						bundle.putSerializable("activeInfo_itemList", arrayList);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						TrackingHelper.trkButtonClickNextSend("优惠专区-更多");
					}
				});
			}
		}
	}
}
