/*
 * Wraps a list of MainAppItem entries in pluginsList, which stays null until set.
 */
package cn.com.alvavia.bean;

import java.util.List;

public class AppList {
    public List<MainAppItem> pluginsList;
}
