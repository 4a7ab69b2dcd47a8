/*
 * Holds an employee profile response: result.data carries personal details, one profile image and
 * three lists of image records. The four image classes have identical fields but are distinct
 * types, so a record of one kind cannot be passed where another is expected without copying its
 * fields.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

class CenterInfoModel : BaseModel() {
    var result: CenterInfoResultModel? = null

    class CenterInfoResultModel {
        var data: CenterInfoDataModel? = null

        class CenterInfoDataModel {
            var reallyName: String? = null//员工姓名（真实）

            var telephone: String? = null//员工手机号

            var genderText: String? = null//性别text

            /**
             * age is a non-null Int defaulting to 0, so a missing age reads as 0 and cannot be
             * told apart from a real 0.
             */
            var age: Int = 0//年龄

            var educationStautsText: String? = null//学历

            var workingExperience: String? = null//工作经验

            /**
             * Held as one string rather than a list, so several skill types would have to arrive
             * already joined.
             */
            var workAbilityStatusTexts: String? = null//技能类型

            var selfEvaluation: String? = null//个人评价

            var employeeImages: EmployeeImagesModel? = null

            /**
             * These lists are nullable and may also be empty, so check both before reading an
             * element.
             */
            var employeeIDcardImages: List<EmployeeIDcardImagesModel>? = null//身份证

            var electricianLicenseImages: List<ElectricianLicenseImagesModel>? = null//证件照片

            var otherLicenseImages: List<OtherLicenseImagesModel>? = null//证件照片

            class EmployeeImagesModel {
                var id: String? = null//主键ID

                var fileUrl: String? = null

                var bizType: String? = null

                var bizKey: String? = null
            }

            class EmployeeIDcardImagesModel {
                var id: String? = null//主键ID

                var fileUrl: String? = null

                var bizType: String? = null

                var bizKey: String? = null
            }

            class ElectricianLicenseImagesModel {
                var id: String? = null//主键ID

                var fileUrl: String? = null

                var bizType: String? = null

                var bizKey: String? = null
            }

            class OtherLicenseImagesModel {
                var id: String? = null//主键ID

                var fileUrl: String? = null

                var bizType: String? = null

                var bizKey: String? = null
            }
        }
    }
}
