package com.drabelix.sesame.retrofit;

/**
 * Description:请求回调
 */
public interface RequestListener<T> {
    /**
     * Callbacks for one request. T is the result type given to the success and after-request
     * callbacks.
     */
    void onPreRequest();//请求前的操作
    void onRequestSuccess(T t);//请求成功
    void onRequestFail(String errerMsg);//请求失败
    void onAfterRequest(T t);//请求后的操作
    void onRequestCancel(int state_num);//请求取消
}
