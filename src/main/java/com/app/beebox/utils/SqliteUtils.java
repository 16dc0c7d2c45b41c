/*
 * Holds one shared DatabaseHelper for "user_db", built when this class loads; ConstVar.appContext
 * must be set before then.
 */
package com.app.beebox.utils;

import com.app.beebox.tools.ConstVar;
import com.app.beebox.tools.DatabaseHelper;

public class SqliteUtils {

	//得到DatabaseHelper对象  
    public static DatabaseHelper databaseHelper = new DatabaseHelper(ConstVar.appContext, "user_db");  

}
