/*
 * Specializes BaseDataBean with an ArrayList of T as its data type.
 */
package com.torrelix.lib_common.ui.eneity;

import java.util.ArrayList;

public class BaseListResponseInfo<T> extends BaseDataBean<ArrayList<T>>  {
}
