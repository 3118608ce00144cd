/*
 * Registers keyboard shortcuts by splitting a hotkey string such as "ctrl+alt+s" into ctrl and alt
 * flags and its last character, mapping that character to a key code through
 * WebClientRuntime.keycode, and appending a five-element entry to the list kept for that key code.
 * Callers list the registered key codes with getKeycodes, fetch the entries for one code with
 * getHotkeysForKeycode, and read each entry by the IDX_ positions.
 */
package psdi.webclient.system.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import psdi.webclient.system.runtime.WebClientRuntime;

public class Hotkeys
{
	private HashMap<Integer, List<List<Object>>> theHotkeys;

	/**
	 * Positions inside each entry list built by addHotkey, in the order they are added.
	 */
	public static final int IDX_KEYCODE = 0;
	public static final int IDX_CTRL = 1;
	public static final int IDX_ALT = 2;
	public static final int IDX_TARGET = 3;
	public static final int IDX_EVENT = 4;

	public Hotkeys()
	{
		reset();
	}

	public void reset()
	{
		theHotkeys = new HashMap<Integer, List<List<Object>>>();
	}

	// parse the access key and map it to an int for lookup
	// according to the key binding defined in WebClientRuntime.keycode
	public void addHotkey(String hotkey, String target, String eventname)
	{
		boolean ctrl = getCtrlState(hotkey);
		boolean alt = getAltState(hotkey);
		char ch = getAccessKey(hotkey);
		Integer i = WebClientRuntime.keycode.get(ch);
		// A character with no key-code mapping is dropped silently and nothing is registered.
		if (i == null)
			return;
		int keycode = i.intValue();

		// Several hotkeys sharing a key code, for example ctrl+s and alt+s, go into the same list
		// and differ only in their flags.
		List<List<Object>> list = theHotkeys.get(keycode);
		if (list == null)
		{
			list = new ArrayList<List<Object>>();
			theHotkeys.put(keycode, list);
		}

		List<Object> params = new ArrayList<Object>(5);
		params.add(new Integer(keycode));
		params.add(new Boolean(ctrl));
		params.add(new Boolean(alt));
		params.add(target);
		params.add(eventname);
		list.add(params);
	}

	public Set getKeycodes()
	{
		return theHotkeys.keySet();
	}

	public List getHotkeysForKeycode(int keycode)
	{
		return (List) theHotkeys.get(keycode);
	}

	public boolean getCtrlState(String hotkey)
	{
		return (hotkey.toLowerCase().contains("ctrl+"));
	}

	public boolean getAltState(String hotkey)
	{
		return (hotkey.toLowerCase().contains("alt+"));
	}

	public char getAccessKey(String hotkey)
	{
		// Only the last character counts, so "ctrl+s" gives 's'; an empty string throws
		// StringIndexOutOfBoundsException.
		return (hotkey.charAt(hotkey.length() - 1));
	}
}
