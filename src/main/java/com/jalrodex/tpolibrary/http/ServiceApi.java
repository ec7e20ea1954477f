/*
 * Keeps one process-wide set of Retrofit service proxies. The constructor builds a RestAdapter per
 * contract interface against Constant.baseUrl; all of them share the app's OkHttp client and one
 * ServiceApiErrorHandler. Each created proxy is stored under its interface class, and getService
 * looks it up and casts it back. Full request logging is on only when Constant.isDebug is true.
 */
package com.jalrodex.tpolibrary.http;

import com.jalrodex.tpolibrary.global.Constant;
import com.dalririo.tpo.application.TPOAppclication;

import java.util.HashMap;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ServiceApi {

    public static final String TAG = ServiceApi.class.getSimpleName();
    public static final boolean DEBUG_LOG = Constant.isDebug;

    private static volatile ServiceApi instance = null;

    private ServiceApiErrorHandler errorHandler;

    private HashMap<Class<?>, Object> serviceMap;

    /**
     * The method is synchronized, so the null check and the construction happen together, and
     * concurrent first calls build one instance.
     */
    public static synchronized ServiceApi getInstance() {
        if (instance == null) {
            instance = new ServiceApi();
        }
        return instance;
    }

    private ServiceApi() {
        errorHandler = new ServiceApiErrorHandler();
        serviceMap = new HashMap<>();
        registerAllServices();

   }

    private void registerService(String url, Class<?> clazz) {
        // Debug builds log whole requests and responses; other builds log nothing.
        RestAdapter.LogLevel logLevel = DEBUG_LOG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE;
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(url)
                                                           .setErrorHandler(errorHandler)
                                                           .setLogLevel(logLevel)
                                                           .setClient(new OkClient(TPOAppclication.okHttpClient))
                                                           .build();
        putService(restAdapter, clazz);
    }

    private void registerAllServices() {

        registerService(Constant.baseUrl, ListenServiceContract.class); // 注册经典听力
        registerService(Constant.baseUrl, TPOListenServiceContract.class); //注册tpo听力
        registerService(Constant.baseUrl, TpoReadServiceContract.class); //注册tpo阅读
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> cls) {
        // An unregistered class, or a class mapped to null, throws IllegalArgumentException
        // instead of returning null.
        if (serviceMap.containsKey(cls)) {
            Object service = serviceMap.get(cls);
            if (service != null) {
                return cls.cast(service);
            }
        }
        throw new IllegalArgumentException("Type: " + cls.getName() + " not register.");
    }

    /**
     * Registering a class that is already present replaces its earlier proxy with a new one built
     * from the given adapter.
     */
    public <T> void putService(RestAdapter restAdapter, Class<T> cls) {
        if (serviceMap.containsKey(cls)) {
            serviceMap.remove(cls);
        }
        T service = restAdapter.create(cls);
        serviceMap.put(cls, service);
    }
}
