/*
 * Holds a phone-number existence check whose answer is result.data.isExitTelephone, defaulting to
 * false.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

/**
 * 判断该手机号是否存在
 */

class JudgeTelephoneModel : BaseModel() {

    var result: JudgeTelephoneResultModel? = null

    class JudgeTelephoneResultModel {
        var data: JudgeTelephoneDataModel? = null

        class JudgeTelephoneDataModel {
            var isExitTelephone = false
        }

    }
}
