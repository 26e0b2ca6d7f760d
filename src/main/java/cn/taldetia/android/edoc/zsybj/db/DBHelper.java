/*
 * Creates talk.db at schema version 1 with a relation table of conversation entries and a content
 * table of messages, whose rid holds a relation id.
 */
package cn.taldetia.android.edoc.zsybj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "talk.db", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {


        // onCreate runs only when talk.db does not exist yet, so edits to these statements reach
        // only new databases; SQLite does not enforce the declared varchar or integer lengths.
        String content = "create table content ( id integer primary key,phone  varchar(50) not null,userId varchar(50) not null,name varchar(50),content varchar(200)not null,mark integer(4) not null,rid integer(4) not null)";

        String talkList = "create table relation ( id integer primary key,name  varchar(50) not null,date varchar(50),uuid varchar(50) not null,URL varchar(50)not null,docname varchar(50) not null)";


        sqLiteDatabase.execSQL(content);
        sqLiteDatabase.execSQL(talkList);


    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
