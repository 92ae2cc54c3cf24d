/*
 * Keeps cart rows in one SQLite table keyed by goodsId and goodsType, and maps them to and from
 * YxGoodsSaveBean. Writes go through insertYouxuanCartData, which updates first and inserts only
 * when no row matched, and through delYouCartGoods. Reads share one private query that returns
 * rows in rowid order.
 */
package com.norsalia.users.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norsalia.users.beans.YxGoodsSaveBean;

import java.util.ArrayList;

/** The cart table: one row per goodsId and goods type (0 community cart, 1 shop cart). */
public class DBTools extends SQLiteOpenHelper {
    private static final String TABLE = "yx_cart";

    /**
     * The file is cart.db at version 1; onUpgrade is empty, so raising the version without code
     * there leaves the existing table unchanged.
     */
    public DBTools(Context context) {
        super(context, "cart.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key lets a goodsId appear once per goodsType. For example, goods "A" may
        // sit in both cart 0 and cart 1, but never twice in one cart.
        db.execSQL("CREATE TABLE " + TABLE + " (goodsId TEXT NOT NULL, goodsType INTEGER NOT NULL, num TEXT,"
                + " goodsPirce TEXT, goodsOriginalPrice TEXT, PRIMARY KEY (goodsId, goodsType))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Updates the row with the same goodsId and type in place, or inserts it. */
    public void insertYouxuanCartData(YxGoodsSaveBean bean) {
        ContentValues values = new ContentValues();
        values.put("goodsId", bean.getGoodsId());
        values.put("goodsType", bean.getGoodsType());
        values.put("num", bean.getNum());
        // The column name goodsPirce must match the CREATE TABLE statement and the query
        // projection character for character.
        values.put("goodsPirce", bean.getGoodsPrice());
        values.put("goodsOriginalPrice", bean.getGoodsOriginalPrice());
        SQLiteDatabase db = getWritableDatabase();
        // Example: saving goods "A", type 0, num "2" updates 0 rows, so the row is inserted.
        // Saving it again with num "3" updates that one row and skips the insert. goodsType is
        // bound as text, and SQLite applies the INTEGER column's affinity, so "0" matches 0.
        if (db.update(TABLE, values, "goodsId = ? AND goodsType = ?", new String[]{bean.getGoodsId(), String.valueOf(bean.getGoodsType())}) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    public void delYouCartGoods(String goodsId, int goodsType) {
        // Removes at most one row because of the key; a missing row deletes nothing and is not an
        // error.
        getWritableDatabase().delete(TABLE, "goodsId = ? AND goodsType = ?", new String[]{goodsId, String.valueOf(goodsType)});
    }

    public ArrayList<YxGoodsSaveBean> getYxGoodsList(int goodsType) {
        return query("goodsType = ?", new String[]{String.valueOf(goodsType)});
    }

    public YxGoodsSaveBean getYxGoodsByGoodsId(String goodsId, int goodsType) {
        // The key allows at most one match, so get(0) is that row; an empty result returns null.
        ArrayList<YxGoodsSaveBean> list = query("goodsId = ? AND goodsType = ?", new String[]{goodsId, String.valueOf(goodsType)});
        return list.isEmpty() ? null : list.get(0);
    }

    private ArrayList<YxGoodsSaveBean> query(String where, String[] args) {
        ArrayList<YxGoodsSaveBean> list = new ArrayList<>();
        // Ordering by rowid keeps first-insert order, and an update keeps the rowid, so changing
        // num does not move a row.
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"goodsId", "goodsType", "num", "goodsPirce", "goodsOriginalPrice"},
                where, args, null, null, "rowid");
        while (c.moveToNext()) {
            YxGoodsSaveBean bean = new YxGoodsSaveBean();
            // Indexes 0 to 4 follow the projection array order, so reordering one side requires
            // reordering the other.
            bean.setGoodsId(c.getString(0));
            bean.setGoodsType(c.getInt(1));
            bean.setNum(c.getString(2));
            bean.setGoodsPrice(c.getString(3));
            bean.setGoodsOriginalPrice(c.getString(4));
            list.add(bean);
        }
        c.close();
        return list;
    }
}
