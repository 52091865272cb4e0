/*
 * Runs face liveness checks and ID card scans for a web page. getLicense fetches SDK licenses on a
 * worker thread and reports {"status":bool}. getFaceImage and getIDCardImage launch
 * LivenessActivity or IDCardScanActivity with request codes 100 and 101, and onActivityResult
 * turns each result into JSON carrying Base64 images. A single field, retCallback, holds the
 * callback id of the latest call, so every reply, including license results and cancels, goes to
 * the last caller; only one request should be pending at a time. On Android 6.0 and later, camera
 * permission is checked before the scanner opens.
 */
package com.pelronor.hybird.module.jybFace;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.idcardquality.bean.IDCardAttr;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.pelronor.hybird.md.engine.bridge.MDModule;
import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.util.MDModlueUtil;
import com.pelronor.hybird.md.engine.util.MDResourcesUtil;
import com.pelronor.hybird.md.engine.webview.MDWebview;
import com.pelronor.hybird.module.jybFace.activity.IDCardScanActivity;
import com.pelronor.hybird.module.jybFace.activity.LivenessActivity;
import com.pelronor.hybird.module.jybFace.util.ConUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MDJYBFace extends MDModule {

    /**
     * Request code sent with the camera permission request in requestCameraPerm.
     */
    public static final int EXTERNAL_STORAGE_REQ_CAMERA_CODE = 10;

    /**
     * Request codes for the liveness and scanner activities, which onActivityResult uses to tell
     * their results apart.
     */
    private static final int PAGE_INTO_LIVENESS=100;
    private static final int INTO_IDCARDSCAN_PAGE = 101;
    /**
     * Device id from ConUtil, which is sent along with the license fetch.
     */
    private String uuid;
    private String retCallback = "";
    /**
     * 0 means the front side and 1 the back; it is passed to the scanner as the "side" extra.
     */
    private int mSide = 0;
    /**
     * Side read back from the scan result, which decides whether a portrait image is added.
     */
    IDCardAttr.IDCardSide mIDCardSide;

    public MDJYBFace(Context context, MDWebview webview) {
        super(context, webview);
    }


    public void getLicense(String params, String callback) {
        retCallback = callback;
        // The uuid is computed on the calling thread before the worker starts, so the worker reads
        // a value that is already set.
        uuid = ConUtil.getUUIDString(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Manager manager = new Manager(mContext);
                LivenessLicenseManager licenseManager = new LivenessLicenseManager(mContext);
                IDCardQualityLicenseManager idCardLicenseManager = new IDCardQualityLicenseManager(mContext);
                manager.registerLicenseManager(licenseManager);
                manager.registerLicenseManager(idCardLicenseManager);
                // The network fetch blocks, which is why this runs on its own thread. Both license
                // managers are registered before the fetch so the manager handles both.
                manager.takeLicenseFromNetwork(uuid);

                JSONObject retObj=new JSONObject();

                // Success is judged only by the liveness manager's cached license being greater
                // than 0; the ID card license is not checked.
                boolean status = licenseManager.checkCachedLicense() > 0;
                if (status) {
                    MDModlueUtil.log("授权成功！");
                } else {
                    MDModlueUtil.log("授权失败！");
                }
                try {
                    retObj.put("status", status);
                    // retCallback is read when the thread finishes, so a call made in the meantime
                    // redirects this reply. Note the (data, callbackId) argument order.
                    handleCallbackOnUi(retObj.toString(),retCallback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }



    public void getFaceImage(String params, String callback){
        try {
            JSONObject parObj = new JSONObject(params);
            // Defaults are 3 actions and a timeout of 10 when the keys are absent. For example,
            // {"actionCount":2} gives 2 and 10.
            int actionCount = parObj.optInt("actionCount", 3);//活体验证步骤
            int actionTimeOut = parObj.optInt("actionTimeOut", 10);//超时时间
            // The callback is stored only after the params parse. Malformed JSON keeps the earlier
            // callback and launches nothing.
            retCallback = callback;
            Intent intent = new Intent(mContext, LivenessActivity.class);
            intent.putExtra("actionCount",actionCount);
            intent.putExtra("actionTimeOut",actionTimeOut);
            // The result comes back to onActivityResult with request code 100.
            startActivityForResult(intent, PAGE_INTO_LIVENESS);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * front 默认true扫描正面
     * isVertical 为false横向，true竖向
     */
    public void getIDCardImage(String params,String callback){
        // The callback is stored before parsing, unlike in getFaceImage, so even bad params
        // replace the stored callback.
        retCallback = callback;
        try {
            JSONObject parObj = new JSONObject(params);
            boolean front = parObj.optBoolean("front", true);
            boolean isVertical = parObj.optBoolean("isVertical", false);
            // For example, {"front":false} sets mSide to 1 (back), and isVertical defaults to
            // false, meaning horizontal.
            if (front){//如果front为true则获取正面，反之反面
                mSide = 0;
            }else {
                mSide = 1;
            }
            requestCameraPerm(mSide, isVertical);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestCameraPerm(int side, boolean isVertical) {
        // Below API 23, permissions are granted at install, so the scanner opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // mContext is cast to Activity, so the module must be built with an Activity
                // context. When permission is not granted, only the request is issued and the
                // scanner is not opened by this method.
                ActivityCompat.requestPermissions(((Activity)mContext),
                        new String[]{Manifest.permission.CAMERA},
                        EXTERNAL_STORAGE_REQ_CAMERA_CODE);
            } else {
                enterNextPage(side, isVertical);
            }
        } else {
            enterNextPage(side, isVertical);
        }
    }

    private void enterNextPage(int side, boolean isVertical) {
        Intent intent = new Intent(mContext, IDCardScanActivity.class);
        intent.putExtra("side", side);
        // The scanner activity must read the extras under these exact keys, including the
        // lowercase "isvertical".
        intent.putExtra("isvertical", isVertical);
        startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
    }

    /**
     * Wraps the reply with a null error and has the base class run it on the main thread.
     */
    public void handleCallbackOnUi(String data,String callbackId){
        CallbackInfo info = new CallbackInfo();
        info.callbackId = callbackId;
        info.data = data;
        info.error = null;
        excuteCallbackOnMainThread(info);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSONObject retObj = new JSONObject();
        if (requestCode == PAGE_INTO_LIVENESS && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String resultOBJ = bundle.getString("result");
            try {
                JSONObject result = new JSONObject(resultOBJ);
                // getInt throws JSONException when resultcode is missing or not numeric, which
                // skips the callback entirely.
                result.getInt("resultcode");
                // Success means the result text exactly matches the localized verify_success
                // string resource.
                boolean isSuccess=result.getString("result").equals(mContext.getResources().getString(MDResourcesUtil.getResStringID("verify_success")));
                retObj.put("status",isSuccess);
                if (isSuccess) {
                    String delta = bundle.getString("delta");
                    Map images = (Map) bundle.getSerializable("images");
                    byte[] image_best = (byte[]) images.get("image_best");
                    byte[] image_env = (byte[]) images.get("image_env");
                    // Base64.DEFAULT inserts line breaks, so the image string contains newlines.
                    // Only image_best is sent back.
                    String image =Base64.encodeToString(image_best,0,image_best.length,Base64.DEFAULT);
                    retObj.put("image",image);
                    retObj.put("delta",delta);
                }
                // On failure the reply is just {"status":false}.
                handleCallbackOnUi(retObj.toString(), retCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (requestCode == INTO_IDCARDSCAN_PAGE && resultCode == Activity.RESULT_OK) {
            JSONObject idCardRet = new JSONObject();
            try {
                // The side comes from the result extras and defaults to 0 (front).
                int side = data.getIntExtra("side", 0);
                if (side == 0) {
                    mIDCardSide = IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT;
                } else {
                    mIDCardSide = IDCardAttr.IDCardSide.IDCARD_SIDE_BACK;
                }

                byte[] idcardImgData = data.getByteArrayExtra("idcardImg");
                // The bytes are decoded and then re-encoded as quality-100 JPEG by bitmapToBase64.
                // If decoding fails the image is null, and put with a null value leaves the key
                // out.
                Bitmap idcardBmp = BitmapFactory.decodeByteArray(idcardImgData, 0, idcardImgData.length);
                String image = bitmapToBase64(idcardBmp);
                idCardRet.put("status",true);
                idCardRet.put("image",image);

                // Only front-side results carry the portrait, sent as headImage.
                if (mIDCardSide == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT && data.getIntExtra("side", 0) == 0) {
                    byte[] portraitImgData = data.getByteArrayExtra("portraitImg");
                    Bitmap img = BitmapFactory.decodeByteArray(portraitImgData, 0, portraitImgData.length);
                    String headImage = bitmapToBase64(img);
                    idCardRet.put("headImage",headImage);
                }

                handleCallbackOnUi(idCardRet.toString(), retCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (resultCode == Activity.RESULT_CANCELED) {
            JSONObject cancelRet = new JSONObject();
            try {
                cancelRet.put("status",false);
                cancelRet.put("code",-1);
                cancelRet.put("msg","用户点击返回");
                handleCallbackOnUi(cancelRet.toString(), retCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns null for a null bitmap or on IOException. Closing a ByteArrayOutputStream has no
     * effect, so toByteArray still works after close, and the second flush and close in finally
     * change nothing.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
