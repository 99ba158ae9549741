package com.lib.base.annotation

/** Marks a class whose names must survive shrinking (as androidx Keep). */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.CONSTRUCTOR)
annotation class NotProguard
