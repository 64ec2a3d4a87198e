/*
 * Builds one SQL insert statement for a single table from an ordered list of name/value pairs.
 * Fields are added by name, which either appends a pair or updates the existing one, or by
 * position in that list. toSql then emits the names and values in insertion order. clear empties
 * the list but keeps the table.
 */
package com.telvefen.db;

import com.telvefen.common.String2Struct;

import java.util.ArrayList;
import java.util.Iterator;

public class InsertSqlAction {
    private String sTable;
    /**
     * Insertion order fixes both the column order in toSql and the positions used by the index
     * overloads.
     */
    private ArrayList<String2Struct> lsObject=new ArrayList<String2Struct>(); 

    public InsertSqlAction(String sTable)
    {
        this.sTable = sTable;
        
    }

    public void setTable(String sTable)
    {
        this.sTable = sTable;
    }

    public void clear()
    {
        lsObject.clear();
    }

    public void addField(String sname)
    {
        // Adding a name that already exists does nothing, so its current value is kept; a new name
        // starts with a null value.
        String2Struct oElement = getField(sname);
        if (oElement == null)
        {
            oElement = new String2Struct(sname, null);

            lsObject.add(oElement);
        }
    }

    private String2Struct getField(String sname)
    {
        String2Struct oElement=null; 
        Iterator<String2Struct> it = lsObject.iterator(); 
        String2Struct temp;
        while(it.hasNext())
        {
        	temp = it.next();
        	// The match is exact and case-sensitive, and a null sname throws NullPointerException.
        	if (sname.compareTo(temp.s1)==0)
        	{
        		oElement=temp;
        		break;
        	}
        }

        return oElement;
    }

    public void addString(String sname, String svalue)
    {
        String2Struct oElement=getField(sname);
        if (oElement == null)
        {
            oElement = new String2Struct(sname, svalue);

            lsObject.add(oElement);
        }
        else
        {
            oElement.s2 = svalue;
        }
    }

    public void addString(int index, String svalue)
    {
        // An index outside 0..size-1 is silently ignored: with three fields, index 3 does nothing.
        if ((index >= 0) && (index < lsObject.size()))
        {
            String2Struct oElement = lsObject.get(index);
            oElement.s2 = svalue;
        }
    }

    public void addInt(String sname, int value)
    {
        addString(sname, String.valueOf(value));
    }

    public void addInt(int index, int value)
    {
        addString(index, String.valueOf(value));
    }

    public String toSql()
    {
        StringBuilder sbField = new StringBuilder();
        StringBuilder sbValue = new StringBuilder();

        sbField.append("insert into ");
        sbField.append(sTable);
        sbField.append(" (");

        sbValue.append("values(");

        boolean bFirst = false;
        String2Struct oElement;
        Iterator<String2Struct> it = lsObject.iterator(); 
        while(it.hasNext())
        {
        	// bFirst turns true after the first field, so commas go only between items: fields a
        	// and b with values 1 and 2 give "insert into T (a,b) values('1','2')".
        	if (bFirst)
            {
                sbField.append(",");

                sbValue.append(",");
            }
            else
            {
                bFirst = true;
            }

        	oElement= it.next();
        	
            sbField.append(oElement.s1);

            if (oElement.s2 == null)
            {
                sbValue.append("null");// a field with no value is SQL NULL
                continue;
            }
            // Every non-null value is quoted, so addInt("n", 5) still emits '5' as a quoted
            // literal.
            sbValue.append("'");
            // quotes inside the value are doubled so it stays one SQL literal
            sbValue.append(String.valueOf(oElement.s2).replace("'", "''"));
            sbValue.append("'");
        	
        }
        sbField.append(") ");

        sbField.append(sbValue);
        sbField.append(")");

        return sbField.toString();
    }
}
