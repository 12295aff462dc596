/*
 * log4j appender that writes each event to Android logcat under FrameworkConstants.appTag. It
 * formats the text with the layout given at construction and chooses the logcat priority from the
 * event's log4j level. Events carrying a throwable pass it on so logcat prints the stack trace
 * too. Log4jConfigurator attaches it to the root logger with a message-only layout.
 */
package com.cisco.cts_framework.logging;

import android.util.Log;

import com.cisco.cts_framework.common.FrameworkConstants;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

public class LogcatAppender extends AppenderSkeleton {

    /**
     * The layout must be non-null: append formats every event through getLayout(), and
     * requiresLayout reports true.
     */
    public LogcatAppender(Layout layout) {
        setLayout(layout);
    }

    /**
     * Nothing to release, because output goes straight to logcat and no stream is held open.
     */
    @Override
    public void close() {
    }

    @Override
    public boolean requiresLayout() {
        return true;
    }

    @Override
    protected void append(LoggingEvent logEvent) {
        // Levels map one to one: DEBUG to Log.d, ERROR to Log.e, INFO to Log.i, TRACE to Log.v,
        // WARN to Log.w and FATAL to Log.wtf. An event at any other level, such as a custom one,
        // matches no case and is not written.
        switch (logEvent.getLevel().toInt()) {
            case Level.DEBUG_INT:
                if (logEvent.getThrowableInformation() == null) {
                    Log.d(FrameworkConstants.appTag, getLayout().format(logEvent));
                } else {
                    Log.d(FrameworkConstants.appTag, getLayout().format(logEvent), logEvent.getThrowableInformation().getThrowable());
                }
                break;

            case Level.ERROR_INT:
                if (logEvent.getThrowableInformation() == null) {
                    Log.e(FrameworkConstants.appTag, getLayout().format(logEvent));
                } else {
                    Log.e(FrameworkConstants.appTag, getLayout().format(logEvent), logEvent.getThrowableInformation().getThrowable());
                }
                break;

            case Level.INFO_INT:
                if (logEvent.getThrowableInformation() == null) {
                    Log.i(FrameworkConstants.appTag, getLayout().format(logEvent));
                } else {
                    Log.i(FrameworkConstants.appTag, getLayout().format(logEvent), logEvent.getThrowableInformation().getThrowable());
                }
                break;

            case Level.TRACE_INT:
                if (logEvent.getThrowableInformation() == null) {
                    Log.v(FrameworkConstants.appTag, getLayout().format(logEvent));
                } else {
                    Log.v(FrameworkConstants.appTag, getLayout().format(logEvent), logEvent.getThrowableInformation().getThrowable());
                }
                break;

            case Level.WARN_INT:
                if (logEvent.getThrowableInformation() == null) {
                    Log.w(FrameworkConstants.appTag, getLayout().format(logEvent));
                } else {
                    Log.w(FrameworkConstants.appTag, getLayout().format(logEvent), logEvent.getThrowableInformation().getThrowable());
                }
                break;

            // Log.wtf reports a condition that should never happen, the closest logcat match for
            // FATAL.
            case Level.FATAL_INT:
                if (logEvent.getThrowableInformation() == null) {
                    Log.wtf(FrameworkConstants.appTag, getLayout().format(logEvent));
                } else {
                    Log.wtf(FrameworkConstants.appTag, getLayout().format(logEvent), logEvent.getThrowableInformation().getThrowable());
                }
                break;
        }
    }
}
