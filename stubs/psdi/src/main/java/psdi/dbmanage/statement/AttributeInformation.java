// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage.statement;

/** The definition of one attribute (MAXATTRIBUTE row): objectname, attributename, maxtype, length... */
public class AttributeInformation extends AttributeStorage
{
}
