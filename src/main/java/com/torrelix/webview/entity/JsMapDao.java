/*
 * Holds options and values for a location request: name, address, string coordinates, flags for
 * showing location, requiring it, fencing and returning a result, a fence radius with its choice
 * list, a default type with its choice list, an error tip and a nested default position. The
 * nested classes are non-static inner classes, so each instance needs an enclosing JsMapDao. Gson
 * appears only in toString, where it renders the two lists as JSON text.
 */
package com.torrelix.webview.entity;

import com.google.gson.Gson;

import java.util.List;

public class JsMapDao {

    public String entName;

    /**
     * showLocation : true
     * isRequire : true
     * isFence : true
     * fenceRadius : 100
     * defaultType : 定位类型
     * returnResult : true
     * errorTip : 提示文案
     */

    public String address;
    /**
     * Coordinates here are strings, while DefaultValueDao holds them as doubles, so comparing the
     * two needs parsing.
     */
    public String longitude;
    public String latitude;
    public String descInfo;
    /**
     * The flag fields keep their "is" prefix, so a field-name mapping such as Gson's default reads
     * them from keys isRequire and isFence. showLocation and returnResult have no prefix.
     */
    public boolean showLocation;
    public boolean isRequire;
    public boolean isFence;
    /**
     * An int that stays 0 when never set; nothing here ties it to an entry of fenceRadiusList.
     */
    public int fenceRadius;
    public String defaultType;
    public boolean returnResult;
    public String errorTip;
    public DefaultValueDao defaultValue;
    public List<FenceRadiusDao> fenceRadiusList;
    /**
     * Choices for defaultType reuse FenceRadiusDao's name and int value shape.
     */
    public List<FenceRadiusDao> defaultValueTypeList;

    public String getAddress() {
        return address;
    }

    public String getDefaultType() {
        return defaultType;
    }

    public DefaultValueDao getDefaultValue() {
        return defaultValue;
    }

    public List<FenceRadiusDao> getDefaultValueTypeList() {
        return defaultValueTypeList;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public String getEntName() {
        return entName;
    }

    public String getErrorTip() {
        return errorTip;
    }

    public int getFenceRadius() {
        return fenceRadius;
    }

    public List<FenceRadiusDao> getFenceRadiusList() {
        return fenceRadiusList;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public boolean isFence() {
        return isFence;
    }

    public boolean isRequire() {
        return isRequire;
    }

    public boolean isReturnResult() {
        return returnResult;
    }

    public boolean isShowLocation() {
        return showLocation;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDefaultType(String defaultType) {
        this.defaultType = defaultType;
    }

    public void setDefaultValue(DefaultValueDao defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setDefaultValueTypeList(List<FenceRadiusDao> defaultValueTypeList) {
        this.defaultValueTypeList = defaultValueTypeList;
    }

    public void setDescInfo(String descInfo) {
        this.descInfo = descInfo;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public void setErrorTip(String errorTip) {
        this.errorTip = errorTip;
    }

    /**
     * Setters drop the "is" prefix: setFence writes isFence, and setRequire below writes
     * isRequire.
     */
    public void setFence(boolean fence) {
        isFence = fence;
    }

    public void setFenceRadius(int fenceRadius) {
        this.fenceRadius = fenceRadius;
    }

    public void setFenceRadiusList(List<FenceRadiusDao> fenceRadiusList) {
        this.fenceRadiusList = fenceRadiusList;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRequire(boolean require) {
        isRequire = require;
    }

    public void setReturnResult(boolean returnResult) {
        this.returnResult = returnResult;
    }

    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
    }

    /**
     * Gson renders a null list as the text null. defaultValue, however, is dereferenced directly,
     * so it and its three parts must be set before calling.
     */
    @Override
    public String toString() {
        return "JsMapDao{" +
                "entName='" + entName + '\'' +
                ", address='" + address + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", descInfo='" + descInfo + '\'' +
                ", showLocation=" + showLocation +
                ", isRequire=" + isRequire +
                ", isFence=" + isFence +
                ", fenceRadius=" + fenceRadius +
                ", fenceRadiusList=" + new Gson().toJson(fenceRadiusList) +
                ", defaultType='" + defaultType + '\'' +
                ", defaultValueTypeList=" + new Gson().toJson(defaultValueTypeList) +
                ", returnResult=" + returnResult +
                ", errorTip='" + errorTip + '\'' +
                ", defaultValue=" + defaultValue.toString() +
                '}';
    }

    /**
     * The default position: a ProvinceDao for province, plain PositionDao for city and district,
     * an address and double coordinates.
     */
    public class DefaultValueDao {

        /**
         * province : {"name":"上海市","level":"1","provinceCode":"150000","parentId":"0000"}
         * city : {"name":"上海市","level":"2","provinceCode":"150000"}
         * districtCounty : {"name":"","level":"3","provinceCode":""}
         * longitude : 31.12312
         * latitude : 31.12312
         */

        public ProvinceDao province;
        /**
         * city and districtCounty share PositionDao and so lack the parentId that province
         * carries.
         */
        public PositionDao city;
        public PositionDao districtCounty;
        public String address;

        /**
         * Unset coordinates stay 0.0.
         */
        public double longitude;
        public double latitude;

        public String getAddress() {
            return address;
        }

        public PositionDao getCity() {
            return city;
        }

        public PositionDao getDistrictCounty() {
            return districtCounty;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public ProvinceDao getProvince() {
            return province;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCity(PositionDao city) {
            this.city = city;
        }

        public void setDistrictCounty(PositionDao districtCounty) {
            this.districtCounty = districtCounty;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setProvince(ProvinceDao province) {
            this.province = province;
        }

        /**
         * Calls toString on province, city and districtCounty directly, so none of them may be
         * null here.
         */
        @Override
        public String toString() {
            return "DefaultValueDao{" +
                    "province=" + province.toString() +
                    ", city=" + city.toString() +
                    ", districtCounty=" + districtCounty.toString() +
                    ", address='" + address + '\'' +
                    ", longitude=" + longitude +
                    ", latitude=" + latitude +
                    '}';
        }
    }

    /**
     * One level of a region: name, level and provinceCode, all as strings, so levels compare as
     * text.
     */
    public class PositionDao {
        /**
         * name : 上海市
         * level : 1
         * provinceCode : 150000
         */

        public String name;
        public String level;
        public String provinceCode;

        public String getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        @Override
        public String toString() {
            return "PositionDao{" +
                    "name='" + name + '\'' +
                    ", level='" + level + '\'' +
                    ", provinceCode='" + provinceCode + '\'' +
                    '}';
        }
    }

    /**
     * name : 100米
     */
    public class FenceRadiusDao {
        /**
         * A display name paired with an int value, used for both the fence radius and default type
         * choice lists.
         */
        public String name;
        public int value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "FenceRadiusDao{" +
                    "name='" + name + '\'' +
                    ", value=" + value +
                    '}';
        }
    }

    /**
     * name : 上海市
     * level : 1
     * provinceCode : 150000
     * parentId : 0000
     */
    public class ProvinceDao extends PositionDao {

        /**
         * ProvinceDao adds parentId to the inherited fields; its toString reads name, level and
         * provinceCode straight from PositionDao.
         */
        public String parentId;

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        @Override
        public String toString() {
            return "ProvinceDao{" +
                    "name='" + name + '\'' +
                    ", level='" + level + '\'' +
                    ", provinceCode='" + provinceCode + '\'' +
                    ", parentId='" + parentId + '\'' +
                    '}';
        }
    }
}
