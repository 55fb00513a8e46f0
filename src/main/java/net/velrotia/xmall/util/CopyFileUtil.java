/*
 * Copies one file to a new path in 1444-byte chunks and prints the running byte total after each
 * chunk. When the source does not exist, nothing is written. I/O errors are caught and printed
 * rather than thrown.
 */
package net.velrotia.xmall.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CopyFileUtil {

    /**
     * 复制单个文件
     * @param oldPath String 原文件路径  如：c:/fqf.txt
     * @param newPath String 复制后路径  如：f:/fqf.txt
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                // read returns -1 at end of stream, and each pass writes only the byteread bytes
                // it got, so a last chunk of 300 bytes writes exactly 300 and the printed total
                // ends at the file size.
                while ( (byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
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

}
