package psdi.webclient.beans.scconfig;

import java.rmi.RemoteException;

import psdi.app.scconfig.Layout;
import psdi.app.scconfig.LayoutSetRemote;
import psdi.app.scconfig.SCConfig;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Data bean for configuration layouts; its set is always a LayoutSetRemote.
 */
public class LayoutBean extends DataBean {

	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {

		MboSetRemote msb = super.getMboSetRemote();
		LayoutSetRemote layoutSet = (LayoutSetRemote) msb;
		// The configuration display is prepared every time the set is fetched, before callers see
		// it.
		layoutSet.displayConfiguration();
		return msb;
	}

	/** When the parent configuration is a template, the layout is flagged
	 * so that its portlet labels are deleted along with it.
	 */
	public synchronized void delete(int nRow) throws MXException,
			RemoteException {
		
		// The flag is set only when a row exists at nRow, so a missing row goes straight to the
		// normal delete.
		if (((SCConfig) getParent().getMbo()).isTemplate() && getMbo(nRow) != null) {
			((Layout) getMbo(nRow)).setDeletePortletLabels(true);
		}

		super.delete(nRow);
	}

}
