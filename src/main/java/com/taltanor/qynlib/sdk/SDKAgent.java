/*
 * Declares the one callback through which SDKInterface forwards named calls with JSON arguments.
 */
package com.taltanor.qynlib.sdk;

import org.json.JSONObject;

public interface SDKAgent {
    /**
     *
     * @param function 接口名
     * @param args 参数
     * @return false 代表未实现该接口
     */
    boolean OnCall(String function, JSONObject args);

}
