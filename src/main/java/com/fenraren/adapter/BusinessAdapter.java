package com.fenraren.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.NewsBean;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.util.ViewHolder;

import java.util.List;

/**
 * The activity messages of the message centre: picture, title, time and an unread mark per row. A
 * tap on a row goes to imgListener and a long press to imgLongDelete, both with the row position.
 */
public class BusinessAdapter extends BaseListAdapter<NewsBean> implements View.OnClickListener, View.OnLongClickListener {

    public interface OnClickImgListener {
        void imgListener(int pos);

        void imgLongDelete(int pos);
    }

    private OnClickImgListener onClickImgListener;
    private AsyncImageLoader asyncImageLoader;

    public BusinessAdapter(Context context, List<NewsBean> mList) {
        super(context, mList);
        asyncImageLoader = new AsyncImageLoader(context);
    }

    public void setOnClickImgListener(OnClickImgListener onClickImgListener) {
        this.onClickImgListener = onClickImgListener;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_business, parent, false);
        }
        NewsBean bean = getItem(position);
        if (bean != null) {
            ImageView iv_img = ViewHolder.get(convertView, R.id.iv_img);
            TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
            TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
            ImageView iv_read = ViewHolder.get(convertView, R.id.iv_read);

            tv_name.setText(bean.getTitle());
            tv_time.setText(bean.getTime());
            iv_read.setVisibility("0".equals(bean.getIsRead()) ? View.VISIBLE : View.GONE);

            String pic = bean.getActivePic();
            iv_img.setTag(pic);
            iv_img.setImageResource(R.drawable.icon_meal_loading);
            if (!TextUtils.isEmpty(pic)) {
                Drawable cachedImage = asyncImageLoader.loadDrawable(pic, null, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        // A recycled row carries another url by now and is left alone.
                        ImageView imageViewByTag = (ImageView) parent.findViewWithTag(imageUrl);
                        if (imageViewByTag != null && imageDrawable != null) {
                            imageViewByTag.setImageDrawable(imageDrawable);
                        }
                    }
                });
                if (cachedImage != null) {
                    iv_img.setImageDrawable(cachedImage);
                }
            }

            convertView.setTag(R.id.News, position);
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (onClickImgListener != null) {
            onClickImgListener.imgListener((Integer) v.getTag(R.id.News));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (onClickImgListener != null) {
            onClickImgListener.imgLongDelete((Integer) v.getTag(R.id.News));
        }
        return true;
    }
}
