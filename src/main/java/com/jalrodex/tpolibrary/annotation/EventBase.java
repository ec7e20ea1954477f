/*
 * Runtime-retained meta-annotation, usable only on other annotation types, recording a listener
 * type, a setter name and a callback name.
 */
package com.jalrodex.tpolibrary.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface EventBase {
    public Class<?> listenerType();
    public String setterName();
    public String callbackName();
}
