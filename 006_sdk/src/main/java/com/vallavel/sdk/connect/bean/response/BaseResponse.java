package com.vallavel.sdk.connect.bean.response;

import java.io.Serializable;

/**
 * 回复的公共父类
 */
public class BaseResponse implements Serializable {
}
