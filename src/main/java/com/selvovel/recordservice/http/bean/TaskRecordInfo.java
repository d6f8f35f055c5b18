/*
 * Models an inspection task record as a tree stored through LiteOrm and uploaded by storageMark:
 * TaskRecordInfo owns a list of ProcessInfo steps and one FileInfo, and each ProcessInfo owns a
 * list of MarkInfo entries. @Table and @Column map each class to its own table, and @Mapping
 * declares the links the ORM follows. Gson honors @Expose only when built with
 * excludeFieldsWithoutExposeAnnotation, and in that mode untagged fields are dropped too, so which
 * fields reach the server depends on the Gson configuration. Every class implements Serializable,
 * so a whole tree can pass as one object.
 */
package com.selvovel.recordservice.http.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
@Table("task_table")
public class TaskRecordInfo implements Serializable {

    /**
     * Local row key that the database assigns on insert; it is 0 until then and is marked to stay
     * out of JSON.
     */
    @Column("_id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Expose(deserialize = false, serialize = false)
    public int _id;


    /**
     * Starts as false for a new record, and no constructor or method in this class sets it to
     * true.
     */
    @Column("isUpload")
    @Expose(deserialize = false, serialize = false)
    public boolean isUpload = false;


    /**
     * Stored under the column name callUserID, not userId. Renaming the field keeps that column,
     * but changing the string stops rows that were already saved from mapping back.
     */
    @Column("callUserID")
    @Expose(deserialize = false, serialize = false)
    public String userId = "";

    @Column("groupId")
    @Expose(deserialize = false, serialize = false)
    public String groupId = "";

    @Column("templateId")
    @Expose(deserialize = false, serialize = false)
    public String templateId = "";

    @Column("userName")
    @Expose(deserialize = false, serialize = false)
    public String userName = "";


    @Mapping(Relation.OneToMany)
    public ArrayList<ProcessInfo> processList;

    /**
     * The single recording file for this record, kept in task_video_table.
     */
    @Mapping(Relation.OneToOne)
    public FileInfo fileInfo;


    @Column("fullVideoRecording")
    @Expose(deserialize = false, serialize = false)
    public int fullVideoRecording = 0;

    @Column("status")
    @Expose(deserialize = false, serialize = false)
    public int status;

    @Expose(deserialize = false, serialize = false)
    public int uploadProgress;


    /**
     * Sets the seven given fields. _id, isUpload, fullVideoRecording and uploadProgress keep their
     * defaults of 0, false, 0 and 0, and a null argument replaces the empty-string default with
     * null.
     */
    public TaskRecordInfo(String userId, String groupId, String templateId, String userName, ArrayList<ProcessInfo> processList, FileInfo fileInfo, int status) {
        this.userId = userId;
        this.groupId = groupId;
        this.templateId = templateId;
        this.userName = userName;
        this.processList = processList;
        this.fileInfo = fileInfo;
        this.status = status;
    }

    /**
     * Lets the ORM and Gson create an empty instance and then fill its fields reflectively.
     */
    public TaskRecordInfo() {
        //默认构造函数
    }

    /**
     * One step of a task record, stored in task_process_table, with its marks held in markList.
     */
    @Table("task_process_table")
    public static class ProcessInfo implements Serializable {

        @Column("_id")
        @PrimaryKey(AssignType.AUTO_INCREMENT)
        @Expose(deserialize = false, serialize = false)
        public int _id;


        /**
         * String id kept apart from the local _id; unlike _id, it is not marked for exclusion from
         * JSON.
         */
        @Column("id")
        public String id = "";

        @Column("content")
        public String content = "";

        @Column("orderIdx")
        public int orderIdx;

        @Column("createTime")
        public String createTime = "";

        @Column("updateTime")
        public String updateTime = "";

        @Column("stepName")
        public String stepName = "";
        @Column("standardTime")
        public String standardTime = "";

        @Column("useTime")
        public int useTime;
        /**
         * Set by neither constructor and left out of toString.
         */
        @Column("UploadUrl")
        public String UploadUrl;
        @Column("chapterNo")
        public String chapterNo = "";
        @Column("chapterName")
        public String chapterName = "";
        @Column("chapterId")
        public String chapterId = "";
        @Column("type")
        public int type;
        @Column("isRequired")
        public int isRequired = 0;

        @Column("completeConfirm")
        public int completeConfirm = 0;
        @Column("confirmPhotoUrl")
        public String confirmPhotoUrl;
        @Column("confirmTextCon")
        public String confirmTextCon;

        /**
         * Not set by either constructor and not printed by toString.
         */
        @Column("stepFilePath")
        public String stepFilePath;

        /**
         * Marks belonging to this step, stored in task_process_mark_table.
         */
        @Mapping(Relation.OneToMany)
        public ArrayList<MarkInfo> markList;

        /**
         * The parameter order differs from the field order, starting with content before id, and
         * chapterId, chapterNo and chapterName are adjacent strings, so a swapped argument still
         * compiles; UploadUrl and stepFilePath are left unset.
         */
        public ProcessInfo(String content, String id, int type, int orderIdx, String createTime, String updateTime, int useTime, String stepName,
                           String standardTime, int isRequired, int completeConfirm, String chapterId, String chapterNo, String chapterName, String confirmPhotoUrl, String confirmTextCon, ArrayList<MarkInfo> markList) {
            this.content = content;
            this.id = id;
            this.type = type;
            this.orderIdx = orderIdx;
            this.createTime = createTime;
            this.updateTime = updateTime;
            this.useTime = useTime;
            this.stepName = stepName;
            this.standardTime = standardTime;
            this.isRequired = isRequired;
            this.completeConfirm = completeConfirm;
            this.chapterId = chapterId;
            this.chapterNo = chapterNo;
            this.chapterName = chapterName;
            this.confirmPhotoUrl = confirmPhotoUrl;
            this.confirmTextCon = confirmTextCon;
            this.markList = markList;
        }

        public ProcessInfo() {
            //默认构造函数
        }

        /**
         * Prints markList through ArrayList.toString, which calls each MarkInfo.toString, or
         * prints null when the list is absent; UploadUrl and stepFilePath are omitted.
         */
        @Override
        public String toString() {
            return "ProcessInfo{" +
                    "_id=" + _id +
                    ", id='" + id + '\'' +
                    ", content='" + content + '\'' +
                    ", orderIdx=" + orderIdx +
                    ", createTime='" + createTime + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", stepName='" + stepName + '\'' +
                    ", standardTime='" + standardTime + '\'' +
                    ", useTime=" + useTime +
                    ", chapterNo='" + chapterNo + '\'' +
                    ", chapterName='" + chapterName + '\'' +
                    ", chapterId='" + chapterId + '\'' +
                    ", type=" + type +
                    ", isRequired=" + isRequired +
                    ", completeConfirm=" + completeConfirm +
                    ", confirmPhotoUrl='" + confirmPhotoUrl + '\'' +
                    ", confirmTextCon='" + confirmTextCon + '\'' +
                    ", markList=" + markList +
                    '}';
        }
    }


    /**
     * The recording file of a task record, stored in task_video_table; it repeats the owner's user
     * id, group, template and user name in its own columns.
     */
    @Table("task_video_table")
    public static class FileInfo implements Serializable {

        @Column("_id")
        @PrimaryKey(AssignType.AUTO_INCREMENT)
        @Expose(deserialize = false, serialize = false)
        public int _id;

        /**
         * Uses the column name callUserID, the same as TaskRecordInfo.userId.
         */
        @Column("callUserID")
        public String userId = "";

        @Column("groupId")
        public String groupId = "";

        @Column("templateId")
        public String templateId = "";

        @Column("userName")
        public String userName = "";

        /**
         * Local video path that is marked to stay out of JSON, while name, url and size are not
         * marked for exclusion.
         */
        @Column("videoPath")
        @Expose(deserialize = false, serialize = false)
        public String videoPath = "";

        @Column("name")
        public String name = "";

        @Column("duringTime")
        public String duringTime = "";

        /**
         * Holds "video" when the no-arg constructor is used; the full constructor overwrites it
         * with its type argument, including null.
         */
        @Column("type")
        public String type = "video";

        /**
         * Marked to stay out of JSON, whereas bigImage below is not.
         */
        @Column("bigImagePath")
        @Expose(deserialize = false, serialize = false)
        public String bigImagePath = "";


        @Column("bigImage")
        public String bigImage = "";

        @Column("url")
        public String url = "";


        @Column("size")
        public int size;

        @Column("description")
        public String description = "";

        @Column("status")
        public int status;

        @Column("markNumber")
        public int markNumber;

        @Column("resolution")
        public String resolution = "";

        @Column("createTime")
        public String createTime = "";

        @Column("updateTime")
        public String updateTime = "";

        @Column("snCode")
        public String snCode = "";

        @Column("startLocate")
        public String startLocate = "";

        /**
         * The field endLocate is stored in a column named latitude, so raw queries on this table
         * must use that column name.
         */
        @Column("latitude")
        public String endLocate = "";

        @Column("templateStepNum")
        public int templateStepNum = 0;

        @Column("completeNum")
        public int completeNum = 0;

        public String uploadPath = "";


        public FileInfo() {
            //默认构造函数
        }

        public void setUploadPath(String uploadPath) {
            this.uploadPath = uploadPath;
        }

        /**
         * Unlike TaskRecordInfo.toString, this prints every field, including the local paths and
         * uploadPath.
         */
        @Override
        public String toString() {
            return "FileInfo{" +
                    "_id=" + _id +
                    ", userId='" + userId + '\'' +
                    ", groupId='" + groupId + '\'' +
                    ", templateId='" + templateId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", videoPath='" + videoPath + '\'' +
                    ", name='" + name + '\'' +
                    ", duringTime='" + duringTime + '\'' +
                    ", type='" + type + '\'' +
                    ", bigImagePath='" + bigImagePath + '\'' +
                    ", bigImage='" + bigImage + '\'' +
                    ", url='" + url + '\'' +
                    ", size=" + size +
                    ", description='" + description + '\'' +
                    ", status=" + status +
                    ", markNumber=" + markNumber +
                    ", resolution='" + resolution + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", snCode='" + snCode + '\'' +
                    ", startLocate='" + startLocate + '\'' +
                    ", endLocate='" + endLocate + '\'' +
                    ", templateStepNum=" + templateStepNum +
                    ", completeNum=" + completeNum +
                    ", uploadPath='" + uploadPath + '\'' +
                    '}';
        }

        /**
         * Twenty-three positional arguments, many of them adjacent strings, so a mistake in order
         * still compiles; uploadPath is not among them, and _id stays 0 until insert.
         */
        public FileInfo(String userId, String groupId, String templateId, String userName, String videoPath, String name, String duringTime, String type,
                        String bigImagePath, String bigImage, String url, int size, String description, int status, int markNumber, String resolution,
                        String createTime, String updateTime, String snCode, String startLocate, String endLocate, int templateStepNum, int completeNum) {
            this.userId = userId;
            this.groupId = groupId;
            this.templateId = templateId;
            this.userName = userName;
            this.videoPath = videoPath;
            this.name = name;
            this.duringTime = duringTime;
            this.type = type;
            this.bigImagePath = bigImagePath;
            this.bigImage = bigImage;
            this.url = url;
            this.size = size;
            this.description = description;
            this.status = status;
            this.markNumber = markNumber;
            this.resolution = resolution;
            this.createTime = createTime;
            this.updateTime = updateTime;
            this.snCode = snCode;
            this.startLocate = startLocate;
            this.endLocate = endLocate;
            this.templateStepNum = templateStepNum;
            this.completeNum = completeNum;
        }
    }

    /**
     * One mark within a step, stored in task_process_mark_table, with public fields plus getters
     * and setters for most of them.
     */
    @Table("task_process_mark_table")
    public static class MarkInfo implements Serializable {

        @Column("_id")
        @PrimaryKey(AssignType.AUTO_INCREMENT)
        @Expose(deserialize = false, serialize = false)
        public int _id;


        /**
         * No constructor assigns this; it changes only through setId or direct field access.
         */
        @Column("id")
        public String id = "";

        @Column("name")
        public String name = "";

        @Column("stepType")
        public int stepType;

        /**
         * Marked to stay out of JSON, as are markPicPath, stepFile and completeConfirm.
         */
        @Column("stepInfo")
        @Expose(deserialize = false, serialize = false)
        public String stepInfo;

        @Column("markPicPath")
        @Expose(deserialize = false, serialize = false)
        public String markPicPath = "";

        @Column("type")
        public String type = "";

        @Column("url")
        public String url = "";

        @Column("size")
        public int size;

        @Column("description")
        public String description = "";

        @Column("status")
        public int status;

        /**
         * Kept as a string but read back as a number by getCreateTime, so it needs to hold only
         * decimal digits within the long range.
         */
        @Column("createTime")
        public String createTime = "";

        @Column("updateTime")
        public String updateTime = "";

        @Column("stepNo")
        public int stepNo;

        /**
         * A long, unlike createTime, so it can be read without parsing.
         */
        @Column("markTime")
        public long markTime;

        @Column("markLocate")
        public String markLocate;

        @Column("qrContent")
        public String qrContent;

        @Column("uploadPath")
        public String uploadPath;

        @Column("stepFile")
        @Expose(deserialize = false, serialize = false)
        public String stepFile = "";

        @Column("completeConfirm")
        @Expose(deserialize = false, serialize = false)
        public int completeConfirm = 0;

        /**
         * Has no setter, and neither does completeConfirm; both change only through direct field
         * access.
         */
        @Column("isRequired")
        public int isRequired = 0;

        /**
         * Fourteen positional arguments with several adjacent strings. id, stepType, uploadPath,
         * stepFile, completeConfirm and isRequired are not set and keep their defaults.
         */
        public MarkInfo(String name, String stepInfo, String markPicPath, String type, String url,
                        int size, String description, int status, String createTime, String updateTime, int stepNo, long markTime, String markLocate, String qrContent) {
            this.name = name;
            this.stepInfo = stepInfo;
            this.markPicPath = markPicPath;
            this.type = type;
            this.url = url;
            this.size = size;
            this.description = description;
            this.status = status;
            this.createTime = createTime;
            this.updateTime = updateTime;
            this.stepNo = stepNo;
            this.markTime = markTime;
            this.markLocate = markLocate;
            this.qrContent = qrContent;
        }


        public MarkInfo() {
            //默认构造函数
        }


        /**
         * Parses createTime with Long.parseLong: "42" gives 42, while the empty-string default,
         * null, non-digit text or a value beyond the long range throws NumberFormatException.
         */
        public long getCreateTime() {
            return Long.parseLong(this.createTime);
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns url; there is no separate image field.
         */
        public String getImage() {
            return url;
        }

        public String getMarkLocate() {
            return markLocate;
        }

        public long getMarkTime() {
            return markTime;
        }

        public String getName() {
            return name;
        }

        public String getQrContent() {
            return qrContent;
        }

        public String getStepFile() {
            return stepFile;
        }

        public String getStepInfo() {
            return stepInfo;
        }

        public int getStepNo() {
            return stepNo;
        }

        public int getStepType() {
            return stepType;
        }

        public String getType() {
            return type;
        }

        public String getUploadPath() {
            return uploadPath;
        }

        /**
         * Accepts any text, but getCreateTime parses it later, so a non-numeric value set here
         * fails at that point.
         */
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMarkLocate(String markLocate) {
            this.markLocate = markLocate;
        }

        /**
         * markPicPath has this setter but no getter, so it is read from the field directly.
         */
        public void setMarkPicPath(String markPicPath) {
            this.markPicPath = markPicPath;
        }

        public void setMarkTime(long markTime) {
            this.markTime = markTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setQrContent(String qrContent) {
            this.qrContent = qrContent;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStepFile(String stepFile) {
            this.stepFile = stepFile;
        }

        public void setStepInfo(String stepInfo) {
            this.stepInfo = stepInfo;
        }

        public void setStepNo(int stepNo) {
            this.stepNo = stepNo;
        }

        public void setStepType(int stepType) {
            this.stepType = stepType;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUploadPath(String uploadPath) {
            this.uploadPath = uploadPath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Prints every field, including those marked to stay out of JSON.
         */
        @Override
        public String toString() {
            return "MarkInfo{" +
                    "_id=" + _id +
                    ", id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", stepInfo='" + stepInfo + '\'' +
                    ", markPicPath='" + markPicPath + '\'' +
                    ", type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", size=" + size +
                    ", description='" + description + '\'' +
                    ", status=" + status +
                    ", createTime='" + createTime + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", stepNo=" + stepNo +
                    ", markTime=" + markTime +
                    ", markLocate='" + markLocate + '\'' +
                    ", qrContent='" + qrContent + '\'' +
                    ", uploadPath='" + uploadPath + '\'' +
                    ", stepType=" + stepType +
                    ", stepFile='" + stepFile + '\'' +
                    ", completeConfirm=" + completeConfirm +
                    ", isRequired=" + isRequired +
                    '}';
        }
    }


    /**
     * Nests processList and fileInfo through their own toString methods, so one call prints the
     * whole record tree.
     */
    @Override
    public String toString() {
        return "TaskRecordInfo{" +
                "_id=" + _id +
                ", isUpload=" + isUpload +
                ", userId='" + userId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", templateId='" + templateId + '\'' +
                ", userName='" + userName + '\'' +
                ", processList=" + processList +
                ", fileInfo=" + fileInfo +
                ", fullVideoRecording=" + fullVideoRecording +
                ", status=" + status +
                ", uploadProgress=" + uploadProgress +
                '}';
    }
}
