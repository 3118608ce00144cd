// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

/** The dictionary row of one attribute (MAXATTRIBUTE). */
public class MboValueInfo implements MboValueInfoStatic
{
    private String attributeName;
    private String objectName;
    private String alias;
    private String autoKeyName;
    private int attributeNumber;
    private String className;
    private String entityColumnName;
    private String defaultValue;
    private String domainId;
    private String entityName;
    private int scale;
    private int length;
    private String maxType;
    private int primaryKeyColSequence;
    private String sameAsAttribute;
    private String sameAsObject;
    private String title;
    private String searchType;
    private String handleColumnName;
    private boolean eAuditEnabled;
    private boolean eSigEnabled;
    private boolean persistent;
    private boolean mLSupported;
    private boolean mLInUse;
    private boolean lDOwner;
    private boolean positive;
    private boolean required;
    private boolean userdefined;
    private boolean restricted;
    private boolean localizable;
    private DomainInfo domainInfo;

    public String getAttributeName() { return attributeName; }
    public void setAttributeName(String attributeName) { this.attributeName = attributeName; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public String getAutoKeyName() { return autoKeyName; }
    public void setAutoKeyName(String autoKeyName) { this.autoKeyName = autoKeyName; }
    public int getAttributeNumber() { return attributeNumber; }
    public void setAttributeNumber(int attributeNumber) { this.attributeNumber = attributeNumber; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getEntityColumnName() { return entityColumnName; }
    public void setEntityColumnName(String entityColumnName) { this.entityColumnName = entityColumnName; }
    public String getDefaultValue() { return defaultValue; }
    public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
    public String getDomainId() { return domainId; }
    public void setDomainId(String domainId) { this.domainId = domainId; }
    public String getEntityName() { return entityName; }
    public void setEntityName(String entityName) { this.entityName = entityName; }
    public int getScale() { return scale; }
    public void setScale(int scale) { this.scale = scale; }
    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }
    public String getMaxType() { return maxType; }
    public void setMaxType(String maxType) { this.maxType = maxType; }
    public int getPrimaryKeyColSequence() { return primaryKeyColSequence; }
    public void setPrimaryKeyColSequence(int primaryKeyColSequence) { this.primaryKeyColSequence = primaryKeyColSequence; }
    public String getSameAsAttribute() { return sameAsAttribute; }
    public void setSameAsAttribute(String sameAsAttribute) { this.sameAsAttribute = sameAsAttribute; }
    public String getSameAsObject() { return sameAsObject; }
    public void setSameAsObject(String sameAsObject) { this.sameAsObject = sameAsObject; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSearchType() { return searchType; }
    public void setSearchType(String searchType) { this.searchType = searchType; }
    public String getHandleColumnName() { return handleColumnName; }
    public void setHandleColumnName(String handleColumnName) { this.handleColumnName = handleColumnName; }
    public boolean isEAuditEnabled() { return eAuditEnabled; }
    public void setEAuditEnabled(boolean eAuditEnabled) { this.eAuditEnabled = eAuditEnabled; }
    public boolean isESigEnabled() { return eSigEnabled; }
    public void setESigEnabled(boolean eSigEnabled) { this.eSigEnabled = eSigEnabled; }
    public boolean isPersistent() { return persistent; }
    public void setPersistent(boolean persistent) { this.persistent = persistent; }
    public boolean isMLSupported() { return mLSupported; }
    public void setMLSupported(boolean mLSupported) { this.mLSupported = mLSupported; }
    public boolean isMLInUse() { return mLInUse; }
    public void setMLInUse(boolean mLInUse) { this.mLInUse = mLInUse; }
    public boolean isLDOwner() { return lDOwner; }
    public void setLDOwner(boolean lDOwner) { this.lDOwner = lDOwner; }
    public boolean isPositive() { return positive; }
    public void setPositive(boolean positive) { this.positive = positive; }
    public boolean isRequired() { return required; }
    public void setRequired(boolean required) { this.required = required; }
    public boolean isUserdefined() { return userdefined; }
    public void setUserdefined(boolean userdefined) { this.userdefined = userdefined; }
    public boolean isRestricted() { return restricted; }
    public void setRestricted(boolean restricted) { this.restricted = restricted; }
    public boolean isLocalizable() { return localizable; }
    public void setLocalizable(boolean localizable) { this.localizable = localizable; }
    public DomainInfo getDomainInfo() { return domainInfo; }
    public void setDomainInfo(DomainInfo domainInfo) { this.domainInfo = domainInfo; }

    public String getName() { return attributeName; }

    private boolean contentAttribute;
    public void setIsContentAttribute(boolean b) { contentAttribute = b; }
    public boolean isContentAttribute() { return contentAttribute; }

    public boolean isNumeric() { return "INTEGER SMALLINT FLOAT DECIMAL DURATION AMOUNT".contains(String.valueOf(maxType)); }

    /** The MaxType code of the dictionary's type name, e.g. ALN 0, YORN 12. */
    public int getTypeAsInt() { return java.util.Arrays.asList(TYPES).indexOf(maxType); }

    private static final String[] TYPES = {"ALN", "UPPER", "LOWER", "DATE", "DATETIME", "TIME", "INTEGER", "SMALLINT",
            "FLOAT", "DECIMAL", "DURATION", "AMOUNT", "YORN", "GL", "LONGALN", "CRYPTO", "CRYPTOX", "CLOB", "BLOB"};
}
