/*
 * Central registry of the file-system paths and shared static state for the video cutting and
 * movie-making feature. Each path is built once, when the class is first loaded, by appending a
 * fixed suffix to either the shared external storage root or the app's "alretra2" external files
 * directory. Paths of the second kind call AlretraDroneApplication.getInstance() during that load,
 * so the application instance must already exist. Initializers run in declaration order, which is
 * what lets later fields reuse earlier ones.
 */
package com.dordalix.hbsdrone.cut.uitls;

import android.os.Environment;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.cut.bean.HasCropBean;
import com.dordalix.hbsdrone.cut.bean.MakeMovieBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and public and none is final, so any caller can reassign a path or
 * replace a list for the whole process.
 */
public class CutConstants {

    /**
     * @Description u盘里面读取图片和视频
     */
    public static String ALRETRA_SOURCE_VIDEO = Environment.getExternalStorageDirectory().getPath() + "/data/alretra/share/";

    /**
     * @Description 视频保存目录
     */
    public static String ALRETRA_CROP_PATH = AlretraDroneApplication.getInstance().getExternalFilesDir("alretra2") + "/data/alretra/cutVideo/";

    /**
     * @Description 图片保存目录
     */
    public static String ALRETRA_CROP_IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/data/alretra/cutImage/";
    /**
     * @Description 图片保存目录
     */
    public static String ALRETRA_CROP_IMAGE = Environment.getExternalStorageDirectory().getPath() + "/data/alretra/share/";

    /**
     * Thumbnail and temp-movie paths sit under the shared external storage root, not the
     * app-specific "alretra2" directory, so they stay after the app is uninstalled.
     */
    public static String ALRETRA_VIDEO_ITEM_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Alretra/thumbnail/";
    /**
     * Working directory for movie assembly; the two .m4a paths below and sdcardMusicPath all sit
     * inside it.
     */
    public static String ALRETRA_VIDEO_ADD_MOVIE_TEMP = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Alretra/tempMovie/";
    /**
     * A fixed file name rather than a per-job one, so each music cut writes to the same location.
     */
    public static String ALRETRA_VIDEO_ADD_MUSIC_CUT_TEMP_MUSIC_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Alretra/tempMovie/cutTempMusic.m4a";
    /**
     * Also a single fixed file, kept separate from the cut file so both can exist at once.
     */
    public static String ALRETRA_VIDEO_ADD_MUSIC_TEMP_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Alretra/tempMovie/addTempMusic.m4a";
    /**
     * Plain static ints start at 0 until some caller assigns them.
     */
    public static int imageWidth;
    public static int picNamber;

    /**
     * A shared ArrayList with no synchronization, so one list instance is seen and mutated by
     * every caller in the process.
     */
    public static List<MakeMovieBean> makeMovieBeans = new ArrayList<MakeMovieBean>();

    /**
     * Derived from the temp movie directory, so it ends up as ".../Alretra/tempMovie/music/".
     */
    public static String sdcardMusicPath = ALRETRA_VIDEO_ADD_MOVIE_TEMP + "music/";

    /**
     * 这里只是临时放着给新MakeMovie接收传值界面用的 其余无他
     */
    public static List<HasCropBean> selectListMake = new ArrayList<HasCropBean>();

    /**
     * 自己生成视频的目录
     */
    public static String ALRETRA_CROP_MY_CREATE = AlretraDroneApplication.getInstance().getExternalFilesDir("alretra2")
            + "/data/alretra/myCreate/";
    /**
     * 原拍摄照片目录
     */
    public static String ALRETRA_CROP_ORIGIN_PIC = AlretraDroneApplication.getInstance().getExternalFilesDir("alretra2")
            + "/data/alretra/originPic/";
    /**
     * 原拍摄视频目录
     */
    public static String ALRETRA_CROP_ORIGIN_VIDEO = AlretraDroneApplication.getInstance().getExternalFilesDir("alretra2")
            + "/data/alretra/originVideo/";

    /**
     * 之前旧版本的本地的照片目录
     */
    public static String OLD_ALRETRA_PIC = Environment.getExternalStorageDirectory().getPath() + "/DownLoad/Alretra/pic/";
    /**
     * 之前旧版本的本地的视频目录
     */
    public static String OLD_ALRETRA_VIDEO = Environment.getExternalStorageDirectory().getPath() + "/DownLoad/Alretra/video/";

    /**
     * 下载的音频存储目录
     */
    public static String ALRETRA_CROP_SELECT_MUSIC = AlretraDroneApplication.getInstance().getExternalFilesDir("alretra2")
            + "/data/alretra/selectMusic/";

    /**
     * Lives under the app-specific directory, like the other "alretra2" paths.
     */
    public static String ALRETRA_DOWNLOAD_APK_DIR = AlretraDroneApplication.getInstance().getExternalFilesDir("alretra2")
            + "/data/alretra/downloadapk/";

    /**
     * 旧版本 的日志目录 SD卡不可用
     */
    public static String oldrecordFilePath = AlretraDroneApplication.getInstance().getExternalFilesDir("alretra2")
            + "/data/alretra/oldtxtlog/";

}
