// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.parse;

/** The remote face of the condition parser (service PARSER). */
public interface ParserServiceRemote
{
}
