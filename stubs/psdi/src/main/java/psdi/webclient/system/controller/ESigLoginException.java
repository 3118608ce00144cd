// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import psdi.util.MXException;

/** Asks for the electronic signature login before the action goes on. */
public class ESigLoginException extends MXException
{
    public ESigLoginException(String group, String key) { super(group, key); }
}
