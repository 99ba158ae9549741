/*
 * Registers a JSON serialization service with ARouter at /ar/service/serial so the router can turn
 * objects into JSON and back. Each method passes its work straight to JsonUtils, and the class
 * keeps no state.
 */
package com.syderia.camera.core.route.service

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.SerializationService

import java.lang.reflect.Type

import util.JsonUtils

@Route(name = "序列化服务", path = "/ar/service/serial")
class SerializationServiceImpl : SerializationService {
    /**
     * Nothing needs setting up, so the context is ignored.
     */
    override fun init(context: Context?) {}

    @Deprecated("Deprecated in Java")
    override fun <T> json2Object(input: String?, clazz: Class<T>?): T {
        return JsonUtils.fromJson(input, clazz)
    }

    override fun object2Json(instance: Any?): String {
        return JsonUtils.convert2Json(instance)
    }

    override fun <T> parseObject(input: String?, clazz: Type?): T {
        return JsonUtils.parseObject(input, clazz)
    }
}
