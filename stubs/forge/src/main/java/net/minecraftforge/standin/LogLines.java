// Stand-in host (not the loader): the game's log as console lines: each log4j record at INFO or above
// prints one line (level, logger, message, and the exception's message without its stack trace).
package net.minecraftforge.standin;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.Property;

final class LogLines extends AbstractAppender {
    private LogLines() { super("console lines", null, null, true, Property.EMPTY_ARRAY); }

    @Override
    public void append(LogEvent e) {
        Throwable t = e.getThrown();
        Out.line(e.getLevel() + " " + e.getLoggerName() + ": " + e.getMessage().getFormattedMessage() + (t == null ? "" : " (" + t + ")"));
    }

    static void install() {
        LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
        LoggerConfig root = ctx.getConfiguration().getRootLogger();
        if (root.getAppenders().containsKey("console lines")) return;
        root.getAppenders().keySet().forEach(root::removeAppender);
        LogLines lines = new LogLines();
        lines.start();
        root.addAppender(lines, Level.INFO, null);
        root.setLevel(Level.INFO);
        ctx.updateLoggers();
    }
}
