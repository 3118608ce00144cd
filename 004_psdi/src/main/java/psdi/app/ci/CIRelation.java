/*
 * Configuration-item relation record that links a source CI to a target CI through a relation
 * number, and keeps history and containment data up to date. On add it stamps who changed it and
 * when, and opens a history row. On save it first checks that a relation rule allows the source
 * class, relation and target class together, then, when the owner is a CI, enforces the rule's
 * cardinality. After that, for containment rules, it sets parentci and ancestorci. The rule found
 * during the check is kept in a field that the ancestor step reads, so the check must run before
 * the ancestor update. On delete it closes the current history row.
 */
package psdi.app.ci;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CIRelation extends Mbo implements CIRelationRemote
{

	public CIRelation(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	public void init() throws MXException
	{
		super.init();
	}
	
	public void add()
	throws MXException, RemoteException
	{
		super.add();
		// The change stamp is set before the history row is created, because the history start
		// date is copied from changedate.
		setValue("changedate", ((AppService)getMboServer()).getMXServer().getDate(), 11L);
		setValue("changeby", getUserInfo().getUserName(), 11L);
		
		createCIRelationHis();
	}
	
	public void save()
	throws MXException, RemoteException
	{
		// Rule checks run only for records that are not marked for deletion. Any rule violation
		// throws an MXApplicationException out of save.
		super.save();
		if (!toBeDeleted())
		{
			checkRelationRules();
			updateAncestorParentCI();
		}
	}
	
	public void delete(long accessModifier)
	throws MXException, RemoteException
	{
		// History is closed only when this relation is deleted on its own. If the owner is being
		// deleted too, the history is left as it is.
		super.delete(accessModifier);
		if ((getOwner() != null) && (!getOwner().toBeDeleted()))
		{	
			updateCIRelationHis();
		}
	}	
	
	protected void createCIRelationHis()
	throws MXException, RemoteException
	{
			// The where clause "1>2" matches no rows, so the set is used only as a place to add
			// the new history record.
			CIRelationHisSetRemote newCIRelationHisSet = 
				(CIRelationHisSetRemote) getMboSet("$cirelationhis_add","CIRelationHis","1>2");
			newCIRelationHisSet.close();
			MboRemote newCIRelationHis = newCIRelationHisSet.add(2L);
			newCIRelationHis.setValue("sourceci", this.getString("sourceci"), 11L);
			newCIRelationHis.setValue("targetci", this.getString("targetci"), 11L);
			newCIRelationHis.setValue("relationnum", this.getString("relationnum"), 11L);
			newCIRelationHis.setValue("startdate", this.getString("changedate"), 11L);
			newCIRelationHis.setValue("changeby", this.getString("changeby"), 11L);
	}
	
	protected void updateCIRelationHis()
	throws MXException, RemoteException
	{
		// Ends only the first record of the CIRelationHis relationship. If there is none, nothing
		// happens.
		CIRelationHisRemote cirelationhis = (CIRelationHisRemote) this.getMboSet("CIRelationHis").getMbo(0);
		if (cirelationhis != null)
		{
			cirelationhis.setValue("enddate",((AppService)getMboServer()).getMXServer().getDate(),
				11L);
		}
	}
	
	/**
	 * Rule matched by the last call to checkRelationRules. It is assigned only when a rule is
	 * found and is never cleared in this class.
	 */
	private MboRemote relationRule = null;
	
	protected void checkRelationRules()
	throws MXException, RemoteException
	{
		this.checkRelationRules(null);
	}
	
	/**
	 * ciMbo lets the caller pass in the source or target CI record; it is used whenever its cinum
	 * equals sourceci or targetci. A null ciMbo means both CIs are fetched through the SOURCECI
	 * and TARGETCI relationships. The check is skipped when a key field is null, when the relation
	 * is missing, or when the relation has no rules.
	 */
	protected void checkRelationRules(MboRemote ciMbo)
	throws MXException, RemoteException
	{
		if ((this.isNull("sourceci")) ||
		(this.isNull("targetci")) ||
		(this.isNull("relationnum")))
			return;
		
		MboSetRemote relationSet = this.getMboSet("RELATION");
		if (relationSet.isEmpty())
		{
			return;
		}
		MboRemote relation = relationSet.getMbo(0);
		MboSetRemote relationRulesSet = relation.getMboSet("RELATIONRULES");
		if (relationRulesSet.isEmpty())
		{
			return;
		}
		
		MboRemote sourceCi = null;
		MboRemote targetCi = null;
		
		if (ciMbo != null) {
			if (this.getString("sourceci").equals(ciMbo.getString("cinum")))
				sourceCi = ciMbo;
			if (this.getString("targetci").equals(ciMbo.getString("cinum")))
				targetCi = ciMbo;
		}
		
		if (sourceCi == null) {
			sourceCi = this.getMboSet("SOURCECI").getMbo(0);
		}
			
		if (targetCi == null) {
			targetCi = this.getMboSet("TARGETCI").getMbo(0);
		}
			
		// Looks for a rule that exactly matches this pair of CI classes and this relation. For
		// example, source class A, relation R and target class B pass only if a RELATIONRULES row
		// with A, R and B exists.
		SqlFormat sqlformat2 = 
			new SqlFormat(this, "sourceclass=:1 and relationnum=:2 and targetclass=:3");
		sqlformat2.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", sourceCi.getString("classstructureid"));
		sqlformat2.setObject(2, "RELATION", "RELATIONNUM", relation.getString("relationnum"));
		sqlformat2.setObject(3, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", targetCi.getString("classstructureid"));
		
		System.out.println("DEBUG : whereclause is " +  sqlformat2.format());
		
		
		MboSetRemote relationRulesClassSet = this.getMboSet("RelationRules", "RELATIONRULES", sqlformat2.format());
		if (relationRulesClassSet.isEmpty())
		{
			Object aobj[] = { relation.getString("relationnum") };
			// Which message key is used depends only on whether a CI was passed in; both carry the
			// relation number.
			if (ciMbo != null)
			{
				throw new MXApplicationException("ci", "RelationRuleViolation", aobj);
			}
			else
			{
				System.out.println("DEGUG : Confirmation the execption is being thrown here");

				throw new MXApplicationException("ci", "RelationRuleViolation1", aobj);
			}
		}
		relationRule = relationRulesClassSet.getMbo(0);

		// Relations owned by a CI must respect the cardinality of their relation rule.
		MboRemote owner = this.getOwner();
		if (owner != null && owner.getName().equalsIgnoreCase("CI"))
		{
			// The stored cardinality may be a display value, so it is mapped to its internal form
			// before it is compared with "1:1", "N:1" and "1:N".
			String cardinality = getTranslator().toInternalString("CARDINALITY", relationRule.getString("cardinality"));
			// For 1:1 and N:1, a source CI may hold at most one relation with this number. Any
			// existing CIRELATION row with the same sourceci and relationnum throws
			// ViolationOfCardinality.
			if (cardinality.equals("1:1") || cardinality.equals("N:1"))
			{
				SqlFormat sqlformat1 = 
						new SqlFormat(this, "sourceci=:1 and relationnum=:2");
					sqlformat1.setObject(1, "CI", "CINUM", sourceCi.getString("cinum"));
					sqlformat1.setObject(2, "RELATION", "RELATIONNUM", relation.getString("relationnum"));
					CIRelationSetRemote sourceCIRelationSet = (CIRelationSetRemote) this.getMboSet("sourceCIRelation", "CIRELATION", sqlformat1.format());
					if (!sourceCIRelationSet.isEmpty())
					{
						Object aobj[] = { sourceCi.getString("cinum"), relationRule.getString("relationnum"), cardinality };
						throw new MXApplicationException("ci", "ViolationOfCardinality", aobj);
					}
			}
			// For 1:1 and 1:N, the same limit applies to the target side. For example, under 1:N,
			// a second relation R pointing at target T throws with T, R and "1:N".
			if (cardinality.equals("1:1") || cardinality.equals("1:N"))
			{
				SqlFormat sqlformat1 = 
						new SqlFormat(this, "targetci=:1 and relationnum=:2");
					sqlformat1.setObject(1, "CI", "CINUM", targetCi.getString("cinum"));
					sqlformat1.setObject(2, "RELATION", "RELATIONNUM", relation.getString("relationnum"));
					CIRelationSetRemote targetCIRelationSet = (CIRelationSetRemote) this.getMboSet("targetCIRelation", "CIRELATION", sqlformat1.format());
					if (!targetCIRelationSet.isEmpty())
					{
						Object aobj[] = { targetCi.getString("cinum"), relationRule.getString("relationnum"), cardinality };
						throw new MXApplicationException("ci", "ViolationOfCardinality", aobj);
					}

			}

		}
	}
		
		protected void updateAncestorParentCI()
		throws MXException, RemoteException
		{
			// Runs only for containment rules, using the rule cached by checkRelationRules.
			if ((relationRule == null) ||
			(!relationRule.getBoolean("containment")))
			return;
			
			// The parent is the target when the rule is reversed, and the source otherwise.
			if (relationRule.getBoolean("revrelationship"))
			{
				this.setValue("parentci", this.getString("targetci"), 11L);
			}
			else
			{
				this.setValue("parentci", this.getString("sourceci"), 11L);
			}
			
			SqlFormat sqlformat1 = 
					new SqlFormat(this, "sourceci=:sourceci or sourceci=:targetci or targetci=:sourceci or targetci=:targetci");
			MboSetRemote ciRelationSet = this.getMboSet("RelatedCIRelation", "CIRELATION", sqlformat1.format());
			
			if (!ciRelationSet.isEmpty())
			{
				// Inherits the ancestor from the first related relation, but only when that
				// relation has one set.
				MboRemote ciRelation = ciRelationSet.getMbo(0);
				if (!ciRelation.isNull("ancestorci")) {
					this.setValue("ancestorci",ciRelation.getString("ancestorci"), 11L);
				}
			} else
			{
				MboRemote parentCI;
				if (relationRule.getBoolean("revrelationship"))
				{
					parentCI = this.getMboSet("TARGETCI").getMbo(0);
				}
				else
				{
					parentCI = this.getMboSet("SOURCECI").getMbo(0);
				}
				MboSetRemote classUseWithSet = parentCI.getMboSet("CLASSUSEWITH");
				// With no related relation, the parent itself becomes the ancestor, but only if
				// the first CLASSUSEWITH row of its class is marked toplevel.
				if (!classUseWithSet.isEmpty())
				{
					MboRemote classUseWith = classUseWithSet.getMbo(0);
					if (classUseWith.getBoolean("toplevel"))
					{
						this.setValue("ancestorci",parentCI.getString("cinum"),11L);
					}
				}
			}
		}
	}
