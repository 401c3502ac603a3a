/*
 * Stand-in for the obfuscated logging facade (the game's logger type): every call is handed on to slf4j.
 * Letters: a = info, b = warn, c = debug, d = error, each with slf4j's "{}" formatting.
 */
package f.c;

public class b {

    private final org.slf4j.Logger logger;

    b(org.slf4j.Logger logger) {
        this.logger = logger;
    }

    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public boolean isWarnEnabled() {
        return logger.isWarnEnabled();
    }

    public void info(String message) {
        logger.info(message);
    }

    public void info(String format, Object... arguments) {
        logger.info(format, arguments);
    }

    public void debug(String message) {
        logger.debug(message);
    }

    public void warn(String message) {
        logger.warn(message);
    }

    public void warn(String message, Throwable t) {
        logger.warn(message, t);
    }

    public void error(String message) {
        logger.error(message);
    }

    public void error(String message, Throwable t) {
        logger.error(message, t);
    }

    public void a(String format, Object... arguments) {
        logger.info(format, arguments);
    }

    public void b(String format, Object... arguments) {
        logger.warn(format, arguments);
    }

    public void c(String format, Object... arguments) {
        logger.debug(format, arguments);
    }

    public void d(String format, Object... arguments) {
        logger.error(format, arguments);
    }
}
