/*
 * Prints the target class, method name and JSON-serialized arguments to standard output before
 * each method annotated with AspectLog runs. The empty controllerAspect method only holds the
 * pointcut that doBefore names.
 */
package cn.syvatec.onemap.platform.support.spring;

import com.alibaba.fastjson.JSON;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class SystemLogAspect {

    // 本地异常日志记录对象
    protected final Logger logger = LoggerFactory.getLogger(getClass());


    //配置切点
    @Pointcut("@annotation(cn.syvatec.onemap.platform.support.annotation.AspectLog)")
    public void controllerAspect() {
    }


    /**
     * 前置通知 （在方法执行之前）打印目标类、方法名及参数
     *
     * @param joinPoint 切点
     */
    @Before("controllerAspect()")
    public void doBefore(JoinPoint joinPoint) {
        try {
            System.out.println("-----执行前置处理-------");
            // getTarget gives the underlying bean rather than its proxy, so the implementation
            // class name is printed.
            String targetName = joinPoint.getTarget().getClass().getName();
            String methodName = joinPoint.getSignature().getName();
            Object[] arguments = joinPoint.getArgs();
            // Arguments print as one JSON array, for example (5, true) becomes [5,true].
            System.out.println("类：【" + targetName + "】" + "方法名：【" + methodName + "】参数:" + JSON.toJSONString(arguments));
        } catch (Exception e) {
            // Failures such as unserializable arguments are only logged, so the advised method
            // still runs.
            logger.error(e.getLocalizedMessage());
        }
    }
}
