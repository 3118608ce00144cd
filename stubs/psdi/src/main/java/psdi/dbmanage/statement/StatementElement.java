// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage.statement;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/** An element of a change script: its attributes, text and children over a JDOM element. */
public class StatementElement
{
    private final Element element;

    public StatementElement(Element element) { this.element = element; }

    public Element toElement() { return element; }

    public Element getElement() { return element; }

    /** The value of an attribute, or null. */
    public String getString(String name) { return element.getAttributeValue(name); }

    public void set(String name, String value) { element.setAttribute(name, value); }

    public String getText() { return element.getText(); }

    public void setText(String text) { element.setText(text); }

    public Element getChild(String name) { return element.getChild(name); }

    /** The text of a child, or null. */
    public String getContent(String name) { return element.getChildText(name); }

    /** Adds a child element at the end. */
    public StatementElement addChild(String name)
    {
        Element child = new Element(name);
        element.addContent(child);
        return new StatementElement(child);
    }

    public List<StatementElement> getChildren(String name)
    {
        List<StatementElement> children = new ArrayList<StatementElement>();
        for (Object child : element.getChildren(name))
            children.add(new StatementElement((Element) child));
        return children;
    }
}
