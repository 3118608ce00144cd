/*
 * Constants shared by the integration classes, reached unqualified by any class that implements
 * this interface, such as MicSetIn. They cover message and transaction keys, EJB and JMS lookup
 * names, action and tracking status values, and processing return codes. As interface fields they
 * are implicitly public, static and final, so each value is fixed when compiled into the classes
 * that use it. Some names share one value: ERRORED and TOPTAGFORERR are both "ERROR", and XMLTYPE
 * and XMLFILETYPE are both "XML". Code that compares by value cannot tell these apart.
 */
package psdi.iface.mic;

import java.io.File;

public interface MicConstants {

	String FLATFILESEP = "FLATFILESEP";
	String TEXTQUALIFIER = "TEXTQUALIFIER";
	String FILEDIR = "FILEDIR";
	String FILEEXTENSION = "FILEEXTENSION";
	String FILENAME = "FILENAME";

	/*Enterprise service, MOS and ACTION ejb reference keys*/
	String ENTERPRISE_EJB_REF_KEY = "ejb/maximo/remote/enterpriseservice";
	String MOS_EJB_REF_KEY = "ejb/maximo/remote/mosservice";
	String ACTION_EJB_REF_KEY = "ejb/maximo/remote/actionservice";

	String ENTERPRISE_EJB_LOCAL_REF_KEY = "ejb/maximo/local/enterpriseservice";
	String MOS_EJB_LOCAL_REF_KEY = "ejb/maximo/local/mosservice";
	String ACTION_EJB_LOCAL_REF_KEY = "ejb/maximo/local/actionservice";

	/*String constant*/
	String NULL = "NULL";

	/**
	 * Integer forms of yes and no, 1 and 0, kept apart from the string constants.
	 */
	int sYes = 1;
	int sNo = 0;

	/**
	 * Distinct codes from 1 to 7. MicSetIn.applyMboRules returns PROCESS whenever no inbound mbo
	 * rules are checked.
	 */
	int PROCESS = 1;
	int SKIP = 2;
	int SKIPMBO = 3;
	int COMPLETE = 4;
	int ADD = 5;
	int UPDATE = 6;
	int BYPASS = 7;


	/**
	 * 65536 is 2^16, so this long has only bit 16 set and can be combined with other flags or
	 * tested with a bitwise AND.
	 */
	long MEA_PROCESS_FLAG = 65536l;

	int TOTAL_GL_COMPS_ALLOWED = 20;

	String MESSAGE_INTERFACE_TYPE = "interfacetype";
	String MAXIMO_TYPE = "MAXIMO";

	/**
	 * Unlike its neighbours, this constant is null. Code that calls a method on it, or compares it
	 * with equals, throws NullPointerException.
	 */
	String ROOT_NODE = null;


	//Message object keys for interface information
	String MESSAGE_SENDER = "SENDER";
	/**
	 * Key under which MicSetIn stores the sender id in the transaction, through its inherited name
	 * MESSAGE_SENDER.
	 */
	String MESSAGE_DESTINATION = "destination";
	String MESSAGE_INTERFACE = "INTERFACE";
	String QUEUE_NAME = "destjndiname";
	String QUEUECONTEXT = "jms/maximo/int/queues";
	String ACTION = "ACTION";
	String DATATYPE = "DATATYPE";
	String XMLTYPE = "XML";
	String EJB_JNDI_KEY = "ejbjndiname";
	String ROUTER_JNDI_NAME = "router";
	String MAX_POST_SIZE = "IntegrationPostSize";

	//SI Values
	String ACTIONADD = "Add";
	String ACTIONADDUPDATE = "AddChange";
	String ACTIONUPDATE = "Change";
	String ACTIONREPLACE = "Replace";
	String ACTIONDELETE = "Delete";
	String RESTRICTSETTING = "RESTRICTED";
	String NONRESTRICTSETTING = "NONRESTRICTED";
	String RESTRICTSTRUCTURE = "STRUCTURE";
	String EXCLUDE = "EXCLUDE";
	String NONPERSISTENT = "NONPERSISTENT";
	String USERCOLUMN = "USERCOLUMN";

	String LONGDESCRIPTIONCOLNAME = "_LONGDESCRIPTION";
	String MEAAPPNAME = "MIC";
	String IFACETABLE = "IFACETABLE";
	String ISCONTINUOUS =	"ISCONTINUOUS";
	String ENABLEPOLLING = "ENABLEPOLLING";
	String POLLINGFREQUENCY = "POLLINGFREQUENCY";

	String IFACEUSERNAME = "USERNAME";
	String IFACEPASSWORD = "PASSWORD";
	String IFACEURL = "URL";
	String IFACEDRIVER = "DRIVER";
	String IFACEISREMOTE = "ISREMOTE";
	String IFACEEPDESC = "DESCRIPTION";

	String TRANSIDSEQ = "MAXIFACETRANSSEQ";
	String XML_DATA = "xmldata";
	String FLAT_DATA = "FlatData";
	String FLAT_ROW = "FlatRow";

	String ERRORMESSAGETAG = "ERRORMESSAGE";
	String TOPTAGFORERR = "ERROR";
	String ERTAG = "ER";
	String IRTAG = "IR";

	/*Axis Constants*/
	String VIEW = "view";
	String ERROR = "error";
	String AXISDIR = "axis2";
	/**
	 * Built with File.separator, so the path is "load/xml" on Unix-like systems and "load\xml" on
	 * Windows. LOADFLAT follows the same rule.
	 */
	String LOADXML = "load" + File.separator + "xml";
	String LOADFLAT = "load" + File.separator + "flat";

	String INTEGRATION_LOGGER = "maximo.integration";
	String MESSAGE_POLL_TABLE = "polltable";
	String MESSAGE_OS_NAME = "osname";
	String MESSAGE_INTERFACE_TABLE = "ifacetbname";
	String TXNDATA  = "txndata";

	//Values for Error Tracking
	String RECEIVED = "RECEIVED";
	String REJECTED = "REJECTED";
	String ERRORED = "ERROR";
	String DELETED = "DELETED";
	String PROCESSED = "PROCESSED";
	String ERREXTRACT = "EXTRACT";
	String MSG_OP_MODE = "MSG_OP_MODE";
	String MSG_TRK_ENABLED = "MSG_TRK_ENABLED";
	String MSG_TRK_STORE_MSG = "MSG_TRK_STORE_MSG";
	String MSG_KEY_VAL = "msgkeyval";
	String SEARCH_FIELD_VAL = "searchfieldval";
	String MSG_OPERATION = "msgoperation";
	String MSG_STATUS = "msgstatus";
	String MSG_ERR_MSG = "msgerrmsg";
	String MSG_TRK_EXTSYS = "MSG_TRK_EXTSYS";
	String MXJMS = "MXJMS";
	/**
	 * This is a char, not a String, so it suits char-based splitting or comparison.
	 */
	char COMMA_CHAR = ',';

	String MAX_AUTH_HEADER = "MAXAUTH";
	String JMSRECOVERYDIR = "jmsrecovery";
	String JMSRECOVERYTOPELEMENT = "JMSRECOVERY";
	String JMSRECOVERYMSGPROPELEMENT = "MSGPROP";
	String JMSRECOVERYMSGDATAELEMENT = "MSGDATA";

	String EXTRACT = "errorextract";
	String XMLFILETYPE = "XML";
	String FLATFILETYPE = "FLAT";
}
