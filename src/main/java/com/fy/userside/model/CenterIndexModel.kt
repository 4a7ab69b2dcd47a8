/*
 * Holds a response whose result.data carries an employee's real name, a company name, a phone
 * number, a position code with its display text, and a single image record with a file URL. The
 * result and data holders are nullable, so callers must null-check twice.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

class CenterIndexModel : BaseModel() {
    var result: CenterIndexResultModel? = null

    class CenterIndexResultModel {
        var data: CenterIndexDataModel? = null

        class CenterIndexDataModel {
            var reallyName: String? = null//员工姓名（真实）
            var fiyoungSysCompanyName: String? = null//划小名称

            var telephone: String? = null//员工手机号

            /**
             * The raw code and its text form arrive as separate strings, and nothing here keeps
             * them in step.
             */
            var positionStatus: String? = null//岗位id

            var positionStatusText: String? = null//岗位Id解析的text

            var employeeImages: EmployeeImagesModel? = null

            class EmployeeImagesModel {
                var id: String? = null

                var fileUrl: String? = null

                var bizType: String? = null

                var bizKey: String? = null
            }
        }
    }
}
