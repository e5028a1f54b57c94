package com.drabelix.sesame.bean;

/**
 * The envelope every server answer shares: code 1 is success, 3 sends the user to login, any other
 * code carries msg to show. Gson fills both fields.
 */
public class Response {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
