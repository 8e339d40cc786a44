/*
 * Lets the user pick one phone contact, either to hand back to the calling screen or to bind
 * through a network call. A background thread reads the device's phone numbers into a
 * listed-prefix section and an "other" section, then posts message 1 to updateListHandler, which
 * sorts the lists and installs an SF_LinkManAdapter over searchList and otherList. After that,
 * each edit of the search box refills those two shown lists in place from the full lists
 * allContactList and otherSList, then refreshes the adapter. A tap stores the single selected
 * model in LMmodel and in the ListView tag. The OK button then either returns that model as the
 * result or starts BingNumAsynTack.
 */
package com.fenraren.sendflow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.common.LogEx;
import com.fenraren.dialog.Dialog_LL_error;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.PackageUtil;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * 选择 本地号码menu
 */
public class SF_LinkManAct extends BaseLeftTitleActivity {

    /**
     * Column order matters: getContactDates reads index 0 as the display name and index 1 as the
     * number.
     */
    String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER };
    private TextView sf_head_title;
    private TextView sf_finish;
    private View sf_btn_back;
    private TextView linkman_info;
    public ArrayList<SF_LinkManModel> allContactList;// 全部电信联系人
    /**
     * Numbers passed in the BINGNUM extra. A contact whose number equals one of them is built with
     * checkAble false and cannot be picked in bind mode.
     */
    private ArrayList<String>         bingnum;
    private SF_LinkManAdapter         mAdapter;
    private ListView                  linkmanlv;
    private Context                   mContext;
    public static int                 count;
    private SF_ClearEditText          searchtext;
    private Cursor                    cursor         = null;
    private Button                    btn_ok;
    private Button                    btn_start;
    private LinearLayout              ll_data;
    private LinearLayout              ll_null;
    private TextView                  tv_null;
    private TextView                  tv_name;

    // 点击搜索后的联系人列表
    public ArrayList<SF_LinkManModel> searchList;
    // 全部联系人以及其他联系人
    public ArrayList<SF_LinkManModel> otherList;
    // 其他联系人
    public ArrayList<SF_LinkManModel> otherSList;
    private String                    title;
    /**
     * True only when backpage is empty (see getLeftTitle). Then the adapter shows the second
     * section, and searches also filter otherSList.
     */
    private boolean                   isll;
    private ProgressDialog            dialog;
    /**
     * 1 while the search box is visible. A back press or a list tap hides the box and resets this
     * to 0.
     */
    private int                       scroll         = 0;
    /**
     * Incremented once for every contact/bingnum match found during the scan.
     */
    private int                       size           = 0;

    /**
     * The handler is created with the activity, so messages are handled on the main thread. The
     * loader thread sends what 1 once, after getContactDates returns, and only then does mAdapter
     * become non-null.
     */
    @SuppressLint("HandlerLeak")
    Handler                           updateListHandler = new Handler() {

                                                            @Override
                                                            public void handleMessage(Message msg) {
                                                                switch (msg.what) {
                                                                    case 1:
                                                                        // The empty layout is shown when the first section
                                                                        // has no contacts and the second is either hidden
                                                                        // (isll false) or also empty. For example, isll
                                                                        // false with only other numbers still shows ll_null.
                                                                        if (allContactList.size() == 0 && (!isll || otherList.size() == 0)) {
                                                                            ll_data.setVisibility(View.GONE);
                                                                            ll_null.setVisibility(View.VISIBLE);
                                                                        } else {
                                                                            // Sorting uses SF_LinkManModel.compareTo (pinyin
                                                                            // order). The full lists are sorted too, because
                                                                            // getSelectLinkMan copies and filters from them in
                                                                            // their existing order.
                                                                            Collections.sort(otherList);
                                                                            Collections.sort(searchList);
                                                                            Collections.sort(otherSList);
                                                                            Collections.sort(allContactList);

                                                                            // 创建自定义的Adapter, 子view全是checkbox
                                                                            mAdapter = new SF_LinkManAdapter(isll,
                                                                                    otherList, searchList, mContext);
                                                                            // 绑定Adapter
                                                                            linkmanlv.setAdapter(mAdapter);
                                                                            // Reapplies whatever the user typed while loading,
                                                                            // since getSelectLinkMan ignored input until the
                                                                            // adapter existed.
                                                                            getSelectLinkMan(searchtext.getText().toString().trim());
                                                                        }
                                                                        break;

                                                                }
                                                            };
                                                        };

    private String                    backpage       = "";
    private SF_LinkManModel           LMmodel        = null;

    /**
     * 得到手机通讯录联系人信息
     */
    private void getContactDates() {

        // Without the contacts permission, every list stays empty and the handler shows the empty
        // layout.
        if (!PackageUtil.checkPermission(Manifest.permission.READ_CONTACTS)) {
            LogEx.d("ll", "没有权限获取联系人!");

            return;
        } else {
            LogEx.d("ll", "权限获取成功!");
        }
        ContentResolver resolver = mContext.getContentResolver();
        // 获取手机联系人

        try {
            // A failed query returns before the searchList copy, so every list stays empty.
            cursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("getContactDates", e);
            return;
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String contactName = cursor.getString(0);
                // Names are cut to their first seven characters; a ten-character name keeps
                // characters 0 to 6. Null or empty names skip the row.
                if (contactName != null && contactName.length() > 7) {
                    contactName = contactName.substring(0, 7);
                }
                if (TextUtils.isEmpty(contactName)) {
                    continue;
                }

                // 得到电话号码
                String phoneNumber = cursor.getString(1);

                // 去掉空格和+86前缀
                if (cursor.getString(1) != null) {
                    phoneNumber = cursor.getString(1).replaceAll(" ", "");

                }
                if (phoneNumber == null) {
                    continue;
                }
                // A "+86" number with spaces removed is 14 characters, so dropping the prefix
                // leaves 11 digits. The length > 11 test also guarantees substring(0, 3) has
                // enough characters.
                if (phoneNumber.length() > 11 && "+86".equals(phoneNumber.substring(0, 3))) {
                    phoneNumber = phoneNumber.substring(3);
                }

                // Only numbers that are exactly 11 characters after cleanup are kept; all others
                // are dropped.
                if (phoneNumber.length() == 11) {
                    // The labelled block lets a contact with a listed prefix break out before it
                    // is also added to the other lists.
                    forcode: {
                        Log.v("Number", phoneNumber);
                        String prefix = phoneNumber.substring(0, 3);
                        Log.v("Number", prefix);
                        boolean cheable = true;
                        // Every bingnum entry is compared, so a duplicate entry raises size more
                        // than once but simply leaves cheable false.
                        if (bingnum != null && bingnum.size() > 0) {
                            for (String data : bingnum) {
                                if (phoneNumber.equals(data)) {
                                    cheable = false;
                                    size++;
                                }

                            }

                        }
                        // Contacts whose first three digits match one of these eight prefixes form
                        // the first section. Everyone else goes to the second.
                        if (prefix.equals("180") || prefix.equals("189") || prefix.equals("133") || prefix.equals("153")
                                || prefix.equals("177") || prefix.equals("181") || prefix.equals("170")
                                || prefix.equals("173")) {
                            SF_LinkManModel model = new SF_LinkManModel(contactName, phoneNumber, cheable);
                            allContactList.add(model);
                            break forcode;
                        }

                        SF_LinkManModel model = new SF_LinkManModel(contactName, phoneNumber, cheable);

                        // The same model object goes into both otherSList (the full set) and
                        // otherList (the shown set), so an ischeck change is visible through
                        // either list.
                        otherSList.add(model);
                        otherList.add(model);
                    }

                }

            }
            cursor.close();

        }
        if (allContactList != null) {
            // searchList starts as an unsorted full copy of the first section; the handler sorts
            // it later.
            searchList.addAll(allContactList);
        }

    }

    /**
     * Only redraws. It relies on the adapter existing, which holds for item clicks because the
     * list has no rows before the adapter is set.
     */
    private void dataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    private void getSelectLinkMan(String search) {
        // Until the loader thread has finished and the adapter exists, the lists belong to it.
        if (mAdapter == null) {
            return;
        }
        searchList.clear();
        otherList.clear();
        // An empty query restores the full lists. otherList is refilled even when isll is false,
        // but the adapter then ignores it.
        if (search.equals("")) {
            searchList.addAll(allContactList);
            otherList.addAll(otherSList);
        } else {
            // 两个list长短不一致，重叠部分搜索，单独判断
            int j = allContactList.size() > otherSList.size() ? allContactList.size() : otherSList.size();

            for (int i = 0; i < j; i++) {
                if (allContactList.size() > i) {
                    if (allContactList.get(i).name.indexOf(search) != -1
                            || allContactList.get(i).telnum.indexOf(search) != -1) {
                        searchList.add(allContactList.get(i));
                    }
                }

                // Second-section contacts are searched only when that section is shown.
                if (isll && otherSList.size() > i) {
                    if (otherSList.get(i).name.indexOf(search) != -1 || otherSList.get(i).telnum.indexOf(search) != -1) {
                        otherList.add(otherSList.get(i));
                    }
                }

            }
        }
        // The "not found" text appears only when both sections came up empty.
        if (searchList.size() == 0 && otherList.size() == 0) {
            tv_null.setVisibility(View.VISIBLE);
            tv_null.setText("没有找到" + search + "相关结果");
        } else {
            tv_null.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // backpage is read first because getLeftTitle derives title and isll from it. Empty means
        // bind mode; non-empty means pick-and-return mode.
        backpage = getIntent().getStringExtra("backpage");
        super.onCreate(savedInstanceState);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        tv_null = (TextView) findViewById(R.id.tv_null);
        findViewById(R.id.btn_start).setOnClickListener(this);
        bingnum = getIntent().getStringArrayListExtra("BINGNUM");
        mContext = this;
        // 初始化集合list
        allContactList = new ArrayList<SF_LinkManModel>();
        searchList = new ArrayList<SF_LinkManModel>();
        otherList = new ArrayList<SF_LinkManModel>();
        otherSList = new ArrayList<SF_LinkManModel>();
        // Replaces SF_AddressListAct's static choiceContactList with a new empty list every time
        // this screen is created.
        SF_AddressListAct.choiceContactList = new ArrayList<SF_LinkManModel>();
        searchtext = (SF_ClearEditText) findViewById(R.id.sf_search_text);
        tv_name = (TextView) findViewById(R.id.tv_name);

        linkman_info = (TextView) findViewById(R.id.linkman_info);
        findViewById(R.id.rl_search).setOnClickListener(this);
        // The search box stays hidden until rl_search is tapped.
        searchtext.setVisibility(View.GONE);
        linkman_info.setText("全部电信用户");
        linkman_info.setOnClickListener(this);

        searchtext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the box itself and trims the text, so leading or trailing spaces never
                // change the filter.
                String search = searchtext.getText().toString().trim();
                getSelectLinkMan(search);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable keyword) {

            }

        });
        // 如果是添加接收方号码，改名字
        if (TextUtils.isEmpty(backpage)) {
            btn_ok.setText("绑定");
        } else {
            btn_ok.setText("完成");
        }

        linkmanlv = (ListView) findViewById(R.id.linkman_listview);

        linkmanlv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (searchList != null && otherList != null) {
                    // Row 0 is the first header, rows 1..n are searchList, and row n+1 is the
                    // second header. With n = 5, the label switches once row 6 or later is at the
                    // top.
                    if (firstVisibleItem > searchList.size()) {
                        linkman_info.setText("其他手机用户");
                    } else {
                        linkman_info.setText("全部电信用户");
                    }
                }

            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Return mode hands back the selection directly. Bind mode first sends telnum and
                // name to the server and finishes only on success. With nothing selected, both
                // modes end in the toast.
                if (!TextUtils.isEmpty(backpage) && LMmodel != null) {
                    // 回传之前页面
                    SF_LinkManAct.this.setResult(Activity.RESULT_OK, new Intent().putExtra("model", LMmodel));
                    SF_LinkManAct.this.finish();
                } else {
                    if (LMmodel != null) {
                        new BingNumAsynTack().execute(new String[] { LMmodel.telnum, LMmodel.name });
                    } else {
                        Toast.makeText(mContext, "请选择联系人", Toast.LENGTH_SHORT).show();
                    }
                }
                // Tracked on every tap, including taps where nothing is selected.
                TrackingHelper.trkButtonClickNextSend("完成");
            }

        });

        // Contacts are read off the main thread; the handler message carries the result back to
        // the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getContactDates();
                Message msg = new Message();
                msg.what = 1;
                updateListHandler.sendMessage(msg);

            }
        }).start();
        linkmanlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 这个方法，主要是控制ListView点击触发的动作
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Any tap on the list also closes an open search box.
              if(scroll==1){
                  searchtext.setVisibility(View.GONE); 
                  scroll = 0;
              }

                // These two positions are the section headers, where getItem returns null.
                if (position == 0 || position == searchList.size() + 1) {
                    return;
                }

                SF_LinkManModel model = (SF_LinkManModel) parent.getItemAtPosition(position);

                // 读取存储模型库model的数据，并保存改变最新的
                if (!TextUtils.isEmpty(backpage)) {
                    // Single selection: the previously chosen model, kept in the ListView tag, is
                    // unchecked before the new one is checked.
                    if (linkmanlv.getTag() != null) {
                        SF_LinkManModel modelPre = (SF_LinkManModel) linkmanlv.getTag();
                        modelPre.ischeck = false;
                    }

                    model.ischeck = true;

                    linkmanlv.setTag(model);
                    LMmodel = model;

                    String name = model.name;
                    tv_name.setText(name);
                } else {
                    // In bind mode, numbers already in bingnum cannot be chosen and only raise a
                    // toast.
                    if (model.checkAble) {

                        if (linkmanlv.getTag() != null) {
                            SF_LinkManModel modelPre = (SF_LinkManModel) linkmanlv.getTag();
                            modelPre.ischeck = false;
                        }

                        model.ischeck = true;

                        linkmanlv.setTag(model);
                        LMmodel = model;

                        String name = model.name;
                        tv_name.setText(name);
                    } else {
                        Toast.makeText(mContext, "此账号已绑定，无需再添加", Toast.LENGTH_SHORT).show();
                    }

                }

                // Redraws so the checkbox drawables follow the changed ischeck flags.
                dataChanged();

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // title is set by getLeftTitle and reused here as the tracking page name.
        TrackingHelper.startActivity(this, title);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    @Override
    protected int getContentResId() {

        return R.layout.sf_linkman_act;
    }

    @Override
    protected String getLeftTitle() {
         // Any non-empty backpage becomes the title and hides the second section; both non-empty
         // branches do the same.
         if(TextUtils.isEmpty(backpage)){
            title = "选择";
            isll = true;
         }else if ("选择号码".equals(backpage)){
             title = backpage;
             isll = false;
         }
         else{
             title=backpage;
            isll = false;
         }
        return title;
    }

    /**
     * Runs the bind request for the selected contact: params[0] is the number and params[1] the
     * name.
     */
    class BingNumAsynTack extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stores the dialog in the shared field, which onPostExecute closes.
            dialog = DialogManager.tryShowProgressDialog(mContext, "正在获取数据，请稍等 …", dialog);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... params) {

            return new SaveGdctApi( mContext).llzzbinding( params[0], params[1]);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogManager.tryCloseDialog(SF_LinkManAct.this, dialog);
            // A null response only closes the progress dialog, and the screen stays open.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success needs both errorcode and result to equal "00". errorcode "00" with
                    // any other result shows that result text; any other errorcode shows msg. A
                    // missing key throws, and the exception is logged and tracked.
                    if ("00".equals(jsonObject.getString("errorcode"))) {
                        if ("00".equals(jsonObject.getString("result"))) {

                            SF_LinkManAct.this.setResult(Activity.RESULT_OK,
                                    new Intent(mContext, SF_AddressListAct.class).putExtra("model", LMmodel));
                            SF_LinkManAct.this.finish();

                        } else {
                            String eeror = jsonObject.getString("result");
                            Dialog_LL_error.showDiaError(mContext, eeror).show();
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        Dialog_LL_error.showDiaError(mContext, msg).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_search:
                // Marks the search box as open, so a back press or a list tap closes it.
                scroll=1;
                searchtext.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_start:
                startActivity(new Intent(this, SF_OpenPermission.class));
                break;
            default:
                break;

        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search box; only a second press leaves the screen.
        if (scroll == 1) {
            searchtext.setVisibility(View.GONE);
            scroll = 0;
        } else {
            super.onBackPressed();
        }
        
    }
}
