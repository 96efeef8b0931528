package com.bytedance.msdk.adapter.mintegral.base.config;

/**
 * 自渲染布局的控件id，只用到视频容器的id
 */
public class MediationViewBinder {
    public int mediaViewId;
}
