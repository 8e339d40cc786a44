/*
 * Shows Video189Program entries as single-line items that display each program's title. It reuses
 * the category item layout and caches its one TextView in a ViewHolder kept as the row's tag.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.Video189Program;

import java.util.List;

public class Video189ProgramAdapter extends ArrayAdapter<Video189Program> {
	private LayoutInflater mLayoutInflater;

	public Video189ProgramAdapter(Context context, List<Video189Program> videoList) {
        super(context, 0, videoList);

        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup viewgroup) {
        ViewHolder viewholder;
        
        // The layout is inflated and the TextView looked up only for a new row. A recycled row
        // reads back the holder set here.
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
        
        // The title is set on every bind, so a recycled row never keeps an earlier program's
        // title.
        Video189Program program = getItem(position);
		viewholder.name.setText(program.getTitle());

        return convertView;
    }

    class ViewHolder {
    	TextView name;
    }
}
