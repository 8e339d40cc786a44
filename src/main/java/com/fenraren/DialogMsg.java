/*
 * Runs a satisfaction survey screen with two grids: one picks a satisfaction level and the other
 * picks a reason. Each grid is backed by a MealChildAdapter that keeps one item checked and writes
 * the pick into mymodel or mymodel1. Picking a level whose code is 4 or more shows ly_show, and
 * picking the reason coded 12 shows the text box. On the OK button, onClick turns the picks and
 * the text into valueLevel, valueContent and resons. It sends them with orderNo and code through
 * SaveGdctApi on a background thread and closes the screen without waiting for that call.
 */
package com.fenraren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.fenraren.bean.MyProduct;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.ConvertNoscrollGridView;

import java.util.ArrayList;
import java.util.List;

public class DialogMsg extends Activity implements View.OnClickListener {

    private ScrollView cl_main;
    private View ly_show;


    private EditText etmsg;

    private Context myContext;
    /**
     * Both stay empty unless the starting intent carries an orderNo extra, and both are passed to
     * the save call.
     */
    private String orderNo = "", code = "";
    /**
     * These are defaults only, because every path of onClick that reaches the save call overwrites
     * valueLevel and valueContent first.
     */
    private String valueLevel = "00";
    private String valueContent = "07";

    private List<MyProduct> personList1;

    private ConvertNoscrollGridView mygv1 = null;
    private ConvertNoscrollGridView mygv2 = null;

    /**
     * These hold the current picks of the two grids and are shared with the adapters. Their codes
     * match each adapter's starting _id ("1" and "12"), so the first checked boxes agree with
     * these defaults.
     */
    private MyProduct mymodel = new MyProduct("1", "非常满意", "00");
    private MyProduct mymodel1 = new MyProduct("12", "其他(请在下面填写)", "07");
    /**
     * This is the free text sent as the reason. It is set only when the reason coded 12 is picked
     * and the text box is not blank, and otherwise it keeps its current value.
     */
    private String resons = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_usermsg);
        // This assumes the intent has extras, and code is copied only together with a non-null
        // orderNo.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle.getString("orderNo") != null) {
            orderNo = bundle.getString("orderNo");
            code = bundle.getString("code");
        }


        myContext = this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // It is paired with stopActivity in onStop, so each visible period is tracked under the
        // survey page name.
        TrackingHelper.startActivity(this, "用户满意度调查");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    private void initView() {

        cl_main = (ScrollView) findViewById(R.id.cl_main);
        mygv1 = (ConvertNoscrollGridView) findViewById(R.id.mycridview1);
        mygv2 = (ConvertNoscrollGridView) findViewById(R.id.mycridview2);

        ly_show = findViewById(R.id.lyShow);
        etmsg = (EditText) findViewById(R.id.et_msg);
        List<MyProduct> personList = new ArrayList<MyProduct>();
        personList.add(new MyProduct("1", "非常满意", "00"));
        personList.add(new MyProduct("2", "满意", "01"));
        personList.add(new MyProduct("3", "一般", "02"));
        personList.add(new MyProduct("4", "不满意", "03"));
        personList.add(new MyProduct("5", "非常不满意", "05"));

        // Tag 1 makes this adapter drive mymodel and the visibility of ly_show.
        mygv1.setAdapter(new MealChildAdapter(myContext, personList, mygv1, 1));

        personList1 = new ArrayList<MyProduct>();
        personList1.add(new MyProduct("6", "响应速度慢", "01"));
        personList1.add(new MyProduct("7", "系统不稳定", "02"));
        personList1.add(new MyProduct("8", "办理失败", "03"));
        personList1.add(new MyProduct("9", "操作不方便", "04"));
        personList1.add(new MyProduct("10", "界面不美观", "05"));
        personList1.add(new MyProduct("11", "提示不清晰", "06"));
        personList1.add(new MyProduct("12", "其他(请在下面填写)", "07"));
        // Tag 2 makes this adapter drive mymodel1 and the visibility of the text box.
        mygv2.setAdapter(new MealChildAdapter(myContext, personList1, mygv2, 2));


        findViewById(R.id.btnOk).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                // The level code is parsed as a number. For example, a level coded 5 gives 5 >= 4,
                // so a reason is needed, while a level coded 2 sends only the level with an empty
                // content.
                if (Integer.parseInt(mymodel.getCode()) >= 4) {
                    if (mymodel1.getCode().equals("12")) {
                        // If the text is blank or only whitespace while the reason coded 12 is
                        // picked, a toast is shown and the method returns without saving or
                        // closing.
                        if (etmsg.getText().toString().trim().equals("")) {
                            Toast.makeText(v.getContext(), "请输入不满意原因", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            resons = etmsg.getText().toString();
                            valueLevel = mymodel.getDesc();
                            valueContent = mymodel1.getDesc();
                        }

                    } else {
                        valueLevel = mymodel.getDesc();
                        valueContent = mymodel1.getDesc();
                    }
                } else {
                    valueLevel = mymodel.getDesc();
                    valueContent = "";
                }


                // The network call runs off the main thread, and every field it reads was set
                // above before start.
                new Thread() {
                    @Override
                    public void run() {
                        SaveGdctApi save = new SaveGdctApi(myContext);
                        save.operationValue(code, orderNo, valueLevel, valueContent, resons);
                    }
                }.start();

                // The screen closes at once, so the user never sees the outcome of the save.
                finish();
                break;
            default:
                break;
        }


    }

    /**
     * This is a single-choice grid adapter: _id holds the code of the checked item, and each
     * redraw checks only the row whose code equals it.
     */
    class MealChildAdapter extends ArrayAdapter<MyProduct> {
        private LayoutInflater mLayoutInflater;
        private ConvertNoscrollGridView mListView;
        private String _id = "1";
        private int thistag;
        private Context thiscontext;

        public MealChildAdapter(Context context, List<MyProduct> arraylist, ConvertNoscrollGridView listview, int tag) {
            super(context, 0, arraylist);
            this.mLayoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
            this.mListView = listview;
            thiscontext = context;
            thistag = tag;
            // The starting selections match the default codes of mymodel and mymodel1.
            if (tag == 1) {
                _id = "1";
            } else {
                _id = "12";
            }
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewgroup) {
            final ViewHolder holder;
            final MyProduct model = getItem(position);
            // A recycled row is reused when one is given, and its holder avoids repeating the
            // findViewById lookups.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.gv_usermsg_item, viewgroup, false);
                holder = new ViewHolder();
                holder.parent = view;
                holder.cbox = (CheckBox) view.findViewById(R.id.checkbox);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The checked state is set on every bind because a recycled row still carries the
            // state of its previous item.
            if (_id.equals(model.getCode())) {

                holder.cbox.setChecked(true);
            } else {

                holder.cbox.setChecked(false);
            }

            holder.cbox.setText(model.getName());

            // A new listener is attached on each bind so that it captures this row's model and
            // holder.
            holder.cbox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only a click that leaves the box checked changes the selection. A click that
                    // unchecks the box leaves _id and the shared picks as they were, and the box
                    // shows unchecked until the grid redraws.
                    if (holder.cbox.isChecked()) {
                        _id = model.getCode();

                        if (thistag == 1) {
                            mymodel = model;
                            // For example, picking the level coded 4 shows ly_show and picking
                            // code 3 hides it, while mymodel1 keeps its last value.
                            if (Integer.parseInt(model.getCode()) >= 4) {
                                ly_show.setVisibility(View.VISIBLE);
                            } else {
                                ly_show.setVisibility(View.GONE);
                            }

                        } else {
                            mymodel1 = model;
                            if (model.getCode().equals("12")) {
                                etmsg.setVisibility(View.VISIBLE);
                            } else {
                                etmsg.setVisibility(View.GONE);
                            }

                        }

                        // The grid is redrawn so the row checked before is cleared and only the
                        // row matching the new _id is checked.
                        notifyDataSetChanged();

                    }


                }
            });


            return view;
        }

        class ViewHolder {
            CheckBox cbox;
            int _id;
            View parent;
        }
    }


}
