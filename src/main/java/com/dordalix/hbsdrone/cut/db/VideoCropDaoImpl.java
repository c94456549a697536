/*
 * Implements the image-crop DAO over the SQLite database opened by DBHelper. Each method gets a
 * database from the shared helper, runs its statement or query, and closes the database in a
 * finally block, so no handle outlives a call. insert stores a path with a redrawn copy of a
 * bitmap as a blob, and selectPath turns matching blobs back into small thumbnails. Errors are
 * caught and printed rather than thrown, so they surface only as false, null, -1 or a partial
 * list.
 */
package com.dordalix.hbsdrone.cut.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.ThumbnailUtils;

import com.dordalix.hbsdrone.cut.bean.VideoCropBean;
import com.dordalix.hbsdrone.cut.uitls.CutUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoCropDaoImpl implements IVideoCropDao {
    /**
     * Shared by every method; each call opens a database from it and closes that database before
     * returning.
     */
    DBHelper helper = null;
    public VideoCropDaoImpl(Context cxt) {
        helper=new DBHelper(cxt);
    }

    @Override
    public boolean insert(String path,Bitmap bitmap) {
        SQLiteDatabase db = null;
        try {
            ContentValues cValues = new ContentValues();
            //存放相机路径 alretra_video_source_80db35f5-1232-4a49-b75f-6de9f4c24ab1/0003.alretra
            cValues.put("image_path", path);
            //生成图片副本数据
            if(bitmap!=null) {
                // The copy is drawn onto a new ARGB_8888 bitmap of the same size, so the stored
                // blob does not depend on the caller's bitmap config and the caller keeps its own
                // bitmap; the copy is recycled once encoded.
                Bitmap dest=Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                //创建一个相同大小的画布
                Canvas canvas = new Canvas(dest);
                //设置画笔
                Paint paint = new Paint();
                // Only the paint's alpha affects drawBitmap; 0xFFFF0000 is fully opaque, so pixels
                // are copied unchanged.
                int intValue =0xFFFF0000;
                paint.setColor(intValue);
                paint.setTextSize(22);
                //将位图资源绘制到画布上
                canvas.drawBitmap(bitmap, 0, 0, paint);
                cValues.put("img", CutUtils.bmpToByteArray(dest));
                dest.recycle();
            }
            // The database is opened only after encoding, so a failing conversion leaves nothing
            // to close; a null bitmap inserts a row whose img is null.
            db=helper.getWritableDatabase();
            db.insert("image_crop", null, cValues);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally{
            if(db!=null){
                db.close();
            }
        }
        return true;
    }

    @Override
    public boolean update(VideoCropBean videoCropBean) {
        SQLiteDatabase db = null;
        try {
            db=helper.getWritableDatabase();
            // Values are bound in placeholder order: path, play time, date, then the id for the
            // WHERE clause.
            db.execSQL("UPDATE video_crop set video_path=? , video_play_time=?, video_date=? where id=?",
                    new Object[]{
                            videoCropBean.getPath(),
                            videoCropBean.getPlayTime(),
                            videoCropBean.getDate(),
                            videoCropBean.getId()
                            });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally{
            if(db!=null){
                db.close();
            }
        }
        return true;
    }

    @Override
    public List<VideoCropBean> selectAll() {
        List<VideoCropBean> list=new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM image_crop", null);
            while (cursor.moveToNext()) {
                VideoCropBean videoCropBean=new VideoCropBean();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String path = cursor.getString(cursor.getColumnIndex("video_path"));
                String playTime = cursor.getString(cursor.getColumnIndex("video_play_time"));
                String date = cursor.getString(cursor.getColumnIndex("video_date"));
                videoCropBean.setId(id);
                videoCropBean.setPath(path);
                videoCropBean.setPlayTime(playTime);
                // Long.parseLong throws on null or non-numeric text, which the catch turns into a
                // null result.
                videoCropBean.setDate(Long.parseLong(date));
                list.add(videoCropBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally{
            if(db!=null){
                db.close();
            }
        }
        return null;
    }

    @Override
    public boolean delete(int id) {
        SQLiteDatabase db = null;
        try {
            db=helper.getWritableDatabase();
            // Deleting an id that does not exist changes no rows and still returns true.
            db.execSQL("DELETE FROM image_crop WHERE id=?", new Object[]{id});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally{
            if(db!=null){
                db.close();
            }
        }
        return true;
    }

    @Override
    public VideoCropBean select(int id) {
        return null;
    }

    /**
     * 查询指定路径图片数据
     * @param path
     * @return
     */
    @Override
    public List<Bitmap> selectPath(String path) {
        List<Bitmap> list = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            // All rows are read and filtered here by suffix; a path that matches no row yields an
            // empty list.
            Cursor cursor = db.rawQuery("SELECT * FROM image_crop", null);
            while (cursor.moveToNext()) {
                // Match is by suffix: a stored "0003.alretra" matches any full path ending in it,
                // so several rows may match.
                if(path.endsWith(cursor.getString(cursor.getColumnIndex("image_path")))){
                    // cursorToBmp decodes the blob in the img column, and extractThumbnail then
                    // scales and centre-crops it to 60×40 pixels.
                    int index = cursor.getColumnIndex("img");
                    Bitmap bitmap= CutUtils.cursorToBmp(cursor, index);
                    bitmap= ThumbnailUtils.extractThumbnail(bitmap,60,40);
                    list.add(bitmap);
                }
            }
        } catch (Exception e) {
            // An exception stops the scan but keeps the thumbnails already added, so a partial
            // list can come back.
            e.printStackTrace();
        }finally{
            if(db!=null){
                db.close();
            }
        }
        return list;
    }
    /**
     * 查询最后一条图片记录的id
     * @param path
     * @return
     */
    @Override
    public int selectId(String path) {
        int pId=-1;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM image_crop", null);
            while (cursor.moveToNext()) {
                // pId is overwritten for each row and ends as the id of the last row the query
                // returns, or -1 when the table is empty or the query fails.
                pId   = cursor.getInt(cursor.getColumnIndex("id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(db!=null){
                db.close();
            }
        }
        return pId;
    }
}
