/*
 * Serves asset records: it looks up assets by location, item or any asset attribute, adds to an
 * asset's inventory cost, moves one asset through its own set, and registers asset listeners on
 * init and removes them on destroy. The linear-reference entry points all share one inner Linear
 * helper. Each entry point is synchronized, points the helper at the given linear record and
 * optional attribute name, and then fills unit ids, offset references and zero offsets, or sets
 * read-only flags. A separate table, kept for the life of the service instance, collects assets
 * being moved from a multi-asset location, keyed by asset number plus site.
 */
package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.jws.WebMethod;

import psdi.iface.webservices.action.WSMboKey;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class implements AssetServiceRemote.
 */
public class AssetService extends AppService implements AssetServiceRemote, MboConstants
{
	public static final int MAXPRIORITY = 999;
	public static final int MAXMETERWEIGHTPRCNT = 100;

	public AssetService() throws RemoteException
	{

	}

	public AssetService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	/**
	 * Created on first store, set back to null by the clear method, and returned as it is by the
	 * getter, so callers must expect null when nothing is stored; one table is shared by every
	 * caller of this service instance.
	 */
	public Hashtable assetsBeingMovedFromMultiAssetLocCI = null;

	/**
	 * The parent init runs before the listeners are registered; a failure while registering is
	 * wrapped and logged as fatal instead of thrown, so service start-up carries on without them.
	 */
	public void init()
	{
		super.init();
		try
		{
			// register the asset listeners
			AssetListener.init();

		} catch (Throwable t)
		{
			// The original Throwable is kept as the cause so the fatal log entry shows what
			// failed.
			MXException mxe = new MXApplicationException("system",
					"ServiceInitFailed", t);
			getServiceLogger().fatal(mxe);
		}
	}

	/**
	 * Tears down in the reverse order of init: listeners first, then the parent service.
	 */
	public void destroy()
	{
		AssetListener.destroy();

		super.destroy();
	}

	// returns the assetnum only when exactly one top level asset is at the location
	public String getAssetForLocation(UserInfo userInfo, String loc)
			throws MXException, RemoteException
	{
		// Returns null unless the location holds exactly one top-level asset.
		MboSetRemote assetlocation = this.getMboSet("ASSET", userInfo);
		// An asset is top level at the location when it has no parent, or when its parent is not
		// at that same location and site; for example a pump whose parent motor sits at the same
		// location is left out, but it counts if the motor is elsewhere.
		String topLevelRelation = "location = :1 and (parent is null or  not exists (select 1 from asset q where q.assetnum=asset.parent  and q.location = asset.location and q.siteid=asset.siteid ))";
		SqlFormat sqf = new SqlFormat(userInfo, topLevelRelation);
		sqf.setObject(1, "ASSET", "LOCATION", loc);
		assetlocation.setWhere(sqf.format());
		assetlocation.reset();
		// getMbo(1) being null means the set has exactly one row, so its assetnum is returned;
		// with two or more top-level assets, or none, the result is null.
		if (( assetlocation != null ) && !assetlocation.isEmpty())
		{
			if (assetlocation.getMbo(0) == null)
			{
				return null;
			}
			if (assetlocation.getMbo(1) == null)
			{
				return assetlocation.getMbo(0).getString("assetnum");
			} else
			{
				return null;
			}
		}
		return null;
	}

	public MboSetRemote getRotatingAssetForItem(UserInfo userInfo,
			String itemnum, String itemsetid) throws MXException,
			RemoteException
	{
		// The filtered set is returned after reset, unread; the caller walks and owns it.
		MboSetRemote assetSet = this.getMboSet("ASSET", userInfo);
		SqlFormat sqf = new SqlFormat(userInfo, "itemnum=:1 and itemsetid = :2");
		sqf.setObject(1, "ASSET", "itemnum", itemnum);
		sqf.setObject(2, "ASSET", "itemsetid", itemsetid);
		assetSet.setWhere(sqf.format());
		assetSet.reset();
		return assetSet;
	}

	/**
	 * The application builder/user can put criteria for "base"
	 * view/modify/filter/search
	*/
	public void initCriteriaList(Hashtable criteriaTable) throws MXException, RemoteException
	{
		// Both criteria names map to the same where clause, which limits assets to those that
		// carry an item number.
		criteriaTable.put("ROTATING", "itemnum is not null");
		criteriaTable.put("CROSSSITEROTATING", "itemnum is not null");
	}

	// not really a deterministic search
	// if the value is not unique only the first matching asset is returned
	public MboRemote getAsset(UserInfo userInfo, String attribute, String key)
			throws MXException, RemoteException
	{
		// The attribute name is checked against the ASSET data dictionary in upper case before it
		// is put into the where clause; a null or unknown name raises the noattribute error.
		if (attribute == null
				|| getMXServer().getMaximoDD().getMboSetInfo("ASSET")
						.getAttribute(attribute.toUpperCase()) == null)
		{
			throw new MXApplicationException("system", "noattribute");
		}
		// Only the value is bound as a parameter; the attribute name itself goes into the clause
		// text, which is why the check above comes first.
		SqlFormat sqf = new SqlFormat(userInfo, attribute + "=:1");

		sqf.setObject(1, "ASSET", attribute, key);

		MboSetRemote assetSet = this.getMboSet("ASSET", userInfo);
		assetSet.setWhere(sqf.format());
		// After reset the first matching row is returned, or null when nothing matches, so a
		// non-unique attribute gives whichever row comes first.
		assetSet.reset();

		// Send the first one back
		return assetSet.getMbo(0);
	}

	// adds the value passed to the invcost value of the asset provided
	public synchronized void incrInvCost(UserInfo userinfo, String assetnum,
			double invCost) throws MXException, RemoteException
	{
		// Synchronized on the service, so two increments through this instance cannot both read
		// the same old value; the set comes straight from the server, and its filter is by
		// assetnum alone, with no site, so the first match is the one updated.
		MboSetRemote assetSet = MXServer.getMXServer().getMboSet("ASSET",
				userinfo);
		SqlFormat sqf = new SqlFormat(userinfo, "assetnum = :1");
		sqf.setObject(1, "ASSET", "AssetNum", assetnum);
		assetSet.setWhere(sqf.format());
		assetSet.reset();
		MboRemote assetRef = assetSet.getMbo(0);

		// Read-modify-write: with a current invCost of 150.00 and an argument of 25.50, the stored
		// value becomes 175.50, and a negative argument lowers it.
		double currentInvCost = assetRef.getDouble("invCost");

		assetRef.setValue("invCost", currentInvCost + invCost,
				2L);
		// The save commits the new cost at once; there is no separate commit step for the caller.
		assetSet.save();

	}


	/**
	 * Sets the move targets on the asset and invokes the AssetSet's
	 * moveSingleAsset method.
	*/
	@WebMethod
	public void moveSingleAsset(
			@WSMboKey("ASSET") MboRemote asset, 
			String newLocation, 
			String newSite, 
			String newParent)
			throws MXException, RemoteException
	{
		// All three move targets are written to the asset before the move runs on the asset's own
		// set; the cast to Asset throws ClassCastException unless the asset object is an Asset.
		asset.setValue("newsite", newSite);
		asset.setValue("newparent", newParent);
		asset.setValue("newlocation", newLocation);
		((AssetSetRemote)asset.getThisMboSet()).moveSingleAsset((Asset)asset);
	}


	/**
	 * helper shared by the linear setup methods
	 */
	Linear linear = null;

	/**
	 * Every linear entry point shares the single helper, so synchronizing them stops one caller
	 * from repointing it while another is using it. Unit ids are filled after the offset values.
	 */
	public synchronized void setLinearInfo(MboRemote linearMbo, String altAttr)
			throws MXException, RemoteException
	{
		if (linear == null)
		{
			// The helper is created on the first call and reused after that; setParams repoints it
			// at the new record and attribute.
			linear = new Linear(linearMbo, altAttr);
		} else
		{
			linear.setParams(linearMbo, altAttr);
		}
		linear.setOffsetInfo(linearMbo);
		linear.setLinearMeasureUnitIdInfo();
	}

	/**
	 * Fills start offset references and zeroes first, then end ones; the end step writes only for
	 * records still to be added.
	 */
	public synchronized void setOffsetInfo(MboRemote linearMbo, String altAttr)
			throws MXException, RemoteException
	{
		if (linear == null)
		{
			linear = new Linear(linearMbo, altAttr);
		} else
		{
			linear.setParams(linearMbo, altAttr);
		}
		linear.setStartOffsetInfo();
		linear.setEndOffsetInfo();
	}

	/**
	 * Only sets read-only flags on the offset fields; no values change.
	 */
	public synchronized void initLinearAttrs(MboRemote linearMbo, String altAttr)
			throws MXException, RemoteException
	{
		if (linear == null)
		{
			linear = new Linear(linearMbo, altAttr);
		} else
		{
			linear.setParams(linearMbo, altAttr);
		}
		// Start offset flags are set before end offset flags.
		linear.initOffsetAttrs();
	}

	/**
	 * Sets read-only flags only on the end measure, end offset and end feature label fields.
	 */
	public synchronized void initLinearEndMeasureAttrs(MboRemote linearMbo, String altAttr)
			throws MXException, RemoteException
	{
		if (linear == null)
		{
			linear = new Linear(linearMbo, altAttr);
		} else
		{
			linear.setParams(linearMbo, altAttr);
		}
		linear.initEndMeasureAttrs();
	}

	/**
	 * An empty attribute name keeps the helper on the default LINEARASSET relationship and on the
	 * unprefixed start and end field names.
	 */
	public void initLinearEndMeasureAttrs(MboRemote linearMbo)
			throws MXException, RemoteException
	{
		initLinearEndMeasureAttrs(linearMbo, "");
	}

	public void setLinearInfo(MboRemote linearMbo) throws MXException,
			RemoteException
	{
		setLinearInfo(linearMbo, "");
	}

	public void setOffsetInfo(MboRemote linearMbo) throws MXException,
			RemoteException
	{
		setOffsetInfo(linearMbo, "");
	}

	public void initLinearAttrs(MboRemote linearMbo) throws MXException,
			RemoteException
	{
		initLinearAttrs(linearMbo, "");
	}

	/**
	 * Maps each offset field to the feature label field whose emptiness makes it read-only. The
	 * keys are upper case and lookups use the attribute as passed, so a name in another case finds
	 * no label.
	 */
	private static final Hashtable<String, String> offsetLabelMatches = new Hashtable<String, String>();

	static
	{
		offsetLabelMatches.put("STARTOFFSET", "STARTFEATURELABEL");
		offsetLabelMatches.put("ENDOFFSET", "ENDFEATURELABEL");
		offsetLabelMatches.put("SOURCESTARTOFFSET", "SOURCESTARTFEATURELABEL");
		offsetLabelMatches.put("SOURCEENDOFFSET", "SOURCEENDFEATURELABEL");
		offsetLabelMatches.put("TARGETSTARTOFFSET", "TARGETSTARTFEATURELABEL");
		offsetLabelMatches.put("TARGETENDOFFSET", "TARGETENDFEATURELABEL");
	}

	/**
	 * Wraps one linear record and an optional attribute name; the name decides which asset
	 * relationship and which field prefix (SOURCE, TARGET or none) each step uses.
	 */
	class Linear
	{
		private String attr = null;
		private MboRemote linearMbo = null;
		private String assetRelationship = "LINEARASSET";
		private String sourceRelationship = "SOURCEASSET";
		private String targetRelationship = "TARGETASSET";

		public Linear(MboRemote linearMbo, String attr)
		{
			setParams(linearMbo, attr);
		}

		/**
		 * The relationship is reset to LINEARASSET before the checks, so a SOURCE or TARGET choice
		 * from an earlier call never carries over. For example SOURCEASSETNUM gives SOURCEASSET,
		 * TARGETASSETNUM gives TARGETASSET, and null, empty or any other name gives LINEARASSET.
		 */
		protected void setParams(MboRemote linearMbo, String attr)
		{
			this.attr = attr;
			this.linearMbo = linearMbo;
			assetRelationship = "LINEARASSET";
			if (attr != null)
			{
				if (attr.equalsIgnoreCase("SOURCEASSETNUM"))
				{
					assetRelationship = sourceRelationship;
				}
				if (attr.equalsIgnoreCase("TARGETASSETNUM"))
				{
					assetRelationship = targetRelationship;
				}
			}
		}

		/**
		 * Same order as the service's setLinearInfo: offsets first, then unit ids.
		 */
		public void setLinearInfo(MboRemote linearMbo) throws MXException,
				RemoteException
		{
			setOffsetInfo(linearMbo);
			setLinearMeasureUnitIdInfo();
		}

		/**
		 * The parameter is not read; the record stored by setParams is the one changed.
		 */
		public void setOffsetInfo(MboRemote linearMbo) throws MXException,
				RemoteException
		{
			setStartOffsetInfo();
			setEndOffsetInfo();
		}

		// check the 2 possible cases
		// a linear asset exists on Linear mbo
		// or no asset exists
		public void setLinearMeasureUnitIdInfo() throws MXException,
				RemoteException
		{
			// The asset is the owner when the record is owned by an asset, and otherwise the first
			// row of the chosen relationship.
			MboRemote owner = linearMbo.getOwner();
			MboRemote asset = null;
			if (owner instanceof AssetRemote)
			{
				asset = owner;
			} else
			{
				asset = linearMbo.getMboSet(assetRelationship).getMbo(0);
			}
			MboRemote assetLocRelationAsset = null;
			// Nothing is changed unless that asset exists and is flagged as linear.
			if (asset != null && asset.getBoolean("islinear"))
			{
				// For source or target, the unit ids come from the related source or target asset,
				// fetched again here, even when the asset checked above was the owner.
				if (attr != null
						&& ( attr.equalsIgnoreCase("SOURCEASSETNUM") || attr
								.equalsIgnoreCase("TARGETASSETNUM") ))
				{
					// retrieve the source or target asset
					assetLocRelationAsset = linearMbo.getMboSet(
							assetRelationship).getMbo(0);
					// Start and end measures both take the method's measure unit, and start and
					// end offsets both take its offset measure unit, so a range on one asset
					// always uses one unit per kind.
					if (assetLocRelationAsset != null)
					{
						// setup base
						if (attr != null
								&& attr.equalsIgnoreCase("SOURCEASSETNUM"))
						{
							linearMbo
									.setValue(
											"SOURCEBASEMEASUREUNITID",
											assetLocRelationAsset
													.getString("linearrefmethod.basemeasureunitid"),
											11L);
							linearMbo
									.setValue(
											"SOURCESTARTMEASUREUNITID",
											assetLocRelationAsset
													.getString("linearrefmethod.measureunitid"),
											11L);
							linearMbo
									.setValue(
											"SOURCEENDMEASUREUNITID",
											assetLocRelationAsset
													.getString("linearrefmethod.measureunitid"),
											11L);
							linearMbo
									.setValue(
											"SOURCESTARTOFFSETUNITID",
											assetLocRelationAsset
													.getString("linearrefmethod.OFFSETMEASUREUNITID"),
											11L);
							linearMbo
									.setValue(
											"SOURCEENDOFFSETUNITID",
											assetLocRelationAsset
													.getString("linearrefmethod.OFFSETMEASUREUNITID"),
											11L);
						} else if (attr != null
								&& attr.equalsIgnoreCase("TARGETASSETNUM"))
						{
							linearMbo
									.setValue(
											"TARGETBASEMEASUREUNITID",
											assetLocRelationAsset
													.getString("linearrefmethod.basemeasureunitid"),
											11L);
							linearMbo
									.setValue(
											"TARGETSTARTMEASUREUNITID",
											assetLocRelationAsset
													.getString("linearrefmethod.measureunitid"),
											11L);
							linearMbo
									.setValue(
											"TARGETENDMEASUREUNITID",
											assetLocRelationAsset
													.getString("linearrefmethod.measureunitid"),
											11L);
							linearMbo
									.setValue(
											"TARGETSTARTOFFSETUNITID",
											assetLocRelationAsset
													.getString("linearrefmethod.OFFSETMEASUREUNITID"),
											11L);
							linearMbo
									.setValue(
											"TARGETENDOFFSETUNITID",
											assetLocRelationAsset
													.getString("linearrefmethod.OFFSETMEASUREUNITID"),
											11L);
						}
					} else
					{
						// With no related source or target asset, the five prefixed unit ids are
						// cleared, so none left over from an earlier asset stays behind.
						if (attr != null
								&& attr.equalsIgnoreCase("SOURCEASSETNUM"))
						{
							linearMbo.setValueNull("SOURCEBASEMEASUREUNITID",
									11L);
							linearMbo.setValueNull("SOURCESTARTMEASUREUNITID",
									11L);
							linearMbo.setValueNull("SOURCEENDMEASUREUNITID",
									11L);
							linearMbo.setValueNull("SOURCESTARTOFFSETUNITID",
									11L);
							linearMbo.setValueNull("SOURCEENDOFFSETUNITID",
									11L);
						} else if (attr != null
								&& attr.equalsIgnoreCase("TARGETASSETNUM"))
						{
							linearMbo.setValueNull("TARGETBASEMEASUREUNITID",
									11L);
							linearMbo.setValueNull("TARGETSTARTMEASUREUNITID",
									11L);
							linearMbo.setValueNull("TARGETENDMEASUREUNITID",
									11L);
							linearMbo.setValueNull("TARGETSTARTOFFSETUNITID",
									11L);
							linearMbo.setValueNull("TARGETENDOFFSETUNITID",
									11L);
						}

					}
				} else
				{
					// Default case: the unprefixed unit ids are copied from the resolved asset's
					// linear reference method.
					linearMbo.setValue("BASEMEASUREUNITID", asset
							.getString("linearrefmethod.basemeasureunitid"), 11L);
					linearMbo.setValue("STARTMEASUREUNITID", asset
							.getString("linearrefmethod.measureunitid"),
							11L);
					linearMbo.setValue("ENDMEASUREUNITID", asset
							.getString("linearrefmethod.measureunitid"),
							11L);
					linearMbo.setValue("STARTOFFSETUNITID", asset
							.getString("linearrefmethod.offsetmeasureunitid"), 11L);
					linearMbo.setValue("ENDOFFSETUNITID", asset
							.getString("linearrefmethod.offsetmeasureunitid"), 11L);

				}
			}
		}

		/**
		 * set the offset attribute readonly flag based
		 * on whether the matching feature label is empty
		 */
		public void initOffsetAttrs() throws MXException, RemoteException
		{

			// set start offset based on no existence of
			// startfeaturelabel
			initStartOffsetAttrs();

			// The end offset flag is set after the start flag, and each works the same way on its
			// own field pair.
			initEndOffsetAttrs();

		}

		/**
		 * The start step has an empty body, so only the end measure flags change here.
		 */
		public void initMeasureAttrs() throws MXException, RemoteException
		{
			initStartMeasureAttrs();
			initEndMeasureAttrs();
		}

		public void initStartMeasureAttrs() throws MXException, RemoteException
		{

		}

		/**
		 * End fields become read-only only when the end feature label is set, the record is based
		 * on ASSETFEATURE, an end asset feature row exists, and its feature type equals the POINT
		 * value. Every other case sets false, which clears a read-only flag set earlier. The
		 * attribute name is not used here.
		 */
		public void initEndMeasureAttrs() throws MXException, RemoteException
		{

			String attrEndMeasure = "endmeasure";
			String attrEndOffset = "endoffset";
			String attrLabel = "endfeaturelabel";
			boolean endAttrsReadOnly = false;

			if (!linearMbo.isNull(attrLabel)
					&& linearMbo.isBasedOn("ASSETFEATURE"))
			{
				
				MboRemote assetfeature = linearMbo.getMboSet("ENDASSETFEATURE").getMbo(0);
				if (assetfeature != null)
				{
				// POINT is turned into its external value for this record before the compare, so
				// the test matches the stored feature type and not the internal code.
				String externalPointType = getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("FEATURETYPE", "POINT", 
				        	                 linearMbo);
				String featureType = assetfeature.getString("FEATURE.FEATURETYPE");
				endAttrsReadOnly = featureType.equalsIgnoreCase(externalPointType) ? true: false;
				}
				else
					endAttrsReadOnly = false;
			} else
				endAttrsReadOnly = false;
			
			// if the end feature is a point feature, the end values are readonly
			linearMbo.setFieldFlag(attrEndMeasure, READONLY, endAttrsReadOnly);
			linearMbo.setFieldFlag(attrEndOffset, READONLY, endAttrsReadOnly);
			linearMbo.setFieldFlag(attrLabel, READONLY, endAttrsReadOnly);
		}

		/**
		 * The start offset stays read-only while its feature label is empty. When an attribute
		 * name is given, that name is the offset field and its label comes from the table; for
		 * example SOURCESTARTOFFSET is checked against SOURCESTARTFEATURELABEL.
		 */
		public void initStartOffsetAttrs() throws MXException, RemoteException
		{

			String attrStartOffset = "startoffset";
			String attrLabel = "startfeaturelabel";
			if (attr != null && !attr.equals(""))
			{
				attrStartOffset = attr;
				attrLabel = offsetLabelMatches.get(attrStartOffset);

			}

			linearMbo.setFieldFlag(attrStartOffset, READONLY, linearMbo
					.isNull(attrLabel));
		}

		/**
		 * the end offset is readonly while its feature label is empty
		 */
		public void initEndOffsetAttrs() throws MXException, RemoteException
		{
			// With an attribute name, this method and initStartOffsetAttrs flag the same field;
			// for example TARGETENDOFFSET is flagged by TARGETENDFEATURELABEL in both calls.
			String attrEndOffset = "endoffset";
			String attrLabel = "endfeaturelabel";
			if (attr != null && !attr.equals(""))
			{
				attrEndOffset = attr;
				attrLabel = offsetLabelMatches.get(attrEndOffset);
			}

			linearMbo.setFieldFlag(attrEndOffset, READONLY, linearMbo
					.isNull(attrLabel));
		}

		// handles the source asset, the target asset or the linear asset
		// offset ref values are taken from the asset's linear reference method
		public void setStartOffsetInfo() throws MXException, RemoteException
		{
			// The asset is found the same way as for unit ids, from the owner or else the
			// relationship.
			MboRemote owner = linearMbo.getOwner();
			MboRemote asset = null;
			if (owner instanceof AssetRemote)
			{
				asset = owner;
			} else
			{
				asset = linearMbo.getMboSet(assetRelationship).getMbo(0);
			}
			if (asset != null && asset.getBoolean("islinear"))
			{
				// For source assets both start and end y/z references are copied and all six
				// offsets are set to 0; the end call that follows writes the end values again when
				// the record is new.
				if (attr != null && attr.equalsIgnoreCase("SOURCEASSETNUM"))
				{
					linearMbo.setValue("SOURCESTARTYOFFSETREF", asset
							.getString("linearrefmethod.yoffsetref"),
							11L);
					linearMbo.setValue("SOURCEENDYOFFSETREF", asset
							.getString("linearrefmethod.yoffsetref"),
							11L);
					linearMbo.setValue("SOURCESTARTZOFFSETREF", asset
							.getString("linearrefmethod.zoffsetref"),
							11L);
					linearMbo.setValue("SOURCEENDZOFFSETREF", asset
							.getString("linearrefmethod.zoffsetref"),
							11L);

					linearMbo.setValue("SOURCESTARTOFFSET", 0, 11L);
					linearMbo.setValue("SOURCEENDOFFSET", 0, 11L);
					linearMbo.setValue("SOURCESTARTYOFFSET", 0, 11L);
					linearMbo.setValue("SOURCEENDYOFFSET", 0, 11L);
					linearMbo.setValue("SOURCESTARTZOFFSET", 0, 11L);
					linearMbo.setValue("SOURCEENDZOFFSET", 0, 11L);

					setEndOffsetInfo();

				} else if (attr != null
						&& attr.equalsIgnoreCase("TARGETASSETNUM"))
				{
					// Same as the source branch, with the TARGET prefix.
					linearMbo.setValue("TARGETSTARTYOFFSETREF", asset
							.getString("linearrefmethod.yoffsetref"),
							11L);
					linearMbo.setValue("TARGETENDYOFFSETREF", asset
							.getString("linearrefmethod.yoffsetref"),
							11L);
					linearMbo.setValue("TARGETSTARTZOFFSETREF", asset
							.getString("linearrefmethod.zoffsetref"),
							11L);
					linearMbo.setValue("TARGETENDZOFFSETREF", asset
							.getString("linearrefmethod.zoffsetref"),
							11L);

					linearMbo.setValue("TARGETSTARTOFFSET", 0, 11L);
					linearMbo.setValue("TARGETENDOFFSET", 0, 11L);
					linearMbo.setValue("TARGETSTARTYOFFSET", 0, 11L);
					linearMbo.setValue("TARGETENDYOFFSET", 0, 11L);
					linearMbo.setValue("TARGETSTARTZOFFSET", 0, 11L);
					linearMbo.setValue("TARGETENDZOFFSET", 0, 11L);

					setEndOffsetInfo();
				} else
				{
					// Default case: only the start references and offsets are set here; the end
					// ones come from setEndOffsetInfo, which the outer setOffsetInfo calls next.
					linearMbo.setValue("STARTYOFFSETREF", asset
							.getString("linearrefmethod.yoffsetref"),
							11L);
					linearMbo.setValue("STARTZOFFSETREF", asset
							.getString("linearrefmethod.zoffsetref"),
							11L);
					linearMbo.setValue("startoffset", 0, 11L);
					linearMbo.setValue("startyoffset", 0, 11L);
					linearMbo.setValue("startzoffset", 0, 11L);
				}

			}
		}

		// check the 2 possible cases
		// a linear asset exists on Linear mbo
		// or no asset exists
		public void setEndOffsetInfo() throws MXException, RemoteException
		{
			// Picks the asset the same way as setStartOffsetInfo, so both steps read the same
			// linear reference method.
			MboRemote owner = linearMbo.getOwner();
			MboRemote asset = null;
			if (owner instanceof AssetRemote)
			{
				asset = owner;
			} else
			{
				asset = linearMbo.getMboSet(assetRelationship).getMbo(0);
			}
			// End values are written only while the record is still to be added, so existing
			// records keep their end offsets. For a new record the end references are copied and
			// the three end offsets are set to 0.
			if (asset != null && asset.getBoolean("islinear") && linearMbo.toBeAdded() )
			{

				if (attr != null && attr.equalsIgnoreCase("SOURCEASSETNUM"))
				{
					linearMbo.setValue("SOURCEENDYOFFSETREF", asset
							.getString("linearrefmethod.yoffsetref"),
							11L);
					linearMbo.setValue("SOURCEENDZOFFSETREF", asset
							.getString("linearrefmethod.zoffsetref"),
							11L);
					linearMbo.setValue("SOURCEENDOFFSET", 0, 11L);
					linearMbo.setValue("SOURCEENDYOFFSET", 0, 11L);
					linearMbo.setValue("SOURCEENDZOFFSET", 0, 11L);

				} else if (attr != null
						&& attr.equalsIgnoreCase("TARGETASSETNUM"))
				{
					linearMbo.setValue("TARGETENDYOFFSETREF", asset
							.getString("linearrefmethod.yoffsetref"),
							11L);
					linearMbo.setValue("TARGETENDZOFFSETREF", asset
							.getString("linearrefmethod.zoffsetref"),
							11L);
					linearMbo.setValue("TARGETENDOFFSET", 0, 11L);
					linearMbo.setValue("TARGETENDYOFFSET", 0, 11L);
					linearMbo.setValue("TARGETENDZOFFSET", 0, 11L);

				} else
				{
					linearMbo.setValue("ENDYOFFSETREF", asset
							.getString("linearrefmethod.yoffsetref"),
							11L);
					linearMbo.setValue("ENDZOFFSETREF", asset
							.getString("linearrefmethod.zoffsetref"),
							11L);
					linearMbo.setValue("ENDOFFSET", 0, 11L);
					linearMbo.setValue("ENDYOFFSET", 0, 11L);
					linearMbo.setValue("ENDZOFFSET", 0, 11L);
				}
			}
		}
	}

	/**
	 * Returns the live table, not a copy, or null when nothing has been stored since the last
	 * clear.
	 */
	public Hashtable getAssetsBeingMovedFromMultiAssetLocCI()
			throws MXException, RemoteException
	{
		return ( assetsBeingMovedFromMultiAssetLocCI );
	}

	/**
	 * The table is created on first use. The key is assetnum joined to siteid, so asset A100 at
	 * site S1 gives A100S1. The first asset stored under a key stays, and later ones with the same
	 * key are ignored.
	 */
	public void storeAssetsBeingMovedFromMultiAssetLocCI(MboRemote asset)
			throws MXException, RemoteException
	{
		if (assetsBeingMovedFromMultiAssetLocCI == null)
		{
			assetsBeingMovedFromMultiAssetLocCI = new Hashtable();
		}
		String hashKey = asset.getString("assetnum") + asset.getString("siteid");
		MboRemote tempMbo = null;
		tempMbo = (MboRemote) assetsBeingMovedFromMultiAssetLocCI.get(hashKey);
		if (tempMbo == null)
		{
			assetsBeingMovedFromMultiAssetLocCI.put(hashKey, asset);
		}
	}

	public void clearAssetsBeingMovedFromMultiAssetLocCI()
			throws MXException, RemoteException
	{
		// Drops the whole table; the next store starts a fresh one.
		assetsBeingMovedFromMultiAssetLocCI = null;
	}
	
}
