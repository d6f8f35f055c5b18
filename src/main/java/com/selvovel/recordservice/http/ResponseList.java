/*
 * Holds one page of items in its public list field, in the form workTemplate returns.
 */
package com.selvovel.recordservice.http;

import java.util.ArrayList;

public class ResponseList<T> {
    public ArrayList<T> list;

    public ResponseList(ArrayList<T> list) {
        this.list = list;
    }
}
