/*
 * Holds one order's detail response: result.data carries status codes with their text forms, the
 * parties and their phones, time fields, coordinates, flags and two image lists. Unlike the other
 * models here, the data and image classes sit directly in HandllingDetailsModel rather than inside
 * the result class, and both image lists reuse DeclarationImageList.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

class HandllingDetailsModel : BaseModel() {


    var result: HandllingDetailsResultModel? = null

    class HandllingDetailsResultModel {
        var data: HandllingDetailsDataModel? = null
    }

    class HandllingDetailsDataModel {
        var emergencyStatusText: String? = null//报修状态（一般、紧急）

        var declarationDealStatusText: String? = null//订单状态

        var projectName: String? = null//项目（小区）名

        var reallyName: String? = null//员工姓名（真实）

        var contacts: String? = null//联系人

        var address: String? = null//详细地址

        var applyTime: String? = null//保修日期

        var acceptanceTime: String? = null//接单日期

        var faultDescription: String? = null//故障描述

        /**
         * The status codes are strings, so compare them with "0", "1" and so on, not integers.
         */
        var emergencyStatus: String? = null//紧急状态(0是一般1-7天，1是紧急 < 24小时 2是尽快联系)

        var declarationDealStatus: String? = null//1上门中2完工3反馈

        var declarationTypeStatus: String? = null//订单类型1真实报单2受理费3售后费

        var customerTelephone: String? = null//用户手机号

        var employeeTelephone: String? = null//员工手机号

        var workingHours: String? = null//工时

        var planArriveTime: String? = null//预计到达时间

        var reallyArriveTime: String? = null//实际到达时间

        /**
         * A missing coordinate stays null rather than 0.0, so check both values before using a
         * location.
         */
        var longitude: Double? = null//经度

        var latitude: Double? = null//纬度

        var geoHash: String? =null//接口获取经纬度

        var departTime: String? = null//出发时间

        var declarationResultStatus: String? = null//订单结果（报单成功，不收费，重修）

        var declarationResultStatusText: String? = null

        var againStatus: String? = null//再次全单，连接，解析出来的状态

        var declarationDescription: String? = null//申报描述

        var isReport: Boolean = false//是否之前上传过

        /**
         * Unlike isReport and isEvaluation this flag is nullable, so it can be null and needs a
         * `== true` test.
         */
        var isPreReport: Boolean? =false//是否先上门 默认否

        var isEvaluation: Boolean = false//是否评价

        var declarationImageList: ArrayList<DeclarationImageList>? = null//图片

        var compilerImageList: ArrayList<DeclarationImageList>? = null//提交修改

        var againStatusText: String? = null
    }

    class DeclarationImageList {//图片list

        var id: String? = null//主键ID

        var fileUrl: String? = null

        var bizType: String? = null

        var bizKey: String? = null//关联主键ID
    }

}
