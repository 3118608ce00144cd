// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap;

import org.w3c.dom.Element;

/** The group search of the mapping XML (element group), with the data map of its members. */
public class GroupSettings extends UserSettings
{
    private final MemberDataMap memberDataMap;

    public GroupSettings(String xml) throws LdapSyncException
    {
        super(xml, "group");
        memberDataMap = new MemberDataMap((Element) element.getElementsByTagName("memberdatamap").item(0));
    }

    public MemberDataMap getMemberDataMap() { return memberDataMap; }
}
