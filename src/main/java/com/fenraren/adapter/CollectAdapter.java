/*
 * Lists collected gift items, each with an image, a title, a point cost and a button that opens
 * the exchange screen for that gift. The button looks the gift up again with SaveGdctApi on a
 * background thread, behind a progress dialog. It then starts ConvertShipActivity with the first
 * result, or shows a toast when nothing comes back. Images load through AsyncImageLoader, and each
 * URL is stored as its image view's tag so a late callback can find the right view in the
 * ListView.
 */
package com.fenraren.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.ConvertShipActivity;
import com.fenraren.R;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.SaveGdctApi;

import java.util.List;

public class CollectAdapter extends BaseAdapter {

	private List<ConvertGridBean> convertGridBeans;
	private Context context;
	/**
	 * Kept so image callbacks can look up a view by its URL tag.
	 */
	private ListView listView; 
	private AsyncImageLoader asyncImageLoader = null;
	
		
	public CollectAdapter(List<ConvertGridBean> convertGridBeans, Context context,ListView  listView) {
		this.convertGridBeans = convertGridBeans;
		this.context = context;
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader(context);
	}

	@Override
	public int getCount() {
		return convertGridBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return convertGridBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		 LayoutInflater inflater = LayoutInflater.from(context);	
		 // The button listener is attached once, at inflation; it reads its position from the
		 // button tag, which is refreshed on every bind.
		 if (convertView == null) { 			
			    holder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.convert_collect_listitem, null);  
	            holder.title_img = (ImageView) convertView.findViewById(R.id.iv_collect);	            
	            TextView btn_nocollect = (TextView)convertView.findViewById(R.id.btn_nocollect);
	            btn_nocollect.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// the row may have been recycled, so read the bound position from the tag
						final int itemPosition = (Integer) v.getTag();
						//请求数据，获取giftid，获得giftid相关信息
						new AsyncTask<String,String,ConvertGridBean>()
						{
							ProgressDialog dialog=null;
							@Override
							protected void onPreExecute() {
								dialog=new ProgressDialog(context);
								dialog.setMessage("正在跳转，请稍后.....");
								dialog.show();
							}
							@Override
							protected ConvertGridBean doInBackground(String... params) {
								// The local list shadows the field, so the field is reached
								// through CollectAdapter.this to read the gift id; an empty result
								// becomes null.
								SaveGdctApi gdctApi = new SaveGdctApi(context);								
								List<ConvertGridBean> convertGridBeans = gdctApi.JfSearch(CollectAdapter.this.convertGridBeans.get(itemPosition).getGiftid(), "", "", "", "0", "5", "0");
								return convertGridBeans.size()>0?convertGridBeans.get(0):null;
							}
							@Override
							protected void onPostExecute(ConvertGridBean result) {
								// Runs on the UI thread, and the dialog is closed before either
								// outcome.
								DialogManager.tryCloseDialog(dialog);
								if(result != null){
									context.startActivity(new Intent(context,ConvertShipActivity.class).putExtra("data", result));
								}else{
									Toast.makeText(context, "暂时无法兑换，可能该商品已经下架", Toast.LENGTH_SHORT).show();
								}
							}							
						}.execute();
					}
				});
	            holder.title = (TextView) convertView.findViewById(R.id.tv1_collect);	            
	            holder.credit = (TextView) convertView.findViewById(R.id.tv2_collect);

	            convertView.setTag(holder); 
	        } else { 
	            holder = (ViewHolder) convertView.getTag(); 
	        }
		 convertView.findViewById(R.id.btn_nocollect).setTag(position);
		 			
		// A recycled row gets the new URL tag before loading, so when an older image arrives,
		// findViewWithTag finds no view still tagged with its URL and the image is not shown.
		holder.title_img.setTag(convertGridBeans.get(position).getBitmapurl());
 	
        Drawable drawable = asyncImageLoader.loadDrawable(convertGridBeans.get(position).getBitmapurl(), null,new AsyncImageLoader.ImageCallback() {
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
            	ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
                if (imageViewByTag != null) {
                	imageViewByTag.setImageDrawable(imageDrawable);
                }
            }       
        });
        // Whatever loadDrawable returns is set right away; the callback above updates the view
        // later by its URL tag.
        holder.title_img.setImageDrawable(drawable);
		holder.title.setText(convertGridBeans.get(position).getTitle());
		// The credit value is inserted inside a font color span and rendered as HTML.
		holder.credit.setText(Html.fromHtml("积分:"+"<font color=\"#eb3535\">"+convertGridBeans.get(position).getCredit()+"分"+"</font>"));
		return convertView;
	}
	/**
	 * Caches the row's views and is stored as the convertView tag.
	 */
	private class ViewHolder { 
        private ImageView title_img; 
        private TextView title; 
        private TextView credit; 
     
    }

}
