/*
 * Maps a class's simple name to an implementation class name through bean1.properties, loaded once
 * from the classpath, and instantiates that class by reflection with its no-argument constructor.
 */
package com.jalrodex.tpolibrary.base;

import java.io.IOException;
import java.util.Properties;

/**
 * classname 对应的  className值,初始化进行对其的实例化
 * Bean实例
 */
public class BeanFactory {
	private static Properties beanProperties;
	static{
		beanProperties = new Properties();
		try {
			beanProperties.load(BeanFactory.class.getClassLoader().getResourceAsStream("bean1.properties"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建一个Bean实例
	 * @param clazz
	 * @return
	 */
	public static <T> T createBean(Class<T> clazz){
		//得到该类的简单类名，字符串
		T bean = null;
		// Example: createBean(Foo.class) looks up key Foo; a missing key or a failed instantiation
		// is printed and null is returned.
		String simpleName = clazz.getSimpleName();
		//通过属性列表中（key,value）的key找到对应的value
		String className = beanProperties.getProperty(simpleName);
		//调用反射机制实例化该实例，主要是调用它所对应的类
		try {
			//newInstance()创建类的一个新实例
			bean = (T)Class.forName(className).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return bean;
	}

}
