package psdi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import psdi.server.MXServer;
import psdi.server.VersionXML;

/**
 * This class provides the product information for Maximo.
 */
public class Version {

   /** Product Name must come first */
   public static final String productName = "Base Services";

   /** Major version number of the release */
   public static final String majorVersion = "7";

   /** Minor version number of the release */
   public static final String minorVersion = "1";

   /** Patch number of the release */
   public static final String patch = "4";

	/** Mod Level */
	public static final String modLevel = "1";
	
   /** DB  build number of the release */
   public static final String DBBuild = "V7114-118";

   /** build number of the release */
   public static final String build = "20081211-0842";

   /** All Previous Released DB Builds */
   public static final String lastReleaseDBbuilds = "V7100-001*V7110-890*V7111-07*V7112-10*V7113-80";
   
   /** HotFix build number of the release. This build number is updated only when a product hotfix is created
    *  or when a Fixpack is installed for this product
    */
   public static final String hotfix = "20100914-1340";

   /** This is the version string of all installed products */
   public static String versionStr = null;

   /** property directory location */
   public static String propdir = null;

   public static Map<String, String> allProductInfo = new HashMap<String, String>();

	private static StreamHelper helper;

   /**
	 * This method is used to retrieve the Version information for the application.
	 * @return Version information for the application.
	 */
   public static String getString() {
      // The first call builds the string and caches it here; later calls never rescan the product
      // description files, even if propdir is set afterwards.
      if (versionStr != null) {
         return versionStr;
      }

      StringBuffer allInfo = new StringBuffer();

      //first get the base product info (Maximo)
      String hotFixStr = "";
      // A hotfix value of "0", blank or null means no hotfix, so no "-LA" suffix is added.
      if (hotfix != null && hotfix.trim().length() > 0 && !hotfix.equalsIgnoreCase("0")) {
         hotFixStr = "-LA" + hotfix;
      }
      String maximoInfo = productName
            + " " + majorVersion
            + "." + minorVersion
            + "." + modLevel
            + "." + patch
            + hotFixStr
            + " Build " + build
            + " DB Build " + DBBuild;
      allInfo.append(maximoInfo);
      allProductInfo.put(productName, maximoInfo);
      //now get all the add-on products from the product description files
      HashMap<String, InputStream> xmlInstalledMap = new HashMap<String, InputStream>();
      try {
         // Without a -k directory the product folder is found next to maximo.properties on the
         // class path; with one, it is read from propdir/product.
         if (propdir == null) {
            Version v = new Version();
            xmlInstalledMap = v.getXMLInputStream();
         } else {
            Version v = new Version();
            xmlInstalledMap = v.getStreamfromDirectory(propdir + File.separator + "product");
         }
         if (xmlInstalledMap.size() > 0) {
            Map<String, String> xmlInfo = getProductInfoFromXMLStream(xmlInstalledMap);
            if (xmlInfo != null && (!xmlInfo.isEmpty())) {
               // Add-on products come out in HashMap key order, so their order in the output is
               // not fixed.
               List<String> xmlV = new ArrayList<String>(xmlInfo.keySet());
               for (int i = 0; i < xmlV.size(); i++) {
                  String xmlProductName = xmlV.get(i);
                  String xmlInfoStr = xmlInfo.get(xmlProductName);
                  allInfo.append(",\n" + xmlInfoStr);
                  allProductInfo.put(xmlProductName, xmlInfoStr);
               }
            }
         }
      }
      catch (Exception e) { 
         String msg_from_maxmessages = null;
         try {
            if (MXServer.getMXServer().getMaxMessageCache() != null)
              msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "version01").getMessage();
         }
         catch (Exception e_msg) {}
         finally 
         {      
            // Falls back to the untranslated text when the message cache is absent or the lookup
            // threw.
            if (msg_from_maxmessages == null) 
                msg_from_maxmessages = "BMXAA6940E - Error getting version information from  product description file(s).";                   
         }
         System.out.println(msg_from_maxmessages);
      } 
      versionStr = allInfo.toString();
      return versionStr;
   }

   /**
    * Return a String array containing product name and product version information
    * that is to be displayed in the Help About Dialog
    * 
    */
   public static String[] getStringForHelpAboutDialog() {
      
         // Fills the map on first use; if getString already ran, the cached values are reused.
         if ((allProductInfo != null) && allProductInfo.isEmpty()) {
            getString();
         }
         // Values come from a HashMap, so the base product is not guaranteed to be first in the
         // array.
         String[] retStr = new String[allProductInfo.size()];
         List<String> xmlV = new ArrayList<String>(allProductInfo.values());
         if (xmlV != null) {
            retStr = xmlV.toArray(retStr);
         }
         return retStr;
   }

   /**
    * Get the Properties files from WebSphere using the class Loader
    */
   public HashMap<String, InputStream> getXMLInputStream() throws Exception {
      HashMap<String, InputStream> productMap = new HashMap<String, InputStream>();
      try {

         //get the property file stream here.
         URL u = getClass().getResource("/maximo.properties");
         String rootDir = null;
         if (u != null) {
            // For a resource inside an archive the path looks like
            // "file:/x/app.jar!/maximo.properties"; the "file:" prefix is cut so the jar path
            // remains.
            rootDir = URLDecoder.decode(u.getPath().replace("+", "%2B"), "UTF-8");
            int ind = rootDir.indexOf("file:");
            if (ind == -1) {
               ind = rootDir.indexOf("File:");
            }
            if (ind != -1) {
               rootDir = rootDir.substring(ind + 5);
            }
         }
         //now get the product directory here ...
         String productDir = null;
         if (rootDir != null) {
            int ind = -1;
            ind = rootDir.lastIndexOf("maximo.properties");
            // An index of 0 is rejected, leaving productDir null.
            if (ind > 0) {
               productDir = rootDir.substring(0, ind) + "product";
            }
         }
         // The protocol picks the reader: a plain directory, an OSGi bundle through the registered
         // helper, or otherwise a jar archive.
         if (u.getProtocol().equals("file")) {
            productMap = getStreamfromDirectory(productDir);
         } else if (u.getProtocol() != null && u.getProtocol().equals("bundleresource")) {
						productMap = getStreamFromBundle(productDir);
         } else {
            productMap = getStreamFromJar(productDir);
         }

      } catch (Exception e) {
         throw e;
      }
      return productMap;
   }

	/**
	 * Must be called before a "bundleresource" lookup, or getStreamFromBundle fails on a null
	 * helper.
	 */
	public static void setStreamHelper(StreamHelper _helper) {
		helper = _helper;
	}

	public HashMap<String, InputStream> getStreamFromBundle(String productDir) throws Exception {
		return helper.getStream(productDir);
	}
	
   public HashMap<String, InputStream> getStreamFromJar(String productDir) throws Exception {
      HashMap<String, InputStream> productMap = new HashMap<String, InputStream>();
      try {
         // the jar path is the part of the product directory before the "!"
         JarFile jf = null;
         // Everything before "!" is the archive file path; a productDir without "!" makes
         // substring throw.
         jf = new JarFile (productDir.substring(0, productDir.indexOf("!")));
         if (jf != null) {
            Enumeration jfe = jf.entries();
            HashMap<String, InputStream> jarMap = new HashMap<String, InputStream>();
            while (jfe.hasMoreElements()) {
               Object o = jfe.nextElement();
               String entryName = ((JarEntry) o).toString();

               // Any entry whose name begins with "product" and ends in ".xml" is taken, wherever
               // it sits below that prefix.
               if (entryName != null && entryName.startsWith("product")
                     && entryName.endsWith(".xml")) {
                  // The stream is opened through the class loader by entry name, not from this
                  // JarFile, so it may be null if the loader does not see the entry.
                  InputStream jis = getClass().getClassLoader().getResourceAsStream(entryName);
                  jarMap.put(entryName, jis);
               }
            }

            Set keySet = jarMap.keySet();
            if (keySet != null) {
               //sort the xml under existing set
               List l = Arrays.asList(keySet.toArray());
               if (l != null) {
                  // Entries are sorted by name, but productMap is a HashMap, so the sort does not
                  // survive into the returned map.
                  Collections.sort(l);
                  if (l != null) {
                     Object[] sortedEntrynames = l.toArray();
                     if (sortedEntrynames != null) {
                        for (int i = 0; i < sortedEntrynames.length; i++) {
                           String sortedEntryname = (String) sortedEntrynames[i];
                           InputStream sortedIS = jarMap.get(sortedEntryname);
                           productMap.put(sortedEntryname, sortedIS);
                        }
                     }

                  }
               }
            }
         }
      } catch (Exception e) {
         throw e;
      }
      return productMap;
   }

   /**
    * Open a stream for each file in the given product directory.
    *
    * @param productDir the product directory
    * @return map of file name to input stream
    * @throws Exception
    */
   public HashMap<String, InputStream> getStreamfromDirectory(String productDir)
         throws Exception {
      HashMap<String, InputStream> map = new HashMap<String, InputStream>();
      try {
         File f = null;
         File[] files = null;
         if (productDir != null) {
            f = new File(productDir);
         }
         // A null, missing or non-directory path gives an empty map rather than an error.
         if (f != null && f.isDirectory()) {
            files = f.listFiles();
         }
         if (files != null) {
            //sort the xml under existing set
            List l = Arrays.asList(files);
            if (l != null) {
               Collections.sort(l);
               if (l != null) {
                  // Arrays.asList sorts the backing array in place, so files is already in path
                  // order here.
                  files = (File[]) l.toArray(new File[0]);
               }
            }

            for (int i = 0; i < files.length; i++) {
               File xmlFile = files[i];
               // Every file in the directory is opened, not only .xml files; callers own and must
               // close these streams.
               FileInputStream fis = new FileInputStream(xmlFile);
               map.put(xmlFile.getName(), fis);
            }
         }
      } catch (Exception e) {
         throw e;
      }
      return map;
   }

   /**
    * This method is used to retrieve a Map of all the Product Information where
    * key is the product name and the value is the product version information.
    * For Base product, the key is "Base Services" and the version information 
    * is returned from the local static variables. For all other add-on products, 
    * the product information is retrieved from the "product" folder.
    * 
    * @return Version information for the application.
    */
   public static Map<String, String> getAllProductInfo() {
         return allProductInfo;
   }

   /**
    * This method is used to retrieve the DB Build Version information for the application.
    * @return DB Build Version information for the application. For example, V6100-028 
    */
   public static String getDBBuildString() {
      return DBBuild;
   }

   /**
    * 
    * @param previousBuildsString
    * @return String containing last Release DB Build Version
    */
   public static String getLastRelDBBuildString(String previousBuildsString) {
      String[] previousReleaseDBBuilds = getRelDBBuildStrings(previousBuildsString);
      // Returns the last "*" separated entry, for lastReleaseDBbuilds that is "V7113-80"; an input
      // with no tokens throws ArrayIndexOutOfBoundsException.
      return previousReleaseDBBuilds[previousReleaseDBBuilds.length - 1];
   }

   /**
    * This method is used to retrieve the Build Version information for the application.
    * @return Build Version information for the application. For example, 20080326-1054
    */
   public static String getBuildString() {
      return build;
   }
   /**
    * This method is used to retrieve the patch number of the application.
    * @return Patch number of the application.
    */
   public static String getPatchString() {
      return patch;
   }
   public static void main(String argv[]) {
      try {
         for (int i = 0; i < argv.length; i++) {
            // Each argument is split after its first two characters, e.g. "-k/opt/props" gives
            // "-k" and "/opt/props"; an argument shorter than two characters throws.
            String paramName = argv[i].substring(0, 2);
            String paramValue = argv[i].substring(2);
            if (paramValue == null || paramValue.length() <= 0) {
               paramValue = "";
            }
            if (paramName.equalsIgnoreCase("-k")) {
               if (paramValue.equals("")) {
                  // no property directory name provided
                  throw new Exception(
                        "-k parameter was specified but no properties directory was provided.");
               } else {
                  propdir = paramValue;
               }
            }
         }
      } catch (Exception e) {
         String msg_from_maxmessages = null;
         try {
            if (MXServer.getMXServer().getMaxMessageCache() != null)
              msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "version02").getMessage();
         }
         catch (Exception e_msg) {}
         finally 
         {      
            if (msg_from_maxmessages == null) 
                msg_from_maxmessages = "BMXAA6941E - Error getting version information.";                   
         }
         System.out.println(msg_from_maxmessages);
      }
      // Runs even after an argument error, so version text is printed either way.
      System.out.println(Version.getString());
   }

   /**
    * This method is used to retrieve Map object of the Product Information. The key is the 
    * product name and the value is the product version information.
    * 
    * @param xmlMap map of product description file name to input stream
    * @return Map for the product informations name, version, fixpack and buildnumber.
    * @throws Exception
    */
   public static Map<String, String> getProductInfoFromXMLStream(
         HashMap<String, InputStream> xmlMap) throws Exception {
      // the xml files decide whether each product should be added or not
      Map<String, String> allProductInfo = new HashMap<String, String>();

      try {
         List<String> xmlVector = new ArrayList<String>(xmlMap.keySet());
         Iterator it = xmlMap.keySet().iterator();
         while (it.hasNext()) {
            String productName = (String) it.next();
            // Files whose names contain "a_customer.xml" are never listed as products.
            if (productName.indexOf("a_customer.xml") > -1) {
               continue;
            }
            InputStream is = xmlMap.get(productName);
            String xmlPrductInfo = "";
            HashMap map = new HashMap();
            try {
               // A null result from isOKToGo means the product is left out.
               map = VersionXML.isOKToGo(is);
            } catch (Exception xe) {
               throw xe;
            }
            if (map != null) {

               String name = (String) map.get("name");
               String major = (String) map.get("major");
               String minor = (String) map.get("minor");
					String modLevelStr = (String) map.get("modlevel");
               String patchStr = (String) map.get("patch");
               String buildStr = (String) map.get("build");
               String dbBuild = (String) map.get("dbversion");
               String xmlHotfix = (String) map.get("hotfixlevel");
               String dependsXml = (String) map.get("depends");
               //skip the product unless each of its listed dependencies has a description file
               if (dependsXml != null && dependsXml.trim().length() > 0) {
                  boolean dependFileExist = true;
                  StringTokenizer st = new StringTokenizer(dependsXml, ",");
                  while (st.hasMoreTokens()) {
                     boolean thisDependExist = false;
                     String dependsXmlFileName = st.nextToken() + ".xml";
                     for (int i = 0; i < xmlVector.size(); i++) {

                        String fileName = xmlVector.get(i);
                        // Matching is by substring, so "base.xml" also matches a file named
                        // "mybase.xml".
                        if (fileName.indexOf(dependsXmlFileName) > -1) {
                           thisDependExist = true;
                           break;
                        }
                     }
                     dependFileExist &= thisDependExist;
                  }
                  if (dependFileExist == false) {
                     continue;
                  }
               }

               String xmlHotFixStr = "";
               if (xmlHotfix != null && xmlHotfix.trim().length() > 0) {
                  xmlHotFixStr = "-" + xmlHotfix;
               }

               xmlPrductInfo = name + " " + major + "." + minor + "."
               	 	+ modLevelStr + "." 
               		+ patchStr + xmlHotFixStr + " Build " + buildStr + " DB Build "
               		+ dbBuild;
               // Products with the same name overwrite each other; the last in iteration order
               // wins.
               allProductInfo.put(name, xmlPrductInfo);
            }
         }

      } catch (Exception e) {
         throw e;
      }
      return allProductInfo;
   }

   public static String getBaseProductName() {
      return productName;
   }

   /**
    * To create the DB Builds Array from the MaxDBBuild String Item
    * 
    * @param previousDBBuilds - MaxDBBuild String Item
    * @return Values of all DB Builds
    */
   public static String[] getRelDBBuildStrings(String previousDBBuilds) {
      // Empty segments are skipped, so "A**B" yields two entries.
      StringTokenizer strTok = new StringTokenizer(previousDBBuilds,"*");
      String[] dbBuilds = new String[strTok.countTokens()];
      int i = 0;
      for (i = 0; i < dbBuilds.length; i++) {
         dbBuilds[i] = strTok.nextToken();
       }
      return dbBuilds;
   }
}
