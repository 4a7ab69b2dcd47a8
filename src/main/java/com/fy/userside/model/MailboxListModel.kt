/*
 * Parsed reply for the mailbox list. Each entry of result.data.list gives one letter's id, sender
 * nickname, title, content and send time.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

/**
 * 信箱列表: the letters sit under result.data.list.
 */
class MailboxListModel : BaseModel() {
    var result: MailboxListResultModel? = null

    class MailboxListResultModel {
        var data: MailboxListDataModel? = null
    }

    class MailboxListDataModel {
        /**
         * Nullable, so an absent list and an empty one both need handling.
         */
        var list: ArrayList<MailboxFiyoungLetterPageModelLsit>? = null
    }

    class MailboxFiyoungLetterPageModelLsit {
        var id: String? = null//函件ID
        var nickName: String? = null//发件人昵称
        var title: String? = null
        var content: String? = null
        var sendTime: String? = null//发送时间
    }
}
