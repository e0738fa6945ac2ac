package com.huawei.wsu.service;

import java.util.List;
import java.util.Map;

/**
 * wsu sdk接口类，登录和推流
 */
public interface WsuService {

    String   WSU_ACTION = "/nvswsu/httpAction";
    String   WSU_PORT = "8340";
    String CONNTION_EXCEPTION = "1006";
    String REQUEST_HEADER_HOST_KEY = "Host";
    String REQUEST_HEADER_USER_AGENT_KEY = "User-Agent";
    String REQUEST_HEADER_DATE_KEY = "Date";
    String REQUEST_HEADER_CONNECTION_KEY = "Connection";
    String REQUEST_HEADER_CONTENT_TYPE_KEY = "Content-Type";
    String REQUEST_HEADER_AUTHORIZATION_KEY = "Authorization";
    String DEFAULT_NONCE = "4a568c428a037e2f849526a7dc65ef25";
    /**
     * Digest qop "auth" makes the response hash cover the method and URI but not the request body.
     */
    String AUTHORIZATION_QOP_VALUE = "auth";
    /**
     * Digest nonce count is eight hex digits; a fixed "00000001" presents every request as the
     * first use of its nonce.
     */
    String DEFAULT_NC = "00000001";
    String DEFAULT_CNONCE = "00000001";
    String DEFAULT_OPAQUE = "5ccc069c403ebaf9f0171e9517f40e41";
    /**
     * A 401 reply carries the Digest challenge (realm, nonce, qop, opaque) under this header.
     */
    String REQUEST_HEADER_AUTHORIZATION_KEY_RESP_401 = "WWW-Authenticate";

    /**
     * 登录WSU
     */
    void login();

    /**
     * 登录WSU
     * @param baseHost wsu地址
     * @param userName 用户名
     * @param pwd 密码
     */
    void login(String baseHost, String userName, String pwd);

    /**
     * 获取设备列表
     */
    List<Map> getDeviceList();

    /**
     * 设置预置位
     */
    void setPreset(String deviceId, String presetId, String presetName);

    /***
     * 删除预置位
     */
    void deletePreset(String deviceId, String presetId);

    /**
     * 转动云镜
     * @param deviceId CamId，摄像机id
     * @param hPosition 水平位置
     * @param vPosition 垂直位置
     * @param zPosition 倍率
     */
    String setPtz(String deviceId, double hPosition, double vPosition, int zPosition);

    /**
     * 获取云镜状态
     * @param deviceId CamId，摄像机id
     */
    Map getPtz(String deviceId);

    /**
     * 获取rtsp流
     * @param deviceId CamId，摄像机id
    */
    String getLiveUrl(String deviceId);
}
