/*
 * Runtime-retained field annotation pairing a resource id with a ResType; both are required, since
 * neither has a default.
 */
package com.jalrodex.tpolibrary.annotation;

import com.jalrodex.tpolibrary.enums.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 资源源文件属性注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ResInject {

	int resId();

	ResType resType();
}
