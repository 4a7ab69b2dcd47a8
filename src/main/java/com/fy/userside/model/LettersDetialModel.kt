/*
 * Parsed reply for one letter's detail. result.data holds the letter's title, content and send
 * time, along with the sender's nickname and the attached image URLs.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

/**
 * 函件详情
 */
class LettersDetialModel : BaseModel() {
    var result: LettersDetialResultModel? = null

    class LettersDetialResultModel {
        var data: LettersDetialDataModel? = null
    }

    class LettersDetialDataModel {
        var letter: LetterDataModel? = null//函件

        var customerNickName: String? = null//发件人昵称

        /**
         * Every level is nullable, so a reader checks result, data and each list before use.
         */
        var letterImage: ArrayList<LetterImageDataModel>? = null//图片
    }

    class LetterDataModel {
        var title: String? = null
        var content: String? = null
        var sendTime: String? = null
    }

    class LetterImageDataModel {
        var fileUrl: String? = null
    }
}
