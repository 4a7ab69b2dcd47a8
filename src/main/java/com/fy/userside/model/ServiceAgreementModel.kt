/*
 * Describes a response whose result holds data with a single nullable content string, each level
 * null by default.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

class ServiceAgreementModel: BaseModel() {
    var result : ServiceAgreementResultModel? = null

    class ServiceAgreementResultModel {
        var data : ServiceAgreementDataModel? = null
    }

    class ServiceAgreementDataModel {
        var content: String? = null

    }
}
