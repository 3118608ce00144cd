// Stand-in for the absent web client framework: written from its callers in this project (the
// Application Designer's bean).
package psdi.webclient.system.runtime;

/**
 * The Application Designer's toolbox: a presentation whose controls are the templates that the
 * designer copies into an application, found by id (ctrl_<type>, new_<type>, or an application
 * template's id).
 */
public class ToolBoxDescriptor extends LibraryDescriptor
{
    public ToolBoxDescriptor(String name) { super(name); }
}
