package com.jalrodex.tpolibrary.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//annotation：注解，字面意思是注释，其实就是给java中的类、方法、成员变量等加注释的
//注解的使用：
//1.需要一个注解类
//2.需要一个编译器
//Java里提供了的注解类
//	@interface是标识
//  @Retention定义注解生命周期，设置为运行时(RetentionPolicy.RUNTIME)，可以利用反射
//	@Target用于限制该注解可以用于哪些java元素
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView {
	//其实就是定义一个参数，表明是哪一个布局
	int layoutId();
}
