/*
 * Shows Video189Category entries as single-line items that display each category's name. It uses
 * the view-holder pattern, so the TextView is looked up only once per inflated row.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.Video189Category;

import java.util.List;

public class Video189Adapter extends ArrayAdapter<Video189Category> {
	private LayoutInflater mLayoutInflater;

    public Video189Adapter(Context context, List<Video189Category> videoList) {
        super(context, 0, videoList);

        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup viewgroup) {
        ViewHolder viewholder;
        
        // The layout is inflated and its one TextView cached only for a new row. A recycled row
        // gets the holder from the tag that this branch sets.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
            		R.layout.video189_category_item, viewgroup, false);

            viewholder = new ViewHolder();

			viewholder.name = (TextView) convertView
					.findViewById(R.id.video189_category_item_textview);

            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        
        // The name is set on every bind, so a recycled row never keeps an earlier category's text.
        Video189Category video = getItem(position);
		viewholder.name.setText(video.getName());

        return convertView;
    }

    class ViewHolder {
    	TextView name;
    }
}
