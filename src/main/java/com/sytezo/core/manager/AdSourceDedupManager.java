package com.sytezo.core.manager;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告源内部去重管理器
 *
 * 核心功能：
 * 1. 同一个广告源（同一个 placement ID + 网络名称 + firmId）在 2 分钟内只能使用一次
 * 2. 多个广告源共用一个 ID 时，可以在 2 分钟内先后使用（不同的 firmId）
 * 3. firmId <= 0 的广告源不参与去重
 *
 * 示例场景：
 * - 广告源A (firmId=1, id=ABC): 11:20 请求 → 11:22 可再次请求
 * - 广告源B (firmId=2, id=ABC): 11:20 请求 → 11:22 可再次请求（不受源A影响）
 */
public class AdSourceDedupManager {

    private static final String TAG = "AdSourceDedupManager";

    /**
     * 2 分钟间隔（毫秒）
     */
    private static final long DEDUP_INTERVAL_MS = 2 * 60 * 1000;

    /**
     * 单例实例
     */
    private static volatile AdSourceDedupManager instance;

    /**
     * 记录每个 placement ID + 网络名称 + 广告源 firmId 组合的最后使用时间
     * key = placementId + "_" + networkName + "_" + firmId（networkName 为空时为 placementId + "_" + firmId）
     * value = 最后使用时间（毫秒）
     */
    private final Map<String, Long> lastUsedNetworkTime = new LinkedHashMap<>();

    /**
     * 私有构造
     */
    private AdSourceDedupManager() {
    }

    /**
     * 获取单例实例
     *
     * @return AdSourceDedupManager 实例
     */
    public static AdSourceDedupManager getInstance() {
        // Double-checked locking relies on instance being volatile so no thread sees a partly
        // constructed object.
        if (instance == null) {
            synchronized (AdSourceDedupManager.class) {
                if (instance == null) {
                    instance = new AdSourceDedupManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断某个广告源是否可以使用
     *
     * 核心逻辑：
     * - 同一个 placement ID + 网络名称 + 广告源 firmId，2 分钟内不能重复使用
     * - 时间窗口：[lastUseTime, lastUseTime + 2分钟)
     * - 如果当前时间在此窗口内，返回 false
     * - 如果已过 2 分钟，返回 true
     * - firmId <= 0 或 placementId 为 null 时，直接返回 true
     *
     * @param placementId 用户配置的广告位ID（主）
     * @param networkName 广告网络名称
     * @param firmId 广告源 ID
     * @return true 表示可以使用，false 表示时间窗口未过
     */
    public synchronized boolean canUseNetwork(String placementId, String networkName, int firmId) {
        // firmId <= 0 的广告源不参与去重
        if (firmId <= 0) {
            return true;  // 无 firmId 的广告源直接放行，不受去重限制
        }

        String dedupKey = buildDedupKey(placementId, networkName, firmId);
        if (dedupKey == null) {
            return true;  // placementId is null，允许
        }

        Long lastUsedTime = lastUsedNetworkTime.get(dedupKey);
        if (lastUsedTime == null) {
            // 从未使用过，可以使用
            Log.d(TAG, "☆☆☆ canUseNetwork: " + dedupKey + " - 从未使用过，返回 true");
            return true;
        }

        // 检查是否已过2分钟
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastUsedTime;
        // Recorded at t=1000 ms, a check at 120999 gives a diff of 119999 and false, while at
        // 121000 it is true. If the wall clock moves backward the diff goes negative and stays
        // false until the clock passes the recorded time again.
        boolean result = timeDiff >= DEDUP_INTERVAL_MS;

        if (result) {
            Log.d(TAG, "☆☆☆ canUseNetwork: " + dedupKey + " 已过" + (timeDiff/1000) + "s, 返回 true");
        } else {
            Log.d(TAG, "☆☆☆ canUseNetwork: " + dedupKey + " 仅过" + (timeDiff/1000) + "s, 返回 false");
        }

        return result;
    }

    /**
     * 判断某个广告源是否可以使用（兼容旧代码，适用于无 firmId 的情况）
     *
     * 注意：调用此方法时 firmId 传 -1，因此不参与去重，始终返回 true
     *
     * @param placementId 用户配置的广告位ID（主）
     * @param networkName 广告网络名称
     * @return true 表示可以使用，false 表示时间窗口未过
     */
    @Deprecated
    public synchronized boolean canUseNetwork(String placementId, String networkName) {
        // Passing -1 hits the firmId <= 0 branch, so this always returns true.
        return canUseNetwork(placementId, networkName, -1);
    }

    /**
     * 过滤出可用的广告源列表
     * 按无 firmId（-1）判断，因此列表中的源都会保留
     *
     * @param placementId 用户配置的广告位ID（主）
     * @param networkNames 待过滤的网络名称列表
     * @return 过滤后的网络名称列表
     */
    public synchronized List<String> filterUsableNetworks(String placementId, List<String> networkNames) {
        List<String> result = new ArrayList<>();
        if (networkNames == null || networkNames.isEmpty()) {
            return result;
        }

        // Each name is checked with firmId -1, so the result is a new list holding every input
        // name, nulls included, in the original order.
        for (String networkName : networkNames) {
            // 无 firmId，使用 firmId=-1 的判断（不参与去重）
            if (canUseNetwork(placementId, networkName)) {
                result.add(networkName);
            }
        }

        Log.d(TAG, "filterUsableNetworks: placementId=" + placementId + ", 原始=" + networkNames + ", 可用=" + result);
        return result;
    }

    /**
     * 记录某个广告源已使用
     *
     * @param placementId 用户配置的广告位ID（主）
     * @param networkName 广告网络名称
     * @param firmId 广告源 ID
     */
    public synchronized void recordNetworkUsed(String placementId, String networkName, int firmId) {
        // firmId <= 0 的广告源不记录
        if (firmId <= 0) {
            Log.w(TAG, "recordNetworkUsed: invalid firmId=" + firmId + ", placementId=" + placementId);
            return;
        }

        String dedupKey = buildDedupKey(placementId, networkName, firmId);
        if (dedupKey == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Overwrites any existing entry, restarting its two-minute window from now.
        lastUsedNetworkTime.put(dedupKey, currentTime);

        Log.i(TAG, "★★★ recordNetworkUsed: " + dedupKey + " at " + currentTime + " (networkName=" + networkName + ", firmId=" + firmId + ")");

        // 清理已过期的记录
        cleanupExpired();
    }

    /**
     * 清理已过期的记录
     * 移除超过 2 分钟的记录，节省内存
     */
    private synchronized void cleanupExpired() {
        long currentTime = System.currentTimeMillis();
        Iterator<Map.Entry<String, Long>> iterator = lastUsedNetworkTime.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            long timeDiff = currentTime - entry.getValue();

            // 如果已超过 2 分钟，从缓存中移除
            if (timeDiff >= DEDUP_INTERVAL_MS) {
                Log.d(TAG, "cleanupExpired: 移除 " + entry.getKey() + ", 已过" + (timeDiff/1000) + "s");
                iterator.remove();
            }
        }
    }

    /**
     * 构造去重 key
     *
     * @param placementId 操作后台广告位ID（必须）
     * @param networkName 广告源名称（可为空）
     * @param firmId 广告源唯一标识
     * @return 格式为 "placementId_networkName_firmId" 的 key（networkName 为空时为 "placementId_firmId"），若 placementId 为 null 则返回 null
     */
    private String buildDedupKey(String placementId, String networkName, int firmId) {
        if (placementId == null) {
            return null;
        }
        String key;
        if (networkName != null && !networkName.isEmpty()) {
            // placementId "p1", networkName "net", firmId 3 gives "p1_net_3"; a null or empty name
            // gives "p1_3".
            key = placementId + "_" + networkName + "_" + firmId;
        } else {
            // networkName 为空时，只按 placementId + firmId 去重
            key = placementId + "_" + firmId;
        }
        return key;
    }

}
