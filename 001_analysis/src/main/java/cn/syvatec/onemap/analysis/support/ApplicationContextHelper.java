/*
 * Keeps the Spring application context in a static field so that code outside the container can
 * look up beans, create autowired instances or publish events. Spring fills the field through
 * setApplicationContext when this class is a registered bean, and until then every static accessor
 * sees null.
 */
package cn.syvatec.onemap.analysis.support;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public final class ApplicationContextHelper implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    public static final Object getBean(String beanName) {
        return context.getBean(beanName);
    }

    public static final Object createBean(Class<?> clazz) {
        return context.getAutowireCapableBeanFactory().createBean(clazz);
    }

    public static ApplicationContext getContext() {
        return context;
    }
}
