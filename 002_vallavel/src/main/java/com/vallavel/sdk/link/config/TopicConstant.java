/*
 * Lists the topic strings used to address gateway messages. Templates containing %s get the
 * gateway id substituted by HDLLinkConfig.getFullTopic, while the fixed /user/all/... topics and
 * the others without %s carry no gateway id. Most requests have a matching topic with a _reply
 * suffix. Any topic containing the auth broadcast, auth request or gateway search string is never
 * marked for encryption by HDLLinkConfig.isTopicEncrypt.
 */
package com.vallavel.sdk.link.config;

/**
 * 类描述：topic 常量类
 */
public class TopicConstant {

    /**
     * 网关广播
     */
    public static final String GATEWAY_AUTH_BROADCAST = "/user/all/custom/device/network_access/broadcast";

    /**
     * 设备认证请求
     */
    public static final String DEIVCE_AUTH_REQUEST = "/user/all/custom/device/network_access/request";

    /**
     *请求网关认证返回
     */
    public static final String DEIVCE_AUTH_REQUEST_REPLY = "/user/all/custom/device/network_access/request_reply";

    /**
     * 网关搜索
     */
    public static final String GATEWAY_SEARCH = "/user/all/custom/gateway/search";

    /**
     * 网关搜索回复
     */
    public static final String GATEWAY_SEARCH_REPLY = "/user/all/custom/gateway/search_reply";

    /**
     * 获取网关的扩展信息
     */
    public static final String GATEWAY_INFO = "/user/%s/custom/gateway/get";

    /**
     * 获取设备列表
     */
    public static final String GET_DEVICE_LIST = "/user/%s/custom/device/list/get";

    /**
     * 获取设备列表回复
     */
    public static final String GET_DEVICE_LIST_REPLY = "/user/%s/custom/device/list/get_reply";

    /**
     * topic 获取功能列表
     */
    public static final String GET_FUNCTION_LIST = "/user/%s/custom/function/list/get";

    /**
     * topic 获取功能列表回复
     */
    public static final String GET_FUNCTION_LIST_REPLY = "/user/%s/custom/function/list/get_reply";

    /**
     * topic 获取功能属性
     */
    public static final String GET_FUNCTION_ATTRIBUTE = "/user/%s/custom/function/attribute/get";

    /**
     * topic 获取功能属性回复
     */
    public static final String GET_FUNCTION_ATTRIBUTE_REPLY = "/user/%s/custom/function/attribute/get_reply";

    /**
     * 设置设备的功能状态
     */
    public static final String PROPERTY_DOWN = "/base/%s/thing/property/down";

    /**
     *设置设备的功能状态回复
     */
    public static final String PROPERTY_DOWN_REPLY = "/base/%s/thing/property/down_reply";

    /**
     * 上报功能属性结果
     */
    public static final String PROPERTY_UP = "/thing/property/up";

    /**
     * 读指令
     */
    public static final String PROPERTY_READ = "/base/%s/thing/property/read";

    /**
     * 读指令回复
     */
    public static final String PROPERTY_READ_REPLY = "/thing/property/read_reply";

    /**
     * 场景执行
     */
    public static final String SCENE_EXECUTE = "/user/%s/custom/scene/execute";

    /**
     * 场景执行回复
     */
    public static final String SCENE_EXECUTE_REPLY = "/user/%s/custom/scene/execute_reply";

    /**
     * 获取场景列表
     */
    public static final String GET_SCENE = "/user/%s/custom/scene/get";

    /**
     * 获取场景列表回复
     */
    public static final String GET_SCENE_REPLY = "/user/%s/custom/scene/get_reply";

    /**
     * 音乐服务
     */
    public static final String GET_MUSIC_FUNCTION_LIST = "/base/%s/thing/service/MusicFunctionListGet/down";
    /**
     * Music service templates share one shape, /base/<gateway id>/thing/service/<service
     * name>/down, and none of them has a _reply counterpart declared here.
     */
    public static final String GET_MUSIC_PLAYER_LIST = "/base/%s/thing/service/MusicPlayerListGet/down";
    /**
     * Same music template shape; only the service name segment differs.
     */
    public static final String GET_MUSIC_PLAY_GROUP_LIST = "/base/%s/thing/service/MusicPlayGroupListGet/down";
    /**
     * Same music template shape; the request items for this service are
     * MusicPlayListByGroupRequest objects.
     */
    public static final String GET_MUSIC_PLAY_LIST_BY_GROUP = "/base/%s/thing/service/MusicPlayListByGroupGet/down";

    /**
     * 安防设置
     */
    public static final String SECURITY_STATUS_SET = "/user/%s/custom/security/status/set";//布撤防设置

    /**
     * Arm and disarm results arrive on this up topic rather than on a _reply to
     * SECURITY_STATUS_SET, unlike the get pair below.
     */
    public static final String SECURITY_STATUS_UP = "/user/%s/custom/security/status/up";//布撤防结果上报

    /**
     * Paired with SECURITY_STATUS_GET_REPLY, which differs only by its _reply suffix.
     */
    public static final String SECURITY_STATUS_GET = "/user/%s/custom/security/status/get";//布撤防查询

    /**
     * Both this topic and its request need the gateway id in %s, so getFullTopic throws for them
     * while no id is cached.
     */
    public static final String SECURITY_STATUS_GET_REPLY = "/user/%s/custom/security/status/get_reply";//布撤防查询结果

    /**
     * 网关登录
     */
    public static final String GATEWAY_LOGIN = "/user/%s/custom/gateway/login";

    /**
     * 网关网络配置信息通知
     */
    public static final String GATEWAY_NOTIFY = "custom/gateway/insiderinfo/notify";

    /**
     * 获取本地网关网络配置信息
     */
    public static final String LOCAL_GATEWAY_INFO = "/user/ipc/custom/gateway/insiderinfo/get";

}
