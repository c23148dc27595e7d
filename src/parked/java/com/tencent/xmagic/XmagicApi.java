/*
 * Wraps one engine object behind a public API for beauty rendering, avatar handling, face analysis
 * and AI-data callbacks. The constructor builds the engine, then passes the current key from the
 * license checker to a native method, then sets the log level. After that, almost every instance
 * method forwards its arguments to the engine and returns the engine's result unchanged. The
 * static methods skip the engine and call avatar, parser and resource helpers directly, so they
 * work without an instance. Single-property updates are wrapped into one-element lists, so they
 * reach the engine through the same list path as batch updates.
 */
package com.tencent.xmagic;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.Pair;

import com.tencent.xmagic.avatar.AnimationPlayConfig;
import com.tencent.xmagic.avatar.AvatarAnimation;
import com.tencent.xmagic.avatar.AvatarData;
import com.tencent.xmagic.avatar.AvatarManager;
import com.tencent.xmagic.avatar.AvatarAnimationParser;
import com.tencent.xmagic.bean.TEBodyData;
import com.tencent.xmagic.bean.TEFaceData;
import com.tencent.xmagic.bean.TEHandData;
import com.tencent.xmagic.bean.TEImageOrientation;
import com.tencent.xmagic.core.XmagicEngine;
import com.tencent.xmagic.core.NativeLibLoader;
import com.tencent.xmagic.core.AvatarConfigParser;
import com.tencent.xmagic.face_attribute.FaceAttributeHelper;
import com.tencent.xmagic.face_attribute.FaceAttributeParser;
import com.tencent.xmagic.listener.AddBundleToLightAssetsListener;
import com.tencent.xmagic.listener.UpdateAvatarListener;
import com.tencent.xmagic.listener.UpdatePropertyListener;
import com.tencent.xmagic.resource.XmagicResourceUtil;
import com.tencent.xmagic.telicense.TELicenseCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.light.utils.LightLogUtil;

public class XmagicApi {
    //美颜渲染处理的方式：单路视频流形式
    public static final int PROCESS_TYPE_CAMERA_STREAM = 0;
    //美颜渲染处理的方式：指定图片数据形式
    public static final int PROCESS_TYPE_PICTURE_DATA  = 1;

    /**
     * Assigned once in the constructor and not reassigned anywhere here. Every instance method
     * except setXmagicLogLevel reaches it, directly or through another method of this class.
     */
    private XmagicEngine engine;
    private final static String TAG = "XmagicApi";

    /**
     * An instance of this is handed to the engine at construction. The two-argument constructor
     * passes null instead.
     */
    public interface OnXmagicPropertyErrorListener {
        void onXmagicPropertyError(String errorMsg, int errorCode);
    }

    public interface AvatarActionErrorCode {
        //add成功
        int OK = 0;
        //无效的添加资源路径
        int ADD_AVATAR_RES_INVALID_PARAMS = 1000;
        //添加资源找不到保存的根目录
        int ADD_AVATAR_RES_ROOT_RESOURCE_NOT_EXIST = 1001;
        //添加的资源文件找不到压缩文件filepath
        int ADD_AVATAR_RES_ZIP_FILE_NOT_EXIST = 1002;
        //解压文件失败
        int ADD_AVATAR_RES_UNZIP_FILE_FAILED = 1003;
        //拷贝文件失败
        int ADD_AVATAR_RES_COPY_FILE_FAILED = 1004;
        //解析json文件失败
        int ADD_AVATAR_RES_PARSE_JSON_FILE_FAILED = 1005;
    }

    /**
     * Static, so it can run before any instance exists. The constructor calls a native method,
     * whose library must already be loaded in the process; this loader is one way to load it. The
     * loader's boolean is returned unchanged.
     */
    public static boolean setLibPathAndLoad(String so_path){
        return NativeLibLoader.setLibPathAndLoad(so_path);
    }

    public XmagicApi(Context context, String assetPath) {
        // Same as the three-argument form, with a null error listener.
        this(context, assetPath, null);
    }

    /**
     * The order matters: the engine is created first, then the native key is set, then logging is
     * configured. An exception from the engine constructor stops the other two steps.
     */
    public XmagicApi(Context context, String assetPath, OnXmagicPropertyErrorListener listener) {
        engine = new XmagicEngine(context, assetPath, listener);
        // The key is read from the license singleton at construction time only. A key that becomes
        // valid later is not pushed by this constructor.
        nativeSetSecretKey(TELicenseCheck.getInstance().getCurrentValidKey());

         // A later call to setXmagicLogLevel with another level replaces this setting.
         setXmagicLogLevel(5);
    }


    public void setTipsListener(XmagicTipsListener listener) {
        engine.setTipsListener(listener);
    }

    /**
     * Needs no state from this object except the engine's context, which is passed on together
     * with the caller's arguments.
     */
    public void createAvatarByPhoto(String inputPath, List<String> typeList, boolean cloudAlgorithm, FaceAttributeListener listener) {
        FaceAttributeHelper.createAvatarByPhoto(engine.getContext(), inputPath, typeList, cloudAlgorithm, listener);
    }

    /**
     * Uses the engine's context in the same way. The result arrives through the listener, not as a
     * return value.
     */
    public void getFaceFeatureFromPhoto(Bitmap inputBitmap, FaceFeatureListener listener) {
        FaceAttributeHelper.getFaceFeatureFromPhoto(engine.getContext(), inputBitmap, listener);
    }

    public void setAudioMute(boolean muteAudio) {
        engine.setAudioMute(muteAudio);
    }

    @Deprecated
    public void onPauseAudio() {
        engine.onPauseAudio();
    }

    /**
     * Logs the call, then runs only the audio pause through onPauseAudio. No other engine pause
     * method is called here.
     */
    public void onPause() {
        LightLogUtil.a(TAG, "onPause()");
        onPauseAudio();
    }

    public void onResume() {
        engine.onResume();
    }

    public void onDestroy() {
        engine.onDestroy();
    }

    /**
     * 设置render时，使用单路视频流或者buffer+metaData的方式
     * @param processType 详见静态常量XmagicApi.PROCESS_TYPE_CAMERA_STREAM
     *                            或XmagicApi.PROCESS_TYPE_PICTURE_DATA
     */
    public void setXmagicStreamType(int processType) {
        // The value is forwarded without any check. Any int other than the two constants is left
        // for the engine to handle.
        engine.setXmagicStreamType(processType);

    }

    public void setAIDataListener(XmagicAIDataListener listener) {
        engine.setAIDataListener(listener);
    }

    public void enableEnhancedMode() {
        engine.enableEnhancedMode();
    }

    /**
     * Overload for the texture stream. It returns whatever int the engine produces for this
     * texture and size.
     */
    public int process(int texture, int textureWidth, int textureHeight) {
        return engine.process(texture, textureWidth, textureHeight);
    }

    /**
     * Overload for bitmaps. The isBlocking flag is passed through unchanged, and the engine's
     * bitmap is returned.
     */
    public Bitmap process(Bitmap img, boolean isBlocking) {
        return engine.process(img, isBlocking);
    }



    public void setImageOrientation(TEImageOrientation orientation) {
        engine.setImageOrientation(orientation);
    }

    public void setFeatureEnableDisable(String feature, boolean enable) {
        engine.setFeatureEnableDisable(feature, enable);
    }

    public void enablePerfReport(boolean isOpen) {
        engine.enablePerfReport(isOpen);
    }


    /**
     * The event and the sensor are forwarded together, so the caller supplies both from its own
     * sensor callback.
     */
    public void sensorChanged(SensorEvent event, Sensor sensor) {
        engine.sensorChanged(event, sensor);
    }


    public interface XmagicAIDataListener {
        void onBodyDataUpdated(List<TEBodyData> bodyDataList);

        void onFaceDataUpdated(List<TEFaceData> faceDataList);

        void onHandDataUpdated(List<TEHandData> handDataList);

        void onAIDataUpdated(String result);
    }

    public interface FaceFeatureListener {
        void onFinish(FaceAttributeParser.FaceDetailAttributesInfo faceDetailAttr);

        void onError(int errCode, String msg);

    }

    public interface FaceAttributeListener {

        void onFinish(String path, String callbackInfo);

        void onError(int errCode, String msg);
    }

    public interface XmagicTipsListener {

        void tipsNeedShow(String tips, String tipsIcon, int type, int duration);

        void tipsNeedHide(String tips,String tipsIcon, int type);
    }


    public void savePerfReport() {
        engine.savePerfReport();
    }

    /**
     * The map, the resource path and the listener go to the engine as given. Progress or failure
     * comes back through the listener.
     */
    public void setBundleToLightEngine(Map<String, String> videoEffectMap, String resPath,
                                       AddBundleToLightAssetsListener listener) {
        engine.setBundleToLightEngine(videoEffectMap, resPath, listener);
    }

    public Map<String, Boolean> getDeviceAbilities() {
        return engine.getDeviceAbilities();
    }

    public Map<XmagicProperty<?>, ArrayList<String>> getPropertyRequiredAbilities(List<XmagicProperty<?>> xmagicPropertyList) {
        return engine.getPropertyRequiredAbilities(xmagicPropertyList);
    }

    /**
     * Returns nothing. Whatever the engine works out for this list is not handed back by this
     * method.
     */
    public void isBeautyAuthorized(List<XmagicProperty<?>> xmagicPropertyList) { engine.isBeautyAuthorized(xmagicPropertyList);
    }

    /**
     * Same pattern as isBeautyAuthorized: void, with the list forwarded unchanged.
     */
    public void isDeviceSupport(List<XmagicProperty<?>> xmagicPropertyList) { engine.isDeviceSupport(xmagicPropertyList);
    }

    public boolean isSupportBeauty() {
        return engine.isSupportBeauty();
    }

    public void setDowngradePerformance() {
        engine.setDowngradePerformance();
    }

    /**
     * Has no avatar-specific logic. For example, loadAvatar(p, l) calls updateProperty(p, l),
     * which builds the list [p] and calls updateProperties([p], l).
     */
    public void loadAvatar(XmagicProperty<?> xmagicProperty, UpdatePropertyListener listener) {
        updateProperty(xmagicProperty, listener);
    }

    @Deprecated
    public void updateProperty(XmagicProperty<?> property) {
        // Single-property path with no listener. It goes straight to the engine instead of through
        // the list methods.
        engine.updateProperty(property);
    }

    public void updateProperty(XmagicProperty<?> property, UpdatePropertyListener listener) {
        // Builds a fresh one-element list, so a single property takes the same batch path as
        // updateProperties and still gets listener callbacks.
        List<XmagicProperty<?>> list = new ArrayList<>();
        list.add(property);
        updateProperties(list, listener);
    }

    public void updateAvatarByExpression(float[] expArray) {
        engine.updateAvatarByExpression(expArray);
    }

    public void exportCurrentTexture(ExportTextureCallback exportTextureCallback) {
        engine.exportCurrentTexture(exportTextureCallback);
    }

    public void sendCustomEvent(String eventId, String eventParams) {
        engine.sendCustomEvent(eventId, eventParams);
    }

    /**
     * Declared native, so the call in the constructor only works once its library is loaded.
     */
    private native void nativeSetSecretKey(String secretKey);


    public interface ExportTextureCallback {
        void onCallback(Bitmap bitmap);
    }

    /**
     * 导出头像
     *
     * @param avatarDataList 当前正在使用的所有Avatar资源项
     * @return 描述导出结果的字符串
     */
    public static String exportAvatar(List<AvatarData> avatarDataList) {
        // Static and does not touch the engine. It returns the manager's string as is.
        return AvatarManager.exportAvatar(avatarDataList);
    }

    /**
     * 添加Avatar资源
     *
     * @param path    包含Avatar资源的root路径
     * @param zipFile json中描述的资源对应的压缩文件路径（如果有）
     * @return 一个Pair对象，其中key是状态码，含义见AvatarActionErrorCode中的描述。
     * value是解析好的AvatarData列表
     */
    public static Pair<Integer, List<AvatarData>> addAvatarResource(String path,
                                                                    String zipFile,
                                                                    String bundle) {
        // Static. The Pair comes straight from the manager, so its first element follows
        // AvatarActionErrorCode as documented above.
        return AvatarManager.addAvatarResource(path, zipFile, bundle);
    }

    /**
     * 添加动作(含zip)
     *
     * @param path 包含Animation资源的root路径
     */
    public static Pair<Integer, List<AvatarAnimation>> addAvatarAnimation(String path,
                                                                          String bundle) {
        return AvatarManager.addAvatarAnimation(path, bundle);
    }

    /**
     * 获取Avatar动作
     */
    public static List<AvatarAnimation> getAvatarAnimations(String bundlePath) {
        // Reads from the bundle path only and does not use any instance state.
        return AvatarAnimationParser.getAvatarAnimations(bundlePath);
    }

    /**
     * 获取所有头像item
     */
    public static Map<String, List<AvatarData>> getAvatarConfig(String bundlePath, String faceShapePath) {
        // Both paths go to the parser, which returns items grouped by a string key.
        return AvatarConfigParser.getAvatarConfig(bundlePath, faceShapePath);
    }

    /**
     * avatar资源操作接口
     *
     * @param list     需要更新Avatar资源的列表
     * @param listener 请求进度回调
     */
    public void updateAvatar(List<AvatarData> list, UpdateAvatarListener listener) {
        engine.updateAvatar(list, listener);
    }

    /**
     * 设置动作
     *
     * @param config 动作播放配置
     */
    public void playAvatarAnimation(AnimationPlayConfig config) {
        engine.playAvatarAnimation(config);
    }

    /**
     * Calls f and then g with the given level, in that order. It uses no engine state, so the
     * constructor can call it right after the engine is built.
     */
    public void setXmagicLogLevel(int loglevel){
        LightLogUtil.f();
        LightLogUtil.g(loglevel);
    }

    /**
     * Static. It returns the helper's int code unchanged.
     */
    public static int addAiModeFilesFromAssets(Context context, String path) {
        return XmagicResourceUtil.addAiModeFilesFromAssets(context, path);
    }
    /**
     * Same as the assets variant, but takes both an assets path and an outer path.
     */
    public static int addAiModeFiles(String assetsPath, String outerPath) {
        return XmagicResourceUtil.addAiModeFiles(assetsPath, outerPath);
    }

    /**
     * 设备属性合并更新，该接口会返回鉴权等错误信息，以及一些回调
     *
     * @param xmagicPropertyList 需要更新的属性集合
     * @param listener           请求进度回调
     */
    public void updateProperties(List<XmagicProperty<?>> xmagicPropertyList, UpdatePropertyListener listener) {
        // Every listener-based property update ends here, including loadAvatar and updateProperty
        // with a listener.
        engine.updateProperties(xmagicPropertyList, listener);
    }

    /**
     * 更新引擎所需要的属性项
     */
    @Deprecated
    public void updateProperties(List<XmagicProperty<?>> xmagicPropertyList) {
        // Listener-free batch path. Any errors or callbacks the engine produces are not delivered
        // through this method.
        engine.updateProperties(xmagicPropertyList);
    }

}
