/*
 * Holds canned user-center response strings and replays a successful registration from one of
 * them. dealRegisterSuccess parses newPersonal into the shared userInfo and swaps its token for
 * the output of RsaSecret.decryptByPublic. It then stores the updated profile and token in
 * preferences. The token must be replaced before the profile is serialized, or the stored profile
 * would keep the original token.
 */
package com.dordalix.hbsdrone.ucenter

import com.alibaba.fastjson.JSON
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.alretra501M.api.ApiResponse
import com.dordalix.hbsdrone.alretra501M.api.RsaSecret
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils

class DebugData {

    /**
     * This text begins with a "response:" prefix before the JSON object, so it cannot be handed to
     * a JSON parser as it stands.
     */
    var apiResponse = "response:{\"code\":200,\"token\":\"yKE7GuSAHysjP5JhluVEuNb8ubDLz9KnZJA7siCFE6bPXRhAL3q0EM4siY8zvg3+4ppevmMK\\/uRrnWK42hi+O7pj3LTwOhYXFWJzwezh7le\\/AgNQZoOngh\\/R+N+RCT2wjQdcfHH2omZlgVElC6DBwqD5JViHRcrD2p\\/UFF60jY4MmjhoB9Hc68e4tgmStTg=\",\"id\":\"54109\",\"username\":\"demo_user\",\"email\":\"demo@mail.example\",\"mobile\":null,\"app_nick\":\"demo\",\"sex\":\"3\",\"country\":\"CN\",\"facebig\":\"http:\\/\\/192.168.0.88\\/account\\/Uploads\\/face\\/54109_1EDSH.jpg\",\"facesmall\":\"http:\\/\\/192.168.0.88\\/account\\/Uploads\\/face\\/54109_qTDNm_small.jpg\",\"shopurl\":\"http:\\/\\/192.168.0.88\\/jt\",\"forumurl\":\"http:\\/\\/192.168.0.88\\/discuz\",\"shequ_server\":1,\"message\":\"\\u83b7\\u53d6\\u4fe1\\u606f\\u6210\\u529f\\uff01\"}"


    companion object {
        /**
         * Bare JSON whose fields are mapped onto UserInfoResponse by dealRegisterSuccess.
         */
        var newPersonal = "{\"code\":200,\"token\":\"oo4wsPoZ3qF5vSzLcxa2b1gFkk3mIe4cPnMpd7K0NewFMPIRBW0C\\/\\/Xn3ReG\\/CcZjxMFDcsDDrN9SLTzikyZ+izWGH6AqcN\\/ZuaxXmvr+gd5zAWjaJGUBFxfhyGfn20\\/0+x3GR2XIQg9DToLZeCcVqZa8J6C2DD10MLcmR3d\\/4pshMTs\\/yfOz5FSX5KZA7Q=\",\"id\":\"54109\",\"username\":\"demo_user\",\"email\":\"demo@mail.example\",\"mobile\":null,\"app_nick\":\"demo\",\"sex\":\"3\",\"country\":\"CN\",\"facebig\":\"http:\\/\\/192.168.0.88\\/account\\/Uploads\\/face\\/54109_1EDSH.jpg\",\"facesmall\":\"http:\\/\\/192.168.0.88\\/account\\/Uploads\\/face\\/54109_qTDNm_small.jpg\",\"shopurl\":\"http:\\/\\/192.168.0.88\\/jt\",\"forumurl\":\"http:\\/\\/192.168.0.88\\/discuz\",\"shequ_server\":1,\"message\":\"\\u83b7\\u53d6\\u4fe1\\u606f\\u6210\\u529f\\uff01\"}"


        /**
         * Stays null until dealRegisterSuccess runs, and is overwritten on each call.
         */
        var userInfo: UserInfoResponse? = null

        fun dealRegisterSuccess() {
            // The non-null cast throws if ApiResponse.get returns null, so nothing below runs in
            // that case.
            userInfo = ApiResponse.get(newPersonal, UserInfoResponse::class.java) as UserInfoResponse


            // The token is replaced inside userInfo itself, so both the log line and the USERBEAN
            // entry carry the decrypted value.
            val token = userInfo?.token
            val decryptByPublic = RsaSecret.decryptByPublic(token, 20)
            userInfo?.token = decryptByPublic
            LogX.e("dealRegisterSuccess:"+JSON.toJSONString(userInfo))


            PreferenceUtils.setPrefString(
                AlretraDroneApplication.application,
                "USERBEAN",
                JSON.toJSONString(userInfo)
            )

            // The same decrypted token is also kept under its own key, separate from the copy
            // inside the profile JSON.
            PreferenceUtils.setPrefString(AlretraDroneApplication .application, "TOKEN", decryptByPublic)
        }
    }


    /**
     * Holds a JSON body, then a "##########" separator, then a toString-style rendering of the
     * same response.
     */
    var selectTable = "{\"code\":200,\"message\":\"\\u53e3\\u4ee4\\u7eed\\u671f\\u6210\\u529f\\uff01\"}##########CommonResponse{code=200, message='口令续期成功！'}"

}
