package net.velrotia.xmall.util;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtil {

    /**
     * 清空路径下的文件
     * @param path
     */
    public static void clearDir(String path){
        if (path == null)
            return;
        try {
            File dirFile = new File(path);
            if(dirFile.exists() && dirFile.isDirectory()){
                // listFiles returns null when the directory cannot be read. Only direct children
                // are deleted, and a non-empty subdirectory stays because delete fails on it.
                File[] files = dirFile.listFiles();
                if(files == null || files.length == 0){
                    return ;
                }
                for(File file : files){
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件复制
     * @param oldPath  原文件
     * @param newPath  目标文件
     */
    private static void copyFile(String oldPath, String newPath) {
        try {
            File oldfile = new File(oldPath);
            // When the source is missing, nothing is created and no exception reaches the caller.
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                int length;
                while ( (length = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, length);
                }
                inStream.close();
                fs.close();
            }
        }
        catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }

    /**
     * 文件保存
     * @param path
     * @param appPath
     * @return
     */
    public static String saveImage(String path, String appPath) {
        File fdir = new File(appPath);
        if (!fdir.exists()) {
            fdir.mkdirs();
        }
        String newPath = null;
        if (path != null && appPath != null) {
            try {
                newPath = appPath + "/" + createName();
                copyFile(path, newPath);
                newPath = "file://" + newPath;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newPath;
    }

    /**
     * 沙盒保存
     * @param saveDir
     * @param bm
     */
    public static String saveImage(String saveDir, Bitmap bm) {
        if (saveDir != null && bm != null) {
            try {
                File fDir = new File(saveDir);
                if (!fDir.exists()) {
                    fDir.mkdirs();
                }

                //生成jpg文件名
                String filename = createName();
                File file = new File(fDir, filename);
                if (!file.exists()) {
                    file.createNewFile();
                }

                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                // Quality 100 is the highest JPEG setting. The stream is flushed and closed before
                // the path is returned.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                return "file://" + file.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取文件名称
     *
     * @return
     */
    public static String createName() {
        // Names are millisecond timestamps, so two saves into one directory within the same
        // millisecond get the same name and the later write replaces the earlier file.
        return System.currentTimeMillis() + ".jpg";
    }


}
