package com.fy.userside.rul

/**
 * A Kotlin object is a single instance created on first access, so all callers share these strings
 * without constructing anything. Changing a path here changes it everywhere it is read.
 */
object HttpUrl {
    //基础网址
    var baseurl: String = "https://app.example/web/api/"
    /**
     * The wss scheme means a TLS-secured websocket. It uses the same host and /web prefix as
     * baseurl, so moving the server means editing both values. It ends with a slash, so any suffix
     * appended to it lands directly after notification/ with no separator needed.
     */
    var sockurl: String = "wss://app.example/web/websocket/notification/"

    /**
     * 登录
     */
    var login: String = "employeelogin/login"

    /**
     * 获取申报列表
     */
    var pageDeclarationList: String =
            "employee/declaration/apifiyoungDeclaration/pageDeclarationList"
    /**
     * 获取维修启动单
     */
    var getTask: String =
            "employee/declaration/apifiyoungDeclaration/getTask"

    /**
     * 获取维修单详情
     */
    var getDeclaration: String =
            "employee/declaration/apifiyoungDeclaration/getDeclaration"
    /**
     * 文件上传
     */
    var upload: String =
            "file/fileupload/upload"
    /**
     * 直接完成
     */
    var saveDeclarationReport: String =
            "employee/declaration/apifiyoungDeclaration/saveDeclarationReport"
    /**
     * 获取维护列表（ 按项目）
     */
    var pageByProject: String =
            "employee/maintenance/fiyoungmaintenancetask/pageByProject"
    /**
     * 获取维护列表（按月）
     */
    var pageByMonth: String =
            "employee/maintenance/fiyoungmaintenancetask/pageByMonth"

    /**
     * 维护统计（按年）
     */
    var statisticsByYear: String =
            "employee/maintenance/fiyoungmaintenancetask/statisticsByYear"
    /**
     * 维护统计（按月）
     */
    var statisticsByMonth: String =
            "employee/maintenance/fiyoungmaintenancetask/statisticsByMonth"
    /**
     * 获取维护详情
     */
    var getTaskDetail: String =
            "employee/maintenance/fiyoungmaintenancetask/getTaskDetail"

    /**
     * 保存维护内容
     */
    var updateMaintenanceTask: String =
            "employee/maintenance/fiyoungmaintenancetask/updateMaintenanceTask"

    /**
     * 保存维护中的图片
     */
    var updateMaintenanceTaskPic: String =
            "employee/maintenance/fiyoungmaintenancetask/updateMaintenanceTaskPic"
    /**
     * 获取用户中心
     */
    var centerindex: String =
            "employee/employee/fiyoungEmployee/centerIndex"
    /**
     * 获取角色详细信息
     */
    var centerInfo: String =
            "employee/employee/fiyoungEmployee/centerInfo"


    /**
     * 修改用户头像
     */
    var updateAvatar: String =
            "employee/employee/fiyoungEmployee/updateAvatar"
    /**
     *   获取函件
     */
    var findLetterByID: String =
            "employee/lettersend/apifiyoungLetterSend/findLetterByID"
    /**
     * 修改函件状态
     */
    var updateLetterStatus: String =
            "employee/lettersend/apifiyoungLetterSend/updateLetterSendStatus"
    /**
     * 获取通知列表
     */
    var pageLetter: String =
            "employee/lettersend/apifiyoungLetterSend/pageLetter"
    /**
     * 修改密码
     */
    var updatePassword: String =
            "employee/employee/fiyoungEmployee/updatePassword"
    /**
     * 判断手机号是否已注册
     */
    var judgeTelephone: String =
            "employeelogin/judgeTelephone"

    /**
     * 判断手机号是否已注册
     */
    var judgeTelephone_mine: String =
            "employeelogin/judgeTelephone"


    /**
     * 判断验证码是否正确
     */
    var validTelephoneCaptcha: String =
            "sms/validTelephoneCaptcha"

    /**
     * 发送验证码
     */

    var sendSms: String =
            "sms/sendSms"

    /**
     * 修改手机号
     */
    var updatePhone: String =
            "employee/employee/fiyoungEmployee/updatePhone"


    /**
     *注册
     */
    var register: String =
            "employeelogin/register"


    /**
     *未注册验证
     */
    var validTelephone: String =
            "employeelogin/validTelephone"

    /**
     * 修改密码
     */
    var update_password: String =
            "employeelogin/updatePassword"

    /**
     * 获取字典列表
     */
    var getDictList: String =
            "dict/apidict/getDictList"
    /**
     * 完善信息接口
     */
    var completeInfomation: String =
            "employeelogin/completeInfomation"

    /**
     * 服务协议信息
     */
    var serviceAgreementInfo: String =
            "common/cms/article/serviceAgreementInfo"



    /**
     * 保存预约到达时间
     */
    var savePlanArriveTime: String =
            "employee/declaration/apifiyoungDeclaration/savePlanArriveTime"
    /**
     * 申请去修
     */
    var go: String =
            "employee/declaration/apifiyoungDeclaration/go"
    /**
     * 保存工时
     */
    var saveWorkingHours: String =
            "employee/declaration/apifiyoungDeclaration/saveWorkingHours"
}
