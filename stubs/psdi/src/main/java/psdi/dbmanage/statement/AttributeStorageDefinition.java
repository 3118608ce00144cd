// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage.statement;

/** The names and classes of the attributes a query row is read into. */
public class AttributeStorageDefinition
{
    private final String[] names;
    private final AttributeClass[] classes;

    public AttributeStorageDefinition(String[] names, AttributeClass[] classes)
    {
        this.names = names;
        this.classes = classes;
    }

    public String[] getNames() { return names; }

    public AttributeClass[] getClasses() { return classes; }
}
