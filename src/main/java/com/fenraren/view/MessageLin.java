package com.fenraren.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.adapter.MessageItemAdapter;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.NewsBean;
import com.fenraren.db.DBNewsManager;
import com.fenraren.dialog.BaseDialog;
import com.fenraren.dialog.DeleteInfoDialog;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageLin extends LinearLayout implements View.OnClickListener, MessageList.HideShow,
        MessageItemAdapter.OnLongListener {
    private TextView tv_title, tv_count, tv_readcount;
    private RelativeLayout rl_head;
    private ImageView iv_red1;
    private MessageList lv;
    private LinearLayout ll_foot, ll_parent;
    private List<NewsBean> mDates = null, lessDte = null;
    private OnHideShow onHideShow = null;//隐藏该条目外的条目
    private LayoutParams layoutParams;
    private MessageItemAdapter messageItemAdapter;
    private int renCount = 0;//提醒消息数量
    private int isRed = 0;//问候消息数量
    private boolean footState = false;//true更多
    private BaseDialog deleteDialog;//删除弹出框
    private int read_count = 0;//已读消息数量
    private OnParentListener listener = null;//点击点开按钮事件
    private String index_id;//消息条目标志
    private OnfootListener footListener;//获取隐藏条目事件
    private int heigth;

    public MessageLin(Context context) {
        super(context);

    }

    public MessageLin(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MessageLin);
        String title = ta.getString(0);
        index_id = ta.getString(1);
        ta.recycle();
        tv_title.setText(title);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        heigth = wm.getDefaultDisplay().getHeight() - DensityUtil.dip2px(context, 100);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        footState = false;
    }

    private void initUi() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_llview, this, true);
        ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        rl_head = (RelativeLayout) view.findViewById(R.id.rl_head);
        iv_red1 = (ImageView) view.findViewById(R.id.iv_red1);
        lv = (MessageList) view.findViewById(R.id.lv);
        ll_foot = (LinearLayout) view.findViewById(R.id.ll_foot);
        tv_readcount=(TextView) findViewById(R.id.tv_readcount);
        rl_head.setOnClickListener(this);
        ll_foot.setOnClickListener(this);
    }

    public void setDate(List<NewsBean> dates) {
        lessDte = new ArrayList<NewsBean>();
        mDates = dates;
        if (mDates != null) {
            renCount = 0;
            isRed = 0;
            read_count = 0;
            for (NewsBean item : mDates) {
                if (item.getRemindFlag() != null) {
                    if ("1".equals(item.getRemindFlag())) {
                        renCount++;
                    } else if ("0".equals(item.getRemindFlag())) {
                        isRed++;
                    }
                } else {
                    read_count++;
                }
                if (mDates.size() >= 3) {
                    if (lessDte.size() < 3) {
                        lessDte.add(item);
                    }
                } else {
                    if (mDates.size() > 0 && lessDte.size() < mDates.size()) {
                        lessDte.add(item);
                    }
                }
            }
            if (renCount > 0) {
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setText(renCount + "");
            } else if (isRed > 0) {
                iv_red1.setVisibility(View.VISIBLE);
            }
            setRead();
            messageItemAdapter = new MessageItemAdapter(getContext(), lessDte);
            messageItemAdapter.setReadAndDeleteItem(this);
            lv.setAdapter(messageItemAdapter);
        }
    }

    public void setVisi(boolean visibility) {
        if (visibility) {
            if (mDates.size() > 3) {
                ll_foot.setVisibility(View.VISIBLE);
            } else {
                ll_foot.setVisibility(View.GONE);
            }
            lv.setVisibility(View.VISIBLE);
        } else {
            ll_foot.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head:
                footState = false;
                if (mDates != null) {
                    lv.setSate(false);
                    if (lv.getVisibility() == View.VISIBLE) {
                        lv.setVisibility(View.GONE);
                        ll_foot.setVisibility(View.GONE);
                    } else {
                        setVisi(true);
                    }
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    lv.setLayoutParams(layoutParams);
                    messageItemAdapter.setDates(lessDte);
                    listener.parentClick(index_id);
                }
                break;
            case R.id.ll_foot:
                ll_foot.setVisibility(View.GONE);
                lv.setSate(true);
                lv.setHideShowListener(this);
                footState = true;
                messageItemAdapter.setDates(mDates);
                if (footListener != null) {
                    footListener.showShedge(index_id);
                }
                break;

        }

    }

    public void setOnHideShowListener(OnHideShow onHideShow) {
        this.onHideShow = onHideShow;
    }

    @Override
    public void hide() {
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lv.setLayoutParams(layoutParams);
        onHideShow.hide(index_id);
    }

    @Override
    public void show() {
        layoutParams.height = DensityUtil.dip2px(getContext(), 300);
        lv.setLayoutParams(layoutParams);
        onHideShow.show(index_id);
    }

    //条目长事件的显示的事件（删除）
    @Override
    public void deleteItem(final int pos) {
        deleteDialog = new DeleteInfoDialog(getContext()).show();
        deleteDialog.btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpdateNewMessage().execute(pos + "", mDates.get(pos).getMessageId());
            }
        });
    }

    @Override
    public void isRead(int pos) {
        SharedPreferences red_infoSP = GdctApplication.getInstance().getSharedPreferences("red_info", Context.MODE_PRIVATE);
        mDates.get(pos).setIsRead("1");
        if ("1".equals(mDates.get(pos).getRemindFlag())) {
            if (renCount > 0) {
                renCount--;//未读消息减1
                if (renCount == 0) {
                    tv_count.setVisibility(View.INVISIBLE);
                    if (isRed > 0) {
                        iv_red1.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_count.setVisibility(View.VISIBLE);
                    tv_count.setText(renCount + "");
                }
            }
            int redcount = red_infoSP.getInt("redcount", 0);//消息未读数
            if (redcount != 0) {
                redcount--;
                red_infoSP.edit().putInt("redcount", redcount).commit();
            }
        } else if ("0".equals(mDates.get(pos).getRemindFlag())) {
            if (isRed > 0) {
                isRed--;//问候消息数量-1
                if (isRed == 0) {
                    iv_red1.setVisibility(View.INVISIBLE);
                }
            }
            int renpoint = red_infoSP.getInt("renpoint", 0);//问候消息点击
            if (renpoint != 0) {
                renpoint--;
                red_infoSP.edit().putInt("renpoint", renpoint).commit();
            }
        }
        if ("1".equals(mDates.get(pos).getRemindFlag()) || "0".equals(mDates.get(pos).getRemindFlag())) {
            read_count++;//已读消息数量加1
        }
        getContext().sendBroadcast(new Intent("refrsh_red"));
        DBNewsManager.getInstance(getContext()).deleteById(mDates.get(pos).getId());//已读删除数据库数据
        setRead();
    }

    //点开按钮时触发监听事件
    public void setOnParentListener(OnParentListener listener) {
        this.listener = listener;
    }

    // OnfootListener 更多点击事件
    public void setOnfootListener(OnfootListener footListener) {
        this.footListener = footListener;
    }


    class UpdateNewMessage extends AsyncTask<String, String, String> {
        private int pos;

        @Override
        protected void onPreExecute() {
            deleteDialog.cancel();
        }

        @Override
        protected String doInBackground(String... params) {
            pos = Integer.parseInt(params[0]);
            SaveGdctApi gdctApi = new SaveGdctApi(GdctApplication.getInstance());
            return gdctApi.updateNewMessage(params[1], true);
        }

        @Override
        protected void onPostExecute(String jsonBean) {
            if (jsonBean != null) {
                if ("00".equals(jsonBean)) {
                    if ("0".equals(mDates.get(pos).getIsRead())) {//0未读1已读
                        isRead(pos);
                    } else {
                        read_count--;
                        setRead();
                    }
                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    mDates.remove(pos);
                    if (mDates.size() > 3 && !footState) {
                        ll_foot.setVisibility(View.VISIBLE);
                    } else if (mDates.size() > 0) {
                        layoutParams.height = LayoutParams.WRAP_CONTENT;
                        lv.setLayoutParams(layoutParams);
                        ll_foot.setVisibility(View.GONE);
                    } else if (mDates.size() == 0) {
                        if (showItemListener != null) {
                            layoutParams.height = LayoutParams.WRAP_CONTENT;
                            lv.setLayoutParams(layoutParams);
                            showItemListener.showItem();
                        }
                    }
                    lessDte = new ArrayList<NewsBean>();
                    if (!footState) {
                        if (mDates.size() >= 3) {
                            for (int i = 0; i < 3; i++) {
                                lessDte.add(mDates.get(i));
                            }
                        } else {
                            if (mDates.size() > 0) {
                                for (int i = 0; i < mDates.size(); i++) {
                                    lessDte.add(mDates.get(i));
                                }
                            }
                        }
                        messageItemAdapter.setDates(lessDte);
                    }
                    messageItemAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public interface OnHideShow {
        void hide(String index_id);//隐藏该条目外条目

        void show(String index_id);//显示条目
    }

    //接口回调 点击listview的父标签按钮
    public interface OnParentListener {

        void parentClick(String index_id);

    }

    // 接口回调  获取隐藏条目事件
    public interface OnfootListener {
        void showShedge(String index_id);
    }

    private void setRead() {
        if (renCount == 0 && isRed == 0) {
            tv_readcount.setVisibility(View.VISIBLE);
            tv_readcount.setText("共" + read_count + "条");
        }
    }

    //删除为0，调用显示listview
    public interface ShowItemListener {
        void showItem();
    }

    private ShowItemListener showItemListener;

    public void setShowItem(ShowItemListener showItem) {
        showItemListener = showItem;
    }

}
