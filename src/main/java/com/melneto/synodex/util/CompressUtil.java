/*
 * Converts strings to gzip-compressed base64 text and back; compressMap first turns a string map
 * into a JSON object string, which is how the order fields are packed.
 */
package com.melneto.synodex.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public final class CompressUtil
{

    /**
     * gzip 压缩后 base64 编码
     * @param str
     * @return 编码后的base64 字符串
     * @throws IOException
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    public static String compressBGABase64(String str) throws IOException
    {
        // Base64.DEFAULT inserts line breaks into long output, and decompressBBase64AG decodes
        // with the same flag.
        return  Base64.encodeToString(compressOfGzip(str), Base64.DEFAULT);
    }

    public static String compressMap(Map<String, String>map) throws IOException{
    	JSONObject jsonObj = new JSONObject(map);
    	return compressBGABase64(jsonObj.toString());
    }
    
    /***
     * gzip 压缩
     * @param str
     * @return 字节码
     * @throws IOException
     */
    public static byte[] compressOfGzip(String str) throws IOException
    {  
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("utf-8"));
        // Closing the gzip stream writes its trailer, so reading the buffer before close would
        // give incomplete gzip data.
        gzip.close();
        return out.toByteArray();
    }  
  
    /**
     * base64 解码后 gzip 解压
     * @param str
     * @return 解压后的字符串
     * @throws IOException
     */
    @SuppressLint("NewApi")
    public static String decompressBBase64AG(String str) throws IOException
    {
        return decompressOfGzip(Base64.decode(str, Base64.DEFAULT));
    }
    
    /**
     * gzip 解压缩
     * @param bytes
     * @return 解压后的字符串
     * @throws IOException
     */
    public static String decompressOfGzip(byte[] bytes) throws IOException
    {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        GZIPInputStream gunzip = new GZIPInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // read returns -1 at end of stream; the loop also stops on a zero-length read.
        while ( (n = gunzip.read(buffer)) > 0)
        {
            out.write(buffer, 0, n);
        }
        gunzip.close();

        // Bytes are decoded with the platform default charset, which on Android is UTF-8 and
        // matches compressOfGzip.
        return out.toString();
        }
}
