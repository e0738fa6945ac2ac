/*
 * A serializable holder of a list of Services; the list is null until set and is returned without
 * copying.
 */
package cn.syvatec.busi.model.tpl2;

import java.io.Serializable;
import java.util.List;

/**
 * 功能配置：其使用的服务列表。
 */
public class Config implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Services> services;

    public List<Services> getServices() {
        return services;
    }

    public void setServices(List<Services> services) {
        this.services = services;
    }
}
