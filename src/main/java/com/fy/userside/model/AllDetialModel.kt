package com.fy.userside.model

import core.library.com.http.BaseModel

/**
 * Shared by two answers: an upload fills result.data.id, a task detail fills
 * result.data.maintenanceTask.
 */
class AllDetialModel : BaseModel() {
    var result: AllDetialResultModel? = null

    class AllDetialResultModel {
        var data: AllDetialDataModel? = null
    }

    class AllDetialDataModel {
        var id: String? = null//上传文件ID

        var maintenanceTask: AllDetialTaskModel? = null//维护详情
    }

    class AllDetialTaskModel {
        var projectName: String? = null//项目（小区）名
        var address: String? = null//详细地址
        var reallyTime: String? = null//实际维护时间
        var reallyName: String? = null//维护人员
        var maintenanceResultStatusText: String? = null//检查结果
        var description: String? = null//维护说明
        var workingHours: String? = null//工时
        var longitude: Double? = null//经度
        var latitude: Double? = null//纬度
        var fiyoungMaintenanceTaskImage: ArrayList<AllDetialImageModel>? = null//图片
    }

    class AllDetialImageModel {
        var fileUrl: String? = null
    }
}
