/*
 * Lets the user pick a city and then a district, and passes the chosen codes to
 * Act_ServiceYingYeList. City names and codes are read as parallel arrays from a raw JSON
 * resource, so a name's index in cityname gives its code in citycode. Choosing a city reloads that
 * city's district names and selects the first one, which fills areid with the values logged as
 * LATN_ID and AREA_ID. onCreate runs the city listener for a default city, so both labels and
 * areid are set before any click.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.common.LogEx;
import com.fenraren.dialog.CityAreaSelectDialog;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.view.ImageTextView;

import java.util.Arrays;
import java.util.List;

/**
 * Description : 营业厅
 */
public class Act_ServiceYingYe extends BaseLeftTitleActivity {

    private Context myContext;
    private ImageTextView iv_city, iv_qu;
    private CityAreaSelectDialog cityAreaSelectDialog;
    private List<String> citycode, cityname, areaname;
    private String city;
    /**
     * Index 0 is sent as _latn_id and index 1 as _id; the whole array is replaced on each district
     * selection.
     */
    private String[] areid = new String[2];

    private SaveGdctApi api;
    List<String> quName;

    public final static String please_select_area = "请选择地区";//默认“请选择地区”

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myContext = this;
        CommonJson.setActivityId(myContext, "030103");
        SaveGdctApi savegdctAip = new SaveGdctApi(myContext);
        // Both arrays come from the same resource and must stay in the same order, since every
        // lookup pairs them by index.
        String[] citynameArr = savegdctAip.GdCityName(R.raw.cityjson);
        String[] citycodeArr = savegdctAip.GdCityCode(R.raw.cityjson);
        cityname = Arrays.asList(citynameArr);
        citycode = Arrays.asList(citycodeArr);
        iv_city = (ImageTextView) findViewById(R.id.iv_city);
        iv_qu = (ImageTextView) findViewById(R.id.iv_qu);
        iv_city.setOnClickListener(this);
        iv_qu.setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        // Must be assigned before the default selection below, which calls GdquName and GdquCode
        // on it.
        api = new SaveGdctApi(this);

        // Follows the same path as a user choosing this city, filling city, areaname, both labels
        // and areid.
        citySelectListener.onAreaSelect("广州市");
    }

    @Override
    protected int getContentResId() {
        return R.layout.act_service_yingye;
    }

    @Override
    protected String getLeftTitle() {
        return "营业厅位置查询";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnOk:
                Intent intent = new Intent();
                // Sends whatever the last district selection stored, together with the current
                // city name.
                intent.putExtra("_id", areid[1]);
                intent.putExtra("_latn_id", areid[0]);
                intent.putExtra("city", city);
                intent.setClassName(myContext, Act_ServiceYingYeList.class.getName());
                startActivity(intent);
                break;
            case R.id.iv_city:
                // Created once on first use and then shared by the city and district pickers.
                if (cityAreaSelectDialog == null) {
                    cityAreaSelectDialog = CityAreaSelectDialog.create(this);
                }
                cityAreaSelectDialog.show("选择城市", "", cityname, citySelectListener);
                break;
            case R.id.iv_qu:
                if (cityAreaSelectDialog == null) {
                    cityAreaSelectDialog = CityAreaSelectDialog.create(this);
                }
                // The district picker is shown with the current city label and that city's
                // areaname list.
                cityAreaSelectDialog.show("选择地区", iv_city.getText().toString(), areaname, areaSelectListener);
                break;
            case R.id.ll_search:
                Intent intent1 = new Intent(this,Act_nearTheOperatingRoom_New.class);
                startActivity(intent1);
                break;
        }
    }

    //选择城市
    private final CityAreaSelectDialog.onAreaSelectListener citySelectListener = new CityAreaSelectDialog.onAreaSelectListener() {
        @Override
        public void onAreaSelect(String area) {
            city = area;
            iv_city.setText(city);
            // The name must be one of cityname; indexOf returns -1 for any other name, and get
            // then throws.
            areaname = api.GdquName(R.raw.qujson, citycode.get(cityname.indexOf(area)));
            // A new city resets the district to its first entry, so areid always matches the
            // current city; areaname must not be empty here.
            areaSelectListener.onAreaSelect(areaname.get(0));
        }
    };
    //选择区域
    private final CityAreaSelectDialog.onAreaSelectListener areaSelectListener = new CityAreaSelectDialog.onAreaSelectListener() {
        @Override
        public void onAreaSelect(String area) {
            iv_qu.setText(area);
            // The city code comes from city, which the city listener sets, so the district is
            // resolved within the current city.
            areid = api.GdquCode(R.raw.qujson, area, citycode.get(cityname.indexOf(city)));
            LogEx.d("test", "LATN_ID:" + areid[0] + " AREA_ID:" + areid[1]);
        }
    };

}
