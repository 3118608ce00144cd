package psdi.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import psdi.server.MXServer;

/**
 * MaxType is the general data type in MAXIMO. MaxType can be a string,
 * a double, a boolean, a long, or a date.
 */
public class MaxType implements Cloneable, java.io.Serializable
{
	/**
	 * Changing this value makes previously serialized MaxType objects fail to deserialize.
	 */
	static final long serialVersionUID = 933429843067180939L;

	  /**
	   * Static variable. The alpha numeric field type is one of the valid types.
	   */
	  public static final int ALN = 0;
	  /**
	   * Static variable. The uppercase alpha numeric field type is one of the valid types.
	   */
	  public static final int UPPER = 1;
	  /**
	   * Static variable. The lowercase alpha numeric field type is one of the valid types.
	   */
	  public static final int LOWER = 2;
	  /**
	   * Static variable. The date field type is one of the valid types.
	   */
	  public static final int DATE = 3;
	  /**
	   * Static variable. The datetime field type is one of the valid types.
	   */
	  public static final int DATETIME = 4;
	  /**
	   * Static variable. The time field type is one of the valid types.
	   */
	  public static final int TIME = 5;
	  /**
	   * Static variable. The integer field type is one of the valid types.
	   */
	  public static final int INTEGER = 6;
	  /**
	   * Static variable. The smallint field type is one of the valid types.
	   */
	  public static final int SMALLINT = 7;
	  /**
	   * Static variable. The float field type is one of the valid types.
	   */
	  public static final int FLOAT = 8;
	  /**
	   * Static variable. The decimal field type is one of the valid types.
	   */
	  public static final int DECIMAL = 9;
	  /**
	   * Static variable. The duration field type is one of the valid types.
	   */
	  public static final int DURATION = 10;
	  /**
	   * Static variable. The amount field type is one of the valid types.
	   */
	  public static final int AMOUNT = 11;
	  /**
	   * Static variable. The Yes/No field type is one of the valid types.
	   */
	  public static final int YORN = 12;
	  /**
	   * Static variable. The general ledger field type is one of the valid types.
	   */
	  public static final int GL = 13;
	  /**
	   * Static variable. The long alpha numeric field type is one of the valid types.
	   */
	  public static final int LONGALN = 14;
	  /**
	   * Static variable. The encrypted field type is one of the valid types.
	   */
	  public static final int CRYPTO = 15;
	  /**
	   * Static variable. The general crypto-X field type is one of the valid types.
	   */
	  public static final int CRYPTOX = 16;
	  /**
	   * Static variable. The CLOB field type is one of the valid types.
	   */
	  public static final int CLOB = 17;
	  /**
	   * Static variable. The BLOB field type is one of the valid types.
	   */
	  public static final int BLOB = 18;
	  /**
	   * Static variable. The UDTYPE field type is a placeholder for types handled via the framework
	   */
	  public static final int UDTYPE = 99;
	  
	  Locale locale;
	  TimeZone timeZone;
	  /**
	   * A new value starts as null ALN, with no length limit (-1) and a scale of 2.
	   */
	  int type = ALN;
	  boolean isNull = true;
	  double doubleValue = 0D;
	  String stringValue = null;
	  int maxLength = -1;
	  java.util.Date dateValue = null;
	  long longValue = 0L;
	  boolean booleanValue = false;
	  byte[] bytesValue = null;
	  int scale = 2;
	  private static String dbVendor = null;

	/**
	 * Construct a maximum type with the specified type.
	 *
	 * @param  type The type.
	 */
	public MaxType(int type)
	{
		this.type = type;
		this.locale = Locale.getDefault();
		this.timeZone = TimeZone.getDefault();
	}

	/**
	 * Construct a maximum type with the specified locale, type and time zone.
	 *
	 * @param  loc The locale to use.
	 * @param  tz The time zone to use.
	 * @param  t The type.
	 */
	public MaxType(java.util.Locale loc, TimeZone tz, int t)
	{
		this.type = t;
		this.locale = loc;
		this.timeZone = tz;
	}

	/**
	 * Construct a maximum type with the specified string.
	 * The constructor assumes that it is constructing an ALN value.
	 *
	 * @param  value String value.
	 * @throws MXException
	 */
	public MaxType(String value) throws MXException
	{
		this(ALN);
		setValue(value);
	}

	/**
	 * Construct a maximum type with the specified type and string.
	 *
	 * @param  type The type.
	 * @param  value String value.
	 * @throws MXException
	 */
	public MaxType(int type, String value) throws MXException
	{
		this(Locale.getDefault(), TimeZone.getDefault(), type, value);
	}

	/**
	 * Construct a maximum type with the specified locale, type, time zone and string.
	 *
	 * @param  loc  The locale to use.
	 * @param  tz   The time zone to use.
	 * @param  t The type.
	 * @param  value String value.
	 * @throws MXException
	 */
	public MaxType(java.util.Locale loc, TimeZone tz, int t, String value)
				throws MXException
	{
		this(loc, tz, t);
		setValue(value);
	}

	/**
	 * Construct a maximum type with the specified Date.
	 * The constructor assumes that it is constructing a DATETIME value.
	 *
	 * @param  value Date value.
	 * @throws MXException
	 */
	public MaxType(java.util.Date value) throws MXException
	{
		this(Locale.getDefault(), TimeZone.getDefault(), value);
	}

	/**
	 * Construct a maximum type with the specified locale, time zone, and Date.
	 * The constructor assumes that it is constructing a DATETIME value.
	 *
	 * @param  loc The locale to use.
	 * @param  tz The time zone to use.
	 * @param  value Date value.
	 * @throws MXException
	 */
	public MaxType(java.util.Locale loc, TimeZone tz, java.util.Date value) throws MXException
	{
		this(loc, tz, DATETIME, value);
	}

	/**
	 * Construct a maximum type with the specified type and Date.
	 * The type must be one of DATETIME, TIME or DATE.
	 *
	 * @param  t The type.
	 * @param  value Date value.
	 * @throws MXException
	 */
	public MaxType(int t, java.util.Date value) throws MXException
	{
		this(Locale.getDefault(), TimeZone.getDefault(), t, value);		
	}

	/**
	 * Construct a maximum type with the specified locale, time zone, type and Date.
	 * The type must be one of DATETIME, TIME or DATE.
	 *
	 * @param  loc The locale to use.
	 * @param  tz The time zone to use.
	 * @param  t The type.
	 * @param  value Date value.
	 * @throws MXException
	 */
	public MaxType(java.util.Locale loc, TimeZone tz, int t, java.util.Date value)
				throws MXException
	{
		this(loc, t);
		// this(loc, t) installs the default time zone, so the caller's zone must be set before
		// setValue parses anything.
		this.timeZone = tz;

		switch(t)
		{
			case DATE:
			case DATETIME:
			case TIME:
				setValue(value);
				return;
			default:
			throw new MXApplicationException("system", "invalidtype");
		}
	}

	/**
	 * Construct a maximum type with the specified double value.
	 * The constructor assumes that it is constructing a FLOAT value.
	 *
	 * @param  value double value.
	 * @throws MXException
	 */
	public MaxType(double value) throws MXException
	{
		this(Locale.getDefault(), value);
	}

	/**
	 * Construct a maximum type with the specified locale and double value.
	 * The constructor assumes that it is constructing a FLOAT value.
	 *
	 * @param  loc The locale to use.
	 * @param  value double value.
	 * @throws MXException
	 */
	public MaxType(java.util.Locale loc, double value) throws MXException
	{
		this(loc, FLOAT);
		setValue(value);
	}

	/**
	 * Construct a maximum type with the specified type and double value.
	 * The type must be one of FLOAT, DECIMAL, DURATION, AMOUNT
	 *
	 * @param  t The type.
	 * @param  value double value.
	 * @throws MXException
	 */
	public MaxType(int t, double value) throws MXException
	{
		this(Locale.getDefault(), t, value);
	}

	/**
	 * Construct a maximum type with the specified locale and type
	 *
	 * @param  loc The locale to use.
	 * @param  t The type.
	 */
	public MaxType(java.util.Locale loc, int t)
	{
		this(loc, TimeZone.getDefault(), t);
	}

	/**
	 * Construct a maximum type with the specified locale, type and double value.
	 * The type must be one of FLOAT, DECIMAL, DURATION, AMOUNT
	 *
	 * @param  loc The locale to use.
	 * @param  t The type.
	 * @param  value double value.
	 * @throws MXException
	 */
	public MaxType(java.util.Locale loc, int t,	double value) throws MXException
	{
		this(loc, t);

		switch(t)
		{
			case FLOAT:
			case DECIMAL:
			case AMOUNT:
			case DURATION:
				setValue(value);
				return;
			default:
			throw new MXApplicationException("system", "invalidtype");
		}
	}

	/**
	 * Construct a maximum type with the specified Boolean.
	 * The constructor assumes that it is constructing a YORN value.
	 *
	 * @param  value boolean value.
	 * @throws MXException
	 */
	public MaxType(boolean value) throws MXException
	{
		this(YORN);
		setValue(value);
	}

	/**
	 * Construct a maximum type with the specified integer value.
	 * The constructor assumes that it is constructing an INTEGER value.
	 *
	 * @param  value long value.
	 * @throws MXException
	 */
	public MaxType(long value) throws MXException
	{
		this(Locale.getDefault(), value);
	}
	
	/**
	 * Construct a maximum type with the specified byte array value.  Legal values for 
	 * i are CRYPTO, CRYPTOX and BLOB.  This is designed to hold non-character data intended for 
	 * insertion or update into the database.
	 *
	 * @param i type
	 * @param value byte array value.
	 * @throws MXException
	 */
	public MaxType(int i, byte[] value) throws MXException
	{
		this(i);
		switch(i)
		{
			case MaxType.BLOB:
			case MaxType.CRYPTO:
			case MaxType.CRYPTOX:
				setValue(value);
				break;
			default:
				throw new MXApplicationException("system", "invalidtype");
		}
	}

	/**
	 * Construct a maximum type with the specified locale and integer value.
	 * The constructor assumes that it is constructing an INTEGER value.
	 *
	 * @param  loc The locale to use.
	 * @param  value long value.
	 * @throws MXException
	 */
	public MaxType(java.util.Locale loc, long value) throws MXException
	{
		this(loc, TimeZone.getDefault(), INTEGER);
		setValue(value);
	}

	/**
	 * Gets the MaxLength attribute of the MaxType object
	 *
	 * @return The MaxLength value
	 */
	public int getMaxLength()
	{
		return maxLength;
	}

	/**
	 * Sets the MaxLength attribute of the MaxType object
	 *
	 * @param  ml The new MaxLength value
	 */
	public void setMaxLength(int ml)
	{
		maxLength = ml;
	}

	/**
	 * Gets the Scale attribute of the MaxType object
	 *
	 * @return The scale value
	 */
	public int getScale()
	{
		return scale;
	}

	/**
	 * Sets the scale attribute of the MaxType object
	 *
	 * @param  scale The new scale value
	 */
	public void setScale(int scale)
	{
		this.scale = scale;
	}

	public void setValue(String value) throws MXException
	{
		// Blank or whitespace-only input only sets isNull. The previously stored fields stay in
		// place, and the getters ignore them while isNull is true.
		if (value == null || value.trim().length() == 0)
		{
			isNull = true;
		}
		else
		{
			switch(getType())
			{
				case ALN:
					checkLength(value);
					stringValue = value;
					break;
				case UPPER:
					checkLength(value);
					stringValue = value.toUpperCase();
					break;
				case LOWER:
					checkLength(value);
					stringValue = value.toLowerCase();
					break;
				case DATE:
					dateValue = MXFormat.stringToDate(value, this.locale);
					break;
				case DATETIME:
					dateValue = MXFormat.stringToDateTime(value, this.locale, this.timeZone);
					break;
				case TIME:
					dateValue = MXFormat.stringToTime(value, this.locale);
					break;
				case INTEGER:
				case SMALLINT:
					// Integer text is routed through setValue(long) so the type switch there
					// stores it and clears isNull.
					setValue(MXFormat.stringToLong(value, this.locale));
					break;
				case FLOAT:
				case DECIMAL:
					doubleValue = MXFormat.stringToDouble(value, this.locale);
					break;
				case DURATION:
					doubleValue = MXFormat.durationToDouble(value, this.locale);
					break;
				case AMOUNT:
					doubleValue = MXFormat.stringToAmount(value, this.locale);
					break;
				case YORN:
					booleanValue = MXFormat.stringToBoolean(value, this.locale);
					// All four YORN fields are kept in step so asDouble, asLong and asString read
					// the same flag whichever field they use.
					doubleValue = MXFormat.booleanToDouble(booleanValue);
					stringValue = MXFormat.booleanToString(booleanValue);
					longValue = MXFormat.booleanToLong(booleanValue);
					break;
				case GL:
				case CRYPTO:
				case CRYPTOX:
					// stored as given, without length or locale checks
					stringValue = value;
					break;
				case LONGALN:
				case CLOB:
					stringValue = value;
					break;
				default:
				throw new MXApplicationException("system", "invalidtype");
			}
		  // isNull is cleared only after a successful parse. A parse or length exception leaves
		  // the earlier null state as it was.
		  isNull = false;
		}
	}

	private void checkLength(String s) throws MXException {
		 try 
		 {
			// The vendor name is cached in a static field, fetched once per JVM and shared by all
			// instances. A remote failure only prints a trace and leaves it null, so a later call
			// tries again.
			if ( dbVendor == null )
				dbVendor = MXServer.getMXServer().getDatabaseProductName();
		 }
		 catch(RemoteException re)
		 {
			 re.printStackTrace();
	     }
	     
		// A maxLength of -1 means no limit. The error text is cut to 80 characters plus "...", so
		// a 100-character value shows its first 80.
		if ((maxLength != -1) && (s.length() > getMaxLength())) {
			Object[] params = {
				(	s.length() > 80
					?  s.substring( 0, 80 ) + "..."
					:  s
				)
			};
			throw new MXApplicationException("system", "maximumlength", params);
		}

	}
	public void setValue(java.util.Date value) throws MXException
	{
		if (value == null) {
			isNull = true;
			// Unlike the string setter, a null date also clears dateValue itself.
			dateValue = value;
			return;
		}

		switch(getType())
		{
			case DATE:
				Calendar c = Calendar.getInstance(this.locale);
				c.setTime(value);
				// HOUR_OF_DAY, HOUR and AM_PM are cleared so no time-of-day field remains set. The
				// calendar uses this locale and the JVM default time zone, not this.timeZone.
				c.clear(Calendar.HOUR_OF_DAY);
				c.clear(Calendar.AM_PM);
				c.clear(Calendar.MINUTE);
				c.clear(Calendar.HOUR);
				c.clear(Calendar.SECOND);
				c.clear(Calendar.MILLISECOND);
				dateValue = c.getTime();
				break;
			case DATETIME:
			case TIME:
				dateValue = value;
				break;
			default:
				throw new MXApplicationException("system", "invalidtype");
		}
		isNull = false;
	}

	public void setValue(byte[] value) throws MXException
	{
		switch (getType())
		{
			case CRYPTO:
				bytesValue = value;
				// A null byte array, or no prior text, resets stringValue to "". Decrypted text
				// then replaces it whenever bytes are present.
				if ((stringValue == null) || (bytesValue == null))
					stringValue = "";
				if (bytesValue != null)
				{
					try {
						stringValue = MXServer.getMXServer().getMXCipher().decData(bytesValue);
					} catch(RemoteException re) {
						// On failure the trace is printed and stringValue keeps "" or its earlier
						// text, while bytesValue holds the new bytes.
						re.printStackTrace();
					}
				}
				break;
			case CRYPTOX:
			case BLOB:
				bytesValue = value;
				// CRYPTOX and BLOB text is never derived from the bytes; it is only kept non-null.
				if (stringValue == null)
					stringValue = "";
				break;
			default:
				throw new MXApplicationException("system", "invalidtype");
		}
		// Here null-ness follows the byte array alone, whatever the type-specific branch did with
		// stringValue.
		if (value == null)
			isNull = true;
		else
			isNull = false;
	}

	public void setValue(double value) throws MXException
	{
		switch(getType())
		{
			case INTEGER:
			case SMALLINT:
			case YORN:
				// The cast truncates toward zero: 2.9 stores 2 and -2.9 stores -2.
				setValue((long) value);
				break;

			case FLOAT:
			case DURATION:
				doubleValue = value;
				break;

			case DECIMAL:
			{
				// DECIMAL keeps only what survives formatting at getScale() fraction digits and
				// parsing back.
				String tmp = MXFormat.doubleToString(value, getScale());
				doubleValue = MXFormat.stringToDouble(tmp);
				break;
			}

			case AMOUNT:
			{
				String amount = MXFormat.amountToString(value, getScale());
				doubleValue = MXFormat.stringToAmount(amount);
				break;
			}

			default:
			throw new MXApplicationException("system", "invalidtype");
		}
		isNull = false;
	}

	public void setValue(float value) throws MXException
	{
		setValue((double) value);
	}

	public void setValue(int value) throws MXException
	{
		setValue((long) value);
	}

	public void setValue(long value) throws MXException
	{
		switch(getType())
		{
			case INTEGER:
			case SMALLINT:
				longValue = value;
				break;

			case YORN:
				setValue(value != 0);
				return;

			case FLOAT:
			case DECIMAL:
			case AMOUNT:
			case DURATION:
				// Widening to double sends integer input through the same scale rounding used for
				// DECIMAL and AMOUNT.
				setValue((double) value);
				break;

			default:
			throw new MXApplicationException("system", "invalidtype");
		}
		isNull = false;
	}

	public void setValue(boolean value) throws MXException
	{
		switch(getType())
		{
			case YORN:
				booleanValue = value;
				doubleValue = MXFormat.booleanToDouble(value);
				stringValue = MXFormat.booleanToString(value);
				longValue = MXFormat.booleanToLong(value);
				break;

			default:
			throw new MXApplicationException("system", "invalidtype");
		}
		isNull = false;
	}

	public String asString()
	{
		if (isNull())
			return "";

		switch(getType())
		{
			case ALN:
			case UPPER:
			case LOWER:
			case DATE:
			case DATETIME:
			case TIME:
			case DURATION:
			case GL:
			case LONGALN:
			case CRYPTO:
			case CRYPTOX:
			case CLOB:
				return asLocaleString();

			case INTEGER:
			case SMALLINT:
			case YORN:
				// Numeric types give locale-free Java text here, unlike asLocaleString. For
				// example, 1.0E7 is returned rather than a grouped figure.
				return (new Long(longValue)).toString();

			case FLOAT:
			case DECIMAL:
			case AMOUNT:
				return (new Double(doubleValue)).toString();
		}

		// Types with no case above, such as BLOB and UDTYPE, return null here, not "".
		return null;
	}

	public String asLocaleString(Locale loc)
	{
		return asLocaleString(loc, this.timeZone);
	}

	public String asLocaleString(Locale loc, TimeZone tz)
	{
		if (isNull())
			return "";

		switch(getType())
		{
			case ALN:
			case UPPER:
			case LOWER:
			case GL:
			case LONGALN:
			case CRYPTO:
			case CRYPTOX:
			case CLOB:
				return stringValue;

			case DATE:
				return MXFormat.dateToString(dateValue, loc);
			case DATETIME:
				return MXFormat.dateTimeToString(dateValue, loc, tz);
			case TIME:
				return MXFormat.timeToString(dateValue, loc);

			case INTEGER:
			case SMALLINT:
				return MXFormat.longToString(longValue, loc);

			case FLOAT:
				return MXFormat.doubleToString(doubleValue, loc);
			case DECIMAL:
				return MXFormat.doubleToString(doubleValue, getScale(), loc);
			case DURATION:
				return MXFormat.doubleToDuration(doubleValue, loc);
			case AMOUNT:
				return MXFormat.amountToString(doubleValue, getScale(), loc);

			case YORN:
				return MXFormat.booleanToString(booleanValue, loc);
		}

		return null;
	}

	public String asLocaleString()
	{
		return asLocaleString(this.locale, this.timeZone);
	}

	public java.util.Date asDate() throws MXException
	{
		if (isNull())
			return null;

		switch(getType())
		{
			case DATETIME:
			case TIME:
				return dateValue;
			case DATE:
				return MXFormat.getDateOnly(dateValue);
			default:
			throw new MXApplicationException("system", "invalidtype");
		}
	}

	public double asDouble() throws MXException
	{
		if (isNull())
			return 0.0;

		switch(getType())
		{
			case ALN:
			case UPPER:
			case LOWER:
				return MXFormat.stringToDouble(stringValue, this.locale);

			case INTEGER:
			case SMALLINT:
			case YORN:
				return (double) longValue;

			case FLOAT:
				// Reading mutates state. For FLOAT with scale 0, and for DECIMAL, DURATION and
				// AMOUNT, doubleValue is replaced by its text-normalised form on each call.
				if (getScale() == 0) {
					String text = MXFormat.doubleToString(doubleValue, getScale());
					doubleValue = MXFormat.stringToDouble(text);
				}
				return doubleValue;
			case DECIMAL:
			{
				String tmp = MXFormat.doubleToString(doubleValue, getScale());
				doubleValue = MXFormat.stringToDouble(tmp);
				return doubleValue;
			}
			case DURATION:
			{
				String duration = MXFormat.doubleToDuration(doubleValue);
				doubleValue = MXFormat.durationToDouble(duration);
				return doubleValue;
			}
			case AMOUNT:
			{
				String amount = MXFormat.amountToString(doubleValue, getScale());
				doubleValue = MXFormat.stringToAmount(amount);
				return doubleValue;
			}

			default:
			throw new MXApplicationException("system", "invalidtype");
		}
	}

	public float asFloat() throws MXException
	{
		return (float) asDouble();
	}

	public int asInt() throws MXException
	{
		return (int) asLong();
	}

	public long asLong() throws MXException
	{
		if (isNull())
			return 0L;

		switch(getType())
		{
			case ALN:
			case UPPER:
			case LOWER:
				// Text is parsed in this locale as a double, then cast, so "3.9" gives 3.
				return (long) MXFormat.stringToDouble(stringValue, this.locale);

			case INTEGER:
			case SMALLINT:
			case YORN:
				return longValue;

			case FLOAT:
			case DECIMAL:
			case DURATION:
			case AMOUNT:
				// The cast drops the fraction toward zero, so -1.7 becomes -1.
				return (long) doubleValue;


			default:
			throw new MXApplicationException("system", "invalidtype");
		}
	}

	public boolean asBoolean() throws MXException
	{
		// Unlike asDouble and asLong, which return 0 for null, a null flag throws here because no
		// default is chosen.
		if (isNull())
			throw new MXApplicationException("system", "booleannull");

		switch(getType())
		{
			case YORN:
				return booleanValue;

			default:
			throw new MXApplicationException("system", "invalidtype");
		}
	}

	public byte[] asBytes() throws MXException
	{
		if (isNull())
			return null;

		switch(getType())
		{
			case CRYPTO:
				// CRYPTO bytes are produced lazily from non-blank text and cached in bytesValue.
				// If the server call fails, the trace is printed and null is returned.
				if ((bytesValue == null) && (stringValue != null) && (stringValue.trim().length() > 0))
				{
						try {
							bytesValue = MXServer.getMXServer().getMXCipher().encData(stringValue);
						} catch(RemoteException re) {
							re.printStackTrace();
						}
				}
				return bytesValue;
			case CRYPTOX:
			case BLOB:
				return bytesValue;
			default:
				throw new MXApplicationException("system", "invalidtype");
		}
	}

	public boolean isNull()
	{
		return isNull;
	}

	public void setValueNull()
	{
		isNull = true;
	}

	public int getType()
	{
		return type;
	}

    public String toString() {
        return asString();
    }

    public Object clone() {
        // The Date and byte array are shared with the clone, not copied, so changing one in place
        // affects both objects.
        MaxType clone = new MaxType(locale, timeZone, getType());
        clone.stringValue = stringValue;
        clone.doubleValue = doubleValue;
        clone.longValue = longValue;
        clone.dateValue = dateValue;
        clone.booleanValue = booleanValue;
        clone.bytesValue = bytesValue;
        clone.maxLength = maxLength;
        clone.scale = scale;
        clone.isNull = isNull;

        return clone;
    }
    
	public void setValue(MaxType value) throws MXException
	{
		// A null source only sets isNull. The stored fields keep their values, as in
		// setValue(String).
		if (value.isNull())
		{
			isNull = true;
			return;
		}

		switch(getType())
		{
			case ALN:
			{
				// The source's asString is used, so a numeric source arrives as locale-free text
				// and is length-checked like direct input.
				String str = value.asString();
				checkLength(str);
				stringValue = str;
				break;
			}
			case UPPER:
			{
				String str = value.asString();
				checkLength(str);
				stringValue = str.toUpperCase();
				break;
			}
			case LOWER:
			{
				String str = value.asString();
				checkLength(str);
				stringValue = str.toLowerCase();
				break;
			}
			case DATE:
			case DATETIME:
			case TIME:
				// asDate throws invalidtype for a non-date source. A DATETIME copied into a DATE
				// target keeps its time of day, because no truncation is done here.
				dateValue = value.asDate();
				break;
			case INTEGER:
			case SMALLINT:
				setValue(value.asLong());
				break;
			case FLOAT:
			case DECIMAL:
			case AMOUNT:
			case DURATION:
				// The double is assigned directly, skipping the scale rounding applied by
				// setValue(double).
				doubleValue = value.asDouble();
				break;
			case YORN:
				booleanValue = value.asBoolean();
				doubleValue = MXFormat.booleanToDouble(booleanValue);
				stringValue = MXFormat.booleanToString(booleanValue);
				longValue = MXFormat.booleanToLong(booleanValue);
				break;
			case GL:
			{
				String str = value.asString();
				stringValue = str;
				break;
			}
			case LONGALN:
			case CLOB:
			{
				String str = value.asString();
				stringValue = str;
				break;
			}
			case CRYPTO:
			case CRYPTOX:
				stringValue = value.asString();
				bytesValue = value.asBytes();
				break;
			case BLOB:
				bytesValue = value.asBytes();
				break;
			default:
				throw new MXApplicationException("system", "invalidtype");
		}
		isNull = false;
	}

	public boolean equals(MaxType newValue) throws MXException
	{
		// Values of different types are never equal, even if they print the same. Two nulls of the
		// same type are equal.
		if (getType() != newValue.getType())
			return false;

		if (isNull() && newValue.isNull())
			return true;

		if (isNull() || newValue.isNull())
			return false;

		switch(getType())
	  	{
			case ALN:
			case UPPER:
			case LOWER:
			case GL:
			case LONGALN:
			case CLOB:
			case CRYPTO:
				if (newValue.asString().equals(asString()))
					return true;
				break;
			case DATE:
			case DATETIME:
			case TIME:
				if (asDate().equals(newValue.asDate()) )
					return true;
				break;
			case INTEGER:
			case SMALLINT:
				if (newValue.asLong() == asLong())
					 return true;
				break;
			case FLOAT:
			case DECIMAL:
			case AMOUNT:
			case DURATION:
				// Exact == is applied after each side is normalised by asDouble, which also
				// rewrites both doubleValue fields.
				if (newValue.asDouble() == asDouble())
					return true;
				break;
			case YORN:
				if (newValue.asBoolean() == asBoolean())
					return true;
				break;
			case CRYPTOX:
			case BLOB:
				if (java.util.Arrays.equals(newValue.asBytes(), asBytes()))
					return true;
		}

		return false;
    }

	public void setAftercheckLengthAndScale(String val) throws MXException
	{
       // Null and every non-numeric type take the ordinary string path, with no scale rounding or
       // digit-count check.
       if (val == null ||
       	(!(type == INTEGER || type == SMALLINT || type == DECIMAL ||
       	type == FLOAT || type == DURATION || type == AMOUNT)))
	       setValue(val);
	 	else
	 	{
	 		NumberFormat fmt = NumberFormat.getInstance(locale);
	 		Number num = null;

	 	    try
	 	    {
	 	    	// NumberFormat.parse reads the longest leading number and ignores the rest, so
	 	    	// "12abc" gives 12. Only text with no leading number raises invalidnumber.
	 	    	num = fmt.parse(val);
	 	    } catch (ParseException e) {
	 			throw new MXApplicationException("system", "invalidnumber");
	 		}

		    // BigDecimal.valueOf(double) takes the double's shortest decimal text, so HALF_UP
		    // rounding sees the entered digits. With scale 2, "1.005" becomes 1.01.
		    BigDecimal decimalValue = BigDecimal.valueOf(num.doubleValue());

		    decimalValue = decimalValue.setScale(scale, BigDecimal.ROUND_HALF_UP);

		    // Only integer digits are counted, taken from the absolute value so a minus sign uses
		    // no space. With maxLength 5 and scale 2, three digits are allowed, and 999.995 rounds
		    // to 1000.00, which has four and is rejected.
		    BigInteger intValue = decimalValue.abs().toBigInteger();
		    String integers = intValue.toString(10);

		    // number of digits allowed before the decimal point
		    int leftOfDecimal = getMaxLength() - scale;

		    // A width equal to the scale leaves room for no integer digits, so only values like
		    // 0.xx pass. A negative width skips the digit check entirely.
		    if (leftOfDecimal == 0 && !integers.equals("0"))
		    	throw new MXApplicationException("system","DecimalTooLong");

		    if (leftOfDecimal > 0)
		    {
		    	if (integers.length() > leftOfDecimal)
		    	    throw new MXApplicationException("system","DecimalTooLong");
		    }
      		// The rounded value still goes through setValue(double). DECIMAL and AMOUNT format it
      		// again at getScale(), and INTEGER and SMALLINT truncate it to a long.
      		setValue(decimalValue.doubleValue());
	 	}

	}
	/**
	 * This method is used to change the original string value of data for this
	 * MaxType before it is used for any processing.  
	 * 
	 * THIS METHOD SHOULD BE USED ONLY IN VERY SPECIAL CIRCUMSTANCES.
	 * 
	 */
	public void overrideStringData(String newValue)
	{
		// Only the text is replaced. isNull, bytesValue and the other typed fields stay as they
		// were.
		this.stringValue = newValue;   
	}

}
