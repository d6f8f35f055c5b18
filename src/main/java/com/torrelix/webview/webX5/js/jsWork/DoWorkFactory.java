/*
 * Creates JsCallback instances from a numeric tag. The package's class names are scanned once,
 * every loadable class that implements JsCallback is kept, and a requested tag is matched against
 * each kept class's JsTag annotation value. The singleton's constructor performs the scan, so the
 * list is filled before the first createJsCallback call and is not changed afterwards.
 */
package com.torrelix.webview.webX5.js.jsWork;

import com.alibaba.android.arouter.utils.ClassUtils;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.lib_common.ui.app.BaseApplication;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DoWorkFactory {

    //这个是需要被扫描的包路径
    private static final String DO_WORK_PACKAGE = "";
    private ClassLoader classLoader = DoWorkFactory.class.getClassLoader();
    private List<Class<? extends JsCallback>> jsCallbackList = new ArrayList<>();


    /**
     * Holder-class idiom: the JVM initializes JsCallbackFactoryInstance, and so runs the scan,
     * once on the first call, and class initialization makes that thread-safe.
     */
    public static DoWorkFactory getInstance() {

        return JsCallbackFactoryInstance.instance;
    }

    private static class JsCallbackFactoryInstance {
        private static DoWorkFactory instance = new DoWorkFactory();

    }

    /**
     * Returns the first declared annotation that is a JsTag, or null when there is none.
     * getDeclaredAnnotations covers only the class itself, so inherited annotations are not
     * consulted.
     */
    private JsTag handleAnnotation(Class<? extends JsCallback> clazz) {
        JsTag jsTag = null;
        Annotation[] annotations = clazz.getDeclaredAnnotations();
        if (annotations == null || annotations.length == 0) {
            return null;
        }
        for (int i = 0; i < annotations.length; i++) {
            if (annotations[i] instanceof JsTag) {
                jsTag = (JsTag) annotations[i];
                break;
            }
        }
        return jsTag;
    }

    private void init() {
        try {
            //scan all classes of package "DO_WORK_PACKAGE"
            Set<String> set = ClassUtils.getFileNameByPackageName(BaseApplication.getApplication(), DO_WORK_PACKAGE);
            Class<?> jsCallbackSuperClass = null;
            //now ,resolve JsCallback.class Parent
            try {
                jsCallbackSuperClass = classLoader.loadClass(JsCallback.class.getName());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                // This RuntimeException is caught by the outer catch below, so init ends with an
                // empty list and every later lookup throws.
                throw new RuntimeException("未找到策略接口");
            }
            for (String clazzName : set) {
                LogUtils.log("clazzName>>" + clazzName);
                Class<?> c = null;
                try {

                    c = classLoader.loadClass(clazzName);
                    // Keeps implementing classes only, not JsCallback itself, and this check is
                    // what guards the unchecked cast.
                    if (JsCallback.class.isAssignableFrom(c) && c != jsCallbackSuperClass) {
                        jsCallbackList.add((Class<? extends JsCallback>) c);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }
            }
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans in list order and returns a new instance of the first class whose tag matches, created
     * through its no-argument constructor. No match, or a failed construction, throws
     * RuntimeException instead of returning null.
     */
    public JsCallback createJsCallback(int tag) {
        LogUtils.log(jsCallbackList.size()+"");
        for (Class<? extends JsCallback> clazz : jsCallbackList) {

            JsTag jsTag = handleAnnotation(clazz);

            if (jsTag != null && tag == jsTag.value()) {
                try {
                    return clazz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException("策略获得失败");
                }
            }
        }
        throw new RuntimeException("策略获得失败");
    }

    private DoWorkFactory() {
        init();
    }


}
