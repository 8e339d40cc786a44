/*
 * Binds each BuessBean to a recycled row of down_list_snippet_ty showing icon, name, intro, star
 * rating, version, a size figure and one of three action buttons. getView reuses rows through a
 * ViewHolder kept as the row's tag. It loads the icon through AsyncImageLoader, and when an image
 * arrives later it finds the target ImageView in the ListView by its URL tag. Which button shows
 * depends on whether the item's package name is in the shared package list and on the item's app
 * status. The open button launches the app and, on a separate thread, reports the open through
 * SaveGdctApi.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.activity.qualityapplications.Act_QualityApplication;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.BuessBean;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表的适配器
 * cell的布局使用的是  down_list_snippet_ty.xml 
 */
public class Wz3gDownListAdapter extends ArrayAdapter<BuessBean> {

    private LayoutInflater mLayoutInflater;
    private AsyncImageLoader asyncImageLoader;
    /**
     * The list that hosts the rows; the image callback searches it by tag because the row that
     * asked for an image may show another item by the time the image arrives.
     */
    private ListView mListView;
    private Context mContext;
    /**
     * Package names treated as installed. This is the same list object as
     * Act_QualityApplication.package_Name, so items later added to that list are seen here, but a
     * later reassignment of that static field is not.
     */
    private List<String> listPackName;

    public Wz3gDownListAdapter(Context context, List<BuessBean> objects, ListView mListView) {
        super(context, 0, objects);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListView = mListView;
        asyncImageLoader = new AsyncImageLoader(context);
        mContext = context;
        listPackName = Act_QualityApplication.package_Name;
        listPackName = Act_QualityApplication.package_Name;
        // Falls back to an empty list so contains() in getView works when no package names have
        // been collected.
        if (listPackName == null) {
            listPackName = new ArrayList<String>();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BuessBean bean = getItem(position);
        final ViewHolder viewHolder;
        // Only a fresh row pays for inflate and the findViewById lookups; a recycled row gets its
        // holder back from its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.down_list_snippet_ty, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.parent = convertView;
            viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.author = (TextView) convertView.findViewById(R.id.author);
            viewHolder.assesid = (ImageView) convertView.findViewById(R.id.assedid);
            viewHolder.operation = (TextView) convertView.findViewById(R.id.operation);
            viewHolder.version = (TextView) convertView.findViewById(R.id.downs_version);
            viewHolder.softlength = (TextView) convertView.findViewById(R.id.downs_softlength);
            viewHolder.rating = (RatingBar) convertView.findViewById(R.id.rating);
            viewHolder.btndown = (Button) convertView.findViewById(R.id.btndown);
            viewHolder.btnupdate = (Button) convertView.findViewById(R.id.btnupdate);
            viewHolder.btnopen = (Button) convertView.findViewById(R.id.btnopen);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Tag the thumbnail so we make sure to update the right one when
        // the async task finishes
        viewHolder.thumbnail.setTag(bean.getBs_Icon());

        // Trigger the download of the URL asynchronously
        String fileName = null;
        // No icon URL means no cache file name; with an id of 42 the file would be ALBUM_PATH +
        // "42.pic.gdct".
        if ((bean.getBs_Icon() != null) && !bean.getBs_Icon().equals("")) {
            fileName = ALBUM_PATH + bean.getBs_Id() + ".pic.gdct";
        }
        // Returns a drawable at once when one is already available; otherwise the callback fires
        // later with the URL, and only an ImageView still tagged with that URL is updated, so a
        // row reused for another item keeps its own icon.
        Drawable cachedImage = asyncImageLoader.loadDrawable(bean.getBs_Icon(), fileName,
                new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(imageUrl);
                        if (imageViewByTag != null) {
                            imageViewByTag.setImageDrawable(imageDrawable);
                        }
                    }
                });

        // The placeholder also clears a recycled row's old icon while the real one loads.
        if (cachedImage == null) {
            viewHolder.thumbnail.setImageResource(R.drawable.icon_wz3g);
        } else {
            viewHolder.thumbnail.setImageDrawable(cachedImage);
        }

        viewHolder.assesid.setVisibility(View.GONE);
        viewHolder.title.setText(bean.getBs_Name());
        viewHolder.author.setText(bean.getBs_Intro());
        // An empty star level clears the rating bar, so a recycled row does not keep the
        // previous item's rating. Any other non-number makes Float.valueOf throw.
        if (!"".equals(bean.getStarlevel())) {
            viewHolder.rating.setRating(Float.valueOf(bean.getStarlevel()));
        } else {
            viewHolder.rating.setRating(0);
        }

        // Installed packages get the open button and all others get the download button; each
        // branch sets all three buttons because a recycled row still has the previous item's
        // state.
        if (listPackName.contains(bean.getPackageName())) {
            viewHolder.btndown.setVisibility(View.GONE);
            viewHolder.btnupdate.setVisibility(View.GONE);
            viewHolder.btnopen.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btndown.setVisibility(View.VISIBLE);
            viewHolder.btnupdate.setVisibility(View.GONE);
            viewHolder.btnopen.setVisibility(View.GONE);
        }

        // This runs after the installed check, so status "2" overrides it and shows only the
        // update button, even for an installed package.
        if (bean.getAppstatus().equals("2")) {
            viewHolder.btndown.setVisibility(View.GONE);
            viewHolder.btnupdate.setVisibility(View.VISIBLE);
            viewHolder.btnopen.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind because each captures this bind's position; a
        // recycled row would otherwise act on its old item.
        viewHolder.btnopen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    SharedPreferences share = GdctApplication.getInstance().getSharedPreferences("daogouPhone", Context.MODE_PRIVATE);

                    String daoGouPhone = share.getString("phone", "").trim();
                    String cyPhone = "114";
                    // 非"114"号码时，后台记录一次打开应用
                    if (!daoGouPhone.equals(cyPhone)) {
                        // The report runs off the UI thread so the network call does not hold up
                        // the click; its failures are only logged and do not stop the launch
                        // below.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BuessBean bBean = getItem(position);

                                    SaveGdctApi api = new SaveGdctApi(mContext);
                                    SharedPreferences sharedPreferences = GdctApplication.getInstance().getSharedPreferences("daogouPhone", Context.MODE_PRIVATE);
                                    String daoGouPhone = sharedPreferences.getString("phone", "");

                                    api.addapk(daoGouPhone, bBean.getBs_Name(), "2");
                                } catch (Exception e) {
                                    TrackingHelper.trkExceptionInfo("onClick", e);
                                }
                            }
                        }).start();
                    }

                    BuessBean bBean = getItem(position);

                    // Any exception from here on ends in the outer catch, which logs it and shows
                    // the toast asking the user to open the app by hand.
                    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(bBean.getPackageName());
                    v.getContext().startActivity(intent);
                } catch (Exception e) {
                    TrackingHelper.trkExceptionInfo("onClick", e);
                    Toast.makeText(mContext, "打开应用失败，请手动打开该应用！", Toast.LENGTH_LONG).show();
                }
            }
        });

        viewHolder.btndown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final BuessBean bean = getItem(position);
                if (bean.getBt_Id().equals("1")) {

                }
            }
        });

        viewHolder.btnupdate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Reset on every bind so the operation view of a recycled row keeps no drawables or text
        // from its previous item.
        viewHolder.operation.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        viewHolder.operation.setText("");
        viewHolder.operation.setBackgroundResource(R.drawable.button_downs);

        viewHolder.version.setText(bean.getVersion());

        // Divides the numeric string by 1024 and rounds to two decimals: "1536" gives 1.5, shown
        // as "1.5M"; "1000" gives 0.9765625, and Math.round(97.65625) = 98 turns that into
        // "0.98M".
        float singgle = (float) Float.valueOf(bean.getBs_MonthMoney()) / 1024;

        viewHolder.softlength.setText((double) (Math.round(100 * singgle)) / 100 + "M");

        return convertView;
    }

    /**
     * Caches a row's child views so getView can rebind a recycled row without repeating the
     * findViewById lookups.
     */
    class ViewHolder {
        View parent;
        ImageView thumbnail;
        TextView title;
        TextView author;
        TextView income;
        TextView operation;
        TextView version;
        TextView softlength;
        Button btndown;
        Button btnupdate;
        Button btnopen;
        RatingBar rating;
        TextView ratingNumbers;
        int _id;
        boolean priced;
        ImageView assesid;
    }

    /**
     * Computed once, when the class loads, from the external storage directory at that moment;
     * icon cache file names are built under it.
     */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/gdct/gdct_pic/";

}
