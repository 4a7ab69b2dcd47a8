/*
 * Holds shared string keys on a companion object; they are var, so reassigning one changes the key
 * for every reader.
 */
package com.fy.userside.model

class ParamsKey {
    companion object {
        var JWTTOKEN: String = "JWTTOKEN"
        var REFRESHTOKEN: String = "REFRESHTOKEN"

        //用户相关参数
        var EMPLOYEEID: String = "employeeid"

        //巡查状态
        var TASK_TYPE_STATUS_TOURCHECK: String = "task_type_status_tourcheck"

        //维护状态
        var TASK_TYPE_STATUS_MAINTAIN: String = "task_type_status_maintain"
    }
}
