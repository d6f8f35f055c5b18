/*
 * Holds a callback function name plus a nested info object: MyInfo carries three strings
 * (plateformPage, target, entrance) and a MyData holding three builder strings. Only plain getters
 * and setters are declared, with no checks, so any field may be null. MyInfo and MyData are inner
 * classes, not static ones. Each instance therefore needs an enclosing selectTargetPageDao, as in
 * dao.new MyInfo(), and keeps a reference to it.
 */
package com.torrelix.lib_common.ui.eneity;

public class selectTargetPageDao {

    private String callBackFuncName;
    private MyInfo info;

    public String getCallBackFuncName() {
        return callBackFuncName;
    }

    public MyInfo getInfo() {
        return info;
    }

    public void setCallBackFuncName(String callBackFuncName) {
        this.callBackFuncName = callBackFuncName;
    }

    public void setInfo(MyInfo info) {
        this.info = info;
    }

    /**
     * A MyInfo created from one outer object can still be passed to another object's setInfo;
     * nothing ties it to the instance that created it.
     */
    public class MyInfo{

        private String plateformPage;
        private MyData data;
        private String target;
        private String entrance;

        public String getPlateformPage() {
            return plateformPage;
        }

        public MyData getData() {
            return data;
        }

        public String getTarget() {
            return target;
        }

        public String getEntrance() {
            return entrance;
        }

        public void setPlateformPage(String plateformPage) {
            this.plateformPage = plateformPage;
        }

        public void setData(MyData data) {
            this.data = data;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public void setEntrance(String entrance) {
            this.entrance = entrance;
        }
    }

    /**
     * The outer class has no MyData field; MyData is reached only through MyInfo.getData.
     */
    public class MyData{

        private String builderTab;
        private String builderMenu;
        private String builderComp;

        public String getBuilderTab() {
            return builderTab;
        }

        public String getBuilderMenu() {
            return builderMenu;
        }

        public String getBuilderComp() {
            return builderComp;
        }

        public void setBuilderTab(String builderTab) {
            this.builderTab = builderTab;
        }

        public void setBuilderMenu(String builderMenu) {
            this.builderMenu = builderMenu;
        }

        public void setBuilderComp(String builderComp) {
            this.builderComp = builderComp;
        }
    }
}
