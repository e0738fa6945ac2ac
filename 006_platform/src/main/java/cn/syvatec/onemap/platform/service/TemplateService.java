package cn.syvatec.onemap.platform.service;

/**
 * 模板服务：按名称读写配置文件夹中的模板（如 multiple.json、video.cfg）
 */
public interface TemplateService {

    /**
     * 读取模板内容
     *
     * @param name 模板名
     * @throws cn.syvatec.onemap.platform.event.TemplateNotFoundException 模板不存在
     */
    String getTemplate(String name);

    /**
     * 以新内容覆盖模板
     *
     * @param name    模板名
     * @param content 模板内容
     * @throws cn.syvatec.onemap.platform.event.TemplateNotFoundException 模板不存在
     * @throws cn.syvatec.onemap.platform.event.TemplateWriteException    写入失败
     */
    void modify(String name, String content);
}
