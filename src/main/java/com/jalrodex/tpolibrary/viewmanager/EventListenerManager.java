package com.jalrodex.tpolibrary.viewmanager;

import android.view.View;

import com.jalrodex.tpolibrary.annotation.EventBase;
import com.jalrodex.tpolibrary.bean.ViewInjectInfo;
import com.jalrodex.tpolibrary.utils.ViewFinder;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Binds an annotated method to a view event: a listener of the annotation's listenerType whose
 * callbackName calls the method, set on the view through setterName.
 */
public class EventListenerManager {

	public static void addEventMethod(ViewFinder finder, ViewInjectInfo info, Annotation eventAnnotation,
			final Object handler, final Method method) {
		try {
			View view = finder.findViewByInjectInfo(info);
			if (view == null) {
				return;
			}
			EventBase eventBase = eventAnnotation.annotationType().getAnnotation(EventBase.class);
			Class<?> listenerType = eventBase.listenerType();
			final String callbackName = eventBase.callbackName();
			Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[] { listenerType },
					new InvocationHandler() {
						@Override
						public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
							if (m.getName().equals(callbackName)) {
								return method.invoke(handler, args);
							}
							if (m.getDeclaringClass() == Object.class) {
								return m.invoke(this, args);
							}
							return null;
						}
					});
			Method setEventListenerMethod = view.getClass().getMethod(eventBase.setterName(), listenerType);
			setEventListenerMethod.invoke(view, listener);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
