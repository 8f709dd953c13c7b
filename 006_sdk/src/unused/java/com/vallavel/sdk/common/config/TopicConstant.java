/*
 * Holds the topic path strings the SDK publishes and subscribes on, grouped by feature: network
 * access, gateway queries, device properties, scenes, login, broadcast, heartbeat, device
 * deletion, list upload and remote edit. Paths under /user/ carry custom commands and paths under
 * /base/ carry thing-model messages; a reply topic is its request path with _reply appended. A %s
 * segment must be filled in, for example with String.format, before a path is used, while paths
 * with the segment all take no argument.
 */
package com.vallavel.sdk.common.config;

public class TopicConstant {

    //网关入网广播
    public static final String GATEWAY_AUTH_BROADCAST = "/user/all/custom/device/network_access/broadcast";

    //网关发现配网请求
    public static final String DEIVCE_AUTH_REQUEST = "/user/all/custom/device/network_access/request";

    //App回复网关发现设备应答
    public static final String DEIVCE_AUTH_REQUEST_REPLY = "/user/all/custom/device/network_access/request_reply";

    //设备认证
    public static final String DEIVCE_AUTH_RESULT_NOTIFY = "/user/%s/custom/device/auth/result_notify";

    /******网关相关*****/
    public static final String GATEWAY_SEARCH = "/user/all/custom/gateway/search";
    /**
     * Search and its reply are both fixed /user/all/ paths, so no identifier is needed to find a
     * gateway.
     */
    public static final String GATEWAY_SEARCH_REPLY = "/user/all/custom/gateway/search_reply";
    /**
     * Unlike the list and attribute queries below, gateway info has no matching _reply constant
     * here.
     */
    public static final String GATEWAY_INFO = "/user/%s/custom/gateway/get";
    public static final String GET_DEVICE_LIST = "/user/%s/custom/device/list/get";  //获取设备列表
    public static final String GET_DEVICE_LIST_REPLY = "/user/%s/custom/device/list/get_reply"; //获取设备列表回复
    public static final String GET_FUNCTION_LIST = "/user/%s/custom/function/list/get";    //获取功能列表
    public static final String GET_FUNCTION_LIST_REPLY = "/user/%s/custom/function/list/get_reply";//获取功能列表回复
    public static final String GET_FUNCTION_ATTRIBUTE = "/user/%s/custom/function/attribute/get";    //获取功能属性
    public static final String GET_FUNCTION_ATTRIBUTE_REPLY = "/user/%s/custom/function/attribute/get_reply";//获取功能属性回复

    /******设备相关*****/
    public static final String PROPERTY_DOWN = "/base/%s/thing/property/down";//属性下行
    /**
     * Each of the three property flows (down, up, read) is a request and reply pair under /base/,
     * so String.format(PROPERTY_READ_REPLY, id) yields the reply path matching PROPERTY_READ
     * formatted with the same id.
     */
    public static final String PROPERTY_DOWN_REPLY = "/base/%s/thing/property/down_reply";//属性下行回复
    public static final String PROPERTY_UP = "/base/%s/thing/property/up";//属性上行
    public static final String PROPERTY_UP_REPLY = "/base/%s/thing/property/up_reply"; //属性上行回复
    public static final String PROPERTY_READ = "/base/%s/thing/property/read";//属性下行读请求
    public static final String PROPERTY_READ_REPLY = "/base/%s/thing/property/read_reply";//属性下行读响应


    /******场景相关*****/
    public static final String SCENE_LIST_GET = "/user/%s/custom/scene/list/get";//获取场景列表
    /**
     * The scene operations have no _reply constants here.
     */
    public static final String SCENE_GET = "/user/%s/custom/scene/get";//获取场景
    public static final String SCENE_CONTROL = "/user/%s/custom/scene/execute";//执行场景
    public static final String SCENE_ADD = "/user/%s/custom/scene/add";//添加场景
    public static final String SCENE_EDIT = "/user/%s/custom/scene/edit"; //编辑场景
    public static final String SCENE_DELETE = "/user/%s/custom/scene/delete"; //删除场景

    /******登录相关*****/
    public static final String GATEWAY_LOGIN = "/user/%s/custom/gateway/login"; //登录

    /******网关配网*****/
    public static final String BROADCAST = "/user/all/custom/gateway/broadcast"; //订阅广播
    public static final String BROADCAST_REPLY = "/user/all/custom/gateway/broadcast_reply"; //订阅广播回复

    /**
     * Holds the same string as BROADCAST_REPLY, so the two names denote one topic.
     */
    public static final String LINK_BROADCAST = "/user/all/custom/gateway/broadcast_reply";

    /******心跳*****/
    public static final String HEARTBEAT = "/user/%s/custom/gateway/heartbeat"; //心跳
    public static final String HEARTBEAT_REPLY = "/user/%s/custom/gateway/heartbeat_reply"; //心跳响应

    /*****删除设备****/
    public static final String DELETE_REQUEST = "/base/%s/thing/topo/delete/request"; //删除请求
    /**
     * Deletion uses four /base/ topo paths; only notify has a _reply partner among them.
     */
    public static final String DELETE_NOTIFY = "/base/%s/thing/topo/delete/notify"; //通知设备删除
    public static final String DELETE_NOTIFY_REPLY = "/base/%s/thing/topo/delete/notify_reply"; //通知设备回复
    public static final String DELETE_UP = "/base/%s/thing/topo/delete/up"; //移除成功

    /*****设备列表主动上报****/
    public static final String LIST_UPLOAD = "/user/%s/custom/device/list/upload"; //上传设备列表
    /**
     * The gateway list upload lives under /user/, while the sub-device list upload at
     * LIST_SID_UPLOAD lives under /base/ topo.
     */
    public static final String LIST_UPLOAD_REPLY = "/user/%s/custom/device/list/upload_reply"; //回复上传设备列表
    /*****子设备列表主动上报****/
    public static final String LIST_SID_UPLOAD = "/base/%s/thing/topo/list/upload"; //子设备上传设备列表
    public static final String LIST_SID_UPLOAD_REPLY = "/base/%s/thing/topo/list/upload_reply"; //子设备回复上传设备列表

    /*****远程修改****/
    public static final String GATEWAY_EDIT_REMOTE = "/user/%s/custom/gateway/remote/edit"; //远程修改密码
    public static final String GATEWAY_EDIT_REMOTE_REPLY = "/user/%s/custom/gateway/remote/edit_reply"; //远程修改密码响应
}
