package com.fenraren.bean;

import org.json.JSONObject;

/**
 * The server's answer envelope: {"errorcode":"00","msg":"...","response":...}; "00" is success.
 * The response is kept as JSON text for the caller to parse.
 */
public class JsonBean {

    private String errorcode = "";
    private String msg = "";
    private String response = "";
    private String sequence = "";

    public JsonBean() {
    }

    /** Wraps the envelope text; a null or unreadable answer becomes errorcode "-1". */
    public JsonBean(String json) {
        try {
            JSONObject object = new JSONObject(json);
            errorcode = object.optString("errorcode");
            msg = object.optString("msg");
            response = object.optString("response");
            sequence = object.optString("sequence");
        } catch (Exception e) {
            errorcode = "-1";
            msg = "网络异常，请稍后再试";
        }
    }

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
}
