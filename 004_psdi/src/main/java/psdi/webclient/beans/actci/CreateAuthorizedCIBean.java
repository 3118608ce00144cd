package psdi.webclient.beans.actci;

import java.rmi.RemoteException;

import psdi.app.actualci.ActCIRemote;
import psdi.app.actualci.virtual.PromoteActCI;
import psdi.app.assetcatalog.ClassStructure;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;

public class CreateAuthorizedCIBean extends DataBean
{
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		
		// Default the ciclassid to the class itself when there is no matching CI template,
		// or to the template's class when there is exactly one
		String classId = app.getAppBean().getMbo().getString("classstructureid");
		// Templates whose actciclassid and topactciclassid both equal the current class.
		SqlFormat sqlf = new SqlFormat("actciclassid=:1 and topactciclassid=:2");
		sqlf.setObject(1, "CITEMPLATE", "ACTCICLASSID", classId);
		sqlf.setObject(2, "CITEMPLATE", "TOPACTCICLASSID", classId);
		MboSetRemote templates = getMbo().getMboSet("$CITEMPLATE", "CITEMPLATE", sqlf.format());
		if (templates.isEmpty())
		{
			// Flag 11L is passed through to setValue unchanged. With two or more templates,
			// ciclassid is left for the user to choose.
			getMbo().setValue("ciclassid", classId, 11L);
		}
		else if (templates.count() == 1)
		{
			getMbo().setValue("ciclassid", templates.getMbo(0).getString("ciclassid"), 11L);
		}
		
		refreshTable();
	}
	
	/**
	 * Execute the promote function to create the authorized CI
	 */
	@Override
	public synchronized int execute() throws MXException, RemoteException
	{
		String dualClassPromotion = null;
		ActCIRemote actci = (ActCIRemote) app.getAppBean().getMbo();
		
		String authClassID = getString("ciclassid");
		
		MboSetRemote csSet = getMbo().getMboSet("CICLASSID");
		ClassStructure cs = (ClassStructure) csSet.getMbo(0);
		if (cs == null)
		{
			// No ciclassid chosen: use the actual CI's own class, as the promotion below does
			SqlFormat csf = new SqlFormat("classstructureid=:1");
			csf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", actci.getString("classstructureid"));
			cs = (ClassStructure) getMbo().getMboSet("$CLASSSTRUCTURE", "CLASSSTRUCTURE", csf.format()).getMbo(0);
		}
		
		String hPath = cs.getHierarchyPath();
		
		// Check for possible authorized promotions (templates or no use with)
		String classId = app.getAppBean().getMbo().getString("classstructureid");
		// Unlike initialize, this matches on actciclassid alone, so templates with any top class
		// count.
		SqlFormat sqlf = new SqlFormat("actciclassid=:1");
		sqlf.setObject(1, "CITEMPLATE", "ACTCICLASSID", classId);
		MboSetRemote templates = getMbo().getMboSet("$CITEMPLATE", "CITEMPLATE", sqlf.format());
		
		dualClassPromotion = ((PromoteActCI)getMbo()).getMboServer().getMaxVar()
				.getString("DUALCLASSPROMOTION", "");


        // Without a template, promotion is allowed only when DUALCLASSPROMOTION is set to
        // something other than "0". A null value counts as off.
        if (templates.isEmpty() && (dualClassPromotion == null || dualClassPromotion.equals("0")))
		{
			Object params[] =
			{ hPath };
			throw new MXApplicationException("actualci", "notemplate", params);
		}
		if ((dualClassPromotion == null || dualClassPromotion.equals("0")))
		{
   			MboRemote mb = null;

			// A non-null use-with record for ACTCI blocks promotion under this setting, and the
			// message shows the class hierarchy path.
			mb = cs.getUseWith("ACTCI");
			// Check for no use with
			if (mb != null)
			{
				Object params[] =
				{ hPath };
				throw new MXApplicationException("actualci", "noactciusewith", params);
			}
		}
		
		// Execute the promotion
		boolean copyAttributes = getBoolean("copyattributes");
		// An empty ciclassid falls back to the actual CI's own class, used for both class
		// arguments.
		if (WebClientRuntime.isNull(authClassID))
		{
			actci.createAuthorizedCI(actci.getString("classstructureid"), actci.getString("classstructureid"), copyAttributes);
		}
		else
		{
			actci.createAuthorizedCI(authClassID, authClassID, copyAttributes);
		}
		
		// reset the data properly by doing a true reset of the table
		app.getAppBean().reset();
		app.getAppBean().setCurrentRow(0);
		
		return super.execute();
	}
}
