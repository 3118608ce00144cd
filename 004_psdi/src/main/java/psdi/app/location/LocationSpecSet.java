/*
 * Builds an SQL where fragment that restricts locations to those whose specification rows match
 * given attribute conditions, optionally limited to classification ids. whereClauseOnAttrAndValues
 * assembles a subquery over locations and locationspec and ORs together the conditions for each
 * attribute. When the ISEXACTVALUESEARCH setting is on, ALN value conditions pass through
 * parseALNValue, which turns a LIKE '%...%' pattern into an equality test. getMboInstance makes
 * each member a LocationSpec.
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMboSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The Set Class for the Locations application Specifications object
 */
public class LocationSpecSet extends SpecificationMboSet implements LocationSpecSetRemote

{
    public LocationSpecSet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * Each member object of this set is created as a LocationSpec.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new LocationSpec(ms);
    }
    
    public String whereClauseOnAttrAndValues( String[][] attrAndValues, String classStructureid ) throws MXException, RemoteException

    {
    	boolean toUseExactValueSearch = false;
    	try {
    		// Any failure while reading the setting, not only a false value, leaves the search in
    		// pattern mode.
    		toUseExactValueSearch = getMboServer().getMaxVar().getBoolean("ISEXACTVALUESEARCH", "");
    		
    	}catch(Exception e)
    	{
    		toUseExactValueSearch = false;
    	}
    	String locationCurrString = "";
    	// The subquery's opening parenthesis is closed only at the two return points that use this
    	// base string.
    	String locationBaseString = " and location in (SELECT a.location  from locations a, locationspec locspec where locspec.location=a.location and locspec.siteid = a.siteid and a.classstructureid=locspec.classstructureid ";
        
    	if (classStructureid!=null && !classStructureid.equals(""))
    	{
    		// The id string goes into the IN list as given, so it must already be a
    		// comma-separated list of SQL literals.
    		locationBaseString += " and locspec.classstructureid in ("+classStructureid+") ";
    	}
        if ( attrAndValues == null || attrAndValues.length == 0 )
        {
            // With no attribute rows, the result filters by classification alone.
            return locationBaseString + ")";
        }
        
        // Each row reads column 0 as the attribute name, 1 as the value condition, 2 as an extra
        // condition and 3 as the data type; rows with a blank name are skipped.
        for ( int i = 0 ; i < attrAndValues.length ; i ++ )
        {
            // add each attribute            
            if ( attrAndValues[i][0] == null || attrAndValues[i][0].equals("") )
            { 
                continue;
            }
            
        	if (locationCurrString.equals(""))
        	{
        		locationCurrString += " (locspec." + attrAndValues[i][0];
        	}
        	else
        	{
        		// Conditions for separate attributes are ORed, so a location matches if any one
        		// attribute matches.
        		locationCurrString += " or " + "(locspec." + attrAndValues[i][0];
        	}
            
            // value 
            if ( attrAndValues[i][1] != null && !attrAndValues[i][1].equals("") )
            {
                // Only ALN values are wrapped in dbUpper; with exact search on, parseALNValue may
                // replace a LIKE pattern with an equality.
                if ( attrAndValues[i][3].equals("ALN") )
                {
                	if (toUseExactValueSearch)
                	{
                		String alnSql = parseALNValue(attrAndValues[i][1]);
                		locationCurrString +=  (" and " + dbUpper + "(locspec." + alnSql);
                	}
                	else
                		locationCurrString +=  (" and " + dbUpper + "(locspec." + attrAndValues[i][1]);
                }
                else
                	locationCurrString += " and " + "(locspec." + attrAndValues[i][1];
            }
            
            if ( attrAndValues[i][2] != null && !attrAndValues[i][2].equals("") )
            {
            	// append operator
            	locationCurrString += (" and locspec." + attrAndValues[i][2]);
            }
            
            // end this condition
        	locationCurrString += ")";
            
        }
        
        String where = locationCurrString;
        
        // If every row had a blank name, where stays empty and no location restriction is returned
        // at all.
        if (locationCurrString!=null && !locationCurrString.equals(""))
        {	
        	where = locationBaseString + " and " + "(" + locationCurrString + ")" + ")";
        }
        
        return where;
    }
    
    public String parseALNValue(String value) throws MXException, RemoteException
    {
        String upperValue = value.toUpperCase();
        int i = upperValue.indexOf("LIKE");
        // Indexes found in the uppercased copy are used on the original value, which relies on
        // both having the same length.
        int j = value.indexOf("'%");
        int k = value.indexOf("%'");
        if(i != -1 && j != -1 && k != -1)
        {
            // For "v like '%AB%'", i is 2, j 7 and k 11, so the result is "v  = 'AB'".
            String firstHalfString = value.substring(0,i);
            String theActualValue = value.substring(j + 2, k);
            String sql = firstHalfString + " = " +"'"+theActualValue+"'";
            return sql;
        } else
        {
            // Values without all three markers, such as a plain equality, are returned unchanged.
            return value;
        }
    }
}
