/*
 * Creates and registers the WeChat API, then routes WeChat's intents through it. registerToWeChat
 * must run before handleIntent, which uses the API it created.
 */
package com.melsanor.commonlib.wechat;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The process's one WeChat API. It keeps the openid of the last response from WeChat.
 */
public class WeChatSupport {

    public static final String APP_ID = "wx5a7c1e0d3b9f2468";

    private static final WeChatSupport INSTANCE = new WeChatSupport();

    private IWXAPI api;
    private String openId;

    public static WeChatSupport get() {
        return INSTANCE;
    }

    public void registerToWeChat(Context context) {
        // The final true asks the SDK to check the app's signature.
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Wraps the caller's handler so every response passes through this class first. Requests
        // are passed on unchanged.
        api.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                handler.onReq(baseReq);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                // A response without an openid keeps the one stored earlier. getOpenId returns
                // null until one arrives.
                if (baseResp.openId != null) {
                    openId = baseResp.openId;
                }
                handler.onResp(baseResp);
            }
        });
    }

    public String getOpenId() {
        return openId;
    }
}
