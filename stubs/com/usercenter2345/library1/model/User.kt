package com.usercenter2345.library1.model

/** STAND-IN (user-center SDK): the signed-in account. */
class User(var passid: Int = 0, var phone: String? = null)

enum class UcLoginType { PHONE, WX }
