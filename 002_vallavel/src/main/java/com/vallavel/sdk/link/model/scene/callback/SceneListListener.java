package com.vallavel.sdk.link.model.scene.callback;

import com.vallavel.sdk.link.core.LinkCallBack;
import com.vallavel.sdk.link.model.scene.bean.SceneInfo;

import java.util.List;

/**
 * 场景列表获取回调
 */
public abstract class SceneListListener extends LinkCallBack<List<SceneInfo>> {
}
