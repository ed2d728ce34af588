/*
 * Fetches a URL into a local file and reports the outcome to an optional INetListener. The call
 * blocks the calling thread, and both callbacks receive a small JSON string naming the server URL
 * and the local path.
 */
package com.ixbetro.shell.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * <p>
 *     文件下载
 * </p>
 */
public class DownloadUtil {

  /**
   * Both names are inserted as given; serverName "u" and localName "/a.png" give
   * {"serverName":"u","localName":"/a.png"}.
   */
  private static final String downJson = "{\"serverName\":\"%s\",\"localName\":\"%s\"}";

  /**
   * 下载文件
   * @param serverName 服务器文件名
   * @param localName 本地文件名
   * @param netListener 成功失败的回调
   */
    public static void downFile(String serverName, String localName, INetListener netListener) {
        // An existing local file counts as a success without any download.
        File file = new File(localName);
        if (file.exists()) {
            if (netListener != null) {
                netListener.success(String.format(downJson, serverName, localName));
            }
        } else {
            InputStream is = null;
            OutputStream os = null;
            try {
                URL url = new URL(serverName);
                URLConnection conn = url.openConnection();
                // Each timeout is 2000 ms: the connect limit bounds the handshake, and the read
                // limit bounds every single read rather than the whole transfer.
                conn.setConnectTimeout(2000);
                conn.setReadTimeout(2000);
                is = conn.getInputStream();

                byte[] bs = new byte[1024];// 建立缓冲
                int len;// 读取的长度
                // The file is created before the copy and deleted again if the download fails.
                os = new FileOutputStream(file);
                while ((len = is.read(bs)) != -1) {// 循环读取，写入文件
                    os.write(bs, 0, len);
                }
                os.flush();
                if (netListener != null) {
                    netListener.success((String.format(downJson, serverName, localName)));
                }
            } catch (Exception e) {
                // Any exception above ends up here, including one thrown by the success callback,
                // so the file is removed and failed is reported.
                Log.e("DownloadUtil","",e);
                file.delete();
                if (netListener != null) {
                    netListener.failed((String.format(downJson, serverName, localName)),e);
                }
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
