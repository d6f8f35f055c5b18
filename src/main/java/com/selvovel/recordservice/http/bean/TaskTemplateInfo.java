/*
 * Holds a work template as both a LiteOrm entity and a network bean. The template row lives in
 * task_template_table under an id the app assigns, and owns a list of parent chapters. Each
 * ParentChapterInfo owns child chapters and steps directly, and each ChildChapterList owns its own
 * steps. The three nested types get auto-incremented _id keys, so their string id is an ordinary
 * column. The @Mapping one-to-many relations tie each nested list to its owner, and the client
 * stamps groupId onto downloaded templates so the cache can be read back per group.
 */
package com.selvovel.recordservice.http.bean;

import android.os.Parcel;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
@Table("task_template_table")
public class TaskTemplateInfo implements Serializable {
    @Expose(serialize = false, deserialize = false)
    @Column("id")
    @PrimaryKey(AssignType.BY_MYSELF)
    @Unique
    public String id = "";
    @Column("groupId")
    public String groupId="";
    @Expose(serialize = false, deserialize = false)
    @Column("name")
    public String name = "";
    @Expose(serialize = false, deserialize = false)
    @Column("remark")
    public String remark = "";
    @Expose(serialize = false, deserialize = false)
    @Column("createUser")
    public String createUser = "";
    @Expose(serialize = false, deserialize = false)
    @Column("createTime")
    public String createTime = "";
    @Expose(serialize = false, deserialize = false)
    @Column("fullVideoRecording")
    public int fullVideoRecording = 0;
    @Expose(serialize = false, deserialize = false)
    @Column("updateTime")
    public String updateTime = "";
    @Expose(serialize = false, deserialize = false)
    @Column("status")
    public String status = "";
    @Expose(serialize = false, deserialize = false)
    @Column("templateCode")
    public String templateCode = "";
    @Expose(serialize = false, deserialize = false)
    @Column("templateType")
    public String templateType = "";
    @Expose(serialize = false, deserialize = false)
    @Column("templateId")
    public String templateId = "";

    @Expose(serialize = false, deserialize = false)
    @Column("templateName")
    public String templateName = "";
    @Expose(serialize = false, deserialize = false)
    @Column("templateRemark")
    public String templateRemark = "";
    @Expose(serialize = false, deserialize = false)
    @Column("templateDesc")
    public String templateDesc = "";

    /**
     * Has no initializer, so it stays null until the ORM or Gson fills it; the client checks for
     * null before handing it out.
     */
    @Mapping(Relation.OneToMany)
    public ArrayList<ParentChapterInfo> list;

    @Override
    public String toString() {
        // Appends list through each nested toString, so a fully loaded template prints its whole
        // chapter and step tree as one string, as the client's log lines do.
        return "TaskTemplateInfo{" +
                "id='" + id + '\'' +
                ", groupId='" + groupId + '\'' +
                ", name='" + name + '\'' +
                ", remark='" + remark + '\'' +
                ", createUser='" + createUser + '\'' +
                ", createTime='" + createTime + '\'' +
                ", fullVideoRecording=" + fullVideoRecording +
                ", updateTime='" + updateTime + '\'' +
                ", status='" + status + '\'' +
                ", templateCode='" + templateCode + '\'' +
                ", templateType='" + templateType + '\'' +
                ", templateId='" + templateId + '\'' +
                ", templateName='" + templateName + '\'' +
                ", templateRemark='" + templateRemark + '\'' +
                ", templateDesc='" + templateDesc + '\'' +
                ", list=" + list +
                '}';
    }


    /**
     * Top level of the chapter tree, stored in template_parent_table; it can carry steps of its
     * own next to its child chapters.
     */
    @Table("template_parent_table")
    public static class ParentChapterInfo implements Serializable {
        /**
         * The ORM assigns this on insert, so a new instance reads 0 until saved; the id from the
         * server is kept apart in the id column below.
         */
        @PrimaryKey(AssignType.AUTO_INCREMENT)
        @Column("_id")
        @Expose(serialize = false, deserialize = false)
        public int _id;
        /**
         * Has no default, unlike the other string fields, so it is null unless the source sets it.
         */
        @Column("id")
        public String id;
        @Expose(serialize = false, deserialize = false)
        @Column("chapterId")
        public String chapterId = "";
        @Expose(serialize = false, deserialize = false)
        @Column("chapterNo")
        public String chapterNo = "";
        @Expose(serialize = false, deserialize = false)
        @Column("parentNo")
        public String parentNo = "";
        @Expose(serialize = false, deserialize = false)
        @Column("name")
        public String name = "";
        /**
         * Second-level chapters, each with its own stepList; the nesting stops there.
         */
        @Mapping(Relation.OneToMany)
        public ArrayList<ChildChapterList> childChapterList;

        /**
         * Steps attached straight to this parent chapter rather than to a child chapter.
         */
        @Mapping(Relation.OneToMany)
        public ArrayList<TaskStepsInfo> stepList;

        @Override
        public String toString() {
            return "ParentChapterInfo{" +
                    "_id=" + _id +
                    ", id='" + id + '\'' +
                    ", chapterId='" + chapterId + '\'' +
                    ", chapterNo='" + chapterNo + '\'' +
                    ", parentNo='" + parentNo + '\'' +
                    ", name='" + name + '\'' +
                    ", childChapterList=" + childChapterList +
                    ", stepList=" + stepList +
                    '}';
        }
    }

    /**
     * Second-level chapter stored in template_child_table; it holds only steps, with no further
     * chapters.
     */
    @Table("template_child_table")
    public static class ChildChapterList implements Serializable{
        @PrimaryKey(AssignType.AUTO_INCREMENT)
        @Column("_id")
        @Expose(serialize = false, deserialize = false)
        public int _id;
        @Column("id")
        public String id;
        @Expose(serialize = false, deserialize = false)
        @Column("chapterNo")
        public String chapterNo = "";
        @Expose(serialize = false, deserialize = false)
        @Column("chapterId")
        public String chapterId = "";
        @Expose(serialize = false, deserialize = false)
        @Column("parentNo")
        public String parentNo = "";
        @Expose(serialize = false, deserialize = false)
        @Column("name")
        public String name = "";
        @Mapping(Relation.OneToMany)
        public ArrayList<TaskStepsInfo> stepList;

        @Override
        public String toString() {
            return "ChildChapterList{" +
                    "_id=" + _id +
                    ", id='" + id + '\'' +
                    ", chapterNo='" + chapterNo + '\'' +
                    ", chapterId='" + chapterId + '\'' +
                    ", parentNo='" + parentNo + '\'' +
                    ", name='" + name + '\'' +
                    ", stepList=" + stepList +
                    '}';
        }
    }

    /**
     * Leaf of the tree, stored in template_steps_table and referenced from both chapter levels.
     */
    @Table("template_steps_table")
    public static class TaskStepsInfo implements  Serializable {
        @PrimaryKey(AssignType.AUTO_INCREMENT)
        @Column("_id")
        @Expose(serialize = false, deserialize = false)
        public  int _id;
        @Column("id")
        public String id;
        @Expose(serialize = false, deserialize = false)
        @Column("stepNo")
        public String stepNo = "";
        @Expose(serialize = false, deserialize = false)
        @Column("stepName")
        public String stepName = "";
        @Expose(serialize = false, deserialize = false)
        @Column("remark")
        public String remark = "";
        @Expose(serialize = false, deserialize = false)
        @Column("stepFile")
        public String stepFile = "";
        @Expose(serialize = false, deserialize = false)
        @Column("standardTime")
        public String standardTime = "";

        @Expose(serialize = false, deserialize = false)
        @Column("attUrl")
        public String attUrl = "";
        /**
         * Int flags start at 0; type below has no initializer but gets Java's default of 0 as
         * well.
         */
        @Expose(serialize = false, deserialize = false)
        @Column("isRequired")
        public int isRequired = 0;
        @Expose(serialize = false, deserialize = false)
        @Column("completeConfirm")
        public int completeConfirm = 0;
        @Expose(serialize = false, deserialize = false)
        @Column("type")
        public int type;
        @Expose(serialize = false, deserialize = false)
        @Column("chapterId")
        public String chapterId = "";
        @Expose(serialize = false, deserialize = false)
        @Column("chapterNo")
        public String chapterNo = "";
        @Expose(serialize = false, deserialize = false)
        @Column("parentNo")
        public String parentNo = "";
        @Expose(serialize = false, deserialize = false)
        @Column("confirmPhotoUrl")
        public String confirmPhotoUrl = "";
        @Expose(serialize = false, deserialize = false)
        @Column("name")
        public String name ="";

        /**
         * Must be written out because declaring the Parcel constructor removes the implicit no-arg
         * one, which reflective creation may need.
         */
        public TaskStepsInfo() {
        }

        @Override
        public String toString() {
            return "TaskStepsInfo{" +
                    "_id=" + _id +
                    ", id='" + id + '\'' +
                    ", stepNo='" + stepNo + '\'' +
                    ", stepName='" + stepName + '\'' +
                    ", remark='" + remark + '\'' +
                    ", stepFile='" + stepFile + '\'' +
                    ", standardTime='" + standardTime + '\'' +
                    ", attUrl='" + attUrl + '\'' +
                    ", isRequired=" + isRequired +
                    ", completeConfirm=" + completeConfirm +
                    ", type=" + type +
                    ", chapterId='" + chapterId + '\'' +
                    ", chapterNo='" + chapterNo + '\'' +
                    ", parentNo='" + parentNo + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }

        /**
         * Reads seven strings in a fixed order, id through attUrl, so it only works if they were
         * written to the Parcel in exactly that order. The int flags, chapter fields,
         * confirmPhotoUrl and name keep their defaults.
         */
        protected TaskStepsInfo(Parcel in) {
            id = in.readString();
            stepNo = in.readString();
            stepName = in.readString();
            remark = in.readString();
            stepFile = in.readString();
            standardTime = in.readString();
            attUrl = in.readString();
        }

    }

}
