/*
 * Response bean on top of ApiResponse that adds an iteration date string and a pop-up flag, each
 * read and written through plain accessors, and can be written with Java serialization.
 */
package com.torrelix.lib_common.ui.eneity;

import com.torrelix.common.network.ApiResponse;

import java.io.Serializable;

public class ProductReportDao extends ApiResponse implements Serializable {
    private String iterationDate;
    private boolean isPopUp;

    public String getIterationDate() {
        return iterationDate;
    }

    public boolean isPopUp() {
        return isPopUp;
    }

    public void setIterationDate(String iterationDate) {
        this.iterationDate = iterationDate;
    }

    public void setPopUp(boolean popUp) {
        isPopUp = popUp;
    }
}
