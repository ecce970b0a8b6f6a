/*
 * Starts a Weld SE container, gets the intercepted Example bean and calls its two audited methods
 * with command-line arguments, printing each result. save fixes its operation number in
 * @MethodLog, while act takes it from an argument marked @LogAccion.
 */
package com.zalvorix.utils.log;

import com.zalvorix.utils.log.annotations.LogAccion;
import com.zalvorix.utils.log.annotations.LogIp;
import com.zalvorix.utils.log.annotations.LogParameter;
import com.zalvorix.utils.log.annotations.LogUsername;
import com.zalvorix.utils.log.annotations.MethodLog;

import javax.enterprise.context.ApplicationScoped;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;

/**
 * Example bean audited by MethodLogInterceptor. Arguments: user ip id name operation.
 */
@ApplicationScoped
public class Example {

    /**
     * Operation 1 is fixed here, so the audit line reads AUDIT 1 whatever the arguments are.
     */
    @MethodLog(operacion = 1)
    public String save(@LogUsername String user, @LogIp String ip,
            @LogParameter(nombre = "id") String id, @LogParameter(nombre = "name") String name) {
        return "saved " + id + " " + name;
    }

    @MethodLog
    public String act(@LogAccion Integer operation, @LogUsername String user, @LogIp String ip) {
        return "acted " + operation;
    }

    public static void main(String[] args) {
        try (WeldContainer container = new Weld().initialize()) {
            Example example = container.select(Example.class).get();
            // This runs before either call, so fewer than five arguments or a non-numeric fifth
            // one fails before anything is audited, and outside the refusal handler.
            Integer operation = Integer.valueOf(args[4]);
            try {
                System.out.println(example.save(args[0], args[1], args[2], args[3]));
                System.out.println(example.act(operation, args[0], args[1]));
            } catch (RuntimeException e) {
                System.out.println("refused: " + e.getMessage());
            }
        }
    }
}
