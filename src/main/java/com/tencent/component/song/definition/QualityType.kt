package com.tencent.component.song.definition

/** An int that names a streaming/download quality type (SongQualityUtil.getQualityType); -1 for none. */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.LOCAL_VARIABLE, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class QualityType
