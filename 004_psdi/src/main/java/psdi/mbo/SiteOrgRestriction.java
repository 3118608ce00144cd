/*
 * Builds SQL where-clause fragments that limit queries to the sites, organizations, item sets and
 * company sets a user may read. The simple clause methods bind one id into a SqlFormat template.
 * The profile-driven methods ask ProfileRemote whether the user has all-sites authorization and
 * what level the application is, then assemble correlated subqueries over siteauth, groupuser,
 * maxgroup and applicationauth, with :1 bound to the user name and :2 to the application.
 * getSiteOrgWhere merges the site and org subqueries according to a numeric restriction type.
 * getSiteIDs runs a query to turn the readable sites into a literal list. An empty result adds no
 * restriction, while " 1=2 " matches no rows.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.TreeSet;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Holds no state; every method is static and returns a clause for the caller to embed in its own
 * query.
 */
public class SiteOrgRestriction {

  /**
   * A null siteID gives "", so the caller can append the result without a null check; otherwise
   * the value replaces :1 using the metadata of SITE.SITEID.
   */
  public static String getSiteRestrictionClause(UserInfo ui,
      String siteID) throws MXException, RemoteException {

    if (siteID == null) {
      return "";
    }

    SqlFormat sqf = new SqlFormat(ui, "siteid = :1");
    sqf.setObject(1, "SITE", "SITEID", siteID);

    return sqf.format();
  }

  /**
   * Same pattern as the site clause: a null orgID gives "", otherwise the value is bound as
   * ORGANIZATION.ORGID.
   */
  public static String getOrgRestrictionClause(UserInfo ui,
      String orgID) throws MXException, RemoteException {

    if (orgID == null) {
      return "";
    }


    SqlFormat sqf = new SqlFormat(ui, "orgid = :1");
    sqf.setObject(1, "ORGANIZATION", "ORGID", orgID);

    return sqf.format();
  }

  /**
   * Binds the set id against SETS.SETID but filters the itemsetid column; a null setID gives "".
   */
  public static String getItemSetClause(UserInfo ui,
      String setID) throws MXException, RemoteException {
    if (setID == null) {
      return "";
    }


    SqlFormat sqf = new SqlFormat(ui, "itemsetid = :1");
    sqf.setObject(1, "SETS", "SETID", setID);

    return sqf.format();
  }

  /**
   * Company sets are also rows of SETS, so the value is bound as SETS.SETID, and the companysetid
   * column is filtered.
   */
  public static String getCompanySetClause(UserInfo ui,
      String setID) throws MXException, RemoteException {
    if (setID == null) {
      return "";
    }


    SqlFormat sqf = new SqlFormat(ui, "companysetid = :1");
    sqf.setObject(1, "SETS", "SETID", setID);

    return sqf.format();
  }

  /**
   * Both kinds of set go into one setid column and only the bound value differs; for example, type
   * 4 with companySet "C1" binds C1 and ignores itemSet, while type 4 with a null companySet
   * returns "".
   */
  public static String getSetClause(UserInfo ui,
      String itemSet,
      String companySet,
      int type) throws MXException, RemoteException {

    // type 3 restricts by item set, type 4 by company set
    if (type == 3 && itemSet == null) {
      return "";
    }
    if (type == 4 && companySet == null) {
      return "";
    }

    SqlFormat sqf = new SqlFormat(ui, "setid = :1");

    if (type == 3) {
      sqf.setObject(1, "SETS", "SETID", itemSet);
    }
    if (type == 4) {
      sqf.setObject(1, "SETS", "SETID", companySet);
    }

    return sqf.format();
  }

  /**
   * Restricts item sets to those used by organizations the user can reach. In lookup mode the
   * application is ignored. Otherwise an org-level application with no readable orgs gives " 1=2
   * ", and other users are filtered through getOrgFilter. Holding all-sites authority leaves the
   * clause empty.
   */
  public static String getItemSetWhere(ProfileRemote pr,
      boolean useLookup, String app, UserInfo ui) throws MXException {

    if (pr == null) {
      return "";
    }
    String itemSetWhere = "";
    try {
      boolean oneSite = pr.oneGroupHasAllSites();
      if (app != null && !app.equals("")) {
        // When an application is given, its READ authority on the &ALL& option replaces the result
        // of oneGroupHasAllSites.
        oneSite = pr.getAppOptionAuth(app, "READ", "&ALL&");
      }
      if (useLookup) {
        if (!oneSite) //only filter if they don't have all sites authorization on one group.
        {
          // Keeps sets attached to any organization that appears in siteauth for any of the user's
          // groups; only :1 is bound here.
          String itemSetStr = " itemsetid in (select setid from sets a , organization b where a.setid = b.itemsetid and b.orgid in (select orgid from siteauth a,groupuser b  where a.groupname=b.groupname and b.userid = :1))";
          SqlFormat sqf = new SqlFormat(itemSetStr);
          sqf.setObject(1, "GROUPUSER", "USERID", ui.getUserName());
          itemSetWhere = sqf.format();
        }
        return itemSetWhere;
      }

      TreeSet<String> orgIDs = new TreeSet<String>();

      //an org level app with no readable orgs yields no rows
      if (pr.orgLevelApp(app) && (orgIDs = pr.getReadableOrgs(app.toUpperCase())).isEmpty()) {
        itemSetWhere = " 1=2 ";
        return itemSetWhere;
      }

      if (!oneSite) //only filter if they don't have all sites authorization on one group.
      {
        // getOrgFilter("o") correlates the org subquery with the organization alias o, so a set
        // survives when at least one organization that uses it is readable.
        String itemSetStr = "itemsetid in (select setid from sets s , organization o where s.setid = o.itemsetid and exists (" +
            getOrgFilter("o") + "))";

        SqlFormat sqf = new SqlFormat(itemSetStr);
        // :1 and :2 are the user and application placeholders that getOrgFilter writes into its
        // text.
        sqf.setObject(1, "GROUPUSER", "USERID", ui.getUserName());
        sqf.setObject(2, "applicationauth", "APP", app);
        itemSetWhere = sqf.format();
      }

      return itemSetWhere;
    } catch (Exception e) {
      throw new MXApplicationException("system", "siteorgproblem", e);
    }
  }

  /**
   * Mirrors getItemSetWhere for company sets, except that oneSite always comes from
   * oneGroupHasAllSites and is never replaced by the application's &ALL& option authority.
   */
  public static String getCompanySetWhere(ProfileRemote pr,
      boolean useLookup, String app, UserInfo ui) throws MXException {

    if (pr == null) {
      return "";
    }
    String companySetWhere = "";
    try {
      boolean oneSite = pr.oneGroupHasAllSites();

      if (useLookup) {
        if (!oneSite) //only filter if they don't have all sites authorization on one group.
        {
          String companySetStr = " companysetid in (select setid from sets a , organization b where a.setid = b.companysetid and b.orgid in (select orgid from siteauth a,groupuser b  where a.groupname=b.groupname and b.userid = :1))";
          SqlFormat sqf = new SqlFormat(companySetStr);
          sqf.setObject(1, "GROUPUSER", "USERID", ui.getUserName());
          companySetWhere = sqf.format();
        }
        return companySetWhere;
      }

      TreeSet<String> orgIDs = new TreeSet<String>();

      //an org level app with no readable orgs yields no rows
      if (pr.orgLevelApp(app) && (orgIDs = pr.getReadableOrgs(app.toUpperCase())).isEmpty()) {
        companySetWhere = " 1=2 ";
        return companySetWhere;
      }

      if (!oneSite) //only filter if they don't have all sites authorization on one group.
      {
        String companySetStr = " companysetid in (select setid from sets s , organization o where s.setid = o.companysetid and exists (" +
            getOrgFilter("o") + "))";

        SqlFormat sqf = new SqlFormat(companySetStr);
        sqf.setObject(1, "GROUPUSER", "USERID", ui.getUserName());
        sqf.setObject(2, "applicationauth", "APP", app);
        companySetWhere = sqf.format();
      }

      return companySetWhere;
    } catch (Exception e) {
      throw new MXApplicationException("system", "siteorgproblem", e);
    }
  }

  /**
   * Site parts are used by types 1, 5, 9 and 10, and org parts by types 2, 9, 10 and 11. Any other
   * type, a null profile, or all-sites authority yields "". tableName is concatenated into the
   * subqueries, so it must be the name or alias that the outer query uses.
   */
  public static String getSiteOrgWhere(int restrictionType,
      ProfileRemote pr, boolean useLookup, String app, UserInfo ui,
      String tableName) throws MXException {

    boolean useSiteIDClause = false;
    String useSiteList = null;
    if (pr == null) {
      return "";
    }
    String whereStatement = "";
    StringBuffer whereStatementBuffer = null;
    try {

      String siteStr = null;
      String orgStr = null;
      boolean oneSite = pr.oneGroupHasAllSites();

      // Type 9 keeps the oneGroupHasAllSites answer even when an application is given.
      if (app != null && !app.equals("") && restrictionType != 9) {
        oneSite = pr.getAppOptionAuth(app, "READ", "&ALL&");
      }
      if (useLookup) {
        if (!oneSite) //only filter if they don't have all sites authorization on one group.
        {
          // Lookup mode uses only group membership in siteauth and does not check application
          // authority.
          switch (restrictionType) {
            case 1:
            case 5:
            case 9:
            case 10:
              siteStr = " select siteid from siteauth a,groupuser b  where a.groupname=b.groupname  and b.userid = :1 and a.siteid = " +
              tableName + ".siteid";
              SqlFormat sqf = new SqlFormat(siteStr);
              sqf.setObject(1, "GROUPUSER", "USERID", ui.getUserName());

              siteStr = sqf.format();
              break;
          }
          // Types 9 and 10 pass through both switches and so get both a site string and an org
          // string.
          switch (restrictionType) {
            case 2:
            case 10:
            case 9:
            case 11:
              orgStr = " select orgid from siteauth a,groupuser b  where a.groupname=b.groupname  and b.userid = :1 and a.orgid = " +
              tableName + ".orgid ";
              SqlFormat sqf2 = new SqlFormat(orgStr);
              sqf2.setObject(1, "GROUPUSER", "USERID", ui.getUserName());

              orgStr = sqf2.format();
          }
        } else //they've got allsites on one group.
        {
          siteStr = null;
          orgStr = null;
        }

      } else
      {
        //site and auth are irrelevant if the its not a site or org level app
        int appLevel = pr.getAppLevel(app);
        // Applications of level 0 are not restricted at all, and this return happens before the
        // readable-site checks.
        if (appLevel == 0) {
          return "";
        }

        TreeSet<String> siteIDs = new TreeSet<String>();
        TreeSet<String> orgIDs = new TreeSet<String>();

        // The site-level test comes first; the org check runs only when the application is not
        // site level. An empty readable set short-circuits to a clause that matches nothing.
        if (pr.siteLevelApp(app)) {
          siteIDs = pr.getReadableSites(app.toUpperCase());
          if (siteIDs.isEmpty()) {
            whereStatement = " 1=2 ";
            return whereStatement;
          }
        } else if (pr.orgLevelApp(app)) {
          orgIDs = pr.getReadableOrgs(app.toUpperCase());
          if (orgIDs.isEmpty()) {
            whereStatement = " 1=2 ";
            return whereStatement;
          }
        }
        if (!oneSite) //only filter if they don't have all sites authorization on one group.
        {
          MXServer mxServer = MXServer.getMXServer();
          // The property defaults to "0", so the literal site list is used only when it is
          // explicitly set to "1".
          String property = mxServer.getProperty("mxe.db.UseSiteListInQuery",
              "0");
          // Only type 1 can take the site-list route; siteStr then stays null and useSiteList
          // feeds the final switch.
          if (restrictionType == 1 && property != null && property.equals("1")) {
            useSiteIDClause = true;
            useSiteList = getSiteIDs(app, ui);
          } else if (restrictionType == 1 ||
              restrictionType == 5 ||
              restrictionType == 9 ||
              restrictionType == 10) {
            siteStr = getSiteFilter(tableName);
            SqlFormat sqf = new SqlFormat(siteStr);
            sqf.setObject(1, "GROUPUSER", "USERID", ui.getUserName());
            sqf.setObject(2, "applicationauth", "APP", app);
            siteStr = sqf.format();
          }
          if (restrictionType == 2 ||
              restrictionType == 10 ||
              restrictionType == 9 ||
              restrictionType == 11) {
            orgStr = getOrgFilter(tableName);
            SqlFormat sqf = new SqlFormat(orgStr);
            sqf.setObject(1, "GROUPUSER", "USERID", ui.getUserName());
            sqf.setObject(2, "applicationauth", "APP", app);
            orgStr = sqf.format();
          }

        } else //they've got allsites on one group.
        {
          siteStr = null;
          orgStr = null;
        }

      }
      // Builds the clause from the strings prepared above. For example, type 10 gives " (siteid is
      // null or exists (S)) and  exists (O)". In every case, all-sites authority leaves the clause
      // as "".
      switch (restrictionType) {
        case 1:
          if (!oneSite)  {
            if (!useSiteIDClause) {
              whereStatement = " exists (" + siteStr + ")";
            } else if (useSiteList == null) {
              whereStatement = " 1=2 ";
            } else {
              whereStatement = " siteid in (" + useSiteList + ")";
            }
          }
            break;

        case 2:
          if (!oneSite)  {
            whereStatement = " exists (" + orgStr + ")";
          }
            break;

        // Rows whose orgid and siteid are both null pass regardless of site authority.
        case 5:
          if (!oneSite) {
            whereStatementBuffer = new StringBuffer();
            whereStatementBuffer.append(
                " ((orgid is null and siteid is null) or exists (");
            whereStatementBuffer.append(siteStr);
            whereStatementBuffer.append("))");
            whereStatement = whereStatementBuffer.toString();
          }
            break;
        // Each of siteid and orgid must be null or authorized on its own, so a row with a readable
        // site and a null org passes.
        case 9:
            if (!oneSite) {
              whereStatementBuffer = new StringBuffer();
              whereStatementBuffer.append(" (siteid is null or exists (");
              whereStatementBuffer.append(siteStr);
              whereStatementBuffer.append(")) and (orgid is null or exists (");
              whereStatementBuffer.append(orgStr);
              whereStatementBuffer.append("))");
              whereStatement = whereStatementBuffer.toString();
            }
          break;
        case 10:
            if (!oneSite) {
              whereStatementBuffer = new StringBuffer();
              whereStatementBuffer.append(" (siteid is null or exists (");
              whereStatementBuffer.append(siteStr);
              whereStatementBuffer.append(")) and  exists (");
              whereStatementBuffer.append(orgStr);
              whereStatementBuffer.append(")");
              whereStatement = whereStatementBuffer.toString();
            }
          break;
        // Rows with a null orgid pass; others need a readable organization.
        case 11:
          if (!oneSite)  {
            whereStatement = " (orgid is null or exists (" + orgStr + "))";
          }
            break;
      }
      return whereStatement;
    } catch (Exception e) {
      throw new MXApplicationException("system", "siteorgproblem", e);
    }
  }

  /**
   * Two branches are joined with union all. In the first, an independent group must hold both the
   * siteauth row and the applicationauth for :2. In the second, a non-independent group supplies
   * the site, while the application grant may come from any of the user's non-independent groups.
   * Placeholders stay unbound for the caller.
   */
  public static String getSiteFilter(String tableName) {

    String siteStr =
        "(select siteid from siteauth a1,groupuser b1,maxgroup m1,applicationauth  t1 " +
        " where  b1.userid = :1   and b1.groupname=a1.groupname " +
        " and b1.groupname=m1.groupname and m1.independent = 1 " +
        " and a1.groupname = t1.groupname and  t1.app = :2 and a1.siteid = " + tableName + ".siteid ) " +
        " union all " +
        "(select siteid from siteauth a,groupuser b,maxgroup m " +
        " where  b.userid = :1   and b.groupname=a.groupname " +
        " and b.groupname=m.groupname and m.independent = 0 " +
        " and  a.siteid = " + tableName + ".siteid and" +
        " ( exists (select 1 from  maxgroup m2,applicationauth c,groupuser d where " +
        " d.userid = :1 and d.groupname = m2.groupname and d.groupname = c.groupname and " +
        " m2.independent = 0 and c.app = :2))) ";

    return siteStr;
  }

  /**
   * Without an application, the applicationauth conditions are dropped and only :1 is bound.
   * Matching site ids are read into a comma-separated quoted list; for example, rows A and B give
   * 'A','B'.
   */
  public static String getSiteIDs(String app, UserInfo ui) throws
      MXException, RemoteException {

    SqlFormat sqf = null;
    if (app == null || app.length() == 0) {
      String siteStr =
          "(select distinct siteid from siteauth a1,groupuser b1,maxgroup m1 " +
          " where  b1.userid = :1   and b1.groupname=a1.groupname " +
          " and b1.groupname=m1.groupname and m1.independent = 1   )  union all " +
          "(select distinct siteid from siteauth a,groupuser b,maxgroup m  " +
          "where  b.userid = :1   and b.groupname=a.groupname " +
          " and b.groupname=m.groupname and m.independent = 0 " +
          " and ( exists (select 1 from  maxgroup m2,groupuser d where " +
          " d.userid = :1 and d.groupname = m2.groupname and " +
          " m2.independent = 0 " +
          ")" +
          ")) ";


      sqf = new SqlFormat(siteStr);
      sqf.setObject(1, "GROUPUSER", "USERID", ui.getUserName());
    } else {
      String siteStr =
          "(select distinct siteid from siteauth a1,groupuser b1,maxgroup m1,applicationauth  t1 " +
          " where  b1.userid = :1   and b1.groupname=a1.groupname " +
          " and b1.groupname=m1.groupname and m1.independent = 1 " +
          " and a1.groupname = t1.groupname and  t1.app = :2 )  union all " +
          "(select distinct siteid from siteauth a,groupuser b,maxgroup m " +
          " where  b.userid = :1   and b.groupname=a.groupname " +
          " and b.groupname=m.groupname and m.independent = 0 " +
          " and ( exists (select 1 from  maxgroup m2,applicationauth c,groupuser d where " +
          " d.userid = :1 and d.groupname = m2.groupname and d.groupname = c.groupname and " +
          " m2.independent = 0 and c.app = :2))" +
          ") ";


      sqf = new SqlFormat(siteStr);
      sqf.setObject(1, "GROUPUSER", "USERID", ui.getUserName());
      sqf.setObject(2, "APPLICATIONAUTH", "APP", app);
    }
    Statement st = null;
    try {
      StringBuffer strb = null;
      Connection dbConn = MXServer.getMXServer().getDBManager().getConnection(
          ui.getConnectionKey());
      st = dbConn.createStatement();
      ResultSet rset = st.executeQuery(sqf.format());
      while (rset.next()) {
        // No comma goes before the first entry, and later entries are each preceded by one.
        if (strb == null) {
          strb = new StringBuffer();
        } else {
          strb.append(",");
        }
        strb.append("'");
        // Each id passes through SqlFormat.getSQLString before being wrapped in single quotes for
        // the IN list.
        strb.append(SqlFormat.getSQLString(rset.getString(1)));
        strb.append("'");
      }
      rset.close();
      st.close();
      // A query with no rows leaves strb null, so null is returned rather than an empty list.
      return strb != null ? strb.toString() : null;
    } catch (SQLException sqle) {
      // The SQLException is only printed, and control falls through to the final return of null.
      sqle.printStackTrace();
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException sqle2) {
      }
      MXServer.getMXServer().getDBManager().freeConnection(ui.
          getConnectionKey());
    }
    return null;
  }

  /**
   * Same authority rules as getSiteFilter, but it selects orgid and correlates on tableName.orgid.
   */
  public static String getOrgFilter(String tableName) {

    String orgStr = "(select orgid from siteauth a1,groupuser b1,maxgroup m1,applicationauth  t1 " +
        " where  b1.userid = :1   and b1.groupname=a1.groupname " +
        " and b1.groupname=m1.groupname and m1.independent = 1 " +
        " and a1.groupname = t1.groupname and  t1.app = :2 and a1.orgid = " + tableName + ".orgid ) " +
        " union all " +
        "(select orgid from siteauth a,groupuser b,maxgroup m " +
        " where  b.userid = :1   and b.groupname=a.groupname " +
        " and b.groupname=m.groupname and m.independent = 0 " +
        " and a.orgid = " + tableName + ".orgid   and" +
        " ( exists (select 1 from  maxgroup m2,applicationauth c,groupuser d where " +
        " d.userid = :1 and d.groupname = m2.groupname and d.groupname = c.groupname and " +
        " m2.independent = 0 and c.app = :2))) ";
    return orgStr;
  }

  /**
   * Lookup filter that ignores application authority: any site in siteauth for any of the user's
   * groups qualifies. "(1=1)" keeps the result valid to AND in when no filtering is needed.
   */
  public static String getSiteLookupFilter(MboRemote mbo) throws MXException,
      RemoteException {
    MboSetRemote mbos = mbo.getThisMboSet();
    ProfileRemote pr = mbos.getProfile();
    boolean oneSite =
        pr.oneGroupHasAllSites();
    String siteStr = "(1=1)";
    if (!oneSite) //only filter if they don't have all sites authorization on one group.
    {
      siteStr = " select siteid from siteauth a,groupuser b  where a.groupname=b.groupname and b.userid = :1 ";
      SqlFormat sqf = new SqlFormat(siteStr);
      sqf.setObject(1, "GROUPUSER", "USERID", mbo.getUserInfo().getUserName());
      siteStr = " siteid in (" + sqf.format() + ")";
    }
    return siteStr;
  }

  /**
   * Organization counterpart of getSiteLookupFilter. It uses the profile of the mbo's own set, and
   * the user name comes from the mbo.
   */
  public static String getOrgLookupFilter(MboRemote mbo) throws MXException,
      RemoteException {
    MboSetRemote mbos = mbo.getThisMboSet();
    ProfileRemote pr = mbos.getProfile();
    boolean oneSite =
        pr.oneGroupHasAllSites();
    String orgStr = "(1=1)";
    if (!oneSite) //only filter if they don't have all sites authorization on one group.
    {
      orgStr = " select orgid from siteauth a,groupuser b  where a.groupname=b.groupname and b.userid = :1 ";
      SqlFormat sqf = new SqlFormat(orgStr);
      sqf.setObject(1, "GROUPUSER", "USERID", mbo.getUserInfo().getUserName());
      orgStr =
          " orgid in (" + sqf.format() + ")";
    }
    return orgStr;
  }

}
