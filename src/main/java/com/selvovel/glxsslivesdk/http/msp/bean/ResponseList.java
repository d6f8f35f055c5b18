/*
 * Wraps a list of results of type T in one field; the constructor stores the given list itself.
 */
package com.selvovel.glxsslivesdk.http.msp.bean;

import java.util.ArrayList;

public class ResponseList<T> {

    public ArrayList<T> list;

    public ResponseList(ArrayList<T> list) {
        this.list = list;
    }

}
