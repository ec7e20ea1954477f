/*
 * Uses reflection to fill an object's annotated fields and bind its annotated methods from a view
 * tree through a ViewFinder. In order, it calls setContentView with a class-level ContentView
 * layout, assigns each annotated field a view, resource or preference, and hands each id of every
 * event annotation to EventListenerManager. Each failing step is swallowed, so a field or method
 * that cannot be bound is simply left as it was.
 */
package com.jalrodex.tpolibrary.utils;

import android.preference.Preference;
import android.view.View;

import com.jalrodex.tpolibrary.annotation.ContentView;
import com.jalrodex.tpolibrary.annotation.EventBase;
import com.jalrodex.tpolibrary.annotation.PreferenceInject;
import com.jalrodex.tpolibrary.annotation.ResInject;
import com.jalrodex.tpolibrary.annotation.ViewInject;
import com.jalrodex.tpolibrary.bean.ResLoader;
import com.jalrodex.tpolibrary.bean.ViewInjectInfo;
import com.jalrodex.tpolibrary.viewmanager.EventListenerManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 注入view得工具类
 *
 */
public class ViewUtils {

    public static void inject(Object o, View v) {
        injectWithFinder(o, new ViewFinder(v));
    }

    /**
     * Works on o.getClass() only, and getDeclaredFields and getDeclaredMethods return members
     * declared by that class itself, so annotated members of superclasses are not processed.
     */
    private static void injectWithFinder(Object o, ViewFinder finder) {
        Class<?> c = o.getClass();
        // inject content view
        ContentView cv = c.getAnnotation(ContentView.class);
        if (cv != null) {
            try {
                // getMethod finds only a public setContentView(int), declared or inherited; a
                // missing method or an exception thrown from it is ignored.
                Method setContentView = c.getMethod("setContentView", int.class);
                setContentView.invoke(o, cv.layoutId());
            } catch (Throwable throwable) {
            }
        }
        // inject view
        Field[] fields = c.getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field f : fields) {
                // Each field is checked for ViewInject first, then ResInject, then
                // PreferenceInject, and only the first annotation found is applied.
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi != null) {
                    try {
                        final View target = finder.findViewByIdIn(vi.viewId(), vi.parentId());
                        // A null lookup result leaves the field's current value in place, so
                        // missing views, resources or preferences fail silently.
                        if (target != null) {
                            f.setAccessible(true);
                            f.set(o, target);
                        }
                    } catch (Throwable ignored) {
                    }
                } else {
                    ResInject ri = f.getAnnotation(ResInject.class);
                    if (ri != null) {
                        try {
                            final Object target = ResLoader.loadResource(ri.resType(),
                                    finder.getContext(), ri.resId());
                            if (target != null) {
                                f.setAccessible(true);
                                f.set(o, target);
                            }
                        } catch (Throwable ignored) {
                        }
                    } else {
                        PreferenceInject pi = f.getAnnotation(PreferenceInject.class);
                        if (pi != null) {
                            try {
                                final Preference target = finder.findPreference(pi.key());
                                if (target != null) {
                                    f.setAccessible(true);
                                    f.set(o, target);
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }
            }
        }
        // inject event
        Method[] methods = c.getDeclaredMethods();
        if (methods != null && methods.length > 0) {
            for (Method m : methods) {
                Annotation[] annotations = m.getDeclaredAnnotations();
                if (annotations != null && annotations.length > 0) {
                    for (Annotation anno : annotations) {
                        Class<?> clazz = anno.annotationType();
                        // Only annotations whose own type carries EventBase count as event
                        // annotations; others on the method are skipped.
                        EventBase eventBase = clazz.getAnnotation(EventBase.class);
                        if (eventBase != null) {
                            m.setAccessible(true);
                            try {
                                // value() is required and must return an array of target ids.
                                // parentId() is optional, and its absence leaves parentIds null,
                                // which gives a length of 0.
                                Method valueMethod = clazz.getDeclaredMethod("value");
                                Method parentIdMethod = null;
                                try {
                                    parentIdMethod = clazz.getDeclaredMethod("parentId");
                                } catch (Throwable ignored) {
                                }

                                Object ids = valueMethod.invoke(anno);
                                Object parentIds = (parentIdMethod == null ? null : parentIdMethod.invoke(anno));

                                int parentIdsLen = parentIds == null ? 0 : Array.getLength(parentIds);

                                int len = Array.getLength(ids);
                                for (int i = 0; i < len; ++i) {
                                    ViewInjectInfo info = new ViewInjectInfo();
                                    info.target = Array.get(ids, i);
                                    // Targets and parents pair by position, and a target without a
                                    // matching parent gets 0, meaning a search from the root:
                                    // value {a, b, c} with parentId {p} gives (a, p), (b, 0), (c,
                                    // 0).
                                    info.resId = parentIdsLen > i ? (Integer) Array
                                            .get(parentIds, i) : 0;
                                    // One registration per id. A failure in any of them abandons
                                    // the rest of that annotation, because the try wraps the whole
                                    // loop.
                                    EventListenerManager.addEventMethod(finder, info, anno, o, m);
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }
            }
        }
    }
}
