/*
 * Keeps message texts in one shared map that a background thread fills while callers of getMessage
 * block on the catalog's monitor. The loader fills the map and then calls setLoaded, whose
 * notifyAll under that monitor releases the waiting readers.
 */
package psdi.dbmanage;

import java.io.File;
import java.util.HashMap;

import psdi.dbmanage.statement.AttributeStorage;

/**
 * The message catalog of the database update tools. The first getInstance() starts a Loader that
 * reads the messages file; getMessage() waits until it is done.
 */
public class MaximoMessage {
	private static MaximoMessage instance;
	/**
	 * Keys are group#key#lang. With prefix set, msgid M and value V are stored as "M -- V".
	 */
	private final HashMap<String, String> messages = new HashMap<String, String>();
	private boolean loaded;

	private MaximoMessage() {
	}

	/**
	 * Because this is static synchronized, concurrent first calls start only one loader. The
	 * catalog is returned before loading ends.
	 */
	public static synchronized MaximoMessage getInstance() {
		if (instance == null) {
			instance = new MaximoMessage();
			instance.new Loader().start();
		}
		return instance;
	}

	static HashMap<String, String> getMessages(MaximoMessage catalog) {
		return catalog.messages;
	}

	static void setLoaded(MaximoMessage catalog, boolean loaded) {
		synchronized (catalog) {
			catalog.loaded = loaded;
			catalog.notifyAll();
		}
	}

	/**
	 * Group ASSET, key noitem and language en give ASSET#noitem#en.
	 */
	String createKey(String group, String key, String lang) {
		return group + "#" + key + "#" + lang;
	}

	/** The English text of a message with {0}, {1}... filled in, or null when there is none. */
	public synchronized String getMessage(String group, String key, Object[] params) {
		// The loop checks the flag again after each wake. An interrupt restores the thread's flag
		// and returns null, as for an unknown message.
		while (!loaded) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		String text = messages.get(createKey(group, key, "en"));
		// Placeholder i takes String.valueOf(params[i]): "{0} at {1}" with PUMP-10 and 3 gives
		// "PUMP-10 at 3".
		for (int i = 0; text != null && params != null && i < params.length; i++) {
			text = text.replace("{" + i + "}", String.valueOf(params[i]));
		}
		return text;
	}

	class Loader extends Thread {
		Loader() {
		}

		@Override
		public void run() {
			String filename = ".." + File.separator + ".." + File.separator + ".."
					+ File.separator + "resources" + File.separator + "messages"
					+ File.separator + "messages.xml";
			File file = new File(filename);
			MaxMessageReader reader = new MaxMessageReader(file);
			AttributeStorage attrs;
			while ((attrs = (AttributeStorage) reader.next()) != null) {
				String msgvalue = attrs.getString("value");
				if (attrs.getBoolean("prefix")) {
					msgvalue = attrs.getString("msgid") + " -- " + msgvalue;
				}
				MaximoMessage.getMessages(MaximoMessage.this).put(
						MaximoMessage.this.createKey(attrs.getString("msggroup"), attrs
								.getString("msgkey"), "en"), msgvalue);

			}
			// A read error is only printed. The flag is still set below, so readers stop waiting
			// and get null for texts that were not read.
			if (reader.getError() != null) {
				System.out.println("Load error: " + reader.getError());
			}
			MaximoMessage.setLoaded(MaximoMessage.getInstance(), true);
		}
	
	}
}
