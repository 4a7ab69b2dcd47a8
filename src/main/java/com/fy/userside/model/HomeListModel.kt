/*
 * Holds one page of a list response: result carries paging fields as strings, and result.data.list
 * holds summary items, each with an id, project, contact, dates, and status codes with their text
 * forms.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

class HomeListModel : BaseModel() {
    var result: HomeListResultModel? = null

    class HomeListResultModel {

        var data: HomeListDataModel? = null
        /**
         * These numbers are strings and must be parsed before arithmetic; for example pageNo "2"
         * with pageSize "10" covers items 11 to 20.
         */
        var pageNo: String? = null  //页码
        var pageSize: String? = null  //每页数量

        var count: String? = null  //图单申请总次数
    }

    class HomeListDataModel{
        var list: ArrayList<HomeListItemModel>? = null
    }

    class HomeListItemModel {
        var id: String? = null  //id
        var projectName: String? = null  //项目（小区）名字
        var contacts: String? = null  //联系人
        var applyTime: String? = null  //申报时间
        var declarationDealStatusText: String? = null  //当前订单状态 翻译后
        var declarationDealStatus: String? = null  //当前订单状态
        var faultDescription: String? = null  //保修需求
        var emergencyStatusText: String? = null  //状态（翻译后）  紧急/一般
        var emergencyStatus: String? = null  //（紧急状态 0是一般 1是紧急）
        var telephone: String? = null  //手机号
    }
}
