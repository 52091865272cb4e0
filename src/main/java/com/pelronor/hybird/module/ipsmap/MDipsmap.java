/*
 * Connects a web page to an indoor map SDK. init sets up the SDK with an app key and makes this
 * module its WeChat share handler. openMap opens the map screen, and isInThisMap runs a location
 * client that reports whether the device is inside a given map. Each entry point takes a JSON
 * string and a callback id, and results go back through handleCallbackOnUi on the main thread. The
 * fields hold the values from the most recent call, and clean() stops whatever client is still
 * running.
 */
package com.pelronor.hybird.module.ipsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.quarovia.ipsmap.IpsMapSDK;
import com.quarovia.ipsmap.ShareToWechatListener;
import com.quarovia.location.ipsmap.IpsClient;
import com.quarovia.location.ipsmap.IpsLocation;
import com.quarovia.location.ipsmap.IpsLocationListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelronor.hybird.md.engine.bridge.MDModule;
import com.pelronor.hybird.md.engine.context.MDApplication;
import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.util.MDModlueUtil;
import com.pelronor.hybird.md.engine.util.MDTextUtil;
import com.pelronor.hybird.md.engine.webview.MDWebview;

import org.json.JSONException;
import org.json.JSONObject;

public class MDipsmap extends MDModule implements ShareToWechatListener{
    private String appKey = null;
    private String mapId = null;
    /**
     * Holds the location client started by the latest isInThisMap, and stays null until the first
     * such call.
     */
    private IpsClient ipsClient;
    public MDipsmap(Context context, MDWebview webview) {
        super(context, webview);
    }

    /**
     * 初始化SDK
     */
    public void init(String params,String callback){
        // Empty params only log a message and return, so the SDK is left unconfigured; init never
        // calls its callback on any path.
        if (MDTextUtil.isEmpty(params)) {
            MDModlueUtil.log("appKey不能为空！");
            return;
        }
        try {
            JSONObject paramObject = new JSONObject(params);
            // optString yields an empty string when the key is absent, so a missing appKey reaches
            // the builder as "" rather than null.
            appKey = paramObject.optString("appKey");
            // Builds the configuration from the application instance, and
            // shareToWechatListener(this) sends the SDK's share requests to shareToWechat below.
            IpsMapSDK.init(new IpsMapSDK.Configuration.Builder(MDApplication.getInstance())
                    .appKey(appKey)
                    .shareToWechatListener(this)
                    .build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void clean() {
        super.clean();
        if (ipsClient != null) {
            ipsClient.stop();
        }
    }

    /**
     * 打开地图
     * mapId为地图ID
     * targetId为目标点编号，为空则仅打开地图
     */
    public void openMap(String params,String callback){
        if (MDTextUtil.isEmpty(params)) {
            MDModlueUtil.log("mapId不能为空！");
            return;
        }
        try {
            JSONObject paramObject = new JSONObject(params);
            mapId = paramObject.optString("mapId");
            String targetId= paramObject.optString("targetId");
            // An absent or empty targetId selects the two-argument call, which only opens the map.
            // For example, {"mapId":"m1","targetId":"t7"} opens map m1 with t7 as its target.
            if (MDTextUtil.isEmpty(targetId)) {
                IpsMapSDK.openIpsMapActivity(mContext, mapId);
            }else {
                IpsMapSDK.openIpsMapActivity(mContext, mapId, targetId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The JSONException comes from the constructor before mapId is assigned, so clearing
            // it here drops the id left over from an earlier call.
            mapId = null;
        }

    }

    /**
     * 查询是否在室内地图内部
     */
    public void isInThisMap(String params, final String callback) {
        if (MDTextUtil.isEmpty(params)) {
            MDModlueUtil.log("mapId不能为空！");
            return;
        }
        try {
            JSONObject paramObject = new JSONObject(params);
            mapId = paramObject.optString("mapId");
        } catch (JSONException e) {
            e.printStackTrace();
            mapId = null;
        }
        // Each call stops and replaces the stored client, so clean() stops the one still running.
        if (ipsClient != null) {
            ipsClient.stop();
        }
        // The new client is bound to the module context and to the mapId parsed just above.
        ipsClient = new IpsClient(mContext,mapId);
        ipsClient.registerLocationListener(new IpsLocationListener() {
            @Override
            public void onReceiveLocation(IpsLocation ipsLocation) {
                JSONObject retObj=new JSONObject();
                // A null location is reported as {"status":false}; otherwise status carries
                // isInThisMap(). Each location delivered to the listener sends another reply to
                // the same callback id.
                if (ipsLocation == null) {
                    try {
                        retObj.put("status",false);
                        handleCallbackOnUi(callback, retObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        retObj.put("status",ipsLocation.isInThisMap());
                        handleCallbackOnUi(callback, retObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        /**
         *  启动定位
         */
        ipsClient.start();
    }

    /**
     * Takes the callback id first and the JSON text second, which is the reverse of MDJYBFace's
     * helper. error is always null, and excuteCallbackOnMainThread moves delivery of location
     * results onto the main thread.
     */
    public void handleCallbackOnUi(String function, String jsonContent){
        CallbackInfo info = new CallbackInfo();
        info.callbackId = function;
        info.data = jsonContent;
        info.error = null;
        excuteCallbackOnMainThread(info);
    }


    @Override
    public void shareToWechat(String url, String shareTitle, String shareText, Bitmap shareBmp) {
        try {
            IWXAPI mWeixinAPI;
            mWeixinAPI = WXAPIFactory.createWXAPI(mContext, "YOUR WECHAT APP_ID");
            mWeixinAPI.registerApp("YOUR WECHAT APP_ID");
            // If WeChat is not installed, only a short toast is shown and nothing is sent.
            if (!mWeixinAPI.isWXAppInstalled()) {
                Toast.makeText(mContext, "未安装微信", Toast.LENGTH_SHORT).show();
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareTitle;
                msg.description = shareText;
                msg.setThumbImage(shareBmp);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // WXSceneSession sends the card to a chat conversation.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                mWeixinAPI.sendReq(req);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, and because the method returns void the SDK
            // gets no failure signal.
            e.printStackTrace();
        }
    }

    private String buildTransaction(final String type) {
        // Gives the request a transaction tag made of the type followed by the current
        // milliseconds, such as "webpage" followed by the digits of the time. A null type yields
        // the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
