package com.vallavel.sdk.link.model.music.callback;

import com.vallavel.sdk.link.core.LinkCallBack;
import com.vallavel.sdk.link.model.music.bean.MusicGroupListInfo;

import java.util.List;

/**
 * 音乐分组列表获取回调
 */
public abstract class MusicGroupListListener extends LinkCallBack<List<MusicGroupListInfo>> {
}
