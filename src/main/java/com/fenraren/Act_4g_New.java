/*
 * Shows a rotating banner of activities on top and two icon grids below, each filled by its own
 * server menu request. onCreate sets the header and body, then initTopView starts the banner query
 * and initBody starts two menu queries. Each AsyncTask fetches on a background thread and binds
 * its results in onPostExecute on the UI thread. activeInfo_items is shared: the banner query
 * replaces it, and the banner click listener indexes it by the banner's current position to open a
 * detail screen. Grid cells load their icons asynchronously, and a tap on an entry of type "1"
 * opens a web page.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ActiveInfoResult;
import com.fenraren.bean.ActiveInfo_item;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.MenuBean;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.ConvertNoscrollGridView;
import com.fenraren.view.ScrollImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_4g_New extends BaseActivity {
    private ConvertNoscrollGridView gvJc, gvSh;
    private Context mContext;
    private ScrollImage scrollImage;
    private List<MenuBean> listMenu = null;
    private List<ActiveInfo_item> activeInfo_items = new ArrayList<ActiveInfo_item>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetHeadtitle("4G生活");
        // The body layout has to be set before initTopView and initBody run, because both find
        // their views by id in this layout.
        SetBodyConten(getLayoutInflater().inflate(R.layout.act_4g_new, null));
        // mContext is assigned before any task starts, because both tasks build their SaveGdctApi
        // from it.
        mContext = this;
        initTopView();
        initBody();
    }

    private void initBody() {
        gvJc = (ConvertNoscrollGridView) findViewById(R.id.my_gv_jc);
        gvSh = (ConvertNoscrollGridView) findViewById(R.id.my_gv_sh);
        // Each grid asks for its own menu type: "0101" fills gvJc and "0102" fills gvSh.
        new MenuAsyn().execute("0101");
        new MenuAsyn().execute("0102");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "4G生活");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    private void initTopView() {
        scrollImage = (ScrollImage) findViewById(R.id.simage);
        // The banner spans the full screen width and a quarter of its height; a 1080x1920 display
        // gives a 1080x480 banner.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        scrollImage.setHeight(height / 4);
        scrollImage.setWidth(width);
        // The five arguments go straight into the first five parameters of QryActive, and the task
        // appends "" and "1" as the last two.
        new QryActiveChance().execute("0", "YWBL", "LLB", "", "");
        scrollImage.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner's current index addresses activeInfo_items, which QryActiveChance
                // hands to the banner in the same order it stores it.
                int position = scrollImage.getPosition();
                Intent intent = new Intent(mContext, Act_NewYouHuiDetail.class);
                Bundle mBundle = new Bundle();
                // The tapped activity travels as a Serializable under "YOUHUI", together with the
                // int extra ID set to 0.
                mBundle.putSerializable("YOUHUI", activeInfo_items.get(position));
                intent.putExtras(mBundle);
                intent.putExtra("ID", 0);
                startActivity(intent);
            }
        });

    }

    /**
     * Each execution fetches one menu type and binds it to the matching grid, so one instance
     * serves exactly one request.
     */
    class MenuAsyn extends AsyncTask<String, String, JsonBean> {
        private String type = "";

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi gdctapi = new SaveGdctApi(mContext);
            // The type is saved in a field because onPostExecute receives only the JsonBean, and
            // it needs the type to choose the target grid.
            type = params[0];
            return gdctapi.Menu(type);
        }

        @Override
        protected void onPreExecute() {

        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(JsonBean result) {

            try {
                if (result != null) {
                    // Only errorcode "00" counts as success; a null result or any other code
                    // leaves the grid with no adapter.
                    if (result.getErrorcode().equals("00")) {
                        JSONObject jsonObject = new JSONObject(result.getResponse());
                        JSONArray jsonArray = jsonObject.getJSONArray("item");
                        List<MenuBean> listMenu = null;
                        // The list is built only when the server's "count" is positive, but the
                        // loop walks the array's real length. A missing key makes getString throw,
                        // so one bad entry drops the whole grid.
                        if (jsonObject.getInt("count") > 0) {
                            listMenu = new ArrayList<MenuBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                listMenu.add(new MenuBean(jsonObject3.getString("id"),
                                        jsonObject3.getString("menu_id"), jsonObject3.getString("menu_name"),
                                        jsonObject3.getString("type"), jsonObject3.getString("logoUrl"),
                                        jsonObject3.getString("url"), jsonObject3.getString("packageName"),
                                        jsonObject3.getString("isHot"), jsonObject3.getString("isNew"),
                                        jsonObject3.getString("createTime")));
                            }
                        }
                        // A type other than "0101" or "0102" is parsed but never shown.
                        if (listMenu != null && listMenu.size() > 0) {
                            if (type.equals("0101")) {
                                gvJc.setAdapter(new Adapter(mContext, listMenu, gvJc));
                            } else if (type.equals("0102")) {
                                gvSh.setAdapter(new Adapter(mContext, listMenu, gvSh));
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // Any parse or binding failure is reported here, and the grid stays as it was.
                TrackingHelper.trkExceptionInfo("onPostExecute", e);
            }
        }


    }

    /**
     * Keeps a reference to its grid so the image callback can search that grid for the cell that
     * is still waiting for an icon. The resource id 0 is never used, because getView inflates
     * gv_item_4g itself.
     */
    class Adapter extends ArrayAdapter<MenuBean> {
        private LayoutInflater mLayoutInflater;
        private ConvertNoscrollGridView mGridView;
        private AsyncImageLoader asyncImageLoader;

        public Adapter(Context context, List<MenuBean> arraylist, ConvertNoscrollGridView myGv) {
            super(context, 0, arraylist);
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mGridView = myGv;
            asyncImageLoader = new AsyncImageLoader(context);
        }

        /**
         * Cached in the cell's tag so a recycled cell skips findViewById; only parent, img and
         * title are filled in.
         */
        class ViewHolder {
            int _id;
            View parent;
            ListView listview;
            ImageView img;
            TextView title;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewgroup) {
            final MenuBean model = getItem(position);
            ViewHolder viewholder;

            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.gv_item_4g, viewgroup, false);
                viewholder = new ViewHolder();
                viewholder.parent = convertView;
                viewholder.img = (ImageView) convertView.findViewById(R.id.img);
                viewholder.title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            String logourl = model.getLogoUrl();
            // Cells with an empty logo URL skip image loading altogether.
            if (!TextUtils.isEmpty(logourl)) {
                // Tagging the ImageView with its URL lets the callback find the view by URL. If a
                // recycled cell has since been re-tagged with another URL, the late image finds no
                // match and is dropped instead of landing in the wrong cell.
                viewholder.img.setTag(logourl);
                Drawable cachedImage = asyncImageLoader.loadDrawable(logourl, null,
                        new AsyncImageLoader.ImageCallback() {
                            @Override
                            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                                // The lookup goes through the grid rather than the captured
                                // viewholder, because that cell may have been reused for another
                                // entry by the time the image arrives.
                                ImageView imageViewByTag = (ImageView) mGridView.findViewWithTag(imageUrl);
                                if (imageViewByTag != null) {
                                    imageViewByTag.setImageDrawable(imageDrawable);
                                }
                            }
                        });
                // A null return means the image will only arrive through the callback, so a
                // loading placeholder fills the gap; a non-null drawable is shown at once.
                if (cachedImage == null) {
                    viewholder.img.setImageResource(R.drawable.icon_4g_loading);
                } else {
                    viewholder.img.setImageDrawable(cachedImage);
                }
            }
            viewholder.title.setText(model.getMenu_name());
            // The listener is set again on each bind so that it captures this position's model.
            // Only type "1" does anything: it opens Act_Wap with the entry's title and url and id
            // "100".
            viewholder.parent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (model.getType().equals("1")) {
                        startActivity(new Intent(mContext, Act_Wap.class).putExtra("title", model.getMenu_name())
                                .putExtra("url", model.getUrl()).putExtra("id", "100"));
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Fetches the activity list, turns each entry into an ActiveInfo_item, and hands the list to
     * the banner to start rotating.
     */
    class QryActiveChance extends AsyncTask<String, String, String> {

        protected String doInBackground(String... params) {
            SaveGdctApi gdctapi = new SaveGdctApi(mContext);
            return gdctapi.QryActive(params[0], params[1], params[2], params[3], params[4], "", "1");
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String response) {
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errorcode = jsonObject.getString("errorcode");
                    ActiveInfoResult ai = new ActiveInfoResult();
                    // On "00", "response" holds a JSON string that has to be parsed again, and its
                    // "item" is a string parsed once more as an array.
                    if (errorcode.equals("00")) {
                        response = jsonObject.getString("response");
                        jsonObject = new JSONObject(response);
                        String count = jsonObject.getString("count");
                        String item = jsonObject.getString("item");

                        JSONArray jsonArray = new JSONArray(item);
                        // The list is cleared before parsing. If the array is empty it stays empty
                        // and the banner is never started.
                        activeInfo_items.clear();
                        ActiveInfo_item me = null;
                        List<ActiveInfo_item> list_ActiveInfo_item = new ArrayList<ActiveInfo_item>();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                me = new ActiveInfo_item();
                                me.setAct_photos(jsonObject.getString("act_photos"));
                                me.setAct_desc(jsonObject.getString("act_desc"));
                                me.setAct_title(jsonObject.getString("act_title"));
                                me.setOper_type_min(jsonObject.getString("oper_type_min"));
                                me.setOper_type_max(jsonObject.getString("oper_type_max"));
                                me.setOper_po_name(jsonObject.getString("oper_po_name"));
                                me.setOper_po_id(jsonObject.getString("oper_po_id"));
                                me.setAct_id(jsonObject.getString("act_id"));
                                me.setStart_date(jsonObject.getString("start_date"));
                                me.setEnd_date(jsonObject.getString("end_date"));
                                me.setAwardCount(jsonObject.getString("awardCount"));
                                list_ActiveInfo_item.add(me);
                            }
                            // The field is pointed at the new list before setBitmapList, so the
                            // click listener indexes the same list the banner shows.
                            activeInfo_items = list_ActiveInfo_item;
                            scrollImage.setBitmapList(activeInfo_items);
                            scrollImage.start(3000);
                            scrollImage.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here; on such a failure the banner keeps its
                    // earlier state.
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    e.printStackTrace();
                }
            }
        }
    }
}
