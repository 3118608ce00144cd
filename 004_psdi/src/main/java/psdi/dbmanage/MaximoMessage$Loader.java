package psdi.dbmanage;

import java.io.File;

import psdi.dbmanage.statement.AttributeStorage;

/**
 * Background thread that reads the message file and fills the shared message map with English
 * entries, then marks the messages as loaded even when the read stopped on an error.
 */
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
		// The reader returns null once no more entries remain; a read error also ends the loop and
		// is reported afterwards.
		while ((attrs = (AttributeStorage) reader.next()) != null) {
			String msgvalue = attrs.getString("value");
			if (attrs.getBoolean("prefix")) {
				msgvalue = attrs.getString("msgid") + " -- " + msgvalue;
			}
			MaximoMessage.getMessages(MaximoMessage.this).put(
					MaximoMessage.this.createKey(attrs.getString("msggroup"), attrs
							.getString("msgkey"), "en"), msgvalue);

		}
		if (reader.getError() != null) {
			System.out.println("Load error: " + reader.getError());
		}
		// Runs after the loop whether or not an error occurred, so callers waiting on the loaded
		// flag are never left waiting.
		MaximoMessage.setLoaded(MaximoMessage.getInstance(), true);
	}
	
}
