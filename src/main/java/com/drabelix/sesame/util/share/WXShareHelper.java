package com.drabelix.sesame.util.share;

import android.content.Context;

import com.drabelix.sesame.params.ComParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Shares a web page to WeChat: type 0 to a chat, 1 to moments. */
public class WXShareHelper {
    private static final WXShareHelper INSTANCE = new WXShareHelper();

    public static WXShareHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param imageUrl the thumbnail's address ("" for none); no thumbnail is fetched, so the
     *                 share goes without one
     * @param webpageUrl the page the share opens
     */
    public boolean doShare(Context context, String title, String description, String imageUrl, String webpageUrl, int type) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, ComParams.INSTANCE.getAPP_ID());
        api.registerApp(ComParams.INSTANCE.getAPP_ID());
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = webpageUrl;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
