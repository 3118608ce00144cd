// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap;

import org.w3c.dom.Element;

/**
 * How a group's members land in a table: the member attribute of the group, the attribute that
 * names a member user and the one that names a member group, and the member column they fill.
 */
public class MemberDataMap extends DataMap
{
    private final String memberAttribute, memberUserAttribute, memberGroupAttribute;

    public MemberDataMap(Element e)
    {
        super(e, "membertable");
        Element mc = (Element) e.getElementsByTagName("membercolumn").item(0);
        memberAttribute = text(mc, "member");
        memberUserAttribute = text(mc, "memberuser");
        memberGroupAttribute = text(mc, "membergroup");
    }

    private static String text(Element e, String tag) { return e.getElementsByTagName(tag).item(0).getTextContent().trim(); }

    public String getMemberAttribute() { return memberAttribute; }
    public String getMemberUserAttribute() { return memberUserAttribute; }
    public String getMemberGroupAttribute() { return memberGroupAttribute; }
}
