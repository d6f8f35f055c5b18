/*
 * Describes one template step found by a scan as thirteen string fields, and is Parcelable so it
 * can be placed in an Intent or Bundle. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back in that same order. CREATOR is what Android uses to rebuild
 * single instances and arrays from a Parcel.
 */
package com.selvovel.recordservice_app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateByScanInfo implements Parcelable {
    public String id;//第一个作业Id
    public String stepNo;
    public String stepName;
    public String remark;
    public String stepFile;
    public String attUrl;
    public String standardTime;
    public String templateType;
    public String templateId;
    public String templateCode; //模板编号
    public String templateName;
    public String templateRemark;
    public String templateDesc;



    /**
     * Reads must mirror writeToParcel exactly; adding, removing or reordering a field on one side
     * only shifts every later value into the wrong field.
     */
    public TemplateByScanInfo(Parcel in) {
        id = in.readString();
        stepNo = in.readString();
        stepName = in.readString();
        remark = in.readString();
        stepFile = in.readString();
        attUrl = in.readString();
        standardTime = in.readString();
        templateType = in.readString();
        templateId = in.readString();
        templateCode = in.readString();
        templateName = in.readString();
        templateRemark = in.readString();
        templateDesc = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling; newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Creator<TemplateByScanInfo> CREATOR = new Creator<TemplateByScanInfo>() {
        @Override
        public TemplateByScanInfo createFromParcel(Parcel in) {
            return new TemplateByScanInfo(in);
        }

        @Override
        public TemplateByScanInfo[] newArray(int size) {
            return new TemplateByScanInfo[size];
        }
    };

    @Override
    public String toString() {
        return "TemplateByScanInfo{" +
                "id='" + id + '\'' +
                ", stepNo='" + stepNo + '\'' +
                ", stepName='" + stepName + '\'' +
                ", remark='" + remark + '\'' +
                ", stepFile='" + stepFile + '\'' +
                ", attUrl='" + attUrl + '\'' +
                ", standardTime='" + standardTime + '\'' +
                ", templateType='" + templateType + '\'' +
                ", templateId='" + templateId + '\'' +
                ", templateCode='" + templateCode + '\'' +
                ", templateName='" + templateName + '\'' +
                ", templateRemark='" + templateRemark + '\'' +
                ", templateDesc='" + templateDesc + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is unused; null fields are written as null strings and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(stepNo);
        dest.writeString(stepName);
        dest.writeString(remark);
        dest.writeString(stepFile);
        dest.writeString(attUrl);
        dest.writeString(standardTime);
        dest.writeString(templateType);
        dest.writeString(templateId);
        dest.writeString(templateCode);
        dest.writeString(templateName);
        dest.writeString(templateRemark);
        dest.writeString(templateDesc);
    }
}
