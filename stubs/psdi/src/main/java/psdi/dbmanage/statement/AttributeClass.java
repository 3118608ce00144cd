// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage.statement;

/** The Java class an attribute of an AttributeStorage holds. */
public enum AttributeClass
{
    String, Boolean, Integer
}
