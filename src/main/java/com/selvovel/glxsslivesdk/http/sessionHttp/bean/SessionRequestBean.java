package com.selvovel.glxsslivesdk.http.sessionHttp.bean;

/**
 * Shared body for create, join and leave. join and leave overwrite connectnumber, and all three
 * copy id into the request uid.
 */
public class SessionRequestBean {
    public String sessionid="";
    public String name="";
    public long usetime;//使用时间；(单位：分钟)
    public String description="";
    //组合流的上传组织id
    public String groupid="";
    public String username="";
    public int type;// 1-生成一场视频会议 2-与眼镜一对一视频   3-与安卓demo一对一视频 4-MR - 不传
    public String fullname="";
    public String connectnumber="";
    public String id ="";
    public String avatar ="";
    public String createuser ="";
    public int createtype;// 1:android 手机，3: android demo，4: web 端创建，5：web ，6：手机app
    public int glassnum;//设备数量
    public int videoType=0; //会话类型  0:音视频类  8:音频类 9:音频会议

    public int sessionRoomType=-1; //会话类型  会议 还是与眼镜通话 不传：-1
}
