// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.runtime;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.webclient.system.session.WebClientSession;

/** Recording and replay of sessions for test automation: not part of this stand-in, always off. */
public class WebReplayHandler
{
    public static boolean isEnabled() { return false; }

    public static boolean handleStartupProcessing(WebClientSession wcs, HttpServletRequest request, HttpServletResponse response) { return false; }

    public static void handleLaunchProcessing(HttpServletRequest request, HttpServletResponse response) { }

    public static boolean showWebReplay(HttpServletRequest request, HttpServletResponse response) { return false; }

    public static boolean hideWebReplay(HttpServletRequest request, HttpServletResponse response) { return false; }
}
