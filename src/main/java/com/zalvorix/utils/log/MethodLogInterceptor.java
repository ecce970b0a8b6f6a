/*
 * Audits calls to methods bound with MethodLog. Before the call it reads the target method's
 * parameter annotations to collect the operation code, user, IP and labelled values, and it
 * rejects the call if any of the first three is missing. It then invokes the method and writes one
 * line at the AUDIT level, so nothing is logged when validation fails or the method throws.
 */
package com.zalvorix.utils.log;

import com.zalvorix.commons.utils.StringUtils;
import com.zalvorix.utils.log.annotations.LogAccion;
import com.zalvorix.utils.log.annotations.LogIp;
import com.zalvorix.utils.log.annotations.LogParameter;
import com.zalvorix.utils.log.annotations.LogUsername;
import com.zalvorix.utils.log.annotations.MethodLog;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Priority;
import javax.interceptor.AroundInvoke;
import javax.interceptor.Interceptor;
import javax.interceptor.InvocationContext;

import org.apache.logging.log4j.Level;

@Interceptor
@MethodLog
@Priority(Interceptor.Priority.APPLICATION)
public class MethodLogInterceptor {

    private final static org.apache.logging.log4j.Logger log = org.apache.logging.log4j.LogManager.getLogger(MethodLogInterceptor.class);

    /**
     * Custom Log4j level of 250, between ERROR (200) and WARN (300), so these lines appear
     * whenever WARN is enabled.
     */
    public static final Level AUDIT = Level.forName("AUDIT", 250);

    @AroundInvoke
    public Object logMethod(InvocationContext context) throws Exception {

        // Starts from the method's own annotation value, else its class's; a LogAccion parameter below
        // overrides it.
        MethodLog methodLog = context.getMethod().getAnnotation(MethodLog.class);
        int operacion = (methodLog != null ? methodLog : context.getMethod().getDeclaringClass().getAnnotation(MethodLog.class)).operacion();

        Object[] parameters = context.getParameters();
        Annotation[][] parametersAnnotation = context.getMethod().getParameterAnnotations();

        // Kept parallel with paramName: index k in both lists is the k-th LogParameter argument in
        // declaration order.
        List<Object> logdata = new ArrayList<>();
        List<String> paramName = new ArrayList<>();

        String username = null;
        String ip=null;

        // i is the parameter position and j is its annotation; if a tag marks several parameters,
        // the last one wins.
        for (int i = 0; i < parametersAnnotation.length; i++) {
            for (int j = 0; j < parametersAnnotation[i].length; j++) {
                if(parametersAnnotation[i][j] instanceof LogParameter){
                    paramName.add(((LogParameter) parametersAnnotation[i][j]).nombre());
                    logdata.add(parameters[i]);
                }
                if(parametersAnnotation[i][j] instanceof LogUsername){
                    username=parameters[i].toString();
                }
                if(parametersAnnotation[i][j] instanceof LogIp){
                    ip=parameters[i].toString();
                }
                if(parametersAnnotation[i][j] instanceof LogAccion){
                    operacion=(Integer)parameters[i];
                }

            }
        }

        // Checked before proceed, so the target never runs without these values; a bare @MethodLog
        // keeps -1 and fails here unless a LogAccion argument supplies 0 or more.
        if(operacion<0){
            throw new RuntimeException("el atributo 'operacion' no puede ser vacio en MethodLog");
        }
        if(StringUtils.isBlank(username)){
            throw new RuntimeException("el atributo 'LogUsername' no puede ser vacio en MethodLog");
        }
        if(StringUtils.isBlank(ip)){
            throw new RuntimeException("el atributo 'LogIp' no puede ser vacio en MethodLog");
        }

        Object result = context.proceed();

        // Values are rendered after the call, so a mutable argument shows its post-call state;
        // labels id and name holding 5 and null give id[5]name[null].
        StringBuilder builder= new StringBuilder();
        for (int i = 0; i < logdata.size(); i++) {
            builder.append(paramName.get(i)).append("[").append(String.valueOf(logdata.get(i))).append("]");
        }

        // Fields: operation, user, timestamp, IP, then each LogParameter as label[value] in parameter order.
        log.log(AUDIT,"AUDIT {} {} {} {} {}",String.valueOf(operacion),username, StringUtils.formatDateHour(new Date()),ip,builder.toString());

        return result;
    }

}
