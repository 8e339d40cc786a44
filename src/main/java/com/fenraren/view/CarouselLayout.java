/*
 * Shows a banner carousel for a list of activity items. A single item appears as a static image,
 * and two or more appear in a ConverGallery that reports 200 virtual positions and folds each one
 * back onto a real item by modulo, with one indicator dot per item. A pooled background loop posts
 * a message every five seconds, and a main-thread Handler advances the gallery one step. A tap
 * opens a web page, a menu transfer or a detail screen, depending on the item's operation type.
 * The delete button and detaching from the window both stop the loop.
 */
package com.fenraren.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenraren.Act_NewYouHuiDetail;
import com.fenraren.Act_Wap;
import com.fenraren.R;
import com.fenraren.adapter.BaseListAdapter;
import com.fenraren.bean.ActiveInfo_item;
import com.fenraren.common.MainTransfer;
import com.fenraren.net.AsyncImageNewLoader;
import com.fenraren.util.DensityUtil;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CarouselLayout extends LinearLayout {
	    private Context mContext = null;
	    private View converView;
	    private LayoutInflater inflater;
	    
	    private ConverGallery gal_content;
	    private ImageView btn_delete;
	    
	    private int oldItemIndex;
	    private int currentItemIndex;
	    private LinearLayout ll_onselect;//指示点布局
		private static final int SelectResId = R.drawable.icon_round_selected;
	    private static final int NotSelectResId = R.drawable.icon_round;
	    /**
	     * Interval between automatic advances: five seconds.
	     */
	    private static final long switchTime = 5 * 1000l;
	    private boolean isRuning = false;
	    /**
	     * Number of virtual positions the gallery reports; getRealIndex folds them onto the real
	     * items so the carousel seems endless.
	     */
	    private static final int fakerNum = 200;
	    private Gallery.LayoutParams itemparams = new Gallery.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    private GalleryAdapter galleryAdapter;
	    private List<ImageView> imgSelects;
	    private ImageView iv_one;
	    private List<ActiveInfo_item> activeItemList;
	    /**
	     * Static field that holds the pool of the most recently constructed carousel; each new
	     * instance replaces it.
	     */
	    public static ExecutorService pool;
	    private ExecutorService loopPool;
	    public CarouselLayout(Context context) {
	        this(context,null);
	    }

	    public CarouselLayout(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        mContext = context;
	        inflater = LayoutInflater.from(mContext);
	        isRuning = false;
	        converView = inflater.inflate(R.layout.carousel, this, true);
	        gal_content=(ConverGallery) converView.findViewById(R.id.gal_content);
	        btn_delete=(ImageView) converView.findViewById(R.id.iv_delete);
	        ll_onselect=(LinearLayout) converView.findViewById(R.id.ll_onselect);
	        iv_one = (ImageView)converView.findViewById(R.id.iv_one);
	        imgSelects = new ArrayList<ImageView>();
	        loopPool = Executors.newCachedThreadPool();
	        pool = loopPool;
	        // activeItemList is still null here, so the adapter has no items until setData
	        // supplies them.
	        galleryAdapter = new GalleryAdapter(mContext, activeItemList);
	        gal_content.setAdapter(galleryAdapter);
	        btn_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hiding the carousel also ends auto-advance: interrupt clears the loop flag
					// and shutdownNow wakes the sleeping worker. After this, setData no longer
					// starts a loop.
					CarouselLayout.this.setVisibility(View.GONE);
					loopPlayThread.interrupt();
					loopPool.shutdownNow();
				}
			});
	    }
	    public void setDefault(int id){
	    	gal_content.setBackgroundResource(id);
	    }
		
	    public void setData(List<ActiveInfo_item> list){
	    	//先将背景去掉
	    	gal_content.setBackgroundColor(getResources().getColor(R.color.white_1));
	    	// A null list is treated as empty; an empty list clears the dots and leaves the
	    	// visibility of every view unchanged.
	    	if (list == null) {
				list = new ArrayList<>();
			}
	    	activeItemList = list;
	    	imgSelects.clear();
	    	ll_onselect.removeAllViews();
	    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int px = DensityUtil.dip2px(mContext, 2.5f);
			params.leftMargin = px;
			params.rightMargin = px;
	    	if (list != null ) {
				int size = list.size();
				// A single banner bypasses the gallery and dots and is shown in iv_one, whose tag
				// holds the item so the shared click listener can read it.
				if (size == 1) {
					handler.sendEmptyMessage(2);
					//置回原状
					ll_onselect.setVisibility(View.INVISIBLE);
					gal_content.setVisibility(View.INVISIBLE);
					iv_one.setVisibility(View.VISIBLE);
					AsyncImageNewLoader.loadImageFromUrlOrCache(mContext,	activeItemList.get(0).getAct_large_photo(),	iv_one, R.drawable.icon_default_688x120, true, true);
					iv_one.setTag(activeItemList.get(0));
					iv_one.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The parent is passed as null because onItemClick only reads the
							// view's tag.
							onItemClickListener.onItemClick(null, iv_one, 0, 0);
						}
					});
				} else if (size >= 2) {
					iv_one.setVisibility(View.INVISIBLE);
					ll_onselect.setVisibility(View.VISIBLE);
					gal_content.setVisibility(View.VISIBLE);
					// One dot per item, all unselected until the gallery reports a selection.
					for (ActiveInfo_item item : list) {
						ImageView imgselect = new ImageView(mContext);
						imgselect.setImageResource(NotSelectResId);
						imgselect.setLayoutParams(params);
						imgSelects.add(imgselect);
						ll_onselect.addView(imgselect);
					}
					if (galleryAdapter == null) {
						galleryAdapter = new GalleryAdapter(mContext,activeItemList);
						gal_content.setAdapter(galleryAdapter);
					} else {
						galleryAdapter.setData(activeItemList);
						galleryAdapter.notifyDataSetChanged();
					}
					gal_content.setOnItemClickListener(onItemClickListener);
					gal_content.setOnItemSelectedListener(itemSelectedListener);
					// Position 100 of 200 leaves about 100 swipes in each direction; with 3 items
					// it shows real item 100 % 3 = 1.
					currentItemIndex = 100;
					gal_content.setSelection(currentItemIndex);
					// The loop is submitted only once; later calls reuse the running one. Once the
					// carousel is deleted or detached, its pool is shut and takes no loop.
					if (!isRuning && !loopPool.isShutdown()) {
						isRuning = true;
						loopPool.execute(loopPlayThread);
					}
				}
			}
	    	
	    }
	    
	    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The previous dot is reset and the new one is marked. Both indexes are folded
				// with getRealIndex and checked against the size of the dot list before use.
				oldItemIndex = currentItemIndex;
				currentItemIndex = position;
				if (-1 != oldItemIndex
						&& getRealIndex(oldItemIndex) >= 0
						&& imgSelects.size() > getRealIndex(oldItemIndex)) {
					ImageView img_old = imgSelects.get(getRealIndex(oldItemIndex));
					img_old.setImageResource(NotSelectResId);
				}
				if (-1 != currentItemIndex
						&& getRealIndex(currentItemIndex) >= 0
						&& imgSelects.size() > getRealIndex(currentItemIndex)) {
					ImageView img_current = imgSelects.get(getRealIndex(currentItemIndex));
					img_current.setImageResource(SelectResId);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
	
		private AdapterView.OnItemClickListener onItemClickListener =new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag set in getView or setData carries the item; a view without a tag does
				// nothing on click.
				ActiveInfo_item activeInfo_item = (ActiveInfo_item) view.getTag();
				Intent intent = new Intent();
				if (activeInfo_item != null) {
					// The branch is chosen by the item's operation type. One type opens Act_Wap
					// with the item's URL and title. Another hands the URL field to MainTransfer
					// as a menu id and returns without starting an activity. Every other type
					// opens the detail screen with the whole item stored under "YOUHUI".
					if ("NQLLQ".equals(activeInfo_item.getOper_type_max())) {
						intent.setClass(mContext, Act_Wap.class);
						intent.putExtra("id", "5");
						intent.putExtra("url", activeInfo_item.getAct_url());
						intent.putExtra("_title", activeInfo_item.getAct_title());
						TrackingHelper.trkButtonClickNextSend(activeInfo_item.getAct_title());
					}
					else if ("CDTZ".equals(activeInfo_item.getOper_type_max())) {
						String menuid=activeInfo_item.getAct_url();
						MainTransfer.getInstance(mContext).toMainTransferByMenuId(menuid);
						return;
					}
					else {
						intent.setClass(mContext, Act_NewYouHuiDetail.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("YOUHUI", activeInfo_item);
						intent.putExtras(mBundle);
						intent.putExtra("ID", 0);
						TrackingHelper.trkButtonClickNextSend(activeInfo_item.getAct_title());
					}
					mContext.startActivity(intent);
				}
			}
		};
	    
	    /**
	     * Java's % keeps the sign of the dividend, so a negative result is shifted up: with 3
	     * items, -1 % 3 is -1, which becomes 2. The method returns -1 when there are no items.
	     */
	    private int getRealIndex(int currentItemIndex2) {
			int size = getCount();
			if (size == 0) {
				return -1;
			}
			int realIndex = currentItemIndex2 % size;
			if (realIndex < 0) {
				realIndex += size;
			}
			return realIndex;
		}

		/**
		 * Created on the thread that builds the view, so messages from the loop are handled there
		 * and can safely touch the gallery. A message is skipped while the gallery is hidden or a
		 * finger is on it, so auto-advance does not fight a touch.
		 */
		private Handler handler = new Handler() {

	        public void handleMessage(android.os.Message msg) {
	        	if(gal_content!=null){
	        		if(gal_content.getVisibility()==View.VISIBLE&&!gal_content.isKeyDown()){
		        		switch(msg.what) {
			        		case 1:
			        				int selectIndex=gal_content.getSelectedItemPosition();
			        				int size=fakerNum-1;
			        				// At the last virtual position (199) the gallery jumps to the
			        				// real index of the next item; with 3 items that is 200 % 3 =
			        				// 2, so the sequence continues. Otherwise key code 22 (DPAD
			        				// right) steps one item using the gallery's own animation.
			        				if(selectIndex>=size){
			        					gal_content.setSelection(Math.max(0, getRealIndex(selectIndex + 1)));
			        				}else{
			        					gal_content.onKeyDown(22, null);
			        				}
			        			break;
			        		// Resets the selection to the middle virtual position.
			        		case 2:
			        			gal_content.setSelection(100);
			        			break;
			        	}
		        	}
	        	}
	        };
	    };
	    
	    
	    /**
	     * Used only as a Runnable submitted to loopPool, never started on its own; each pass
	     * sleeps for switchTime and then posts message 1 to the handler.
	     */
	    private Thread loopPlayThread = new Thread() {

			private volatile boolean isRun = true;

			public void run() {
				while (isRun) {
					try {
						sleep(switchTime);
						Message m = new Message();
						m.what = 1;
						m.arg1 = currentItemIndex + 1;
						handler.sendMessage(m);
					} catch (InterruptedException e) {
						e.printStackTrace();
						TrackingHelper.trkExceptionInfo("run", e);
					}
				}
			};

			// Clearing isRun is what ends the loop on the pool thread, because this Thread object
			// is not the thread running it; the pool's shutdownNow wakes that thread from its
			// sleep.
			public void interrupt() {
				isRun = false;

				super.interrupt();
			}

		};
		/**
		 * Real item count, zero before setData; getRealIndex divides by it.
		 */
		private int getCount() {
			return activeItemList==null?0:activeItemList.size();
		}

		@Override
		protected void onDetachedFromWindow() {
			// The screen is gone: end the auto-advance loop as the delete button does.
			loopPlayThread.interrupt();
			loopPool.shutdownNow();
			super.onDetachedFromWindow();
		}
		    /*
	     * 负责图片List<ImageView> 中资源设置
	     */
	    class GalleryAdapter extends BaseListAdapter<ActiveInfo_item> {

			public GalleryAdapter(Context context, List<ActiveInfo_item> mList) {
				super(context, mList);
			}

			/**
			 * Always reports fakerNum positions, whatever the real item count.
			 */
			public int getCount() {
				return fakerNum;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView img = null;
				ActiveInfo_item iteminfo = null;
				iteminfo = getItem(getRealIndex(position));
	            if (iteminfo == null) {
	                img = new ImageView(mContext);
	            } else {
					img = new ImageView(mContext);
					
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					AsyncImageNewLoader.loadImageFromUrlOrCache(mContext, iteminfo.getAct_large_photo(), img , R.drawable.icon_default_688x120, true, true);
					img.setTag(iteminfo);
					img.setLayoutParams(itemparams);

				}
				return img;
			}

		}
	    
	    /**
	     * Reports the same fakerNum positions as the gallery adapter.
	     */
	    class CarousePagerAdapter extends PagerAdapter {
	        @Override
	        public int getCount() {
	            return fakerNum;
	        }

	        @Override
	        public void destroyItem(ViewGroup container, int position, Object object) {
	        }

	        @Override
	        public boolean isViewFromObject(View view, Object object) {
	            return view == object;
	        }

	       
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				return null;
			}
	    }

		

}
