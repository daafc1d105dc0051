package com.valbeza.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/** Conversion methods for storing objects as strings and getting back the objects from strings.
 */
public class StringConversions {

    /** Store an array of strings as a string.
     */
    public static String fromStrings( String [] elements ) {
	StringArrayString sas = new StringArrayString();
	sas.setStrings( elements );
	return sas.toString();
    }
    
    /** Read an array of strings from a string.
     */
    public static String [] toStrings( String s ) {
	StringArrayString sas = new StringArrayString();
	sas.fromString( s );
	return sas.getStrings();
    }
    
    /** Store a list of strings as a string.
     */
    public static String fromList( List elements ) {
	StringArrayString sas = new StringArrayString();
	sas.setList( elements );
	return sas.toString();
    }

    /** Store a vector of strings as a string.
     */
    public static String fromVector( Vector elements ) {
	StringArrayString sas = new StringArrayString();
	sas.setVector( elements );
	return sas.toString();
    }
    
    /** Read a vector of strings from a string.
     */
    public static Vector toVector( String s ) {
	StringArrayString sas = new StringArrayString();
	sas.fromString( s );
	// Vector.clone is a shallow copy, so the element strings are shared.
	return (Vector)sas.getVector().clone();
    }
    
    /** Store an ArrayList of strings as a string.
     */
    public static String fromArrayList( ArrayList array ) {
	StringArrayString sas = new StringArrayString();
	sas.setArrayList( array );
	return sas.toString();
    }
    
    /** Read an ArrayList of strings from a string.
     */
    public static ArrayList toArrayList( String s ) {
	StringArrayString sas = new StringArrayString();
	sas.fromString( s );
	return (ArrayList)sas.getArrayList().clone();
    }
    
    /** Read a list of strings from a string.
     */
    public static List toList( String s ) {
	StringArrayString sas = new StringArrayString();
	sas.fromString( s );
	// The returned List is always a Vector.
	return (Vector)sas.getVector().clone();
    }

    /** Store properties as a string.
     */
    public static String fromPropertyList( PropertyList list ) {
	// A null list throws NullPointerException.
	return list.toString();
    }
    
    /** Read a property list from a string.
     */
    public static PropertyList toPropertyList( String s ) {
	PropertyList list = new PropertyList();
	list.fromString( s );
	return list;
    }
    
    /** Store objects as a string.
     */
    public static String fromHashtable( Hashtable table ) {
	
	PropertyList list = new PropertyList();
	
	// keys must be strings
	Enumeration keys = table.keys();
	while( keys.hasMoreElements() ) {
	    Object attribute = keys.nextElement();
	    // Entries whose key is not a String are dropped without notice.
	    if( attribute instanceof String ) {
		// only handle string and vector values
		Object value = null;
		Object possibleValue = table.get( attribute );
		// Vector values are stored in their string form; values of any other type are dropped.
		if( possibleValue instanceof String ) {
		    value = possibleValue;
		} else if( possibleValue instanceof Vector ) {
		    value = fromVector( (Vector)possibleValue );
		}
		if( value != null ) {
		    list.setProperty( (String)attribute, (String)value );
		}
	    }
	}

	// return the string
	return list.toString();
    }
    
    /** Read objects from a string.
     */
    public static Hashtable toHashtable( String s ) {

	// use the property list
	PropertyList list = new PropertyList();
	list.fromString( s );
	
	// get the string values from the property list
	Hashtable table = new Hashtable();
	Enumeration keys = list.propertyNames();
	while( keys.hasMoreElements() ) {

	    String attribute = (String)keys.nextElement();
	    String value = list.getProperty( attribute );
	    if( value != null ) {
    
		PropertyList p = new PropertyList();
		// A value is tried as a non-empty property list first, then as a non-empty vector, and is
		// kept as a plain string only when both fail, so a value readable as either comes back as
		// a PropertyList.
		if( p.fromString( value ) && p.size() > 0 ) {
		    
		    // store the property list
		    table.put( attribute, p );

		} else {

		    // could be a vector of strings?
		    Vector v = toVector( value );
		    // An empty vector is not stored, so such a value stays a string.
		    if( v != null && v.size() > 0 ) {
			// made a vector
			table.put( attribute, v );
		    } else {
			// store the string as is
			table.put( attribute, value );
		    }
		}
	    }
	}
	return table;
    }

    /** Get the string.
     */
    public static String fromString( String s ) {
	return s;
    }
    
    /** Get the string.
     */
    public static String toString( String s ) {
	// no conversion
	return s;
    }
    
    /** Store char array as a string.
     */
    public static String fromCharArray( char [] ca ) {
	return new String( ca );
    }
    
    /** Get the char array.
     */
    public static char [] toCharArray( String s ) {
	// A null string throws NullPointerException.
	return s.toCharArray();
    }
    
    /** Split the given string into pieces separated by the given separator.
     */
    static public String [] splitString( String wholeString, String separator ) {
	String [] stringArray = new String[0];
	// Every character of separator is a delimiter on its own, and empty pieces between adjacent
	// separators are skipped, so "a,,b" with "," gives two elements and an empty string gives a
	// zero-length array.
	StringTokenizer st = new StringTokenizer( wholeString, separator );
	while( st.hasMoreTokens() ) {
	    String element = st.nextToken();
	    // add the token to the end of the array
	    String[] newArray = new String[ stringArray.length + 1 ];
	    System.arraycopy( stringArray, 0, newArray, 0, stringArray.length );
	    newArray[ stringArray.length ] = element;
	    stringArray = newArray;
	}
	return stringArray;
    }

}
