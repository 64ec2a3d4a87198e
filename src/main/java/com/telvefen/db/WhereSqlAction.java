/*
 * Collects field, operator and value conditions in order and joins them with " and " into a where
 * clause. toSql returns an empty string when no conditions were added.
 */
package com.telvefen.db;

import com.telvefen.common.String3Struct;

import java.util.ArrayList;
import java.util.Iterator;

public class WhereSqlAction {
    private ArrayList<String3Struct> lsWhere =new ArrayList<String3Struct> ();

    public void add(String sField, String sOperator, String sValue)
    {
        String3Struct oElement = new String3Struct(sField, sOperator, sValue);
        lsWhere.add(oElement);
    }

    public void clear()
    {
        lsWhere.clear();
    }

    public String toSql()
    {
        String sResult = "";

        if (lsWhere.size() > 0)
        {
            StringBuilder sbSql = new StringBuilder();

            sbSql.append("where ");

            boolean bFirst = false;
            String3Struct oElement;
            Iterator<String3Struct> it = lsWhere.iterator(); 
            while(it.hasNext())
            {
            	// With the operator "=", two conditions give "where a='1' and b='2'".
            	if (bFirst)
                {
                    sbSql.append(" and ");
                }
                else
                {
                    bFirst = true;
                }

            	oElement= it.next();
                sbSql.append(oElement.s1);
                // The field and the operator are appended with no spaces, so add("age", ">=",
                // "18") yields "age>='18'" and the operator must carry any spacing it needs.
                sbSql.append(oElement.s2);
                // Every value is quoted, so a null value becomes the literal 'null' rather than
                // SQL NULL.
                sbSql.append("'");
                // quotes inside the value are doubled so it stays one SQL literal
                sbSql.append(String.valueOf(oElement.s3).replace("'", "''"));
                sbSql.append("'");
            	
            }

            sResult = sbSql.toString();
        }

        return sResult;
    }
}
