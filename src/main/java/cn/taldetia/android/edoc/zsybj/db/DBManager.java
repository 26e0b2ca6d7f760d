/*
 * Reads and writes the two chat tables of talk.db. Each public method builds a new DBHelper from
 * the stored context, opens the database and runs one statement. It copies any cursor rows into
 * entities or a single value, then closes the cursor and the database before returning, so no
 * connection outlives a call. Entries in relation are found by uuid plus name. addListEntity
 * creates an entry and selectListId or selectList recovers its id; addTalkMessage must get that id
 * as rid for the two message queries to find the message.
 */
package cn.taldetia.android.edoc.zsybj.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.taldetia.android.edoc.zsybj.event.entity.TalkListEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.TalkMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    /**
     * Used only to build a DBHelper inside each method, and held for the manager's lifetime.
     */
    private Context context;


    public DBManager(Context context) {
        this.context = context;
    }

    /**
     * 查询会诊列表
     */
    public List<TalkListEntity> selectListEntity(String uuid) {

        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        // Newest entries come first: id is SQLite's rowid, and inserts here leave it out, so a new
        // row normally gets one more than the largest existing id.
        String sql = "select * from relation where uuid=? order by id desc";

        // String.valueOf turns a null uuid into the text "null", so a null argument matches only
        // rows stored with that text.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(uuid)});

        List<TalkListEntity> entityList = new ArrayList<>();

        while (cursor.moveToNext()) {

            TalkListEntity entity = new TalkListEntity();

            entity.setId(cursor.getInt(cursor.getColumnIndex("id")));

            entity.setName(cursor.getString(cursor.getColumnIndex("name")));

            entity.setData(cursor.getString(cursor.getColumnIndex("date")));

            entity.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));

            entity.setURL(cursor.getString(cursor.getColumnIndex("URL")));

            entity.setDocname(cursor.getString(cursor.getColumnIndex("docname")));

            entityList.add(entity);

        }

        cursor.close();

        database.close();

        return entityList;
    }
    /**
     * 查询聊天内容
     */
    public List<TalkMessageEntity> selectTalkMessageById(int id) {

        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        // rid is compared with a quoted literal such as '7'; rid has integer affinity, so SQLite
        // converts the text to 7 and the match is numeric.
        String sql = "select * from content where rid='"+ id +"'";



        // With no ORDER BY, the list follows SQLite's scan order.
        Cursor cursor = database.rawQuery(sql, null);

        List<TalkMessageEntity> entityList = new ArrayList<>();

        while (cursor.moveToNext()) {

            // Only phone, userId, name, content and mark are copied; the row's id and rid are not.
            TalkMessageEntity entity = new TalkMessageEntity();

            entity.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            entity.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            entity.setName(cursor.getString(cursor.getColumnIndex("name")));
            entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
            entity.setMark(cursor.getInt(cursor.getColumnIndex("mark")));


            entityList.add(entity);

        }

        cursor.close();

        database.close();

        return entityList;
    }

    /**
     * 查询会诊列表ID
     */
    public int selectListId(String uuid,String name) {

        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select * from relation where uuid=? and name=?";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(uuid), String.valueOf(name)});

        // 0 is the not-found result, since ids assigned by the inserts here start at 1.
        int talkListId = 0;

        // Each row overwrites talkListId, so when several rows share this uuid and name the last
        // one read wins.
        while (cursor.moveToNext()) {

            talkListId = cursor.getInt(cursor.getColumnIndex("id"));


        }

        cursor.close();

        database.close();

        return talkListId;
    }


    /**
     * 查询聊天列表
     */
    public TalkListEntity selectList(String uuid,String name) {

        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select * from relation where uuid=? and name=?";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(uuid), String.valueOf(name)});

        // Stays null when no row matches; otherwise a fresh entity is built for each row and the
        // last one read is returned.
        TalkListEntity entity = null;

        while (cursor.moveToNext()) {

            entity = new TalkListEntity();

            entity.setId(cursor.getInt(cursor.getColumnIndex("id")));

            entity.setName(cursor.getString(cursor.getColumnIndex("name")));

            entity.setData(cursor.getString(cursor.getColumnIndex("date")));

            entity.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));

            entity.setURL(cursor.getString(cursor.getColumnIndex("URL")));

            entity.setDocname(cursor.getString(cursor.getColumnIndex("docname")));

        }

        cursor.close();

        database.close();

        return entity;
    }


    /**
     * 添加聊天列表item
     */
    public void addListEntity(String name,String date,String uuid,String URL,String docname){

        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();


        // There is no check for an existing uuid and name pair, so repeat calls add duplicate
        // rows, which selectListId and selectList resolve to the last row read.
        String sql = "insert into relation(name,date,uuid,URL,docname) values(?,?,?,?,?)";

        // A null argument is stored as the text "null" by String.valueOf, so the not null
        // constraints do not reject it.
        database.execSQL(sql, new Object[]{String.valueOf(name), String.valueOf(date), String.valueOf(uuid),
                String.valueOf(URL), String.valueOf(docname)});

        database.close();

    }

    /**
     * 添加会诊聊天消息
     */
    public void addTalkMessage(String phone,String userId,String name,String messageContent,int mark,int rid){

        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();


        // mark and rid are ints, so concatenation gives plain numbers: mark 1 and rid 7 give
        // values(?,?,?,?,1,7), and the four strings bind to the placeholders in order.
        String sql = "insert into content(phone,userId,name,content,mark,rid) values(?,?,?,?,"+mark+","+rid+")";

        database.execSQL(sql, new Object[]{String.valueOf(phone), String.valueOf(userId), String.valueOf(name),
                String.valueOf(messageContent)});

        database.close();

    }

    /**
     * 查询会话的最新一条消息，没有消息时返回空字符串
     */
    public String selectTalkCurrentMessageById(int id){

        String content = "";

        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        // Matches rid in the same way as selectTalkMessageById.
        String sql = "select * from content where rid='"+ id +"'";

        Cursor cursor = database.rawQuery(sql, null);

        // moveToLast takes the final row in SQLite's scan order as the newest message.
        if (cursor.moveToLast()) {
            content = cursor.getString(cursor.getColumnIndex("content"));
        }

        cursor.close();

        database.close();

        return content;

    }

    /**
     * Writes data into the date column of every relation row with this uuid and name; if no row
     * matches, nothing changes.
     */
    public void updateTalkListDate(String uuid,String userName,String data){

        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        String sql = "update relation set date=? where uuid=? and name=?";

        database.execSQL(sql, new Object[]{String.valueOf(data), String.valueOf(uuid), String.valueOf(userName)});

        database.close();


    }

}
