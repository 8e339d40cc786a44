/*
 * ArrayAdapter that shows each SF_SendRecordModel as one sf_sendrecord_item row. getView inflates
 * a row only when no recycled view is given, and caches its three TextViews in a ViewHolder stored
 * as the view's tag. Recycled rows reuse that holder, so findViewById runs only once per row view.
 */
package com.fenraren.sendflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenraren.R;

import java.util.ArrayList;

/**
 * 转赠记录Adapter
 */
public class SF_SendRecordAdapter extends ArrayAdapter<SF_SendRecordModel> {
    private LayoutInflater mLayoutInflater;

    public SF_SendRecordAdapter(ArrayList<SF_SendRecordModel> sendrecord, Context context) {
        // Resource id 0 is passed because getView is overridden and inflates its own rows. The
        // given list is the adapter's backing data.
        super(context, 0, sendrecord);
        this.mLayoutInflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        ViewHolder viewholder;
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the returned row itself.
            convertView = this.mLayoutInflater.inflate(R.layout.sf_sendrecord_item, viewgroup,
                    false);
            viewholder = new ViewHolder();
            viewholder.parent = convertView;
            viewholder.save_phone = (TextView) convertView
                    .findViewById(R.id.sf_save_phone);
            viewholder.flow_sum = (TextView) convertView
                    .findViewById(R.id.sf_flow_sum);
            viewholder.send_time = (TextView) convertView
                    .findViewById(R.id.sf_send_time);

            // Storing the holder as the tag lets later calls with this recycled view skip the
            // lookups.
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        //绑定SF_SendRecordModel
        SF_SendRecordModel record = getItem(position);

        viewholder.save_phone
                .setText(record.save_phone);
        // The unit is appended for display, so a flow_sum of "50" shows as "50M".
        viewholder.flow_sum
                .setText(record.flow_sum + "M");
        viewholder.send_time
                .setText(record.send_time);

        return convertView;
    }

    class ViewHolder {
        View parent;
        TextView save_phone, flow_sum, send_time;

    }

}
