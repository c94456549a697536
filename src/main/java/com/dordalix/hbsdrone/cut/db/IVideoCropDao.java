package com.dordalix.hbsdrone.cut.db;

import android.graphics.Bitmap;

import com.dordalix.hbsdrone.cut.bean.VideoCropBean;

import java.util.List;

/**
 * Data access for cropped-image records keyed by file path; implementations report failure through
 * false, null or -1 rather than exceptions.
 */
public interface IVideoCropDao {
    /**
     * 添加图片信息
     * @param path 图片对应的文件路径
     * @param bitmap 图片
     * @return
     */
    public boolean insert(String path,Bitmap bitmap);

    /**
     * 更新视频信息
     * @param videoCropBean
     * @return
     */
    public boolean update( VideoCropBean videoCropBean );

    /**
     * 查询所有
     * @return
     */
    public List<VideoCropBean> selectAll();

    /**
     * 查询文件指定路径信息
     * @param path 查询文件路径
     * @return
     */
    public List<Bitmap> selectPath( String path );

    /**
     * 查询一条文件信息
     * @param id 图片id
     * @return
     */
    public VideoCropBean select( int id );

    /**
     * 查询文件对应id
     * @param path 查询文件路径
     * @return
     */
    public int selectId( String path );

    /***
     * 删除一条文件信息
     * @param id 文件id
     * @return
     */
    public boolean delete( int id );
}
