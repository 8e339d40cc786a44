package com.fenraren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.ConvertActivity;
import com.fenraren.R;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.ViewHolder;

import java.util.List;

/**
 * Gift grid of the points mall (recommended, search and category results): picture, name and
 * points per cell. A tap looks the gift up again by id and opens ConvertActivity with it.
 */
public class ConvertRecommendGridAdapter extends BaseListAdapter<ConvertGridBean> implements
        AdapterView.OnItemClickListener {

    private GridView gridView;
    private AsyncImageLoader asyncImageLoader;

    public ConvertRecommendGridAdapter(Context context, List<ConvertGridBean> mList, GridView gridView) {
        super(context, mList);
        this.gridView = gridView;
        asyncImageLoader = new AsyncImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.convert_rmd_gridoneitem, parent, false);
        }
        ConvertGridBean bean = getItem(position);
        if (bean != null) {
            ImageView iv_img = ViewHolder.get(convertView, R.id.iv_img);
            TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
            TextView tv_credit = ViewHolder.get(convertView, R.id.tv_credit);

            tv_title.setText(bean.getTitle());
            tv_credit.setText(Html.fromHtml("积分:" + "<font color=\"#eb3535\">" + bean.getCredit() + "分" + "</font>"));

            // The url tag lets the late image find the cell that still shows this gift.
            iv_img.setTag(bean.getBitmapurl());
            Drawable drawable = asyncImageLoader.loadDrawable(bean.getBitmapurl(), null,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                            ImageView imageViewByTag = (ImageView) gridView.findViewWithTag(imageUrl);
                            if (imageViewByTag != null) {
                                imageViewByTag.setImageDrawable(imageDrawable);
                            }
                        }
                    });
            iv_img.setImageDrawable(drawable);
        }
        return convertView;
    }

    /**
     * 单击查询商品并打开兑换页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConvertGridBean bean = getItem(position);
        if (bean != null) {
            new GiftAsynTask(bean.getGiftid()).execute();
        }
    }

    // 根据礼品id异步查询商品信息
    class GiftAsynTask extends AsyncTask<String, String, ConvertGridBean> {
        private String giftid;

        GiftAsynTask(String giftid) {
            this.giftid = giftid;
        }

        @Override
        protected ConvertGridBean doInBackground(String... params) {
            List<ConvertGridBean> convertGridBeans = new SaveGdctApi(mContext).JfSearch(giftid, "",
                    "", "", "0", "5", "0");
            if (convertGridBeans != null && convertGridBeans.size() > 0) {
                return convertGridBeans.get(0);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ConvertGridBean result) {
            if (result != null) {
                mContext.startActivity(new Intent(mContext, ConvertActivity.class).putExtra("data", result));
            } else {
                Toast.makeText(mContext, "很抱歉，该商品已经售完！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
