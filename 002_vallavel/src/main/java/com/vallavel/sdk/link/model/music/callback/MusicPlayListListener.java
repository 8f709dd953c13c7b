package com.vallavel.sdk.link.model.music.callback;

import com.vallavel.sdk.link.core.LinkCallBack;
import com.vallavel.sdk.link.model.music.bean.MusicPlayListInfo;

import java.util.List;

/**
 * 音乐播放列表回调
 */
public abstract class MusicPlayListListener extends LinkCallBack<List<MusicPlayListInfo>> {
}
