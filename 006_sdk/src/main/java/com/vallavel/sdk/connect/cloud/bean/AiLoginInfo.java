package com.vallavel.sdk.connect.cloud.bean;

import java.io.Serializable;

/**
 * 思必驰登录信息
 */
public class AiLoginInfo implements Serializable {
}
