// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TreeMap;

/** The dictionary of one object (MAXOBJECT): where it is stored, its attributes and relationships. */
public class MboSetInfo
{
    private String objectName;
    private String className;
    private String description;
    private String serviceName;
    private String siteOrgType;
    private String eAuditFilter;
    private String eSigFilter;
    private String entityName;
    private String extendsObject;
    private boolean mainObject;
    private boolean internal;
    private boolean eAuditEnabled;
    private boolean view;
    private boolean persistent;
    private boolean userdefined;
    private boolean imported;
    private MboSetInfo baseMboInfo;
    private ServiceInfo serviceInfo;
    private ArrayList hierarchyList;
    private String uniqueIDName;
    private String contentAttrName;
    private Entity entity;
    private HashMap<String, RelationInfo> relationships;

    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public String getSiteOrgType() { return siteOrgType; }
    public void setSiteOrgType(String siteOrgType) { this.siteOrgType = siteOrgType; }
    public String getEAuditFilter() { return eAuditFilter; }
    public void setEAuditFilter(String eAuditFilter) { this.eAuditFilter = eAuditFilter; }
    public String getESigFilter() { return eSigFilter; }
    public void setESigFilter(String eSigFilter) { this.eSigFilter = eSigFilter; }
    public String getEntityName() { return entityName; }
    public void setEntityName(String entityName) { this.entityName = entityName; }
    public String getExtendsObject() { return extendsObject; }
    public void setExtendsObject(String extendsObject) { this.extendsObject = extendsObject; }
    public boolean isMainObject() { return mainObject; }
    public void setMainObject(boolean mainObject) { this.mainObject = mainObject; }
    public boolean isInternal() { return internal; }
    public void setInternal(boolean internal) { this.internal = internal; }
    public boolean isEAuditEnabled() { return eAuditEnabled; }
    public void setEAuditEnabled(boolean eAuditEnabled) { this.eAuditEnabled = eAuditEnabled; }
    public boolean isView() { return view; }
    public void setView(boolean view) { this.view = view; }
    public boolean isPersistent() { return persistent; }
    public void setPersistent(boolean persistent) { this.persistent = persistent; }
    public boolean isUserdefined() { return userdefined; }
    public void setUserdefined(boolean userdefined) { this.userdefined = userdefined; }
    public boolean isImported() { return imported; }
    public void setImported(boolean imported) { this.imported = imported; }
    public MboSetInfo getBaseMboInfo() { return baseMboInfo; }
    public void setBaseMboInfo(MboSetInfo baseMboInfo) { this.baseMboInfo = baseMboInfo; }
    public ServiceInfo getServiceInfo() { return serviceInfo; }
    public void setServiceInfo(ServiceInfo serviceInfo) { this.serviceInfo = serviceInfo; }
    public ArrayList getHierarchyList() { return hierarchyList; }
    public void setHierarchyList(ArrayList hierarchyList) { this.hierarchyList = hierarchyList; }
    public String getUniqueIDName() { return uniqueIDName; }
    public void setUniqueIDName(String uniqueIDName) { this.uniqueIDName = uniqueIDName; }
    public String getContentAttrName() { return contentAttrName; }
    public void setContentAttrName(String contentAttrName) { this.contentAttrName = contentAttrName; }
    public Entity getEntity() { return entity; }
    public void setEntity(Entity entity) { this.entity = entity; }
    public HashMap<String, RelationInfo> getRelationships() { return relationships; }
    public void setRelationships(HashMap<String, RelationInfo> relationships) { this.relationships = relationships; }

    private LinkedHashMap<String, MboValueInfo> attributes = new LinkedHashMap<String, MboValueInfo>();

    public void addAttribute(MboValueInfo mvi) { attributes.put(mvi.getAttributeName().toUpperCase(), mvi); }
    public void clearAttributes() { attributes = new LinkedHashMap<String, MboValueInfo>(); }
    public MboValueInfo getMboValueInfo(String name) { return attributes.get(name.toUpperCase()); }
    public MboValueInfo getAttribute(String name) { return getMboValueInfo(name); }
    public HashMap<String, MboValueInfo> getAttributeDetails() { return new HashMap<String, MboValueInfo>(attributes); }
    public Enumeration<MboValueInfo> getMboValuesInfo() { return Collections.enumeration(attributes.values()); }
    public Iterator<MboValueInfo> getAttributes() { return attributes.values().iterator(); }

    /** The primary key attributes (primary key column sequence above 0), in key order. */
    public Iterator<MboValueInfo> getKeyAttributeIterator()
    {
        TreeMap<Integer, MboValueInfo> keys = new TreeMap<Integer, MboValueInfo>();
        for (MboValueInfo mvi : attributes.values()) if (mvi.getPrimaryKeyColSequence() > 0) keys.put(mvi.getPrimaryKeyColSequence(), mvi);
        return keys.values().iterator();
    }

    /** The relationship of this object, or of the object it extends. */
    public RelationInfo getRelationInfo(String name)
    {
        RelationInfo ri = relationships == null ? null : relationships.get(name.toUpperCase());
        return ri == null && baseMboInfo != null ? baseMboInfo.getRelationInfo(name) : ri;
    }
}
