/*
 * Records analytics events and uploads them in batches. A caller chains with(eventId), the
 * optional setters and commit(). commit fills a BehaviorVO with the current user, device, network,
 * location and time, turns it into JSON and passes the string to Behavior.add. init, called with
 * the application, registers an uploader that parses the stored strings back into BehaviorVO
 * objects and POSTs each batch as one list through SERVER. Gson writes BehaviorVO's private fields
 * under their own names, so renaming a field changes what the server receives.
 */
package com.callerex.queenannesrevenge.utils;

import android.os.Build;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.callerex.behavior.Behavior;
import com.callerex.behavior.BehaviorAPPHelper;
import com.callerex.behavior.BehaviorUploader;
import com.callerex.commonmodule.interfaces.AObserver;
import com.callerex.commonmodule.utils.LocationUtils;
import com.callerex.networkmodule.api.API;
import com.callerex.queenannesrevenge.application.AJZApplication;
import com.callerex.queenannesrevenge.application.AJZApplicationManager;
import com.callerex.queenannesrevenge.basic.login.bean.AccountInfoVO;
import com.google.gson.Gson;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class AJZBehavior {
    private static final String TAG="AJZBehavior";

    /**
     * 埋点id
     */
    private final String mEventId;

    /**
     * 关联的id
     */
    private String mEventObjectId = "";

    /**
     * 变化的值
     */
    private String mEventChangedValue = "";

    /**
     * 构造器
     *
     * @param eventId 埋点id
     * @return 构造器
     */
    public static AJZBehavior with(String eventId) {
        return new AJZBehavior(eventId);
    }

    /**
     * The event code is fixed here; the object id and changed value start as "" and can be
     * replaced through the chained setters before commit.
     */
    public AJZBehavior(String eventId) {
        mEventId = eventId;
    }

    /**
     * 设置关联id
     *
     * @param eventObjectId 关联id
     * @return 构造器
     */
    public AJZBehavior setEventObjectId(String eventObjectId) {
        mEventObjectId = eventObjectId;
        return this;
    }

    /**
     * 设置变化值
     *
     * @param eventChangedValue 变化值
     * @return 构造器
     */
    public AJZBehavior setEventChangedValue(String eventChangedValue) {
        mEventChangedValue = eventChangedValue;
        return this;
    }

    /**
     * 提交行为埋点记录
     */
    public void commit() {
        // Everything except the event code and the two setter values is read only when commit
        // runs. The recorded time, user and position are therefore those at commit, not at with().
        Gson gson = new Gson();
        BehaviorVO behaviorVO = new BehaviorVO(mEventId);
        // An id or value not set stays "", so it is sent rather than left out of the JSON.
        behaviorVO.setEoid(mEventObjectId);
        behaviorVO.setEcv(mEventChangedValue);
        String behavior = gson.toJson(behaviorVO);
        Behavior.add(behavior);
    }

    /**
     * app初始化行为埋点功能
     *
     * @param ajzApplication app类
     */
    public static void init(AJZApplication ajzApplication) {
        //埋点功能配置
        Behavior.Config buriedPointConfig = new Behavior.Config();
        // 我们不需要他自己去上传
        buriedPointConfig.setUploadThresholdOfInterval(Integer.MAX_VALUE);
        // 行为上传器
        BehaviorUploader behaviorUploader = new BehaviorUploader() {
            @Override
            public void uploadBehaviors(List<String> data, Listener listener) {
                // Each string is the JSON made by commit. Parsing it back means the server gets
                // one array of objects rather than an array of strings.
                Gson gson = new Gson();
                List<BehaviorVO> behaviorVOS = new ArrayList<>();
                for (String datum : data) {
                    BehaviorVO behaviorVO = gson.fromJson(datum, BehaviorVO.class);
                    behaviorVOS.add(behaviorVO);
                }

                // One POST carries the whole batch. onNext only logs; the listener learns the
                // outcome from onError or onComplete.
                API.BEHAVIOR.create(SERVER.class).behavior(behaviorVOS).subscribe(new AObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        Log.d(AJZBehavior.TAG, "onNext: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(AJZBehavior.TAG, "onError: ");
                        // RxJava delivers either onError or onComplete, never both, so the
                        // listener is notified once per request; a failure lets the service retry.
                        listener.onUploadBehaviorsComplete(false);
                    }

                    @Override
                    public void onComplete() {
                        Log.d(AJZBehavior.TAG, "onComplete: ");
                        listener.onUploadBehaviorsComplete(true);
                    }
                });
            }
        };
        BehaviorAPPHelper.init(ajzApplication, buriedPointConfig, behaviorUploader);
    }

    /**
     * Wire object for one event. The constructor fills every field, and only eoid and ecv can
     * change afterwards.
     */
    public static class BehaviorVO {
        private long eid;
        private long uid;
        private long anid;
        private int dc;
        private String dt;
        private String vn;
        private String mac;
        private String ip;
        private String ec;
        private String eoid;
        private String ecv;
        private String ci;
        private String tz;
        private long ut;
        private String gps;
        private String ext1;

        /**
         * These three values are computed once, when the class loads, so a zone or language change
         * while the process runs is not seen. The "Z" pattern gives an offset such as "+0800".
         */
        static final String DEVICE_TYPE = DeviceUtils.getModel();
        static final String TIME_ZONE = new SimpleDateFormat("Z", Locale.getDefault()).format(new Date());
        static final String LANGUAGE = Locale.getDefault().getLanguage();

        public BehaviorVO(String eventCode) {
            this.eid = randomEventId();
            this.uid = getUserId();
            this.anid = getAnonymousId();
            // dc is always 1, and vn is the Android SDK level as a string, e.g. "28".
            this.dc = 1;
            this.dt = DEVICE_TYPE;
            this.vn = String.valueOf(Build.VERSION.SDK_INT);
            this.mac = DeviceUtils.getMacAddress();
            // The true argument asks NetworkUtils for an IPv4 address.
            this.ip = NetworkUtils.getIPAddress(true);
            this.ci = LANGUAGE;
            this.tz = TIME_ZONE;
            this.ut = System.currentTimeMillis();
            this.gps = getGps();
            // Empty strings rather than null make Gson write these keys. ext1 has no setter, so it
            // is always sent as "".
            this.eoid = "";
            this.ecv = "";
            this.ext1 = "";
            this.ec = eventCode;
        }

        public void setEoid(String eoid) {
            this.eoid = eoid;
        }

        public void setEcv(String ecv) {
            this.ecv = ecv;
        }

        /**
         * 生成事件id
         *
         * @return 事件id
         */
        private static long randomEventId() {
            // Shifts the millisecond time left by five decimal digits and adds the last five
            // digits of nanoTime. For example, millis 1000 and nanoTime 123456789 give 100000000 +
            // 56789 = 100056789. Two calls in the same millisecond differ only through those
            // nanoTime digits.
            long currentTimeMillis = System.currentTimeMillis();
            long nanoTime = System.nanoTime();
            return currentTimeMillis * 100000 + (nanoTime % 100000);
        }

        /**
         * 获取GPS信息 经度、维度
         *
         * @return 经度,维度
         */
        private String getGps() {
            LocationUtils locationUtils = LocationUtils.getInstance();
            double longitude = locationUtils.getLongitude();
            double latitude = locationUtils.getLatitude();
            // Longitude first, seven decimals each with a dot whatever the language, e.g.
            // "116.4000000,39.9000000".
            return String.format(Locale.US, "%.7f,%.7f", longitude, latitude);
        }

        /**
         * 获取用户id
         *
         * @return 0:游客
         */
        private long getUserId() {
            long userId;
            AccountInfoVO accountInfoVO = AJZApplicationManager.getAccountInfoVO();
            // No account info counts as a guest, recorded as user id 0.
            if (accountInfoVO == null) {
                userId = 0;
            } else {
                userId = accountInfoVO.getUserId();
            }
            return userId;
        }

        /**
         * 获取游客ID
         *
         * @return 游客长期存储在手机中的ID，不关联用户
         */
        public long getAnonymousId() {
            long anonymousId;
            // A guest gets one id, generated on first use and kept in SharedPreferences under
            // "AnonymousId", so their events share it across launches; -1 means none is stored
            // yet. A logged-in user gets 0 here, so a guest event carries uid 0 and a stored anid,
            // and a user event carries its uid and anid 0.
            if (getUserId() == 0) {
                anonymousId = SPUtils.getInstance().getLong("AnonymousId", -1);
                if (anonymousId == -1) {
                    anonymousId = randomEventId();
                    SPUtils.getInstance().put("AnonymousId", anonymousId);
                }
            } else {
                anonymousId = 0;
            }
            return anonymousId;
        }
    }


    /**
     * Retrofit interface. The path "index" resolves against the base URL behind API.BEHAVIOR, and
     * the list is sent as the JSON body.
     */
    public interface SERVER {
        @POST("index")
        Observable<Object> behavior(@Body List<BehaviorVO> behaviorVOList);
    }
}
