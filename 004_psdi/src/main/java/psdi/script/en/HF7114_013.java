/*
 * Upgrade script whose init names the script and gives a single newIndexArray entry for table
 * glcomponents, suffix "01", over compvalue, glorder, active and orgid in that order. Its main
 * reads connection settings from maximo.properties, connects, and builds the script with the
 * parsed arguments.
 */
package psdi.script.en;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;

import psdi.configure.UpgConstants;
import psdi.script.AutoUpgradeTemplate;
import psdi.server.ConfigFile;

public class HF7114_013 extends AutoUpgradeTemplate implements UpgConstants {

	
	
	public HF7114_013(Connection con) throws Exception {
		super(con);
	}
	
	public HF7114_013(Connection con, PrintStream out) throws Exception{
		super(con, out);
	}

	public HF7114_013(Connection con, HashMap baseProperties, PrintStream out)
			throws Exception {
		super(con, baseProperties, out);
	}

	@Override
	public void init() throws Exception {
		scriptFileName = "HF7114_013";
		
		 // There is only one row, and its columns are kept in the order listed.
		 newIndexArray = new String[][][] {
	    		    		{{"glcomponents"},{"01"},{"compvalue","glorder","active","orgid"}},	    		    		
	    		    		};
		 
	}
	
	
	public static void main(String[] args) {
		String baseUrl = null;
        String baseUser ="maximo";
        String basePassword ="maximo";
        String baseDriver = null;
        String key = null, value = null;
        HashMap properties = new HashMap();
		try {

			int i;
			// Each argument is a two-character key glued to its value, e.g. "-tabc" gives key "-t"
			// and value "abc".
			for (i = 0; i < args.length; i++) {
				key = args[i].substring(0, 2);
				value = args[i].substring(2);
				if (value == null || value.length() <= 0)
					value = "";
				properties.put(key, value);
			}

			// An absent "-t" is stored as an empty string, so the key is always present.
			if (!properties.containsKey("-t"))
				properties.put("-t", "");

			ConfigFile configfile;
			FileInputStream fileinputstream;
			// The same relative path is used twice: ConfigFile receives it at construction, then
			// loads from a separate stream that is closed right after loading.
			configfile = new ConfigFile(".." + File.separator + ".." + File.separator + "applications" + File.separator + "maximo" + File.separator + "properties" + File.separator + "maximo.properties");
			fileinputstream = new FileInputStream(".." + File.separator + ".." + File.separator + "applications" + File.separator + "maximo" + File.separator + "properties" + File.separator + "maximo.properties");
			configfile.load(fileinputstream);
			fileinputstream.close();
			
			    // Only url, user, password and driver are read, and user and password default to
			    // "maximo".
			    baseUrl = configfile.getProperty("mxe.db.url", "");
                baseUser = configfile.getProperty("mxe.db.user", baseUser);
                basePassword = configfile.getProperty("mxe.db.password", basePassword);
                baseDriver = configfile.getProperty("mxe.db.driver", "sun.jdbc.odbc.JdbcOdbcDriver");
                
                java.sql.Driver dbDriver = (java.sql.Driver)Class.forName(baseDriver).newInstance();
                DriverManager.registerDriver(dbDriver);
                java.sql.Connection con = DriverManager.getConnection(baseUrl,
                        baseUser, basePassword);
                        
                // The output stream is null, and the instance is discarded once constructed.
                new HF7114_013(con, properties, null);
                
		
		
		} catch(Exception ex){
			ex.printStackTrace();
		}
		// The exit status stays 0 whether or not an exception was printed.
		System.exit(0);
	}
	

}
