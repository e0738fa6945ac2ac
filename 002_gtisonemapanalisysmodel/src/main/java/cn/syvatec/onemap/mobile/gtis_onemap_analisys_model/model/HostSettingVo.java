/*
 * LitePal-saved server setting. PlatformUtil.getHostSettingVo returns the first saved row, and
 * PlatformUtil.init turns its host into the base URL of every request.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 巡查服务器设置，由 LitePal 保存：host 为服务器地址，useNewTpl 表示服务器下发的是新版地图模板。
 */
public class HostSettingVo extends DataSupport implements Serializable {
    private long id;
    private String host;
    private boolean useNewTpl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * No getter exists, so this class only ever writes the flag.
     */
    public void setUseNewTpl(boolean useNewTpl) {
        this.useNewTpl = useNewTpl;
    }
}
