/*
 * Collects a certificate type, certificate number and city for an installation progress query,
 * then passes them as extras to Act_InstallMoveListNew. The two selectors open dialogs that are
 * created on first tap and reshown afterwards; their listeners write both the displayed label and
 * the stored code. initData sets defaults by calling the same listeners directly, so the query
 * always has a city and a certificate type even if the user never opens a dialog.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.bean.RowBean;
import com.fenraren.dialog.ListItemSelectDialog;
import com.fenraren.dialog.ListRadioSelectorDialog;
import com.fenraren.listener.RowItemClickListener;
import com.fenraren.util.CommonJson;
import com.fenraren.view.ImageTextView;

import java.util.ArrayList;
import java.util.List;

public class Act_InstallMove extends BaseLeftTitleActivity {
    private Context myContext;
    private EditText etCard;
    private String strCity, strCard;
    private Button btnOk;
    private ImageTextView iv_city, iv_card;
    private List<RowBean> cardDatas;

    private ListItemSelectDialog cityDialog;
    private ListRadioSelectorDialog cardDialog;

    /**
     * Column_1 is the label shown on the selector and Column_2 the code sent with the query; the
     * card listener below follows the same split.
     */
    private final RowItemClickListener cityItemClickListener = new RowItemClickListener() {
        @Override
        public void onClick(RowBean data) {
            iv_city.setText(data.getColumn_1().toString());
            strCity = data.getColumn_2().toString();
        }
    };
    private final RowItemClickListener cardItemClickListener = new RowItemClickListener() {
        @Override
        public void onClick(RowBean data) {
            iv_card.setText(data.getColumn_1().toString());
            strCard = data.getColumn_2().toString();
        }
    };

    @Override
    protected int getContentResId() {
        return R.layout.act_installmove;
    }

    @Override
    protected String getLeftTitle() {
        return "装移机进度";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myContext = this;
        CommonJson.setActivityId(this, "0307");

        // initData finds views by id, so it must run after super.onCreate has made the content
        // layout available, and before any tap can read strCity or strCard.
        initData();
        etCard = (EditText) findViewById(R.id.txtCard);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnOk:
                // Only the certificate number is validated; an empty or blank entry shows a toast
                // and no navigation happens.
                String card = etCard.getText().toString().trim();
                if (card.equals("")) {
                    Toast.makeText(v.getContext(), "请输入证件号码!", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(myContext, Act_InstallMoveListNew.class);
                    intent.putExtra("_cardtype", strCard);
                    intent.putExtra("_card", card);
                    intent.putExtra("_city", strCity);
                    startActivity(intent);
                }
                break;
            case R.id.itv_city:
                // The dialog is created once and kept, so later taps reshow the same instance,
                // along with whatever it holds from the last use.
                if (cityDialog == null) {
                    cityDialog = ListItemSelectDialog.showCityDialog("所在地区", this, cityItemClickListener);
                } else {
                    cityDialog.show();
                }
                break;
            case R.id.itv_card:
                if (cardDialog == null) {
                    cardDialog = ListRadioSelectorDialog.show(this, cardDatas, "证件类型", cardItemClickListener);
                } else {
                    cardDialog.show();
                }
                break;
        }
    }

    private void initData() {
        iv_city = (ImageTextView) findViewById(R.id.itv_city);
        iv_card = (ImageTextView) findViewById(R.id.itv_card);

        iv_city.setOnClickListener(this);
        iv_card.setOnClickListener(this);

        cardDatas = new ArrayList<RowBean>();

        // Labels and codes are paired by index, and the loop stops at the shorter array; both hold
        // 20 entries, so for example "护照" pairs with "03".
        for (int i = 0; i < card_text.length && i < card_value.length; i++) {
            RowBean rowBean = new RowBean();
            rowBean.setColumn_1(card_text[i]);
            rowBean.setColumn_2(card_value[i]);
            cardDatas.add(rowBean);
        }

        // 设置默认
        RowBean rowBean = new RowBean();
        // Sets the default city by passing a synthetic row through the listener, so label and code
        // are stored exactly as a user selection would store them.
        rowBean.setColumn_1("广州市");
        rowBean.setColumn_2("020");
        cityItemClickListener.onClick(rowBean);
        // Defaults to the first certificate type, which needs cardDatas to hold at least one row.
        cardItemClickListener.onClick(cardDatas.get(0));

    }

    /**
     * Order matters: the index links each label to the code at the same position in card_value,
     * and the first entry is the default.
     */
    private final static String[] card_text = {"身份证", "军官证", "护照", "户口本", "学生证", "工商执照", "驾驶执照", "残疾证", "警官证", "回乡证",
            "暂住证", "事业单位编码", "人才居住证", "组织机构代码", "港澳台证", "教师证", "记者证", "单位公章证明", "公章", "其它证件"};
    private static final String[] card_value = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
            "11", "12", "13", "14", "17", "18", "19", "21", "90", "99"};
}
