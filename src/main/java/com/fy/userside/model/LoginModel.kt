/*
 * Holds a login response whose result.data carries a JWT token, a refresh token and an employee
 * id, each nullable.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

class LoginModel : BaseModel(){

    var result: LoginResult? = null

    class LoginResult {
        var data: LoginData? = null
    }

    class LoginData{
        var jwtToken: String? = null
        var refreshToken: String? = null
        var employeeId: String? = null
    }
}
