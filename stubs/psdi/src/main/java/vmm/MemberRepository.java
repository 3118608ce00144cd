// Stand-in for the member repository of the application server's virtual member manager, which no
// package serves: a small working replacement written from its callers in this project, answering
// from its own data (vmm/members.ldif on the class path).
package vmm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldif.LDIFReader;

/** Entities (PersonAccount, Group) by unique name, with their attributes and group members. */
public class MemberRepository
{
    private final List<Entry> entries = new ArrayList<Entry>();

    /** The repository for the principal, refused unless the credential is the principal's password. */
    public static MemberRepository login(String principal, String credential) throws Exception
    {
        MemberRepository r = new MemberRepository();
        try (LDIFReader in = new LDIFReader(MemberRepository.class.getResourceAsStream("/vmm/members.ldif")))
        {
            for (Entry e = in.readEntry(); e != null; e = in.readEntry()) r.entries.add(e);
        }
        Entry p = r.get(principal);
        if (p == null || credential == null || !credential.equals(p.getAttributeValue("userPassword")))
            throw new SecurityException("The repository refuses the login of " + principal);
        return r;
    }

    private Entry get(String uniqueName) throws Exception
    {
        for (Entry e : entries) if (e.getParsedDN().equals(new DN(uniqueName))) return e;
        return null;
    }

    /** The entities of the type under the base: the asked attributes and uniqueName. */
    public List<Map<String, String>> search(String entityType, String base, String[] attributes) throws Exception
    {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Entry e : entries)
        {
            if (!e.hasObjectClass(entityType) || !e.getParsedDN().isDescendantOf(new DN(base), false)) continue;
            Map<String, String> m = new LinkedHashMap<String, String>();
            m.put("uniqueName", e.getDN());
            for (String a : attributes) if (e.getAttributeValue(a) != null) m.put(a, e.getAttributeValue(a));
            out.add(m);
        }
        return out;
    }

    /** The named attribute of each person in the group, the members of its member groups included. */
    public Set<String> getPersonMembers(String groupUniqueName, String memberAttribute, String nameAttribute) throws Exception
    {
        Set<String> out = new HashSet<String>();
        collect(groupUniqueName, memberAttribute, nameAttribute, out, new HashSet<DN>());
        return out;
    }

    private void collect(String group, String memberAttribute, String nameAttribute, Set<String> out, Set<DN> seen) throws Exception
    {
        Entry g = get(group);
        if (g == null || !seen.add(g.getParsedDN()) || g.getAttributeValues(memberAttribute) == null) return;
        for (String m : g.getAttributeValues(memberAttribute))
        {
            Entry e = get(m);
            if (e == null) continue;
            if (e.hasObjectClass("Group")) collect(m, memberAttribute, nameAttribute, out, seen);
            else if (e.getAttributeValue(nameAttribute) != null) out.add(e.getAttributeValue(nameAttribute));
        }
    }
}
