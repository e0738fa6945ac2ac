/*
 * A serializable holder of one server id string; a Services can also be stored as a layer's
 * identify setting.
 */
package cn.syvatec.busi.model.tpl2;

import java.io.Serializable;

/**
 * 功能所用的服务；serverid 出现在对应图层的 url 中。
 */
public class Services implements Serializable {
    private static final long serialVersionUID = 1L;

    private String serverid;

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }
}
