// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.persongroup;

/** A person and the group person of one team row, compared by both. */
public class MatchResult
{
    private final Object owner;
    private final String person, groupPerson;

    public MatchResult(Object owner, String person, String groupPerson)
    {
        this.owner = owner;
        this.person = person;
        this.groupPerson = groupPerson;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof MatchResult)) return false;
        MatchResult m = (MatchResult) o;
        return person.equals(m.person) && groupPerson.equals(m.groupPerson);
    }

    public int hashCode() { return person.hashCode() * 31 + groupPerson.hashCode(); }
}
