package cn.com.alvavia.bean;

import androidx.annotation.Keep;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("appconfig_table")
@Keep
public class AppExtendConfig {
    /**
     * BY_MYSELF means the database never generates this key, so id must be set before the object
     * is inserted.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    public String id ="";                          //唯一标识，服务器ID
    @Column("isExtend")
    public boolean isExtend = false;              //是否扩展完
    @Column("platformNameEn")
    public String platformNameEn ="";             //平台英文名称
    @Column("platformNameZh")
    public String platformNameZh ="";             //平台中文名称
    @Column("copyrightEn")
    public String copyrightEn ="";                //版权说明英文
    @Column("copyrightZh")
    public String copyrightZh ="";                   //版权说明中文
    @Column("applicationNameEn")
    public String applicationNameEn ="";          //申请单位英文
    @Column("applicationNameZh")
    public String applicationNameZh ="";          //申请单位中文
    @Column("logoUrl")
    public String logoUrl ="";                     //LOGO路径
    @Column("iconUrl")
    public String iconUrl ="";                     //封面图路径
    @Column("footUrl")
    public String footUrl;                     //底部路径

    @Override
    public String toString() {
        return "AppExtendConfig{" +
                "id='" + id + '\'' +
                ", isExtend='" + isExtend + '\'' +
                ", platformNameEn='" + platformNameEn + '\'' +
                ", platformNameZh='" + platformNameZh + '\'' +
                ", copyrightEn='" + copyrightEn + '\'' +
                ", copyrightZh='" + copyrightZh + '\'' +
                ", applicationNameEn='" + applicationNameEn + '\'' +
                ", applicationNameZh='" + applicationNameZh + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", footUrl=" + footUrl +
                '}';
    }
}
