package com.jalrodex.tpolibrary.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//Target注解范围
//ElementType.METHOD 可以给方法注解
//ElementType.FIELD 可以给属性注解
//ElementType.TYPE 可以给一个类型进行注解，比如类、接口、枚举
//ElementType.CONSTRUCTOR 可以注解构造函数
//ElementType.LOCAL_VARIABLE/ANNOTATION_TYPE 可以注解局部变量或注解
//ElementType.PACKAGE 用于注解包
//为什么这个注解这里是使用FIELD，属性
//因为这是对属性进行注解
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {

	/**
	 * Id of the view bound to the annotated field.
	 */
	int viewId();

	/**
	 * Optional; it is 0 when no parent id is given.
	 */
	int parentId() default 0;
}
