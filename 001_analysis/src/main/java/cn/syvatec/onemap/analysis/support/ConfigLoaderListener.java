/*
 * Runs EgovConfigLoader.load with no arguments before the Spring root context starts. A failure
 * there is only logged, so context startup still proceeds afterwards.
 */
package cn.syvatec.onemap.analysis.support;

import com.gtis.config.EgovConfigLoader;

import javax.servlet.ServletContextEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.ContextLoaderListener;

public class ConfigLoaderListener extends ContextLoaderListener {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public void contextInitialized(ServletContextEvent event) {
        try {
            EgovConfigLoader.load(new String[0]);
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage());
        }
        super.contextInitialized(event);
    }
}
