/*
 * Parses a JSON array of arrays once, at construction. The first inner array becomes the header
 * list, and each later one becomes a row of strings stored in a map under its zero-based row
 * index. getTitle and getMultiData return these same collections, while getData always returns
 * null.
 */
package com.zenvilix.inet.DataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 多行数据源：json第一行为表头，其余各行为数据
 */

public class MultiLineDataProvider extends AbsDataProvider{

    /** 会向其中写入header */
    List header = new ArrayList();

    /** 会向其中写入data ,Map<行号 List<列号 对应的String> >  */
    Map data = new HashMap();

    /**
     * 从json中初始化对应的数据
     * @param json
     */
    public MultiLineDataProvider(String json) {
        getDataFromServer(json);
    }

    /**
     * 将json字符串解析为表头和多行数据
     * @param url json字符串
     */
    private void getDataFromServer(String url) {
        try {
            JSONArray data_Array = new JSONArray(url);
            for(int i = 0; i < data_Array.length() ; i++) {
                //每一行
                JSONArray line = data_Array.getJSONArray(i);
                //如果是第一行
                if(i == 0) {
                    for (int k = 0; k < line.length(); k++) {
                        //逐列写入字符串
                        header.add(line.getString(k));
                    }
                } else {
                    List curLineStrs = new ArrayList();
                    // Columns beyond the header's width are dropped, so a five-column row under a
                    // three-column header keeps three, and shorter rows stay short.
                    for (int k = 0; k < line.length() && k < header.size(); k++) {
                        //逐列写入字符串
                        curLineStrs.add(line.getString(k));
                    }
                    //写入行号数据中
                    data.put(i - 1, curLineStrs);
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the error is only printed. Rows parsed before the failure remain,
            // and input that is not an array leaves both collections empty.
            e.printStackTrace();
        }
    }

    /**
     * 获取表头数据
     */
    @Override
    public List getTitle() {
        return header;
    }

    /**
     * 始终返回null，多行数据见getMultiData
     */
    @Override
    public List getData() {
        return null;
    }

    /**
     * 获取真正的多列数据
     * @return <行号 List<列号 对应的String> >
     */
    public Map getMultiData() {
        return data;
    }
}
