/*
 * Data bean listing providers, each with an enterprise name and a mobile number, plus a show flag;
 * it extends BaseDataBean parameterized with its own type.
 */
package com.torrelix.mine.net.entity;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;

import java.util.List;

public class ProviderEntity extends BaseDataBean<ProviderEntity> {

    /**
     * Defaults to false and changes only through setShow or direct assignment.
     */
    public boolean show;

    /**
     * getProviders returns null until a list is set.
     */
    public List<DataEntity> providers;

    public List<DataEntity> getProviders()
    {
        return providers;
    }

    public boolean isShow()
    {
        return show;
    }

    public void setProviders(List<DataEntity> providers)
    {
        this.providers = providers;
    }

    public void setShow(boolean show)
    {
        this.show = show;
    }

    public static class DataEntity
    {
        public String entName;
        public String mobile;

        public String getEntName()
        {
            return entName;
        }

        public String getMobile()
        {
            return mobile;
        }

        public void setEntName(String entName)
        {
            this.entName = entName;
        }

        public void setMobile(String mobile)
        {
            this.mobile = mobile;
        }
    }
}
