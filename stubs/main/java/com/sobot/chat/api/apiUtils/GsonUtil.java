// 替身：代替智齿客服 SDK 的 GsonUtil（外部客服服务）。只有被调用的成员。
package com.sobot.chat.api.apiUtils;

import com.sobot.chat.api.model.SobotTransferAction;

import org.json.JSONArray;

import java.util.List;

public class GsonUtil {

    public static JSONArray praseList2Json(List<SobotTransferAction> actions) {
        JSONArray array = new JSONArray();
        for (SobotTransferAction action : actions) {
            array.put(action.toJson());
        }
        return array;
    }
}
