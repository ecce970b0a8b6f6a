/*
 * Boots one Weld container for all tests and adds an appender to the MethodLogInterceptor logger,
 * so each audit line it writes lands in entries as its integer level followed by the formatted
 * message. Tests call beans through the container. They then check the lines written, the refusal
 * messages for incomplete calls, that a failing method's exception passes through with no line,
 * and that a class-level binding covers inherited methods.
 */
package com.zalvorix.utils.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvorix.utils.log.annotations.LogIp;
import com.zalvorix.utils.log.annotations.LogUsername;
import com.zalvorix.utils.log.annotations.MethodLog;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.ApplicationScoped;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MethodLogInterceptorTest {

    /**
     * This is static and shared by every test, so clear empties it before each one.
     */
    static final List<String> entries = new ArrayList<>();
    static WeldContainer container;

    @ApplicationScoped
    public static class Audited {
        /**
         * Counts how often a method body actually ran. Because it is static it keeps growing
         * across tests, so the refusal test compares against a snapshot.
         */
        static int calls;

        @MethodLog
        public void unset(@LogUsername String user, @LogIp String ip) {
            calls++;
        }

        @MethodLog(operacion = 2)
        public void fail(@LogUsername String user, @LogIp String ip) {
            calls++;
            throw new IllegalStateException("boom");
        }
    }

    /**
     * Carries no scope annotation. The test reaches go through SubClassBound, which shows the
     * class binding also covers an inherited method.
     */
    @MethodLog(operacion = 3)
    public static class ClassBound {
        public String go(@LogUsername String user, @LogIp String ip) {
            return "went";
        }
    }

    @ApplicationScoped
    public static class SubClassBound extends ClassBound {
        public String stay(@LogUsername String user, @LogIp String ip) {
            return "stayed";
        }
    }

    @BeforeAll
    static void boot() {
        AbstractAppender appender = new AbstractAppender("entries", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                // The level's integer value, a space, then the message, which is what prefix
                // checks such as 250 AUDIT match.
                entries.add(event.getLevel().intLevel() + " " + event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        ((Logger) LogManager.getLogger(MethodLogInterceptor.class)).addAppender(appender);
        container = new Weld().initialize();
    }

    @AfterAll
    static void shutdown() {
        container.close();
    }

    @BeforeEach
    void clear() {
        entries.clear();
    }

    @Test
    void auditsCallWithLabelledParameters() {
        assertEquals("saved 5 x", container.select(Example.class).get().save("ana", "127.0.0.1", "5", "x"));
        assertEquals(1, entries.size());
        // The timestamp pattern follows the dd/MM/yyyy HH:mm:ss form of
        // StringUtils.formatDateHour. Labelled parameters follow the IP as nombre[value] pairs
        // with no separator.
        assertTrue(entries.get(0).matches(
                "250 AUDIT 1 ana \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d 127\\.0\\.0\\.1 id\\[5\\]name\\[x\\]"),
                entries.get(0));
        assertEquals("saved 5 null", container.select(Example.class).get().save("ana", "127.0.0.1", "5", null));
        // A null argument is written as the text null inside its brackets.
        assertTrue(entries.get(1).endsWith(" id[5]name[null]"), entries.get(1));
    }

    @Test
    void operationFromArgument() {
        assertEquals("acted 7", container.select(Example.class).get().act(7, "ana", "127.0.0.1"));
        assertTrue(entries.get(0).startsWith("250 AUDIT 7 ana "), entries.get(0));
    }

    @Test
    void refusesIncompleteCallBeforeTheMethodRuns() {
        Audited audited = container.select(Audited.class).get();
        int calls = Audited.calls;
        // unset declares no operacion and has no @LogAccion argument, so the call is refused even
        // though user and IP are set. A whitespace-only user counts as empty too.
        assertEquals("el atributo 'operacion' no puede ser vacio en MethodLog",
                assertThrows(RuntimeException.class, () -> audited.unset("ana", "127.0.0.1")).getMessage());
        assertEquals("el atributo 'LogUsername' no puede ser vacio en MethodLog",
                assertThrows(RuntimeException.class, () -> audited.fail(" ", "127.0.0.1")).getMessage());
        assertEquals("el atributo 'LogIp' no puede ser vacio en MethodLog",
                assertThrows(RuntimeException.class, () -> audited.fail("ana", "")).getMessage());
        // The unchanged counter and empty entries show the checks run before the method body and
        // write nothing.
        assertEquals(calls, Audited.calls);
        assertTrue(entries.isEmpty());
    }

    @Test
    void failingMethodThrowsUnchangedAndWritesNothing() {
        // The body's own exception reaches the caller, and no audit line is written for a call
        // that did not return.
        assertEquals("boom", assertThrows(IllegalStateException.class,
                () -> container.select(Audited.class).get().fail("ana", "127.0.0.1")).getMessage());
        assertTrue(entries.isEmpty());
    }

    @Test
    void auditsEachMethodOfBoundClassAndSubclass() {
        SubClassBound bound = container.select(SubClassBound.class).get();
        assertEquals("went", bound.go("ana", "127.0.0.1"));
        assertEquals("stayed", bound.stay("ana", "127.0.0.1"));
        assertEquals(2, entries.size());
        assertTrue(entries.stream().allMatch(e -> e.startsWith("250 AUDIT 3 ana ")), entries.toString());
    }
}
