/*
 * Keeps one CommandProxy per sensor ID in a process-wide singleton map. addCommandProxy creates
 * and initializes a proxy and stores it only when init returns 0. A failed init therefore leaves
 * no entry, and an ID already present is never reinitialized. Removal destroys the proxy before
 * dropping it from the map.
 */
package com.selvovel.glass3.library.proxy;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 命令代理管理类，每一个sensor对应一个命令代理，故使用该类统一管理
 */
public class CommandProxyManager {
    public static final String TAG = "com.selvovel.glass3.library.proxy.CommandProxyManager";

    public static CommandProxyManager instance = new CommandProxyManager();

    public ConcurrentHashMap<Integer, CommandProxy> proxies = new ConcurrentHashMap<>();

    public static synchronized CommandProxyManager getInstance(){
        return instance;
    }

    /**
     * 新增一个命令代理，此时一般同时初始化
     * @param devFD 设备fd
     * @param pid 产品ID
     * @param vid 厂商ID
     * @param flog 是否开启完整打印
     * @param sensor_mode sensor模式
     * @param usb_path 设备的路径，如: /dev/bus/usb/001/002
     * @param sensorId 表示第几个sensor
     */
    public void addCommandProxy(int devFD, int pid, int vid, int flog, int sensor_mode, String usb_path, int sensorId){
        if(!proxies.containsKey(sensorId)){
            CommandProxy proxy = new CommandProxy();
            if(proxy.commandProxyInit(devFD, pid, vid, flog, sensor_mode, usb_path) != 0){
                return;
            }

            proxies.put(sensorId, proxy);
        }
    }

    /**
     * Returns null for an unknown sensor ID.
     */
    public CommandProxy getCommandProxy(int sensorId){
        if(proxies.containsKey(sensorId)){
            return proxies.get(sensorId);
        }
        return null;
    }

    public void removeCommandProxy(int sensorId){
        if(proxies.containsKey(sensorId)){
            proxies.get(sensorId).commandProxyDestroy();
            proxies.remove(sensorId);
        }
    }

    /**
     * Removing entries while iterating the key set works because ConcurrentHashMap iterators are
     * weakly consistent. The null check covers an entry removed by another thread in the meantime.
     */
    public void releaseManager(){
        for(Integer id : proxies.keySet()){
            CommandProxy proxy = proxies.get(id);
            if(proxy != null){
                proxy.commandProxyDestroy();
            }
            proxies.remove(id);
        }
    }
}
