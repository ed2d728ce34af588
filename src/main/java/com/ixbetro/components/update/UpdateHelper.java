/*
 * Downloads an install package over HTTP, saves it to a file, and hands that file to the system
 * installer. _downFile saves to external storage when it is mounted and to the app's files
 * directory otherwise. It tries the main URL first and the backup URL after any non-200 reply.
 * Progress, errors and completion go to OnDownFileListener, which must be set before downFile
 * because every report calls it without a null check. _tempFile stays null until a download has
 * opened a response stream, so getFile and instanll only make sense after a download has
 * completed.
 */
package com.ixbetro.components.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.ixbetro.util.ResoureUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateHelper {
    private Context _context;
    private OnDownFileListener _onDownFileListener;
    private final String _file_url; //安装包下载地址
    private final String _backup_file_url; //安装包备份下载地址
    private final String _installFileName;//安装包文件名
    private File _tempFile = null;
    /**
     * Holds the last percent passed to onProgress; a new report is made only when the computed
     * percent is at least 1 above it.
     */
    private int _download_progress = 0 ; //下载进度,百分比

    /**
     * trim is called on all three strings, so a null argument throws NullPointerException here.
     */
    public UpdateHelper(Context context,String fileUrl,String backUpFileUrl,String installFileName){
        this._context = context;
        this._file_url = fileUrl.trim();
        this._installFileName = installFileName.trim();
        this._backup_file_url = backUpFileUrl.trim();
    }

    /**
     * 检查SD卡是否存在
     */
    public boolean checkSDCard(){
        if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 获取下载的安装包文件
     */
    public File getFile(){
        return _tempFile;
    }

    /**
     * 启动安装程序
     * @param context
     */
    public void instanll(Context context){
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the given Context is not an
        // Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(_tempFile),"application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 下载进度更新时回调
     * 返回当前已下载到的百分比
     */
    public static  interface OnDownFileListener{
        void onProgress(int downloadPrecent);
        void onError(Exception ex,String msg);
        void onCompleted();
    }

    public void setOnDownFileListener(OnDownFileListener listener){
        this._onDownFileListener = listener;
    }

    /**
     * 下载文件到指定位置
     */
    @SuppressWarnings("resource")
	public void  downFile() {
        try {
        	// Any exception that escapes, including a non-200 reply from both URLs or a failure
        	// while closing the streams, reaches onError with an empty message.
        	_downFile();
		} catch (Exception e) {
			_onDownFileListener.onError(e, "");
		}
    }

    private void _downFile() throws Exception{
        HttpResponse response;
        HttpEntity entity;
        File storeDir = null;
        if(checkSDCard()){
        	storeDir = Environment.getExternalStorageDirectory();
        }else{
        	storeDir = _context.getFilesDir();
        }
        HttpClient httpClient = new DefaultHttpClient();

        response = httpClient.execute(new HttpGet(_file_url));
        if(response.getStatusLine().getStatusCode() != 200){
            //主地址下载失败时改用备份地址
            response.getEntity().consumeContent();
            response = httpClient.execute(new HttpGet(_backup_file_url));
        }
        // This checks whichever response is current, so it passes straight through when the main
        // URL already returned 200.
        if(response.getStatusLine().getStatusCode() != 200){
            throw new IOException(response.getStatusLine().toString());
        }
        entity = response.getEntity();

        // The length is -1 when the server sends none; then every computed percent is 0 or
        // negative, and no progress is reported.
        long allLength = entity.getContentLength();
        InputStream inputStream = entity.getContent();

        // A null content stream writes nothing and calls no listener method.
        if(inputStream != null){
                // Any old file with the same name is removed, so each download starts from an
                // empty file.
                _tempFile  = new File(storeDir,_installFileName);
                if(_tempFile.exists())
                    _tempFile.delete();
                _tempFile.createNewFile();

                // Creates or truncates a file of the same name in the app's files directory; when
                // storage has fallen back to getFilesDir, this is the _tempFile itself, opened
                // with MODE_WORLD_READABLE before any data is written.
                _context.openFileOutput(_installFileName, Context.MODE_WORLD_READABLE).close();
                Log.i("UpdateService","install temp file created:" + _tempFile.getPath());

                BufferedInputStream bis = new BufferedInputStream(inputStream);
                FileOutputStream fos = new FileOutputStream(_tempFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos);

                long readBytesSum = 0;
                byte[] tempBytes = new byte[1024];
                int readBytes = 0;
                while(true){
	                try{
	                    readBytes = bis.read(tempBytes);
	                    if(readBytes==-1){
	                        break;
	                    }
	                    bos.write(tempBytes,0,readBytes);
	                    readBytesSum+=readBytes;
	                    // Percent is bytes so far over total bytes, truncated; for example, 51200
	                    // of 1024000 gives 5.
	                    int perr = (int) (((double) readBytesSum / (double) allLength) * 100);
	                    if(perr-_download_progress>=1){
	                        _download_progress = perr;
	                        _onDownFileListener.onProgress(_download_progress);
	                    }
	                }catch (SocketException e){
	                    //网络状态变化时（网络被关闭，wifi与gprs切换，突然无信号）， 由这个异常捕捉
                        _onDownFileListener.onError(new Exception(e),ResoureUtil.getString(_context, "netBreak"));
                        _onDownFileListener.onProgress(0);
	                    break;
	                }catch (IOException e){
                        _onDownFileListener.onError(new Exception(e),ResoureUtil.getString(_context, "sdCardNotEnough"));
                        _onDownFileListener.onProgress(0);
                        break;
	                }catch (Exception e){
                        _onDownFileListener.onError(new Exception(e),ResoureUtil.getString(_context, "netConnectFailed"));
                        _onDownFileListener.onProgress(0);
                        break;
	                }
                }

                bos.flush();
                bos.close();
                fos.flush();
                fos.close();
                inputStream.close();
                bis.close();
             
	             // Only a loop that ended on end-of-stream leaves readBytes at -1.
	             if(readBytes == -1) //读到末尾才算下载完成，出错时已报告
	                 _onDownFileListener.onCompleted();
        }
    }
}
