/*
 * Shows a full-screen share popup with two share rows and a cancel label, and passes row taps to a
 * listener the caller supplies. The constructor builds the views through initView. Each row's
 * click handler reads the listener field when tapped, so setListener works whether it is called
 * before or after construction. Cancel only dismisses the popup. Sharing itself goes through
 * shareToWeixin, which passes every argument to the WXShareHelper instance and does not touch the
 * popup's views.
 */
package com.drabelix.sesame.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabelix.sesame.R;
import com.drabelix.sesame.base.BasePopWindow;
import com.drabelix.sesame.util.share.WXShareHelper;

public class SharePopupWindow extends BasePopWindow{

    private Context mContext = null;

    private LayoutInflater inflater;
    private View mView;
    private RelativeLayout popup_weixin;
    private RelativeLayout popup_weixin_friend;
    private TextView tv_cancle;

    private String titleString;
    private String discriptString;
    private String urlString;
    private String urlpathString;

    /**
     * If this is null, taps on the two share rows do nothing; the cancel label still dismisses the
     * popup.
     */
    public onPopupWindowItemClickListener listener;

    public onPopupWindowItemClickListener getListener() {
        return listener;
    }

    public void setListener(onPopupWindowItemClickListener listener) {
        this.listener = listener;
    }

    public interface onPopupWindowItemClickListener{
         void onPopupWindowWeixinClick();
         void onPopupWindowWeixinFriend();
    }

    public SharePopupWindow(Context context) {
        super(context);
        setTouchable(true);
        setOutsideTouchable(true);
        // This must be assigned before initView runs, because initView gets its LayoutInflater
        // from mContext.
        this.mContext = context;
        initView();
        initData();
    }

    @Override
    public void initView() {
        inflater = LayoutInflater.from(mContext);
        // The layout is inflated with no parent, so its root layout params are not applied; width
        // and height are set explicitly below. The same view is also given to the base class
        // through setView.
        mView = inflater.inflate(R.layout.pop_share_layout,null);
        super.setView(mView);
        setContentView(mView);
        // Both dimensions are match_parent, so the popup covers the whole window rather than just
        // its content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popup_weixin = (RelativeLayout) mView.findViewById(R.id.popup_weixin);
        popup_weixin_friend = (RelativeLayout) mView.findViewById(R.id.popup_weixin_friend);
        tv_cancle = (TextView) mView.findViewById(R.id.tv_cancle);
        popup_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onPopupWindowWeixinClick();
                }
            }
        });
        popup_weixin_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onPopupWindowWeixinFriend();
                }
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * This uses the context passed in, not mContext, so it can be called whether or not the popup
     * is showing.
     */
    public void shareToWeixin(Context context,String title,String discription,String url,String imageUrl,int type){
        WXShareHelper.getInstance().doShare(context, title, discription, url, imageUrl, type);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }
}
