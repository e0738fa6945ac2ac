/*
 * A serializable pairing of a widget id with its Config; both are null until set, and nothing here
 * checks the id.
 */
package cn.syvatec.busi.model.tpl2;

import java.io.Serializable;

/**
 * 新版模板中的一个功能（widget），如 identify。
 */
public class Widgets implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private Config config;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
