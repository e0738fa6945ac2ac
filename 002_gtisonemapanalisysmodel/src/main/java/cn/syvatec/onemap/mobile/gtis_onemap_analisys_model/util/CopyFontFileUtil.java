/*
 * Copies the bundled Chinese font from the app assets into a given folder when it is not already
 * there, and returns the target path so a caller can load the font from disk.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 拷贝中文字体文件到指定目录
 */

public class CopyFontFileUtil {

    public static String getChineseFontPath(String folder, Context context){
        //判断是否需要复制文件
        String path=folder+ File.separator+"DroidSansFallback.ttf";
        File destFont=new File(path);
        // Only existence is checked, so any file already at this path is kept as it is.
        if(destFont.exists()){
            Log.i("CopyFontFileUtil","qwer---> 文件已存在");
        }else{
            //不存在   进行拷贝
            Log.i("CopyFontFileUtil","qwer---> 文件不存在,进行拷贝...");
            try (InputStream is= context.getResources().getAssets().open("fonts/DroidSansFallback.ttf");
                 FileOutputStream fos=new FileOutputStream(path)) {
                byte[] buffer=new byte[1024*1024];
                int count=0;
                // read() returns -1 at the end of the stream, which ends the loop; each pass
                // copies up to 1 MB.
                while ((count=is.read(buffer))>0){
                    fos.write(buffer,0,count);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A partly written font would be taken as copied by the next call; it copies again.
                destFont.delete();
            }
        }
        // The path is returned even when the copy failed, in which case no file exists there.
        return path;
    }

}
