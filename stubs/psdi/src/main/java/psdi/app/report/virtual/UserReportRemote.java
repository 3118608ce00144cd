// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.report.virtual;

import psdi.mbo.NonPersistentMboRemote;

/** The ad-hoc report designer, as its dialogs see it. */
public interface UserReportRemote extends NonPersistentMboRemote
{
}
