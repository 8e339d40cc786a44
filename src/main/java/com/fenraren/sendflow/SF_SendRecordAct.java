/*
 * Shows the user's transfer records in a list. onCreate creates an empty list, and
 * getSendRecordDates fills it from three JSON array strings held by the static
 * SF_MainAct.sendflowbean. An SF_SendRecordAdapter then binds the list to the ListView. The three
 * arrays are parallel, so element i of the numbers, flows and createTimes arrays makes one record.
 * If the bean or any of its strings is missing, an error text is shown and the list stays empty.
 */
package com.fenraren.sendflow;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 转赠记录
 */
public class SF_SendRecordAct extends BaseLeftTitleActivity {
    private TextView sf_head_title;
    private View sf_btn_back;
    private TextView sf_error_info;
    private ListView sendrecordlv;
    public ArrayList<SF_SendRecordModel> sendrecordList;
    private SF_SendRecordAdapter mAdapter;
    private Context mcontext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        // The list must exist before getSendRecordDates runs, because that method only appends to
        // it.
        sendrecordList = new ArrayList<SF_SendRecordModel>();
        sf_error_info = (TextView) findViewById(R.id.sf_error_info);
        sendrecordlv = (ListView) findViewById(R.id.sf_send_record);
        // Records are loaded before the adapter is built, so the adapter starts with every parsed
        // record and no later notifyDataSetChanged is needed.
        getSendRecordDates();
        if (sendrecordList != null) {
            mAdapter = new SF_SendRecordAdapter(sendrecordList, mcontext);
            sendrecordlv.setAdapter(mAdapter);
        }
    }

    //string到JSONArray
    private void getSendRecordDates() {
        try {
            if (SF_MainAct.sendflowbean != null) {
                // All three strings are required because each record takes one element from each
                // array.
                if (SF_MainAct.sendflowbean.getCreateTime() != null && SF_MainAct.sendflowbean.getNumbers() != null && SF_MainAct.sendflowbean.getFlows() != null) {
                    sendrecordlv.setVisibility(View.VISIBLE);
                    // Each string must parse as a JSON array; a parse failure throws
                    // JSONException, which is handled by the catch below.
                    JSONArray numbers = new JSONArray(SF_MainAct.sendflowbean.getNumbers());
                    JSONArray flows = new JSONArray(SF_MainAct.sendflowbean.getFlows());
                    JSONArray createTimes = new JSONArray(SF_MainAct.sendflowbean.getCreateTime());
                    SF_SendRecordModel record;
                    // The loop length comes from numbers alone, so flows and createTimes must be
                    // at least as long or getString throws. Example: with 3 numbers it adds
                    // indices 2, 1, 0, so list position 0 holds the last array element.
                    for (int i = numbers.length() - 1; i >= 0; i--) {
                        record = new SF_SendRecordModel();
                        record.save_phone = numbers.getString(i);//保存手机号
                        record.flow_sum = flows.getString(i);//流量累计
                        record.send_time = createTimes.getString(i);//时间
                        sendrecordList.add(record);
                    }
                } else {
                    sf_error_info.setText("获取数据失败");
                    sf_error_info.setVisibility(View.VISIBLE);
                }
            } else {
                sf_error_info.setText("获取数据失败");
                sf_error_info.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("getSendRecordDates", e);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.sf_sendrecord_act;
    }

    @Override
    protected String getLeftTitle() {
        return "转赠记录";
    }
}
