package com.sytezo.core.config;

import android.app.Activity;
import android.app.Application;

import java.util.List;

/**
 * 应用数据提供者接口
 */
public interface IAppProvider {
    
    /**
     * 获取 Application 实例
     */
    Application getApplication();
    
    /**
     * 获取用户 ID
     */
    String getUserId();
    
    /**
     * 获取用户 Token
     */
    String getAppToken();
    
    /**
     * 获取会话 ID
     */
    String getSid();
    
    /**
     * 获取当前 Activity
     */
    Activity getCurrentActivity();
    
    /**
     * 设置当前 Activity
     */
    void setCurrentActivity(Activity activity);
    
    /**
     * 获取插入 ID 列表
     */
    List<String> getInsertIdList();
    
    /**
     * 设置插入 ID 列表
     * @param list 插入 ID 列表
     */
    void setInsertIdList(List<String> list);
}
