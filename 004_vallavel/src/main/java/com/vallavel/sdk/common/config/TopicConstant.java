/*
 * Defines the topic paths used for gateway and device messages. Each path starts with a slash, so
 * splitting on '/' puts an empty string at index 0 and the target at index 2: either the literal
 * all, which any device answers, or a %s placeholder that AllTopicManagerUtils compares with the
 * device's MAC, OID or gateway id. Paths under /user/ carry custom gateway, device, scene, room
 * and logic operations, while paths under /base/ carry thing property and topology messages. Many
 * requests have a twin whose last segment adds _reply. Because AllTopicManagerUtils.isSameTopic
 * skips index 2, templates still holding %s match incoming topics without being formatted.
 */
package com.vallavel.sdk.common.config;

/**
 * @description : Topic常量定义
 */
public class TopicConstant {

    /**
     * 获取设备信息请求
     */
    public static final String GATEWAY_AUTH_BROADCAST = "/user/all/custom/device/network_access/broadcast";
    /**
     * 获取设备IP请求
     */
    public static final String DEIVCE_AUTH_REQUEST = "/user/all/custom/device/network_access/request";
    /**
     * 获取设备IP回复
     */
    public static final String DEIVCE_AUTH_REQUEST_REPLY = "/user/all/custom/device/network_access/request_reply";
    /**
     * 网关通知设备结果
     */
    public static final String DEIVCE_AUTH_RESULT_NOTIFY = "/user/%s/custom/device/auth/result_notify";

    /**
     * 网关查找设备
     */
    public static final String GATEWAY_SEARCH = "/user/all/custom/gateway/search";
    /**
     * 设备查找网关回复
     */
    public static final String GATEWAY_SEARCH_REPLY = "/user/all/custom/gateway/search_reply";

    /**
     * 获取网关信息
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
     * 获取功能列表
     */
    public static final String GET_FUNCTION_LIST = "/user/%s/custom/function/list/get";

    /**
     * 获取功能列表回复
     */
    public static final String GET_FUNCTION_LIST_REPLY = "/user/%s/custom/function/list/get_reply";

    /**
     * 获取功能详细属性
     */
    public static final String GET_FUNCTION_ATTRIBUTE = "/user/%s/custom/function/attribute/get";

    /**
     * 获取功能详细属性回复
     */
    public static final String GET_FUNCTION_ATTRIBUTE_REPLY = "/user/%s/custom/function/attribute/get_reply";

    /**
     * 属性指令下发
     */
    public static final String PROPERTY_DOWN = "/base/%s/thing/property/down";

    /**
     * 属性指令下发回复
     */
    public static final String PROPERTY_DOWN_REPLY = "/base/%s/thing/property/down_reply";


    /**
     * 主动上传功能状态变更数据
     */
    public static final String PROPERTY_UP = "/base/%s/thing/property/up";

    /**
     * 主动上传功能状态变更数据回复
     */
    public static final String PROPERTY_UP_REPLY = "/base/%s/thing/property/up_reply";

    /**
     * 数据点信息获取
     */
    public static final String PROPERTY_READ = "/base/%s/thing/property/read";

    /**
     * 数据点信息获取回复
     */
    public static final String PROPERTY_READ_REPLY = "/base/%s/thing/property/read_reply";


    /**
     * 获取场景列表
     */
    public static final String SCENE_LIST_GET = "/user/%s/custom/scene/list/get";


    /**
     * 获取场景信息
     */
    public static final String SCENE_GET = "/user/%s/custom/scene/get";

    /**
     * 场景执行
     */
    public static final String SCENE_CONTROL = "/user/%s/custom/scene/execute";

    /**
     * 场景添加
     */
    public static final String SCENE_ADD = "/user/%s/custom/scene/add";
    /**
     * 场景编辑
     */
    public static final String SCENE_EDIT = "/user/%s/custom/scene/edit";
    /**
     * 场景删除
     */
    public static final String SCENE_DELETE = "/user/%s/custom/scene/delete";

    /**
     * 网关登录认证
     */
    public static final String GATEWAY_LOGIN = "/user/%s/custom/gateway/login";

    /**
     * 安全校验
     */
    public static final String BROADCAST = "/user/all/custom/gateway/broadcast";

    /**
     * 安全校验回复
     */
    public static final String BROADCAST_REPLY = "/user/all/custom/gateway/broadcast_reply";

    /**
     * Holds the same string as BROADCAST_REPLY, so code matching either constant reacts to the
     * same topic; changing one without the other makes them diverge.
     */
    public static final String LINK_BROADCAST = "/user/all/custom/gateway/broadcast_reply";

    /**
     * 心跳消息
     */
    public static final String HEARTBEAT = "/user/%s/custom/gateway/heartbeat";
    /**
     * 心跳消息回复
     */
    public static final String HEARTBEAT_REPLY = "/user/%s/custom/gateway/heartbeat_reply";


    /**
     * 删除设备请求
     */
    public static final String DELETE_REQUEST = "/base/%s/thing/topo/delete/request";
    /**
     * 删除设备通知
     */
    public static final String DELETE_NOTIFY = "/base/%s/thing/topo/delete/notify";
    /**
     * 删除设备回复
     */
    public static final String DELETE_NOTIFY_REPLY = "/base/%s/thing/topo/delete/notify_reply";
    /**
     * 删除设备上传
     */
    public static final String DELETE_UP = "/base/%s/thing/topo/delete/up";

    /**
     * 添加设备上传
     */
    public static final String LIST_UPLOAD = "/user/%s/custom/device/list/upload";

    /**
     * 添加设备上传，回复
     */
    public static final String LIST_UPLOAD_REPLY = "/user/%s/custom/device/list/upload_reply";

    /**
     * 添加设备上传
     */
    public static final String LIST_SID_UPLOAD = "/base/%s/thing/topo/list/upload";

    /**
     * 添加设备上传，回复
     */
    public static final String LIST_SID_UPLOAD_REPLY = "/base/%s/thing/topo/list/upload_reply";

    /**
     * 配置网关信息
     */
    public static final String GATEWAY_EDIT_REMOTE = "/user/%s/custom/gateway/remote/edit";

    /**
     * 配置网关信息回复
     */
    public static final String GATEWAY_EDIT_REMOTE_REPLY = "/user/%s/custom/gateway/remote/edit_reply";


     /**======================================= 逻辑相关Topic ================================================*/

    /**
     * 获取房间列表
     */
    public static final String ROOM_LIST_GET = "/user/%s/custom/room/list/get";

    /**
     * 获取所有数据绑定列表
     */
    public static final String ROOM_BIND_LIST_GET = "/user/%s/custom/room/bind/list/get";

    /**
     * 获取所有逻辑列表
     */
    public static final String LOGIC_LIST_GET = "/user/%s/custom/logic/list/get";

    /**
     * 逻辑使能开关
     */
    public static final String EDIT_LOGIC_ENABLE = "/user/%s/custom/logic/enable/edit";

}
