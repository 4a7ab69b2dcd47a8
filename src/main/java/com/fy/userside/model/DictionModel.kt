/*
 * Holds a lookup response: result.data is a nullable list of entries, each with an id, a value and
 * tree names.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

/**
 * 实体类  字典类
 */
class DictionModel : BaseModel() {
    var result: DictionResultModel? = null

    class DictionResultModel {
        var data: List<DictionDataModel>? = null

        class DictionDataModel{
            var id: String? = null
            var dictValue: String? = null
            var treeNames: String? = null
            /**
             * Defaults to false when not set.
             */
            var isNewRecord = false
        }
    }
}
