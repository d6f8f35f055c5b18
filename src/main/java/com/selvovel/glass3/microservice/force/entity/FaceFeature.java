/*
 * ORMLite table mapping for a stored face, where each instance is one FaceFeature row. A row has a
 * database-generated id, a required md5 and a required feature byte array. It also has optional
 * person details, an image path, an image blob, a library id and an image URL. FaceFeatureDao
 * reads and writes these rows.
 */
package com.selvovel.glass3.microservice.force.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "FaceFeature")
public class FaceFeature {
    /**
     * Shared with the md5 column annotation, so a query keyed by this constant matches the real
     * column name.
     */
    public final static String MD5 = "md5";

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "faceId")
    public Integer faceId;
    /**
     * canBeNull = false makes an insert with a null md5 fail; FaceFeatureDao then logs the
     * SQLException and returns 0.
     */
    @DatabaseField(canBeNull = false, columnName = MD5)
    public String md5;
    @DatabaseField(columnName = "sex")
    public Integer sex;
    @DatabaseField(columnName = "idCard")
    public String idCard;
    @DatabaseField(columnName = "address")
    public String address;
    @DatabaseField(columnName = "birthday")
    public String birthday;
    @DatabaseField(columnName = "status")
    public Integer status;
    @DatabaseField(columnName = "info")
    public String info;
    @DatabaseField(columnName = "imgDir")
    public String imgDir;
    /**
     * Same rule as md5: a null feature rejects the insert.
     */
    @DatabaseField(canBeNull = false, columnName = "feature", dataType = DataType.BYTE_ARRAY)
    public byte[] feature;
    @DatabaseField(columnName = "imgBlob",dataType = DataType.BYTE_ARRAY)//SP 增加图片 blob 保存
    public byte[] imgBlob;
    @DatabaseField(columnName = "libraryId")
    public Integer libraryId;//底库id ,增大数据库字段预留
    @DatabaseField(columnName = "imgUrl")
    public String imgUrl;//底库url ,增大数据库字段预留

    /**
     * Prints only whether feature is present, never its bytes. It leaves out idCard, address,
     * birthday, imgBlob, libraryId and imgUrl.
     */
    @Override
    public String toString() {
        return "FaceFeature{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", md5='" + md5 + '\'' +
                ", faceId='" + faceId + '\'' +
                ", sex='" + sex + '\'' +
                ", status='" + status + '\'' +
                ", info='" + info + '\'' +
                ", imgDir='" + imgDir + '\'' +
                ", feature='" + (null == feature ? "null" : "not null") + '\'' +
                '}';
    }
}
