// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.vmm;

import java.sql.Connection;
import java.util.Map;

import psdi.security.ldap.GroupSettings;
import psdi.security.ldap.UserSettings;
import psdi.util.logging.MXLogger;
import vmm.MemberRepository;

/**
 * Copies the person accounts and groups of the member repository, with each group's members, into
 * the tables of the instance's mappings (filter: the entity type; base: where the entities are).
 */
public class VMMSynchronizer
{
    /** The errors one synchronization may meet before it stops. */
    public static int maxErrors = 1000;

    private MemberRepository repository;
    private UserSettings users;
    private GroupSettings groups;
    private DefaultVMMSyncAdapter adapter;
    private MXLogger logger;

    public void init(LoadVMMSyncSettings s, MXLogger logger) throws VMMSyncException
    {
        this.logger = logger;
        try
        {
            users = new UserSettings(s.get("UserMapping"));
            groups = new GroupSettings(s.get("GroupMapping"));
            adapter = (DefaultVMMSyncAdapter) Class.forName(s.get("SynchAdapter")).getConstructor().newInstance();
            repository = MemberRepository.login(s.get("Principal"), s.get("Credential"));
        }
        catch (Exception e)
        {
            throw new VMMSyncException(e);
        }
    }

    public void performSync(Connection con) throws VMMSyncException
    {
        int errors = 0;
        try
        {
            for (Map<String, String> user : repository.search(users.getSearchFilter(), users.getBaseDN(), users.getAttributeArray()))
                errors = sync(con, user, users, errors);
            for (Map<String, String> group : repository.search(groups.getSearchFilter(), groups.getBaseDN(), groups.getAttributeArray()))
                errors = sync(con, group, groups, errors);
            con.commit();
        }
        catch (Exception e)
        {
            throw new VMMSyncException(e);
        }
    }

    /** Writes one entity, and a group's members; an error is logged and counted. */
    private int sync(Connection con, Map<String, String> entity, UserSettings settings, int errors) throws VMMSyncException
    {
        VMMSyncData data = new VMMSyncData();
        for (Map.Entry<String, String> e : entity.entrySet()) data.put(e.getKey(), e.getValue());
        try
        {
            adapter.sync(con, settings.getDataMap(), data, null);
            if (settings instanceof GroupSettings)
                for (String member : repository.getPersonMembers(data.get("uniqueName"), groups.getMemberDataMap().getMemberAttribute(),
                        groups.getMemberDataMap().getMemberUserAttribute()))
                    adapter.sync(con, groups.getMemberDataMap(), data, member);
            return errors;
        }
        catch (Exception e)
        {
            logger.error("Failed to synchronize " + data + ": " + e.getMessage(), e);
            if (++errors > maxErrors) throw new VMMSyncException("Too many errors: " + errors);
            return errors;
        }
    }
}
