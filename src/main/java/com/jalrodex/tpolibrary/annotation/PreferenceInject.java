/*
 * Runtime-retained field annotation carrying one required key string, which reflection can read
 * from the field.
 */
package com.jalrodex.tpolibrary.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * key value注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PreferenceInject {
	String key();
}
