// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util.logging;

import org.apache.log4j.DailyRollingFileAppender;

/** A MAXLOGAPPENDER row's file rolled by its DatePattern: log4j's, at its File in the log root folder, as LoggingService.getLogFiles lists it. */
public class MXDailyFileAppender extends DailyRollingFileAppender
{
    public void setFile(String file) { super.setFile(MXFileAppender.inRootFolder(file)); }
}
