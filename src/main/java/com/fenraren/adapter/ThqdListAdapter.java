/*
 * Shows BuessBean records as detail rows, caching each row's six TextViews in a ViewHolder kept as
 * the view's tag. The time string from getBs_Intro is parsed once per bind and split into a
 * day-of-month field and a time-of-day field. The other fields are copied as they are. The list
 * name given to the constructor decides whether the name column is shown.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.BuessBean;
import com.fenraren.util.DateUitls;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ThqdListAdapter extends ArrayAdapter<BuessBean> {
    private LayoutInflater mLayoutInflater;
    private ListView mListView;
    private Context thiscontext;


    /**
     * These formats are shared by all instances. Parsing expects the full date-time pattern, and
     * the two output formats keep only the unpadded day of month and the time. For example, day 05
     * at 14:30:00 shows "5" and "14:30:00".
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",DateUitls.Locale);
    private static SimpleDateFormat hmsFromat = new SimpleDateFormat("HH:mm:ss", DateUitls.Locale);
    private static SimpleDateFormat DFromat = new SimpleDateFormat("d", DateUitls.Locale);
    private Calendar calendar = Calendar.getInstance();
    private String str_name;

    public ThqdListAdapter(Context context, List<BuessBean> arraylist,
                           ListView listview, String strname) {
        super(context, 0, arraylist);
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListView = listview;
        this.thiscontext = context;
        this.str_name = strname;
    }

    public View getView(int position, View convertView, ViewGroup viewgroup) {
        ViewHolder viewholder;
        final BuessBean buessbean = getItem(position);
        // A new row inflates the layout and caches its views. A recycled row reuses the holder
        // stored in its tag, which this adapter sets on every row it creates.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.view_item_spendlist_detail, viewgroup, false);
            viewholder = new ViewHolder();

            // Holder fields map to layout ids as follows: day is tv_1, title tv_2, operation tv_3,
            // author tv_4, version tv_5 and softlength tv_6.
            viewholder.day = (TextView) convertView.findViewById(R.id.tv_1);
            viewholder.title = (TextView) convertView.findViewById(R.id.tv_2);

            viewholder.author = (TextView) convertView.findViewById(R.id.tv_4);

            viewholder.operation = (TextView) convertView.findViewById(R.id.tv_3);
            viewholder.version = (TextView) convertView.findViewById(R.id.tv_5);
            viewholder.softlength = (TextView) convertView.findViewById(R.id.tv_6);

            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        String time = buessbean.getBs_Intro();
        // On any parse failure, including a null time, both fields are cleared so a recycled view
        // does not show the previous row's values.
        try {
            Date d = timeFormat.parse(time);
            viewholder.day.setText(DFromat.format(d));

            viewholder.title.setText(hmsFromat.format(d));
        } catch (Exception e) {
            viewholder.day.setText("");
            viewholder.title.setText("");
        }

        // The name goes to tv_4, the type to tv_3 and the description to tv_5, and the icon value
        // is shown as plain text in tv_6.
        viewholder.author.setText(buessbean.getBs_Name());

        viewholder.operation.setText(buessbean.getBs_Type());
        viewholder.version.setText(buessbean.getBs_Describe());
        viewholder.softlength.setText(buessbean.getBs_Icon());

        // Visibility is set in both branches, so recycled rows follow the current list name. Only
        // for the one matching list name is the name column hidden.
        if (str_name.equals("增值清单")) {
            viewholder.author.setVisibility(View.GONE);
        } else {
            viewholder.author.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView day;
        TextView title;
        TextView author;
        TextView operation;
        TextView version;
        TextView softlength;
    }
}
